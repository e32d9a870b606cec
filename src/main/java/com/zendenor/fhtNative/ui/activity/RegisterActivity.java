/*
 * Handles registration by phone number in two requests. Typing exactly 11 characters enables the
 * get-code button. Pressing it checks the number and requests a code, and a reply tagged 85 starts
 * a 120-second countdown that locks the number field. Register checks the fields and the terms
 * box, then validates the code. Any other reply is parsed as the new user, saved to shared
 * preferences with the typed code, and leads on to PerfectSelectActivity.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;

public class RegisterActivity extends BasicActivity implements View.OnClickListener{
	private EditText username, verifycode;
	private TextView obtaincode, register, registeritem;
	private CheckBox checkitem;
	/**
	 * Holds the code typed at register time so the success callback can store it after the request
	 * returns.
	 */
	private String verify_code;
	
	private String picurl_last = "", username_last = "", userid_last = "";
	
	private Context mcontext;
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		setContentView(R.layout.register_phone_activity);
		TitleView titleView = (TitleView) this.findViewById(R.id.title_view);
		titleView.setWindow(this);
		this.initView();
		// 120000 ms counted down in 1000 ms ticks, so the button shows at most 120 updates before
		// it is restored.
		timeCount = new TimeCount(120000, 1000); // 倒计时120s
	}

	private void initView() {
		username = (EditText) this.findViewById(R.id.user_name);
		verifycode = (EditText) this.findViewById(R.id.user_verify_code);
		obtaincode = (TextView) this.findViewById(R.id.bt_obtain_code);
		checkitem = (CheckBox) this.findViewById(R.id.bt_register_check);
		register = (TextView) this.findViewById(R.id.bt_register);
		registeritem = (TextView) this.findViewById(R.id.register_item);

		obtaincode.setOnClickListener(this);
		register.setOnClickListener(this);
		registeritem.setOnClickListener(this);
		// The button starts disabled and is enabled only by the text watcher below.
		obtaincode.setClickable(false);
		
		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the length is checked here; the mobile-number format is checked later in
				// onClick.
				if(s != null && s.length() == 11){
					obtaincode.setClickable(true);
					obtaincode.setBackgroundResource(R.drawable.shape_btn_blue_normal);
				}else{
					obtaincode.setClickable(false);
					obtaincode.setBackgroundResource(R.drawable.shape_btn_gray);
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Read once before the switch because both the get-code and register cases send it.
		String userName_text = (username.getText().toString()).trim();
		switch (v.getId()) {
		case R.id.bt_obtain_code:
			// 手机验证码
			if (StringUtils.isEmpty(userName_text)) {
				Utility.showToast(mcontext,"手机号码不能为空！");
			} else if (!StringUtils.matchRegular(StringUtils.p_mobile, userName_text)) {
				Utility.showToast(mcontext,"手机号码格式不正确！");
			} else {
				HttpHelper.ObtainVerifycodeRegister(mcontext, userName_text, this);
			}
			break;
		case R.id.register_item:
			// 服务条款
			RegisterArticleActivity articleActivity = new RegisterArticleActivity();
			toActivity(RegisterActivity.this,articleActivity);
			break;
		case R.id.bt_register:
			// 验证手机号
			if (checkRegister()) {
				new HttpHelper();
				String verifycode_text = verifycode.getText().toString().trim();
				verify_code = verifycode_text;
				HttpHelper.ValidateVerifyCode(this,userName_text,verifycode_text,this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when the number is present and well-formed, a code is entered and the
	 * terms box is checked; otherwise it shows the toast for the first failed check.
	 */
	public boolean checkRegister() {
		boolean flag = false;
		String username_text = (username.getText().toString()).trim();
		String verifycode_text = (verifycode.getText().toString()).trim();
		if (StringUtils.isEmpty(username_text))
			Utility.showToast(this, "手机号码不能为空！");
		else if (StringUtils.isEmpty(verifycode_text)) {
			Utility.showToast(this, "验证码不能为空！");
		} else if (!StringUtils.matchRegular(StringUtils.p_mobile, username_text)) {
			Utility.showToast(this, "手机号码格式不正确！");
		} else if (checkitem.isChecked()) {
			flag = true;
		} else {
			Utility.showToast(this, "请同意服务条款！");
		}
		return flag;

	}

	/**
	 * While running, it keeps the phone field and get-code button disabled so the number cannot
	 * change during the wait; onFinish re-enables both.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			username.setEnabled(false);
			obtaincode.setClickable(false);
			obtaincode.setBackgroundResource(R.drawable.get_verify_code_bg_click);
			// Integer division drops the fraction, e.g. 119400 ms left shows "119秒后重新获取".
			obtaincode.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}

		@Override
		public void onFinish() {
			obtaincode.setClickable(true);
			obtaincode.setBackgroundResource(R.drawable.get_verify_code_bg_normal);
			obtaincode.setText("获取验证码");
			username.setEnabled(true);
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
		return "注册";
	}

	@Override
	public void onBackAction() {
		this.finish();
	}
	
	@Override
	public void doHttpResponse(String json, int tag) {
		// 85: 获取注册验证码的请求
		if (tag == 85) {
			Utility.showToast(mcontext,"验证码发送成功，请注意查收！");
			timeCount.start();
		} else {
			// Any tag other than 85 is taken as a successful code validation, and the JSON is
			// parsed as the registered user.
			UserInfo ui = ParseJson.getUserInfo(this,json);
			SharedPreferenceUtil.setUserInfo(RegisterActivity.this, ui);
			SharedPreferenceUtil.setPhoneLoginVerifyCode(RegisterActivity.this, verify_code);
			// finish() does not return early; the lines below still run, so the user data is saved
			// and the next screen opens while this one closes.
			RegisterActivity.this.finish();
			picurl_last = ui.getPicUrl();
			username_last = ui.getUserName();
			userid_last = ui.getUserId();
			// Records this user as the last one signed in, with "3" as the final argument.
			SharedPreferenceUtil.saveLastUserinfo(RegisterActivity.this, username_last, picurl_last, userid_last, "3");
			Intent intent = new Intent(RegisterActivity.this,PerfectSelectActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onError(final String errStr , int code) {
		register.post(new Runnable() {
			@Override
			public void run() {
				// This exact server message is replaced by a plain wrong-code prompt; any other
				// error text is shown as it arrives.
				if(errStr.equals("数据输入不能通过校验")){
					Utility.showToast(RegisterActivity.this,"验证码输入错误，请重新输入！");
				}else{
					Utility.showToast(RegisterActivity.this,
							errStr);
				}
			}
		});
	}
}
