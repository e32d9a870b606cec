/*
 * Shows a QR code for a user, with that user's avatar and name when they are known, on a screen
 * whose only control is a back button that calls onBackAction and finishes the activity. initIV
 * takes the name, id and picture URL from the launching intent when it carries "UserName", and
 * otherwise from stored user data. In both cases it turns the result of Utility.getErweimaHttpUrl
 * into a bitmap through Utility.create2DCode.
 */
package com.zendenor.fhtNative.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.google.zxing.WriterException;

/**
 * 个人二维码
 */
public class ErweimaActivity extends BasicActivity {
private static final String TAG = "ErweimaFragment";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.erweima_fragment);
		initTitleView();
		initIV();
	}
	
	private void initTitleView() {
		View btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackAction();
			}
		});
	}
	
	private void initIV() {
		ImageView imgView = (ImageView) findViewById(R.id.erweima_fragment_iv);
		ImageView headerIV = (ImageView) findViewById(R.id.erweima_fragment_headimg);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		// Only the presence of the "UserName" extra picks the source; an intent with a name but no
		// "UserId" or "PicUrl" still takes this branch and passes null for the missing values.
		if(this.getIntent().getStringExtra("UserName")!=null){
			try {
				String name = this.getIntent().getStringExtra("UserName");
				String id =this.getIntent().getStringExtra("UserId");
				SharedPreferenceUtil.getUserDate(this, "UserId");
				String url = this.getIntent().getStringExtra("PicUrl");
				// getBytes() encodes with the default charset and the bytes are decoded as UTF-8;
				// on Android, whose default charset is UTF-8, the text comes back unchanged.
				String message = new String(Utility.getErweimaHttpUrl(this, name, id).getBytes(),"utf-8");
				Bitmap qrCodeBitmap = Utility.create2DCode(this,message);
				 
				// The QR bitmap is set in both branches; the avatar view is made visible and
				// loaded only when a picture URL is present.
				if (!StringUtils.isEmpty(url)) {
					headerIV.setVisibility(ImageView.VISIBLE);
					imgLoader.displayImage(url, headerIV,mOptions);
					imgView.setImageBitmap(qrCodeBitmap);
				}else{
					imgView.setImageBitmap(qrCodeBitmap);
				}
				if(!StringUtils.isEmpty(name)){
					tv_name.setText(name);
					}
			} catch (Exception e) {
			}
		}else {
		try {
			String userName = SharedPreferenceUtil.getUserDate(this, "UserName");
			String userId = SharedPreferenceUtil.getUserDate(this, "UserId");
			String url = SharedPreferenceUtil.getUserDate(this, "PicUrl");
			String message = new String(Utility.getErweimaHttpUrl(this, userName, userId).getBytes(),"utf-8");
			Bitmap qrCodeBitmap = Utility.create2DCode(this,message);
			
			if (!StringUtils.isEmpty(url)) {
				headerIV.setVisibility(ImageView.VISIBLE);
				imgLoader.displayImage(url, headerIV,mOptions);
				imgView.setImageBitmap(qrCodeBitmap);
			}else{
				imgView.setImageBitmap(qrCodeBitmap);
			}
			if(!StringUtils.isEmpty(userName)){
				tv_name.setText(userName);
				}
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	
	}
}

	
	@Override
	public int getTitleOperation() {
		return 3;
	}
	
	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public CharSequence returnTitleName() {
		return "我的二维码";
	}
	
	@Override
	public void onBackAction() {
		finish();
	}
}
