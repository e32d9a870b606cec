/*
 * Logs a user in with a mobile number and an SMS code. Requesting a code takes two server calls:
 * PhoneLoginFirst reports into this activity's own doHttpResponse and onError, and only when it
 * succeeds does ObtainVerifycode run and start the 120-second resend countdown. A registered SMS
 * receiver fills the code field from a matching incoming message. The login button sends the
 * number and code to ValidateVerifyCode; on success the user info and code are stored, the last
 * user is saved with login type "3", and HomeActivity opens. The number and code typed at click
 * time are kept in fields that the later callbacks read.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.framework.widget.ImageViewCustom;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

import java.io.File;

/**
 * 手机号验证码登录
 * */
public class PhoneLoginActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * Created in the constructor so the same instance is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private SmsReceiver smsReceiver;

	private View switch_account;

	private ImageViewCustom login_image;
	private Context mcontext;

	private EditText mobile_phone;
	/**
	 * Intent extra key; PhoneLoginNextActivity reads the phone number under this name.
	 */
	public static final String MOBILEPHONE = "mobilephone";
	private EditText user_verify_code;
	private TextView bt_login;
	private TextView bt_obtain_code;

	private TextView user_register;
	private String username_last;
	private String login_type;
	/**
	 * Set by both click branches; the code request in doHttpResponse sends whatever number was
	 * stored at the last obtain-code click.
	 */
	private String phone_text;
	private String user_verify_code_text;
	private ImageView deletebutton;
	private String picurl_last;

	
	public PhoneLoginActivity() {
		super();
		smsReceiver = new SmsReceiver();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		setContentView(R.layout.login_phone);
		initView();
		// 120000 ms in total with 1000 ms ticks gives a two-minute resend lockout, counted down in
		// whole seconds.
		timeCount = new TimeCount(120000, 1000);
		setImageAndusername();
		//注册接收短信的广播
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// Priority 1000 asks to receive the SMS broadcast ahead of lower-priority receivers.
		intentFilter.setPriority(1000);
		this.registerReceiver(smsReceiver, intentFilter);
	}

	private void initView() {
		login_image = (ImageViewCustom) findViewById(R.id.login_image);
		login_image.setImageCircleMode(0x80ffffff,
				Utility.Dp2Px(this, 2.0f));
		mobile_phone = (EditText) findViewById(R.id.mobile_phone);
		user_verify_code = (EditText) findViewById(R.id.user_verify_code);
		bt_obtain_code = (TextView) findViewById(R.id.bt_obtain_code);
		bt_obtain_code.setClickable(true);
		bt_obtain_code.setBackgroundResource(R.drawable.shape_btn_blue_normal);
		bt_obtain_code.setOnClickListener(this);
		bt_login = (TextView) findViewById(R.id.bt_login);

		user_register = (TextView) findViewById(R.id.user_register);

		switch_account = findViewById(R.id.switch_account);
		deletebutton = (ImageView) findViewById(R.id.bt_delete);
		bt_login.setOnClickListener(this);
		user_register.setOnClickListener(this);
		switch_account.setOnClickListener(this);
		deletebutton.setOnClickListener(this);
		
		// Shows the clear button only while the number field has text, so an emptied field hides
		// it again.
		mobile_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if (s != null && s.length() > 0) {
					deletebutton.setVisibility(View.VISIBLE);
				} else {
					deletebutton.setVisibility(View.GONE);
				}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setImageAndusername() {
		// Reads the last user's name, avatar URL and login type; a missing login type defaults to
		// "1".
		SharedPreferences sp_last = getSharedPreferences("fht_sharedprefence_not_clear", MODE_PRIVATE);
		if(sp_last != null){
			username_last = sp_last.getString(
					"last_user_name", "");
			picurl_last = sp_last.getString(
					"last_user_picurl", "");
			login_type = sp_last.getString(
					"logintype", "1");
			//注意：只有上次的登陆方式是手机登陆时才显示，否则不显示
			if(login_type.equals("3")){
				mobile_phone.setText(username_last);
			}
			if(!StringUtils.isEmpty(picurl_last)){
				//判断该路径下是否有该图片，以防出现图片未显示的问题，如果有就显示图片，没有用默认头像
				//用截串的方法，截取本地路径，判断是否存在该文件，如果有就加载，没有不加载。
				String newpath = picurl_last.substring(7, picurl_last.length());
				File file = new File(newpath);
				//如果文件存在
				if(file.exists()){
					imgLoader.displayImage(picurl_last, login_image);
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		Intent intent_login;
		switch (v.getId()) {
		case R.id.bt_delete:
			mobile_phone.setText("");
			break;
		case R.id.bt_login:// 手机号登录
			// Checks run in order: empty number, a number failing the p_mobile pattern, then an
			// empty code; only the first failure is toasted, and no request is sent.
			phone_text = mobile_phone.getText().toString().trim();
			user_verify_code_text = user_verify_code.getText().toString()
					.trim();
			if (StringUtils.isEmpty(phone_text)) {
				Utility.showToast(mcontext, "请输入手机号码！");
			} else if (!StringUtils.matchRegular(StringUtils.p_mobile,
					phone_text)) {
				Utility.showToast(mcontext, "手机号码格式不正确！");
			} else {
				if (StringUtils.isEmpty(user_verify_code_text)) {
					Utility.showToast(mcontext, "请输入验证码！");
				} else {
					showLoadingDialog("登录服务器");
					// An anonymous listener keeps the login result away from the activity's own
					// doHttpResponse, which handles the code-request chain.
					HttpHelper.ValidateVerifyCode(mcontext, phone_text, user_verify_code_text, new IHttpResponseListener() {
						
						@Override
						public void onError(final String errStr, int requestCode) {
							closeLoadingDialog();
							// Posting through the button's view runs the toast on the main thread.
							bt_login.post(new Runnable() {
								
								@Override
								public void run() {
									Utility.showToast(mcontext, errStr);
								}
							});
						}
						
						@Override
						public void doHttpResponse(String json, int requestCode) {
							closeLoadingDialog();
							UserInfo userinfo = ParseJson.getUserInfo(mcontext, json);
							SharedPreferenceUtil.setUserInfo(mcontext, userinfo);
							// Stores the code captured when the login button was clicked, not the
							// field's current text.
							SharedPreferenceUtil.setPhoneLoginVerifyCode(mcontext, user_verify_code_text);
							String picurl_last = userinfo.getPicUrl();
							String username_last = userinfo.getUserName();
							String userid_last = userinfo.getUserId();
							// "3" marks a phone login, which makes setImageAndusername prefill the
							// number next time.
							SharedPreferenceUtil.saveLastUserinfo(mcontext, username_last, picurl_last, userid_last, "3");
							toActivity(HomeActivity.class.getName());
							FhtApplicationManager.getApplicationInstance().exit(false);
							finish();
						}
					});
				}
			}
			break;
		case R.id.user_register:// 注册
			intent_login = new Intent(mcontext, RegisterActivity.class);
			startActivity(intent_login);
			break;
		case R.id.switch_account:
			intent_login = new Intent(mcontext, LoginActivity.class);
			startActivity(intent_login);
			break;
		case R.id.bt_obtain_code:
			phone_text = mobile_phone.getText().toString().trim();
			if (StringUtils.isEmpty(phone_text)) {
				Utility.showToast(mcontext, "请输入手机号码！");
			} else if (!StringUtils.matchRegular(StringUtils.p_mobile,
					phone_text)) {
				Utility.showToast(mcontext, "手机号码格式不正确！");
			} else {
				// Passes this activity as the listener, so the result lands in doHttpResponse or
				// onError below.
				HttpHelper.PhoneLoginFirst(mcontext, phone_text, this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs when PhoneLoginFirst succeeds; its json is ignored and a code is requested for
	 * phone_text, and only that second success starts the countdown.
	 */
	@Override
	public void doHttpResponse(String json, int requestCode) {
		//手机号校验通过后请求验证码
		HttpHelper.ObtainVerifycode(mcontext, phone_text, new IHttpResponseListener() {
			
			@Override
			public void onError(final String errStr, int requestCode) {
				closeLoadingDialog();
				bt_login.post(new Runnable() {
					
					@Override
					public void run() {
						Utility.showToast(mcontext, errStr);
					}
				});
			}
			
			@Override
			public void doHttpResponse(String json, int requestCode) {
				Utility.showToast(mcontext, "验证码发送成功，请注意查收！");
				timeCount.start();
			}
		});
		
	}

	/**
	 * Handles a PhoneLoginFirst failure: the server message "无更多数据" is shown as a prompt to
	 * register first, and any other message is shown as is.
	 */
	@Override
	public void onError(final String errStr, int requestCode) {
		bt_login.post(new Runnable() {
			
			@Override
			public void run() {
				if(errStr.equals("无更多数据")){
					Utility.showToast(mcontext, "该手机号还未注册，请注册后再登陆！");
				}else{
					Utility.showToast(mcontext, errStr);
				}
			}
		});
	}

	/**
	 * 定义验证码计时器
	 * */
	private TimeCount timeCount;

	/**
	 * Drives the obtain-code button. Each tick locks the number field and the button and shows the
	 * seconds left, e.g. 119000 ms left reads "119秒后重新获取"; finishing makes the button clickable
	 * again with its blue background.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mobile_phone.setEnabled(false);
			bt_obtain_code.setClickable(false);
			bt_obtain_code.setBackgroundResource(R.drawable.shape_btn_gray);
			bt_obtain_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_obtain_code.setClickable(true);
			bt_obtain_code
					.setBackgroundResource(R.drawable.shape_btn_blue_normal);
			bt_obtain_code.setText("获取验证码");
		}
	}

	
	/**
	 * 短信接收广播
	 * */
	public class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//判断是否是收到短信的广播
			if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
				StringBuffer sb = new StringBuffer();
				//接收由SMS传过来的数据     
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{       
					//接收到的短信内容（这里是短信内容，你可以自行过滤）
					Object[] pdus = (Object[]) bundle.get("pdus");     
					// Each PDU is decoded on its own, and each resulting message part is checked
					// separately for the code.
					SmsMessage[] mges = new SmsMessage[pdus.length];
					for(int i = 0;i<pdus.length;i++){
						mges[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
					}
					for(SmsMessage mge : mges){
						String mobile = mge.getDisplayOriginatingAddress();
						String content = mge.getMessageBody();
						//对哟短信是"烽火台"进行验证，并提取短信中的验证码
						if(!StringUtils.isEmpty(content) && content.contains("烽火台")){
							int start_index = content.indexOf("验证码:");
							if (start_index < 0) {
								continue;
							}
							// "验证码:" is four characters, so the code is the four characters after
							// it: in "烽火台验证码:5678" the marker starts at index 3, giving
							// substring(7, 11) = "5678".
							int start = start_index + 4;
							int end = start_index + 8;
							// If fewer than four characters follow the marker, substring throws,
							// the exception is swallowed, and the field keeps its text.
							try {
								String content1 = content.substring(start, end);
								user_verify_code.setText(content1);
							} catch (Exception e) {
							}
						}
						
					}
				}else{
					return;
				}
			}
		}

	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}
}
