/*
 * Lets the user enter or edit a recipient, phone number and address, checks them, and sends them
 * to the server as one Address. When an "address" extra is passed, the fields are filled from it
 * and that same object is updated; otherwise a new Address is filled. The "title" extra labels the
 * title bar and also decides whether the add or the update request is sent. The network callbacks
 * never touch views; they post messages to myhandler, which closes the loading dialog and shows
 * the toast on the main thread that created it.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.Address;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

public class AddNewAddressActivity extends BasicActivity implements
		View.OnClickListener {
	private EditText add_new_address_recipients;
	private EditText add_new_address_phone;
	private EditText add_new_address_address;
	private String title;
	private Address ad;
	
	/**
	 * Only what=50000 is handled: it closes the loading dialog and shows msg.obj as a toast. Any
	 * other code is ignored.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 50000:
				closeLoadingDialog();
				String errStr = (String) msg.obj;
				Toast.makeText(AddNewAddressActivity.this, errStr,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_address);
		init();
	}
	
	private void init(){
		
		add_new_address_recipients = (EditText) findViewById(R.id.add_new_address_recipients);
		add_new_address_phone = (EditText) findViewById(R.id.add_new_address_phone);
		add_new_address_address = (EditText) findViewById(R.id.add_new_address_address);
		Intent it = getIntent();
		// ad is assigned only inside this branch, and onGoAction writes into it without a null
		// check.
		if (it != null) {
			title = it.getStringExtra("title");
			// In edit mode the passed Address is modified in place, so any fields these inputs
			// don't cover are kept when it is sent back.
			if(it.getSerializableExtra("address")!=null){
				ad = (Address) it.getSerializableExtra("address");
				add_new_address_recipients.setText(ad.getConsignee());
				add_new_address_phone.setText(ad.getTel());
				add_new_address_address.setText(ad.getAddress());
			}else{
				ad = new Address();
			}
			TitleView title = (TitleView) findViewById(R.id.title_view);
			title.setWindow(this);
		}
	}
	
	@Override
	public int getTitleOperation() {
		return 7;
	}
	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}
	@Override
	public int returnActionView() {
		return R.layout.titleleft_save;
	}

	@Override
	public CharSequence returnTitleName() {
		return title;
	}
	@Override
	public void onBackAction() {
		finish();
	}
	
	@Override
	public void onGoAction() {
		Intent it =new Intent();
		String s1 = add_new_address_recipients.getText().toString();
		String s2 = add_new_address_phone.getText().toString();
		String s3 = add_new_address_address.getText().toString();
		// A field fails if it is blank after trimming or is the literal text "null". The first
		// failing check shows its toast and returns, so at most one message appears per tap.
		if(s1==null||s1.trim().length()<=0||s1.equals("null")){
			Toast.makeText(this, "收件人不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(s2==null||s2.trim().length()<=0||s2.equals("null")){
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}else{
			// A non-blank phone must also match StringUtils.p_mobile before the address check
			// runs.
			if(!StringUtils.matchRegular(StringUtils.p_mobile, s2)){
				Toast.makeText(this, "请填写正确的手机号！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if(s3==null||s3.trim().length()<=0||s3.equals("null")){
			Toast.makeText(this, "地址不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		ad.setConsignee(s1);
		ad.setTel(s2);
		ad.setAddress(s3);
		// The user id saved in shared preferences under "UserId" is attached to the address before
		// it is sent.
		String userid = SharedPreferenceUtil.getUserDate(this,
				"UserId");
		ad.setUserid(userid);
		it.putExtra("address", ad);
		// The result intent is set before the request; finish() in the success callback delivers
		// it to the caller.
		setResult(RESULT_OK, it);
		// The add-address title sends addAddress; any other title sends updateAddress.
		if(title.equals("增加地址")){
			HttpHelper.addAddress(this, ad, new IHttpResponseListener() {
				@Override
				public void onError(String errStr, int requestCode) {
					Message msg = new Message();
					msg.what = 50000;
					msg.obj = "添加地址失败！";
					myhandler.sendMessage(msg);
				}
				@Override
				public void doHttpResponse(String json, int requestCode) {
					Message msg = new Message();
					msg.what = 50000;
					msg.obj = "添加地址成功！";
					myhandler.sendMessage(msg);
					finish();
				}
			});		
		}else{
			HttpHelper.updateAddress(this, ad, new IHttpResponseListener() {
				@Override
				public void onError(String errStr, int requestCode) {
					Message msg = new Message();
					msg.what = 50000;
					msg.obj = "更新地址失败！";
					myhandler.sendMessage(msg);
				}
				@Override
				public void doHttpResponse(String json, int requestCode) {
					Message msg = new Message();
					msg.what = 50000;
					msg.obj = "添加地址成功！";
					myhandler.sendMessage(msg);
					finish();
				}
			});
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		}
	}
}
