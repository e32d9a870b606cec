/*
 * Lets the user set a new password after the forgot-password step: the verification code and
 * username arrive as Intent extras, the two typed passwords are checked locally, and
 * HttpHelper.ForResetPwd sends them with this activity as the callback. A success reply shows a
 * toast and finishes with result code 1, the same result the back action returns. A failure shows
 * only a generic network toast.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;

/**
 * 密码修改
 */
public class PsdModifyActivity extends BasicActivity implements View.OnClickListener{
	private TextView btnext;
	private EditText newpassword, newpasswordagain;
	/**
	 * Static, so these values are shared by every instance of the class; each initView or click
	 * overwrites them with the latest screen's values.
	 */
	private static String newpassword_text, newpasswordagain_text, code, username;
	private static final String TAG = "PsdModifyActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psd_modify_activity);
		TitleView titleView = (TitleView) this.findViewById(R.id.title_view);
		titleView.setWindow(this);
		this.initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// Both extras are passed unchanged to the reset request, so they can be null if the caller
		// did not put them.
		code = intent.getStringExtra("code");
		username = intent.getStringExtra("username");
		newpassword = (EditText) this.findViewById(R.id.new_password);
		newpasswordagain = (EditText) this.findViewById(R.id.new_password_again);
		btnext = (TextView) this.findViewById(R.id.bt_next);

		btnext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:// 下一步
			newpassword_text = newpassword.getText().toString().trim();
			newpasswordagain_text = newpasswordagain.getText().toString().trim();
			// The checks run in order (empty, then mismatch, then length), and only the first
			// failing one shows a toast.
			if(!StringUtils.isEmpty(newpassword_text) && !StringUtils.isEmpty(newpasswordagain_text)){
				if(newpassword_text.equals(newpasswordagain_text)){
					// Length is counted after trimming, so "  12345 " becomes 5 characters and is
					// rejected.
					if (newpassword_text.length() < 6) {
						Utility.showToast(this, "密码长度至少6位！");
					} else {
						new HttpHelper();
						HttpHelper.ForResetPwd(this,newpassword_text,newpasswordagain_text,code,username,this);
					}
				}else
					Utility.showToast(this, "输入的密码不一致，请重新输入！");
			}else{
				Utility.showToast(this, "密码不能为空！");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public CharSequence returnTitleName() {
		return "设置新密码";
	}

	@Override
	public void onBackAction() {
		Intent aintent = new Intent(this, PsdFrogetActivity.class);
		this.setResult(1, aintent);
		this.finish();
	}
	
	@Override
	public void doHttpResponse(String dataResult, int tag) {
		// Neither dataResult nor tag is inspected, so any response that reaches here is treated as
		// a successful reset.
		Log.d(TAG, "JSON = " + dataResult);
		// Posting through the button runs the toast and finish() on the UI thread.
		btnext.post(new Runnable() {
			@Override
			public void run() {
				Utility.showToast(PsdModifyActivity.this,
						"密码重置成功！");
				Intent aintent = new Intent(PsdModifyActivity.this, PsdFrogetActivity.class);
				PsdModifyActivity.this.setResult(1, aintent);
				finish();
			}
		});
	}

	@Override
	public void onError(final String errstr, int code) {
		
		btnext.post(new Runnable() {
			@Override
			public void run() {
				Utility.showToast(PsdModifyActivity.this,
							"网络异常！");
				 
			}
		});
			
		
	}
	
}
