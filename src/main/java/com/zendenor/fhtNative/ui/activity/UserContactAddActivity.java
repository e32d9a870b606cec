/*
 * Screen for adding a contact entry, with a radio group that switches between a department option
 * and a friend option. Switching restyles the two buttons and changes the name field's hint. The
 * go action validates the department name and phone, then calls UserContactHttpManager.addDept.
 * The result comes back on a listener that hands it to mHandler as a message. The handler closes
 * the loading dialog and either shows the error or broadcasts a refresh and finishes.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserContactHttpManager;

public class UserContactAddActivity extends BasicActivity {
	private RadioButton[] arrRadioBtn;
	private EditText deptEditText;
	private EditText phoneEditText;
	private RadioGroup radioGroup;
	/**
	 * Message codes: -1 carries the error text in obj, and 1 means success. The no-argument
	 * Handler binds to the looper of the thread that builds the activity, which is the main
	 * thread, so UI calls here are allowed.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			switch (msg.what) {
			case -1:
				Utility.showToast(UserContactAddActivity.this, (String)msg.obj);
				break;
			case 1:
				// This broadcast uses the global sendBroadcast with a plain action string, so any
				// receiver registered for that action is told to refresh.
				Intent intent = new Intent("resetdeptbr_action_departmentfragment");
				sendBroadcast(intent);
				Utility.showToast(UserContactAddActivity.this, R.string.usercontact_add_success);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.usercontact_add);
		
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		initRadioButton();
		initEidtText();
		// Both views must exist before this call, because setRadioBtnTextColor sets deptEditText's
		// hint. That is why initEidtText runs first.
		arrRadioBtn[0].setChecked(true);
		setRadioBtnTextColor(0);
	}
	
	private void initRadioButton(){
		radioGroup = (RadioGroup) findViewById(R.id.usercontact_add_radiogroup);
		
		arrRadioBtn = new RadioButton[2];
		arrRadioBtn[0] = (RadioButton) findViewById(R.id.usercontact_add_radio_dept);
		arrRadioBtn[1] = (RadioButton) findViewById(R.id.usercontact_add_radio_friend);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.usercontact_add_radio_dept:
					setRadioBtnTextColor(0);
					break;
				case R.id.usercontact_add_radio_friend:
					setRadioBtnTextColor(1);
					break;
				default:
					break;
				}
				
			}
		});
	}
	private void initEidtText(){
		deptEditText = (EditText) findViewById(R.id.usercontact_add_edittext_dept);
		phoneEditText = (EditText) findViewById(R.id.usercontact_add_edittext_phone);
	}
	
	/**
	 * The checked index is drawn in white and the others in the logout_btn colour. The hint is set
	 * on every loop pass, so the last index decides it. With checkIndex 0, pass i=1 takes the else
	 * branch and leaves the department-name hint. With checkIndex 1, pass i=1 matches and leaves
	 * the friend-name hint.
	 */
	private void setRadioBtnTextColor(int checkIndex){
		int iLen = arrRadioBtn.length;
		for(int i = 0; i < iLen; i++){
			if(i == checkIndex){
				arrRadioBtn[i].setTextColor(getResources().getColor(R.color.white));
				deptEditText.setHint(getString(R.string.usercontact_add_input_hint_friendname));
			}
			else{
				arrRadioBtn[i].setTextColor(getResources().getColor(R.color.logout_btn));
				deptEditText.setHint(getString(R.string.usercontact_add_input_hint_deptname));
			}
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
		return R.layout.contact_add_title_right;
	}

	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.usercontact_add_title);
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public void onGoAction() {
		// Only the department option validates input and sends a request; the friend option makes
		// no call.
		int checkId = radioGroup.getCheckedRadioButtonId();
		if(checkId == R.id.usercontact_add_radio_dept){
			String deptName = deptEditText.getText().toString();
			// getText().toString() gives a string, so the length test is what catches an empty
			// field. The name is checked before the phone, so only the first missing value is
			// reported.
			if(deptName == null || deptName.length() == 0){
				Utility.showToast(UserContactAddActivity.this, R.string.dept_manage_dialog_input_hint);
				return;
			}
			String phoneNumber = phoneEditText.getText().toString();
			if(phoneNumber == null || phoneNumber.length() == 0){
				Utility.showToast(UserContactAddActivity.this, R.string.usercontact_add_no_phonenumber);
				return;
			}
			addDept(deptName, phoneNumber);
		}
		else{
			checkId = radioGroup.getCheckedRadioButtonId();
		}
		
		
	}

	private void addDept(String deptName, String phoneNumber){
		// Every department added from this screen is sent with the fixed parent id "3".
		String parentId = "3";
		UserContactHttpManager.getInstance(UserContactAddActivity.this).addDept(userId
				, parentId
				, deptName
				, phoneNumber
				, new IHttpResponseListener() {
			
			@Override
			public void onError(String errStr, int requestCode) {
				// The listener does not touch views itself. It posts to mHandler, which does the
				// UI work on the main thread.
				Message msg = new Message();
				msg.what = -1;
				msg.obj = errStr;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void doHttpResponse(String json, int requestCode) {
				mHandler.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * Adapter over four fixed labels, with the spinner row text left-aligned and in the title
	 * colour. getItem returns null and getItemId returns 0 for every position, so callers get only
	 * the rendered rows.
	 */
	public class FriendDeptAdapter extends BaseAdapter{
		private String[] arrStr;
		
		public FriendDeptAdapter(){
			arrStr = new String[]{"所属部门", "总裁办", "人事部", "行政部"};
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(UserContactAddActivity.this).inflate(R.layout.title_spinner_adapter, null);
			}
			TextView nameTV = (TextView) convertView.findViewById(R.id.title_spinner_adapter_text);
			nameTV.setGravity(Gravity.LEFT);
			nameTV.setTextColor(UserContactAddActivity.this.getResources().getColor(R.color.text_title));
			nameTV.setText(arrStr[position]);
			return convertView;
		}
		@Override
		public int getCount() {
			return arrStr.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
}
