/*
 * Lets the user pick a department and a position for an applicant and then submit an agreeCheck
 * request for them. onCreate reads the applicant ids and name from the intent. It then starts two
 * independent requests, one for the company's departments and one for the positions. Each response
 * is parsed into its list and reported to mHandler, which refreshes the matching spinner. The
 * title bar's action button sends the chosen department and position ids with the applicant ids.
 * On success it broadcasts "checkmsg_result_action" and closes the screen.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.ContactDeptEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.DepartmentHttpManager;
import com.zendenor.fhtNative.http.httpmanager.NotificationHttpManager;

import java.util.ArrayList;

public class CheckMsgSettingActivity extends BasicActivity {
	private static final String TAG = "CheckMsgSettingActivity";
	/**
	 * Message code for a successful submit; 1 marks loaded data and -1 an error message carrying
	 * text for a toast.
	 */
	private static final int WHAT_ADD_SUC = 0x1111;
	private TextView titleRightTV;
	private TextView nameTV;
	private Spinner deptSpinner;
	private Spinner jobSpinner;
	private RelativeLayout deptLayout;
	private RelativeLayout jobLayout;
	private MessageSettingAdapter deptmentAdapter;
	private MessageSettingAdapter jobAdapter;
	/**
	 * These list instances are shared with the adapters: parseDep and parseJob append into them so
	 * notifyDataSetChanged sees the new rows, and replacing the lists would detach the adapters.
	 */
	private ArrayList<ContactDeptEntity> deptmentList = new ArrayList<ContactDeptEntity>();
	private ArrayList<ContactDeptEntity> jobList = new ArrayList<ContactDeptEntity>();
	/**
	 * Passed unchanged to agreeCheck; getStringExtra returns null when an extra is missing, which
	 * overwrites these empty defaults.
	 */
	private String applyId = "";
	private String menberId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkmsg_setting);
		getMyIntent();
		// The handler closes this dialog on the first message it receives, so whichever list
		// arrives first, or any error, hides it.
		showLoadingDialog(null);
		// Requests start before the views are found, which works because results reach the views
		// only through mHandler, whose messages are handled after onCreate returns on the main
		// thread.
		getData();
		initTitleView();
		findView();
		initView();
	}

	private void getMyIntent() {
		applyId = getIntent().getStringExtra("applyid");
		menberId = getIntent().getStringExtra("menberId");
	}

	/** 初始化标题栏 */
	private void initTitleView() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		titleRightTV = (TextView) title.findViewById(R.id.go);
		titleRightTV.setText(getString(R.string.text_wancheng));
	}

	/** 初始化 */
	private void findView() {
		nameTV = (TextView) findViewById(R.id.checkmsg_setting_name);
		deptSpinner = (Spinner) findViewById(R.id.checkmsg_setting_dept_spinner);
		jobSpinner = (Spinner) findViewById(R.id.checkmsg_setting_job_spinner);
		deptLayout = (RelativeLayout) findViewById(R.id.checkmsg_setting_dept_spinner_layout);
		jobLayout = (RelativeLayout) findViewById(R.id.checkmsg_setting_job_spinner_layout);
		// Each spinner row stays hidden but keeps its space until its list has at least one entry.
		deptLayout.setVisibility(View.INVISIBLE);
		jobLayout.setVisibility(View.INVISIBLE);
		nameTV.setText(getIntent().getStringExtra("name"));
	}

	private void initView() {
		deptmentAdapter = new MessageSettingAdapter(this, deptmentList);
		jobAdapter = new MessageSettingAdapter(this, jobList);
		deptSpinner.setAdapter(deptmentAdapter);
		jobSpinner.setAdapter(jobAdapter);
	}

	/** 获取网络数据 */
	private void getData() {
		// Both requests run independently, and an error from either becomes a what=-1 message
		// whose obj is the error text shown as a toast.
		DepartmentHttpManager.getInstance(this).getDepartmentList(companyId, new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
				Message msg = new Message();
				msg.what = -1;
				msg.obj = errStr;
				mHandler.sendMessage(msg);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				parseDep(json);
			}
		});

		DepartmentHttpManager.getInstance(this).getJobList(userId, new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
				Message msg = new Message();
				msg.what = -1;
				msg.obj = errStr;
				mHandler.sendMessage(msg);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				parseJob(json);
			}
		});
	}

	/** 解析部门数据 */
	private void parseDep(String json) {
		// A null parse result sends no message, so the department row stays hidden.
		ArrayList<ContactDeptEntity> _list = ParseJson.parseDeptment(json);
		if (_list != null && deptmentList != null) {
			deptmentList.addAll(_list);
			Message msg = new Message();
			msg.what = 1;
			// arg1 tells the handler which list changed: 1 for departments, 2 for positions.
			msg.arg1 = 1;
			mHandler.sendMessage(msg);
		}
	}

	/** 解析职位数据 */
	private void parseJob(String json) {
		ArrayList<ContactDeptEntity> _list = ParseJson.parseJobList(json);
		if (_list != null && jobList != null) {
			jobList.addAll(_list);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = 2;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created with the default constructor while the activity is constructed, so it is bound to
	 * the main thread's looper and every UI change below runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			switch (msg.what) {
			case -1:
				Utility.showToast(CheckMsgSettingActivity.this, (String) msg.obj);
				break;
			case 1:
				// arg1: 1 部门数据, 2 职位数据
				int which = msg.arg1;
				if (which == 1) {
					if (deptmentList != null && deptmentList.size() > 0) {
						deptLayout.setVisibility(View.VISIBLE);
					}
					deptmentAdapter.notifyDataSetChanged();
				} else if (which == 2) {
					if (jobList != null && jobList.size() > 0) {
						jobLayout.setVisibility(View.VISIBLE);
					}
					jobAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_ADD_SUC:
					Intent msgIntent = new Intent("checkmsg_result_action");
					msgIntent.putExtra("state", "success");
					// The broadcast carries state "success" before the screen closes, so any
					// receiver of "checkmsg_result_action" learns the outcome.
					sendBroadcast(msgIntent);
					finish();
					Utility.showToast(CheckMsgSettingActivity.this, "添加完成");
				break;
			}
		}
	};
	/**
	 * Spinner adapter over a list owned by the activity; each row inflates custom_spinner_adapter
	 * and shows the entity title passed through StringUtils.replaceNullString.
	 */
	public class MessageSettingAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<ContactDeptEntity> mList;

		public MessageSettingAdapter(Context mContext, ArrayList<ContactDeptEntity> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent; a recycled row is reused and only its text is reset.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_spinner_adapter, null);
			}
			ContactDeptEntity entity = mList.get(position);
			TextView textView = (TextView) convertView.findViewById(R.id.custom_spinner_adapter_text);
			textView.setText(StringUtils.replaceNullString(entity.getTitle()));
			return convertView;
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
		return R.layout.titlebar_go;
	}

	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.usersetting_title);
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public void onGoAction() {
		// With no department selected (e.g. an empty list), position is INVALID_POSITION (-1) and
		// nothing is submitted.
		int deptPosition = deptSpinner.getSelectedItemPosition();
		if (deptPosition < 0 || deptPosition >= deptmentList.size()) {
			return;
		}
		ContactDeptEntity deptmentEntity = deptmentList.get(deptPosition);
		String jobId;
		// With no positions loaded or none selected, "0" is sent as the job id.
		int jobPosition = jobSpinner.getSelectedItemPosition();
		if (jobList != null && jobPosition >= 0 && jobPosition < jobList.size()) {
			ContactDeptEntity jobEntity = jobList.get(jobPosition);
			jobId = jobEntity.getDepartmentid();
		} else {
			jobId = "0";
		}
		// Both ids come from getDepartmentid, because the position list is parsed into the same
		// ContactDeptEntity type.
		String departmentId = deptmentEntity.getDepartmentid();
		showLoadingDialog("正在添加...");
		NotificationHttpManager.getInstance(this).agreeCheck(menberId, applyId, companyId, departmentId, jobId, new IHttpResponseListener() {
			@Override
			public void onError(String errStr, int requestCode) {
				// Errors are handed to sendHttpErrMessage together with this activity's handler.
				sendHttpErrMessage(mHandler, errStr);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				// The response body is not parsed; any successful response counts as a completed
				// add.
				mHandler.sendEmptyMessage(WHAT_ADD_SUC);
			}
		});
	}
}
