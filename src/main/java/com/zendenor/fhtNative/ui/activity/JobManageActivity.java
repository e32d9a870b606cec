/*
 * Lists the user's jobs and lets them be opened, added, renamed or deleted through
 * DepartmentHttpManager. onCreate builds the list view and calls getData, whose parsed reply
 * refills depmanageList and posts message 1 so mHandler redraws the adapter. Add (the title bar's
 * go action), rename and delete each show a loading dialog and send one request, and each success
 * calls getData again, so the list is rebuilt from the server rather than patched locally. Rename
 * and add post their error text to mHandler as message -1, and mHandler closes the loading dialog
 * before handling any message.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.ContactDeptEntity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.DepartmentHttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位管理界面
 */
public class JobManageActivity extends DepManageBaseActivity {

	private static final String TAG = "JobManageActivity";

	private static final int WHAT_ADD_SUC = 4353;
	private static final int WHAT_DELETE_SUC = 4354;
	private static final int WHAT_RENAME_SUC = 4355;

	private ListView deplistview;

	/**
	 * 职位Adatper
	 */
	private DepItemAdapter mAdapter;

	/**
	 * Backing list read by DepItemAdapter by position; getParseList refills it in place with clear
	 * then addAll, so the adapter keeps reading the same list object.
	 */
	private List<ContactDeptEntity> depmanageList = new ArrayList<ContactDeptEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dep_manage);
		TitleView titleView = (TitleView) this.findViewById(R.id.title_view);
		titleView.setWindow(this);
		initView();
		getData();
	}

	private void initView() {
		deplistview = (ListView) findViewById(R.id.dep_list);
		mAdapter = new DepItemAdapter();
		deplistview.setAdapter(mAdapter);
		// Tapping a row opens DepManageDetailActivity with that row's title and department id, and
		// detailType 2.
		deplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("title", depmanageList.get(position).getTitle());
				intent.putExtra("detailType", 2);
				intent.putExtra("id", depmanageList.get(position).getDepartmentid());
				intent.setClass(JobManageActivity.this, DepManageDetailActivity.class);
				startActivity(intent);
			}
		});
		deplistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				showDeleteAndRenameDialog(R.string.dept_manage_dialog_list_title, new DeleteAndRenameIF() {

					@Override
					public void rename() {
						// The job's current title pre-fills the rename input.
						showRenameDialog(depmanageList.get(position).getTitle(), R.string.dept_manage_dialog_input_hint, R.string.job_manage_dialog_input_hint,
								new RenameIF() {

									@Override
									public void renameSuccess(String reNameStr) {
										renameJob(position, reNameStr);
									}
								});
					}

					@Override
					public void delete() {
						deleteJob(position);
					}
				});
				return true;
			}
		});
	}

	private void getData() {
		showLoadingDialog(null);
		DepartmentHttpManager.getInstance(this).getJobList(userId, new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
				sendHttpErrMessage(mHandler, errStr);
				// When the error text is the server's no-more-data message, the stale entries are
				// dropped and message 1 makes the adapter draw an empty list.
				if ("无更多数据".equals(errStr) && depmanageList != null) {
					depmanageList.clear();
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				getParseList(json);
			}
		});
	}

	/**
	 * 解析接口返回的职位列表json，并通知UI刷新
	 * 
	 * @param json
	 */
	private void getParseList(String json) {
		// A null parse result leaves the list unchanged and sends no message.
		ArrayList<ContactDeptEntity> _list = ParseJson.parseJobList(json);
		if (_list != null && depmanageList != null) {
			depmanageList.clear();
			depmanageList.addAll(_list);
			// mHandler handles message 1 on the main thread, where it closes the loading dialog
			// and calls notifyDataSetChanged.
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 删除职位
	 * 
	 * @param index
	 *            职位列表数据index
	 */
	private void deleteJob(final int index) {
		// The id is taken from the list as it stood when the row was long-pressed.
		String deptId = depmanageList.get(index).getDepartmentid();
		showLoadingDialog("正在删除...");
		DepartmentHttpManager.getInstance(this).deleteJob(deptId, userId, new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
				sendHttpErrMessage(mHandler, errStr);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				// On success the whole list is reloaded instead of the row being removed locally.
				getData();
			}
		});
	}

	/**
	 * 重命名职位
	 * 
	 * @param reNameStr
	 *            重命名字符串
	 * @param index
	 *            职位列表数据index
	 */
	private void renameJob(final int index, final String reNameStr) {
		String deptId = depmanageList.get(index).getDepartmentid();
		// A rename always sends a fixed order value of -1 together with the new title.
		int orders = -1;
		showLoadingDialog("正在提交...");
		DepartmentHttpManager.getInstance(this).updateJob(userId, deptId, reNameStr, orders, new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
				// Message -1 makes mHandler close the loading dialog and toast errStr.
				Message msg = new Message();
				msg.what = -1;
				msg.obj = errStr;
				mHandler.sendMessage(msg);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				getData();
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * closeLoadingDialog runs first for every message code, including codes no case below matches.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			switch (msg.what) {
			case 1:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case -1:
				Utility.showToast(JobManageActivity.this, (String) msg.obj);
				break;
			case WHAT_ADD_SUC:
				if (mAdapter != null) {
					ContactDeptEntity addedJob = new ContactDeptEntity();
					addedJob.setTitle((String) msg.obj);
					depmanageList.add(addedJob);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_DELETE_SUC:
				if (mAdapter != null) {
					int deleteIndex = msg.arg1;
					depmanageList.remove(deleteIndex);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_RENAME_SUC:
				if (mAdapter != null) {
					int reNameIndex = msg.arg1;
					String reNameStr = (String) msg.obj;
					depmanageList.get(reNameIndex).setTitle(reNameStr);
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	/**
	 * Adapter over depmanageList; getItemId is simply the row position.
	 */
	public class DepItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return depmanageList == null ? 0 : depmanageList.size();
		}

		@Override
		public Object getItem(int position) {
			return depmanageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused. The title and tag are reset on every call,
			// so a recycled row never keeps a previous job's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(JobManageActivity.this).inflate(R.layout.dep_manage_adapter, null);
			}
			// 职位名称
			TextView depitemtext = (TextView) convertView.findViewById(R.id.dep_item_text);
			LinearLayout depitemdellayout = (LinearLayout) convertView.findViewById(R.id.dep_item_del_layout);
			// Tags the delete area with the row's current position; the tag is rewritten each time
			// the view is reused.
			depitemdellayout.setTag(position);
			depitemtext.setText(depmanageList.get(position).getTitle());
			return convertView;
		}
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	@Override
	public CharSequence returnTitleName() {
		return getResources().getString(R.string.job_manage_title_name);
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public int returnActionView() {
		return R.layout.dep_manage_title_right;
	}

	@Override
	public void onGoAction() {
		// Reuses the rename dialog with no initial text to collect a new job title, then sends it
		// with addJob; success reloads the list through getData.
		showRenameDialog(null, R.string.dept_manage_dialog_input_hint, R.string.job_manage_dialog_input_hint, new RenameIF() {

			@Override
			public void renameSuccess(final String reNameStr) {
				showLoadingDialog("正在添加...");
				String title = reNameStr;
				DepartmentHttpManager.getInstance(JobManageActivity.this).addJob(userId, title, new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						Message msg = new Message();
						msg.what = -1;
						msg.obj = errStr;
						mHandler.sendMessage(msg);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						getData();
					}
				});
			}
		});
	}
}
