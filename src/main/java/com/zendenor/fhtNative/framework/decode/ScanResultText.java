/*
 * Shows the text decoded from a scan, read from the launching intent's extras, in one of four
 * layouts chosen by its content. checkScanType sorts the text as a plain number, a link beginning
 * with "http", a contact card by its prefix, or otherwise plain text, and initView dispatches to
 * the matching init method. Number, link and text share one result view and differ in title and,
 * for the link, in a tap that opens it through ACTION_VIEW. The card path trims the prefix from
 * rText, splits the rest into fields and fills and reveals one view per recognized field, with
 * tap-to-dial on phone entries.
 */
package com.zendenor.fhtNative.framework.decode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;

public class ScanResultText extends Activity{

	private String rText;
	private RelativeLayout unCardLayout;
	private Button back;
	
	private TextView textImg;//图片类型，判断扫描内容是二维码，一位码，网址，文本
	private TextView textTitle;//标题
	private TextView textResult;//扫描结果
	
	//名片相关
	private TextView tel;
	private TextView phone;
	private TextView fax;
	private TextView email;
	private TextView addr;
	private TextView qq;
	private TextView allResult;
	private TextView line;
	
	/**
	 * Codes returned by checkScanType; TEXT's value 1 is also the default there, so text matching
	 * no other rule falls to initText.
	 */
	private final int ONE_D = 2;
	private final int TEXT = 1;
	private final int WEBSITE = 3;
	private final int VCARD = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}
		
	private void initView()
	{
		setContentView(R.layout.scan_result);

		// Requires the launching intent to carry extras with the DecodingActivity.TEXT_RESULT key;
		// rText must be set before any checkScanType call below.
		rText = this.getIntent().getExtras().getString(DecodingActivity.TEXT_RESULT);
		unCardLayout = (RelativeLayout) findViewById(R.id.un_card_relative);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScanResultText.this.finish();
			}
		});
		
		// checkScanType is re-run per branch; it reads only rText, which nothing changes before
		// this chain ends, so each call returns the same code.
		if(checkScanType() == TEXT)
		{
			initText();
		}
		else if(checkScanType() == ONE_D)
		{
			initOneD();
		}
		else if(checkScanType() == WEBSITE)
		{
			initWebsite();
		}
		else if(checkScanType() == VCARD){
			initMecard();
		}
	}
	
	private int checkScanType()
	{
		int num = 1;
		// The number test runs first, so a numeric string is ONE_D before any prefix rule is
		// tried; "+12.50" becomes ONE_D while "12a" falls through to TEXT.
		if(isOneD(rText))
		{
			num = ONE_D;
		}
		else if(rText.startsWith("http")){
			num = WEBSITE;
		}
		else if(rText.startsWith("MECARD")||rText.startsWith("VCARD")||rText.startsWith("MEBKM")||rText.startsWith("MAXCARD")||rText.startsWith("CARD")){
			num = VCARD;
		}
		
		return num;
	}
	
	private void initOneD()
	{
		textResult = (TextView) findViewById(R.id.text_result);
		textResult.setText(rText);
		textResult.setVisibility(View.VISIBLE);
		unCardLayout.setVisibility(View.VISIBLE);
		
		textImg = (TextView) findViewById(R.id.img_file);
		textTitle = (TextView) findViewById(R.id.img_text);
		textTitle.setText("textTitle");
	}
	
	private void initWebsite()
	{
		textResult = (TextView) findViewById(R.id.text_result);
		textResult.setText(rText);
		textResult.setVisibility(View.VISIBLE);
		unCardLayout.setVisibility(View.VISIBLE);
		
		textImg = (TextView) findViewById(R.id.img_file);
		textTitle = (TextView) findViewById(R.id.img_text);
		textTitle.setText("网址");
				
		textResult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rText));
				startActivity(intent);
			}
		});
	}
	
	private void initText()
	{
		textResult = (TextView) findViewById(R.id.text_result);
		textResult.setText(rText);
		textResult.setVisibility(View.VISIBLE);
		unCardLayout.setVisibility(View.VISIBLE);
		
		textImg = (TextView) findViewById(R.id.img_file);
		textTitle = (TextView) findViewById(R.id.img_text);
		textTitle.setText(this.getString(R.string.text));
	}
	
	private void initMecard()
	{
		tel = (TextView) findViewById(R.id.tel);
		phone = (TextView) findViewById(R.id.ph);
		fax = (TextView) findViewById(R.id.fax);
		email = (TextView) findViewById(R.id.mail);
		addr = (TextView) findViewById(R.id.adr);
		qq = (TextView) findViewById(R.id.qq);
		allResult = (TextView) findViewById(R.id.all_result);
		allResult.setVisibility(View.VISIBLE);
		line = (TextView) findViewById(R.id.line);
		line.setVisibility(View.VISIBLE);
		// The full scanned text is shown here before rText is cut down to its fields below.
		allResult.setText(rText);
		unCardLayout.setVisibility(View.VISIBLE);
		
		textImg = (TextView) findViewById(R.id.img_file);
		textTitle = (TextView) findViewById(R.id.img_text);
		
		// Only the part after the first "PREFIX:" is kept, up to any later repeat of the same
		// marker; text with nothing after the marker is kept whole.
		String result[];
		if(rText.startsWith("MECARD")){
			rText = afterMarker(rText, "MECARD:");
		}
		else if(rText.startsWith("VCARD"))
		{
			rText = afterMarker(rText, "VCARD:");
		}
		else if(rText.startsWith("MAXCARD"))
		{
			rText = afterMarker(rText, "MAXCARD:");
		}
		else if(rText.startsWith("CARD"))
		{
			rText = afterMarker(rText, "CARD:");
		}
		else if(rText.startsWith("MEBKM"))
		{
			rText = afterMarker(rText, "MEBKM:");
		}
		
		// Example: "MECARD:N:Li;TEL:123;;" is trimmed to "N:Li;TEL:123;;" and split into "N:Li"
		// and "TEL:123"; split drops the trailing empty parts.
		result = rText.split(";");
		
		for(int i = 0; i < result.length; i++)
		{
			// Fields with nothing after a colon are skipped; only the part between the first and
			// second colon is shown, so "TEL:123" displays "123".
			if(result[i].split(":").length > 1)
			{
				// Tests are substring matches taken in this order and only the first hit is used,
				// so a field containing both TEL and N: is treated as a phone number.
				if(result[i].contains("TEL"))
				{
					tel.setVisibility(View.VISIBLE);
					tel.setText(this.getString(R.string.mobile)+result[i].split(":")[1]);
					// The listener keeps the index and re-splits the field on tap; ACTION_DIAL
					// opens the dialer with the number filled in rather than placing the call.
					final int j = i;
					tel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+result[j].split(":")[1]));
							startActivity(intent);
						}
					});
					
				}
				else if(result[i].contains("N:"))
				{
					textTitle.setVisibility(View.VISIBLE);
					textTitle.setText(this.getString(R.string.name)+result[i].split(":")[1]);
				}
				else if(result[i].contains("PH"))
				{
					phone.setVisibility(View.VISIBLE);
					phone.setText("R.string.tel"+result[i].split(":")[1]);
					final int j = i;
					phone.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+result[j].split(":")[1]));
							startActivity(intent);
						}
					});
				}
				else if(result[i].contains("FA"))
				{
					fax.setVisibility(View.VISIBLE);
					fax.setText(this.getString(R.string.fax)+result[i].split(":")[1]);
				}
				else if(result[i].contains("MAIL"))
				{
					email.setVisibility(View.VISIBLE);
					email.setText("ContactDetail_mailbox"+result[i].split(":")[1]);
				}
				else if(result[i].contains("ADD"))
				{
					addr.setVisibility(View.VISIBLE);
					addr.setText("ContactDetail_place"+result[i].split(":")[1]);
				}
				else if(result[i].contains("QQ"))
				{
					qq.setVisibility(View.VISIBLE);
					qq.setText("QQ:"+result[i].split(":")[1]);
				}
			}
		}
	}
	
	/** The text after the first marker, up to any later repeat of it; the whole text when nothing follows the marker. */
	private static String afterMarker(String text, String marker)
	{
		// split treats the marker as a regular expression; the markers passed here are letters and
		// a colon, so they match literally.
		String[] parts = text.split(marker);
		return parts.length > 1 ? parts[1] : text;
	}

	private boolean isOneD(String str)
	{
        // Accepts an optional sign with digits and an optional fraction, or a fraction alone:
        // "-3", "4.25" and ".5" match, "4." does not.
        String Regx = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
        return str.matches(Regx);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called before delegating, so the default key handling still runs afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
