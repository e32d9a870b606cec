/*
 * Lists the company's departments and lets the user open, add, rename or delete them. getData
 * fetches the department list, getParseList replaces depmanageList, and mHandler then closes the
 * loading dialog and refreshes the adapter. Tapping a row opens DepManageDetailActivity for that
 * department. A long press offers rename or delete, except on the "未分组" group. The title-bar
 * action adds a new top-level department. After any successful add, rename or delete, getData runs
 * again, so the list always reflects the server.
 */
package com.zendenor.fhtNative.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class DepManageActivity extends DepManageBaseActivity {

	private ListView deplistview;
	private DepItemAdapter mAdapter;
	private static final String TAG = "DepManageActivity";
	/**
	 * Backing data for DepItemAdapter, indexed by list position; cleared and refilled in place on
	 * each reload.
	 */
	private List<ContactDeptEntity> depmanageList = new ArrayList<ContactDeptEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dep_manage);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);

		initView();
		getData();
	}

	private void initView() {
		deplistview = (ListView) findViewById(R.id.dep_list);
		mAdapter = new DepItemAdapter();
		deplistview.setAdapter(mAdapter);
		deplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Passes detailType 1 so the detail screen, and DeleteFriendActivity after it,
				// treat the id as a department id.
				intent.putExtra("title", depmanageList.get(position).getTitle());
				intent.putExtra("id", depmanageList.get(position).getDepartmentid());
				intent.putExtra("detailType", 1);
				intent.setClass(DepManageActivity.this, DepManageDetailActivity.class);
	            startActivity(intent);
			}
		});

		deplistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				final String clickTitle = depmanageList.get(position).getTitle();
				// The ungrouped bucket is matched by its exact title and can't be renamed or
				// deleted; only a toast is shown.
				if("未分组".equals(clickTitle)){
					Utility.showToast(DepManageActivity.this, "不可以编辑未分组");
				}else{
					showDeleteAndRenameDialog(R.string.dept_manage_dialog_list_title, new DeleteAndRenameIF() {

						@Override
						public void rename() {
							showRenameDialog(clickTitle, R.string.dept_manage_dialog_input_hint, R.string.dept_manage_dialog_input_hint, new RenameIF() {

								@Override
								public void renameSuccess(String reNameStr) {
									// The position was captured at long-press time and is looked
									// up again in depmanageList when the request is made.
									renameDepartment(position, reNameStr);
								}
							});
						}

						@Override
						public void delete() {
							deleteDepartment(position);
						}
					});
				}
				// Returning true consumes the long press so the tap handler does not also open the
				// detail screen.
				return true;
			}
		});
	}

	private void deleteDepartment(int index) {
		String deptId = depmanageList.get(index).getDepartmentid();
		showLoadingDialog("正在删除...");
		// On success the whole list is fetched again rather than removing the row locally.
		DepartmentHttpManager.getInstance(this).deleteDepartment(deptId, userId, new IHttpResponseListener() {
			@Override
			public void onError(String errStr, int requestCode) {
				sendHttpErrMessage(mHandler, errStr);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				Log.d(TAG, json);
				// getData shows the loading dialog again; the handler closes it when the reload
				// result arrives.
				getData();
			}
		});
	}

	private void renameDepartment(int index, String reNameStr) {
		String deptId = depmanageList.get(index).getDepartmentid();
		// orders is passed to updateDepartment as -1 together with the new name.
		int orders = -1;
		showLoadingDialog("正在提交...");
		DepartmentHttpManager.getInstance(this).updateDepartment(userId, deptId, reNameStr, orders, new IHttpResponseListener() {
			@Override
			public void onError(String errStr, int requestCode) {
				sendHttpErrMessage(mHandler, errStr);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				getData();
			}
		});
	}

	private void getData() {
		showLoadingDialog(null);
		DepartmentHttpManager.getInstance(this).getDepartmentList(companyId,
				new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						sendHttpErrMessage(mHandler, errStr);
						// The server reports an empty department list with this error text;
						// clearing and refreshing then empties the view, e.g. after the last
						// department is deleted.
						if("无更多数据".equals(errStr)){
							if(depmanageList != null){
								depmanageList.clear();
								mHandler.sendEmptyMessage(1);
							}
						}
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						getParseList(json);
					}
				});
	}

	private void getParseList(String json) {
		ArrayList<ContactDeptEntity> _list = ParseJson.parseDeptment(json);
		// A null parse result leaves the list as it was and posts no refresh message.
		if (_list != null && depmanageList != null) {
			depmanageList.clear();
			depmanageList.addAll(_list);
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		} 

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the loading dialog opened by getData, deleteDepartment, renameDepartment or
			// onGoAction before handling the result.
			closeLoadingDialog();
			switch (msg.what) {
			case -1:
				// 失败
				Utility.showToast(DepManageActivity.this, (String) msg.obj);
				break;
			case 1:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	public class DepItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports 0 rows when depmanageList is null.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when no recycled view is available; the title is rebound on every
				// call.
				convertView = LayoutInflater.from(DepManageActivity.this).inflate(R.layout.dep_manage_adapter, null);
			}
			
			TextView depitemtext = (TextView) convertView.findViewById(R.id.dep_item_text);
			LinearLayout depitemdellayout = (LinearLayout) convertView.findViewById(R.id.dep_item_del_layout);
			// The delete area's tag holds this row's position and is reset each time a recycled
			// row is rebound.
			depitemdellayout.setTag(Integer.valueOf(position));
			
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
		return this.getResources().getString(R.string.dept_manage_title_name);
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
		// Reuses the rename dialog with no initial text to ask for the new department's name.
		showRenameDialog(null, R.string.dept_manage_dialog_input_hint, R.string.dept_manage_dialog_input_hint, new RenameIF() {

			@Override
			public void renameSuccess(String reNameStr) {
				// An empty name is rejected with a toast and no request is sent.
				if(reNameStr == null || reNameStr.length() == 0){
					Utility.showToast(DepManageActivity.this, "请输入部门名称");
				}else{
					showLoadingDialog("正在添加...");
					String title = reNameStr;
					// A parent id of 0 is sent with the new department.
					int parentId = 0;
					DepartmentHttpManager.getInstance(DepManageActivity.this).addDepartment(userId, title, parentId, new IHttpResponseListener() {

						@Override
						public void onError(String errStr, int requestCode) {
							// Builds the -1 failure message directly, which the handler turns into
							// a toast after closing the loading dialog.
							Message msg = new Message();
							msg.what = -1;
							msg.obj = errStr;
							mHandler.sendMessage(msg);
						}

						@Override
						public void doHttpResponse(String json, int requestCode) {
							// The new department appears only after this reload succeeds.
							getData();
						}
					});
				}
			}
		});
	}

}
