/*
 * Second phone-login screen: it takes the number from the intent extra
 * PhoneLoginActivity.MOBILEPHONE, shows it read-only, and asks the server for a code once as soon
 * as the screen is up. Both the code request and the login request report back to this activity,
 * and doHttpResponse tells them apart by requestCode, with 85 meaning a code was sent. A
 * successful login stores the user info and code, saves the last user with type "3", opens
 * HomeActivity and finishes, while a 120-second countdown blocks resending.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;

public class PhoneLoginNextActivity extends BasicActivity {
	private TitleView titleView;
	private EditText user_name;
	private EditText user_verify_code;
	private TextView bt_obtain_code;
	private Context mcontext;
	/**
	 * Main-thread handler used to defer the first code request until onCreate has finished.
	 */
	private Handler handler = new Handler();
	private TextView bt_login_next;
	private String user_name_text;
	private String user_verify_code_text;
	private String phone_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		setContentView(R.layout.login_phone_next_activity);
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		initView();
		timeCount = new TimeCount(120000, 1000);
		// The posted task runs after onCreate returns, using the phone_text that initView has
		// already read from the intent.
		handler.post(new Runnable() {

			@Override
			public void run() {
				obtainCode(phone_text);
			}
		});
	}

	private void initView() {
		user_name = (EditText) findViewById(R.id.user_name);
		user_verify_code = (EditText) findViewById(R.id.user_verify_code);
		bt_obtain_code = (TextView) findViewById(R.id.bt_obtain_code);
		bt_login_next = (TextView) findViewById(R.id.bt_login_next);
		Intent intent = getIntent();
		phone_text = intent.getStringExtra(PhoneLoginActivity.MOBILEPHONE);
		user_name.setText(phone_text);
		// The number is fixed on this screen; both buttons read it back from this field.
		user_name.setEnabled(false);
		bt_obtain_code.setClickable(true);
		bt_obtain_code
				.setBackgroundResource(R.drawable.get_verify_code_bg_normal);
		addLisenter();
	}

	private void addLisenter() {
		bt_obtain_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Resending uses the field's text, which stays equal to the intent's number
				// because the field is disabled.
				user_name_text = user_name.getText().toString().trim();
				obtainCode(user_name_text);
			}
		});
		bt_login_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				user_name_text = user_name.getText().toString().trim();
				user_verify_code_text = user_verify_code.getText().toString()
						.trim();
				if (StringUtils.isEmpty(user_name_text)) {
					Utility.showToast(mcontext, "手机号码不能为空！");
				} else if (StringUtils.isEmpty(user_verify_code_text)) {
					Utility.showToast(mcontext, "请输入验证码！");
				} else {
					// Reports to this activity; doHttpResponse treats any request code other than
					// 85 as the login result.
					HttpHelper httpHelper = new HttpHelper();
					httpHelper.ValidateVerifyCode(mcontext, user_name_text,
							user_verify_code_text, PhoneLoginNextActivity.this);
					showLoadingDialog("登录服务器");
				}
			}
		});
	}

	/**
	 * Applies the same checks as the first screen: empty number, then the p_mobile pattern; only a
	 * number that passes both triggers ObtainVerifycode.
	 */
	private void obtainCode(String phone_text) {
		if (StringUtils.isEmpty(phone_text)) {
			Utility.showToast(mcontext, "手机号码不能为空！");
		} else if (!StringUtils.matchRegular(StringUtils.p_mobile, phone_text)) {
			Utility.showToast(mcontext, "手机号码格式不正确！");
		} else {
			// 发送验证码
			HttpHelper.ObtainVerifycode(mcontext, phone_text, this);
		}
	}



	/**
	 * Code 85 marks a sent verification code and starts the countdown; every other code is handled
	 * as a successful login, which also closes the loading dialog.
	 */
	@Override
	public void doHttpResponse(String json, int requestCode) {
		if (requestCode == 85) {
			// 验证码发送成功，请注意查收。
			Utility.showToast(mcontext, "验证码发送成功，请注意查收！");
			timeCount.start();
		} else {
			closeLoadingDialog();
			UserInfo userinfo = ParseJson.getUserInfo(this, json);
			SharedPreferenceUtil.setUserInfo(this, userinfo);
			SharedPreferenceUtil.setPhoneLoginVerifyCode(this,
					user_verify_code_text);
			String picurl_last = userinfo.getPicUrl();
			String username_last = userinfo.getUserName();
			String userid_last = userinfo.getUserId();
			SharedPreferenceUtil.saveLastUserinfo(this, username_last,
					picurl_last, userid_last, "3");
			toActivity(HomeActivity.class.getName());
			FhtApplicationManager.getApplicationInstance().exit(false);
			finish();
		}
	}

	/**
	 * Shared by both requests; it closes the loading dialog and shows the server message on the
	 * main thread through the button's view.
	 */
	@Override
	public void onError(final String errStr, int requestCode) {
		closeLoadingDialog();
		bt_login_next.post(new Runnable() {
			
			@Override
			public void run() {
				Utility.showToast(mcontext, errStr);
			}
		});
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
		return "登录";
	}

	/**
	 * The title bar's back action just closes this screen.
	 */
	@Override
	public void onBackAction() {
		this.finish();
	}

	/**
	 * 定义验证码计时器
	 */
	private TimeCount timeCount;

	/**
	 * Same countdown as the first screen but with this layout's drawables: at 45000 ms left a tick
	 * shows "45秒后重新获取" and locks the button and number field; finishing makes the button clickable
	 * again with its normal background.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			user_name.setEnabled(false);
			bt_obtain_code.setClickable(false);
			bt_obtain_code
					.setBackgroundResource(R.drawable.get_verify_code_bg_click);
			bt_obtain_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_obtain_code.setClickable(true);
			bt_obtain_code
					.setBackgroundResource(R.drawable.get_verify_code_bg_normal);
			bt_obtain_code.setText("获取验证码");
		}
	}

}
