/*
 * Recovers a password: the user enters a phone number or email, requests a code, then submits it
 * for checking. The activity itself is the listener for all three HTTP requests and tells replies
 * apart by requestCode. Replies 57 and 56 show a code-sent toast, and 57 also starts the
 * countdown; any other code counts as a passed check. Callbacks post their work through bt_next,
 * so toasts, the timer and the next activity are handled on the UI thread. A passed check opens
 * PsdModifyActivity, and a result code of 1 from it closes this screen.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class PsdFrogetActivity extends BasicActivity implements View.OnClickListener {
	
	private static final String TAG = "PsdFrogetActivity";
	private EditText mailortelephone;
	private EditText editForget;
	private TextView btForget;
	private TextView bt_next;
	/**
	 * Static fields, set from the inputs on every click and read later by the success callback to
	 * fill the extras for PsdModifyActivity.
	 */
	private static String mailortelephone_text;
	private static String editForget_text;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psd_forget_activity);
		 TitleView titleView=(TitleView)findViewById(R.id.title_view);
    		titleView.setWindow(PsdFrogetActivity.this);
    		// Counts down two minutes in one-second steps.
    		time = new TimeCount(120000, 1000);
    		initView();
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
	        return "找回密码";
	    }


	    @Override
	    public void onBackAction() {
	        finish();
	    }

	
	
	private void initView() {
		bt_next=(TextView)findViewById(R.id.bt_next);
		btForget=(TextView)findViewById(R.id.bt_obtain_code);
		mailortelephone = (EditText) findViewById(R.id.mail_or_telephone);
		editForget = (EditText) findViewById(R.id.auth_code);
		bt_next.setOnClickListener(this);
		btForget.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Both fields are read and trimmed before the switch, so each button acts on the current
		// text.
		mailortelephone_text = mailortelephone.getText().toString().trim();
		editForget_text = editForget.getText().toString().trim();
		switch (v.getId()) {
		case R.id.bt_next:
			// The same phone-or-email check guards both buttons; the code field is checked only
			// for the next step.
			if (StringUtils.isEmpty(mailortelephone_text)||!StringUtils.isMobilOrEmail(mailortelephone_text)) {
				Utility.showToast(PsdFrogetActivity.this,"请输入有效的手机号！");
			}else{
				if (StringUtils.isEmpty(editForget_text)) {
					Utility.showToast(PsdFrogetActivity.this,"验证码不能为空！");
				}else {
					HttpHelper httpHelper = new HttpHelper();
					httpHelper.ValidateAuthCode(PsdFrogetActivity.this,editForget_text,mailortelephone_text,PsdFrogetActivity.this);
				}
				
				
			}
			break;
		case R.id.bt_obtain_code:
			if (StringUtils.isEmpty(mailortelephone_text)||!StringUtils.isMobilOrEmail(mailortelephone_text)) {
				Utility.showToast(PsdFrogetActivity.this,"请输入有效的手机号！");
			}else{
				new HttpHelper();
				// Text matching StringUtils.p_mobile requests the code by phone; anything else
				// that passed the check above is treated as an email.
				if(StringUtils.matchRegular(StringUtils.p_mobile, mailortelephone_text)){
					HttpHelper.ObtainCodeByMobil(PsdFrogetActivity.this, mailortelephone_text, PsdFrogetActivity.this);
				}else{
					HttpHelper.ObtainCodeByMail(PsdFrogetActivity.this, mailortelephone_text, PsdFrogetActivity.this);
				}
			}
			break;
		default:
			break;
		}

	}

	
	

	@Override
	public void doHttpResponse(String json, int requestCode) {
		Log.d(TAG, "JSON = "+json );
		// Only reply 57 starts the resend countdown; reply 56 shows the same code-sent toast
		// without it.
		if (requestCode==57) {
			bt_next.post(new Runnable() {
				
				@Override
				public void run() {
					Utility.showToast(PsdFrogetActivity.this, "验证码已发送，注意查收！");
					time.start();
				}
			});
		}else if (requestCode==56){
			bt_next.post(new Runnable() {
				
				@Override
				public void run() {
					Utility.showToast(PsdFrogetActivity.this, "验证码已发送，注意查收！");
				}
			});
		}else {
			// Any other request code counts as a passed code check and hands the stored code and
			// username to the password change screen.
			bt_next.post(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(PsdFrogetActivity.this, PsdModifyActivity.class);
					intent.putExtra("code", editForget_text);
					intent.putExtra("username", mailortelephone_text);
					startActivityForResult(intent, 0);
				}
			});
			
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode; 1 from the next screen closes this one, and any
		// other result leaves it open.
		switch (resultCode) {
		case 1:
			PsdFrogetActivity.this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(final String errStr, int requestCode) {
		// For the code requests, one server error text is replaced with a message that the user
		// does not exist, and other errors are shown as sent. Any failed check shows a fixed
		// wrong-code message.
		if (requestCode==56||requestCode==57) {
			bt_next.post(new Runnable() {
				
				@Override
				public void run() {
					if (errStr.equals("无更多数据")) {
						Utility.showToast(PsdFrogetActivity.this, "当前用户不存在，请检查手机号是否正确！");
					}else{
						Utility.showToast(PsdFrogetActivity.this, errStr);
					}
				}
			});
		}else {
			bt_next.post(new Runnable() {
				
				@Override
				public void run() {
					Utility.showToast(PsdFrogetActivity.this, "验证码错误，请检查手机号是否正确！");
				}
			});
		}
		
	}
	
	/**
	 * onTick makes the code button unclickable and shows the seconds left; onFinish makes it
	 * clickable again and restores its background and label.
	 */
	class TimeCount extends CountDownTimer {       
        public TimeCount(long millisInFuture, long countDownInterval) {       
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔        
        }        
        @Override       
        public void onFinish() {//计时完毕时触发  
        	mailortelephone.setEnabled(false);
        	btForget.setClickable(true);
			btForget.setBackgroundResource(R.drawable.get_verify_code_bg_normal);
			btForget.setText("获取验证码");
        }        
        @Override       
        public void onTick(long millisUntilFinished){//计时过程显示 
        	mailortelephone.setEnabled(false);
        	btForget.setClickable(false);
        	btForget.setBackgroundResource(R.drawable.get_verify_code_bg_click);
        	// Integer division: with 95400 ms left, the label shows 95.
        	btForget.setText(millisUntilFinished / 1000+"秒后重新获取");
        }
    }
}
