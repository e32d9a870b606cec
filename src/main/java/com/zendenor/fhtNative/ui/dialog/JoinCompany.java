/*
 * Offers actions toward another user, who is passed in the userinfo extra: unfollow, apply to join
 * that user's company, report, or close. init reads the current user's UserId and CompanyId from
 * shared preferences and hides the options that do not apply. Unfollow and join results go through
 * myhandler with code 30000, which closes any loading dialog and toasts the text. A successful
 * unfollow also sends a local update.userinfo broadcast. Reporting opens an input dialog whose
 * text is sent with DoComplaint.
 */
package com.zendenor.fhtNative.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.json.GsonUtil;

import java.util.Map;

public class JoinCompany extends Activity implements View.OnClickListener {
	private TextView cancle_guanzhu, join_comapany, cancle, report;
	private TextView guanzhu_line, join_comapany_line;
	private UserInfo userinfo;
	private String userid, companyid;
	private RelativeLayout all;
	private Dialog mProgeressDialog;
	/**
	 * Every message uses code 30000, for failures and successes alike. The handler closes the
	 * loading dialog before toasting msg.obj.
	 */
	private Handler myhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 显示请求结果
			case 30000:
				closeLoadingDialog();
				String err = (String) msg.obj;
				
				Toast.makeText(JoinCompany.this, err,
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
		setContentView(R.layout.join_company);
		init();
	}

	private void init() {
		cancle_guanzhu = (TextView) findViewById(R.id.cancle_guanzhu);
		join_comapany = (TextView) findViewById(R.id.join_comapany);
		report = (TextView) findViewById(R.id.report);
		cancle = (TextView) findViewById(R.id.join_cancle);
		guanzhu_line = (TextView) findViewById(R.id.guanzhu_line);
		join_comapany_line = (TextView) findViewById(R.id.join_comapany_line);
		all = (RelativeLayout) findViewById(R.id.all);
		cancle_guanzhu.setOnClickListener(this);
		join_comapany.setOnClickListener(this);
		report.setOnClickListener(this);
		cancle.setOnClickListener(this);
		all.setOnClickListener(this);

		userid = SharedPreferenceUtil.getUserDate(this, "UserId");
		companyid = SharedPreferenceUtil.getUserDate(this, "CompanyId");

		// The click handlers below read userinfo, so this extra must be present before any action
		// is tapped.
		if (getIntent().getSerializableExtra("userinfo") != null) {
			userinfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
			// Join shows only when the other user has a company (not "0") and the current user has
			// none ("0"). For example, other 12 with self 0 shows it, while other 12 with self 7
			// hides it.
			if (userinfo.getCompanyId().equals("0")) {
				join_comapany_line.setVisibility(View.GONE);
				join_comapany.setVisibility(View.GONE);
			} 
			else if(!companyid.equals("0")){
				join_comapany_line.setVisibility(View.GONE);
				join_comapany.setVisibility(View.GONE);
			}
			 
			if(userinfo.getIsFollow().equals("0")){
				guanzhu_line.setVisibility(View.GONE);
				cancle_guanzhu.setVisibility(View.GONE);
			}
		}
	}

	private void showjuReportDialog() {
		final CustomDialog dialog_feedback = new CustomDialog(JoinCompany.this,
				R.style.custom_dialog_style, 2);
		dialog_feedback.setInputDialog("举报", "发送", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The text is read from the static Constants.edittext field rather than from the
				// dialog. If the text is blank after trimming, the dialog stays open and shows a
				// prompt.
				String edittext = Constants.edittext.getText().toString()
						.trim();
				if (!StringUtils.isEmpty(edittext)) {
					dialog_feedback.dismiss();
					HttpHelper.DoComplaint(JoinCompany.this, userid,
							userinfo.getUserId(), userinfo.getUserId(), "1",
							"11", edittext, new IHttpResponseListener() {
								@Override
								public void onError(String errStr,
										int requestCode) {
								}

								@Override
								public void doHttpResponse(String json,
										int requestCode) {
									Map<?, ?> map = GsonUtil
											.jsonStringToMap(json, "3", null,
													null);
									// Data is compared as a string: "0" gives the reported
									// message, "-1" the failed message, and any other value the
									// already-reported message.
									String returnv = (String) map.get("Data");
									String reminderMsg = "";
									if (returnv.equals("0")) {
										reminderMsg = "举报成功！";

									} else if (returnv.equals("-1")) {
										reminderMsg = "举报失败！";
									} else {
										reminderMsg = "已举报！";
									}
									Utility.showToast(JoinCompany.this,
											reminderMsg);
								}
							});
				} else {
					Utility.showToast(JoinCompany.this, "请输入举报内容！");
				}
			}
		});
		dialog_feedback.show();
	}

	/**
	 * The dialog is built once and reused until closeLoadingDialog clears it. The message is
	 * applied only at build time, and a null or empty message falls back to the default loading
	 * string.
	 */
	public void showLoadingDialog(String message) {
		if (mProgeressDialog == null) {
			mProgeressDialog = new Dialog(this, R.style.custom_dialog_style);
			mProgeressDialog.setContentView(R.layout.dialog_loading);
			if (message != null && message.length() > 0) {
				((TextView) mProgeressDialog
						.findViewById(R.id.dialog_loading_text)).setText(message);
			} else {
				((TextView) mProgeressDialog
						.findViewById(R.id.dialog_loading_text))
						.setText(R.string.progress_loading);
			}
		}
		mProgeressDialog.show();
	}

	/**
	 * Clearing the field makes the next showLoadingDialog build a new dialog with the new text.
	 */
	public void closeLoadingDialog() {
		if (mProgeressDialog != null) {
			mProgeressDialog.cancel();
			mProgeressDialog = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all:
			finish();
			break;
		case R.id.join_cancle:
			finish();
			break;
		case R.id.cancle_guanzhu:
			HttpHelper.cancelUserFollow(JoinCompany.this, userid,
					userinfo.getUserId(), new IHttpResponseListener() {
						@Override
						public void onError(String errStr, int requestCode) {
							Message msg = new Message();
							msg.what = 30000;
							msg.obj = errStr;
							myhandler.sendMessage(msg);
						}

						@Override
						public void doHttpResponse(String json, int requestCode) {
							// Success reuses code 30000 so the handler shows this text the same
							// way. The update.userinfo broadcast then reaches local receivers
							// before this screen finishes.
							Message msg = new Message();
							msg.what = 30000;
							msg.obj = "取消成功！";
							myhandler.sendMessage(msg);
							Intent receiver = new Intent();
							receiver.setAction("update.userinfo");
							LocalBroadcastManager.getInstance(
									getApplicationContext()).sendBroadcast(
									receiver);
							finish();
						}
					});
			break;
		case R.id.join_comapany:

			// Applies to the other user's company with a fixed request text. As with unfollow,
			// success posts a toast message and finishes.
			HttpHelper.UserApplyCompany(JoinCompany.this, userid,
					userinfo.getCompanyId(), "申请加入公司",
					new IHttpResponseListener() {
						@Override
						public void onError(String errStr, int requestCode) {
							Message msg = new Message();
							msg.what = 30000;
							msg.obj = errStr;
							myhandler.sendMessage(msg);
						}

						@Override
						public void doHttpResponse(String json, int requestCode) {
							Message msg = new Message();
							msg.what = 30000;
							msg.obj = "申请成功！";
							myhandler.sendMessage(msg);
							finish();
						}
					});
			break;
		case R.id.report:
			showjuReportDialog();
			break;

		default:
			break;
		}

	}
}
