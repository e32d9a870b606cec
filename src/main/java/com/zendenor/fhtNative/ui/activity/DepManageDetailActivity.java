/*
 * Shows the members of one department or one job, chosen by the detailType intent extra, and opens
 * add and delete screens from a title-bar popup. onCreate reads the intent, sets up the title and
 * list, then requests members. The HTTP callbacks parse the reply into depmanageList and post to
 * mHandler, which closes the loading dialog and refreshes the adapter. The adapter reads
 * depmanageList directly, and the list changes only in getParseList and the handler. Setting the
 * static needRefreshData makes the next onResume reload the members.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.ContactDept_PeopleEntity;
import com.zendenor.fhtNative.entity.TitlePopEntity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.widget.TitlePopWindowManage;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.DepartmentHttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：部门成员列表基类
 * 
 */
public class DepManageDetailActivity extends DepManageBaseActivity {

	private static final String TAG = "DepManageDetailActivity";
	/** 详情类型：部门，职位 */
	public static final String TYPE = "detailType";
	/** 部门 */
	public static final int TYPE_DEPTMENT = 1;
	/** 职位 */
	public static final int TYPE_JOB = 2;
	/** 是否需要刷新数据：true：刷新；false：不刷新 */
	public static boolean needRefreshData = false;
	/** 当前操作标题类型，默认为部门 */
	private int detailType = 1;
	private List<ContactDept_PeopleEntity> depmanageList = new ArrayList<ContactDept_PeopleEntity>();
	private ListView mListView;
	private DepItemDetailAdapter mAdapter;
	private String departmentId = "";
	private String titleName = "";
	/** 是否是自己增加的部门 */
	private boolean isoneself = true;
	private Context mcontext;
	private Button buttonedit;

	/**
	 * Built with the no-argument constructor while the activity is created, so posted messages are
	 * handled on the main thread. A what of -1 carries an error text in obj, and a what of 1 means
	 * depmanageList has new contents.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			switch (msg.what) {
			case -1:
				Utility.showToast(DepManageDetailActivity.this, ((String) msg.obj));
				if (mAdapter != null){
					// Only the exact text "无更多数据" empties the list, so an empty reply removes
					// stale rows while other errors keep the rows already shown.
					if("无更多数据".equals((String) msg.obj)){
						depmanageList.clear();
					}
					mAdapter.notifyDataSetChanged();
				}
			break;
			case 1:
				if (mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dep_manage);
		mcontext = this;
		// Must run before the title setup so titleName and isoneself already hold the intent
		// values.
		getMyIntent();
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		TextView titleTV = (TextView) titleView.findViewById(R.id.title_name);
		titleTV.setText(titleName);
		buttonedit = (Button) titleView.findViewById(R.id.go);
		if (isoneself) {
			buttonedit.setText("编辑");
		}
		initView();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// needRefreshData is static, so other screens can set it; clearing it before getData means
		// one set flag causes one reload.
		if (needRefreshData) {
			needRefreshData = false; // 重置
			getData(); // 刷新数据
		}
	}

	/**
	 * 
	 * 方法描述：获取传来的数据
	 * 
	 */
	private void getMyIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			titleName = intent.getStringExtra("title");
			departmentId = intent.getStringExtra("id");
			// Missing extras fall back to the department type and to isoneself true; titleName and
			// departmentId become null if their extras are absent.
			detailType = this.getIntent().getIntExtra(TYPE, TYPE_DEPTMENT);
			isoneself = intent.getBooleanExtra("isoneself", true);
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.dep_list);
		mAdapter = new DepItemDetailAdapter();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 
	 * 方法描述：获取部门或职位下的成员
	 */
	private void getData() {
		// mHandler closes this dialog whether the request succeeds or fails.
		showLoadingDialog(null);
		
		if (detailType == TYPE_DEPTMENT) {
			int pageIndex = 1;
			// Asking for page 1 with size 10000 fetches the members in one request, and
			// getParseList replaces the whole list with that page.
			int pageSize = 10000;
			DepartmentHttpManager.getInstance(this).getUserByDeptid(departmentId, pageIndex, pageSize, new IHttpResponseListener() {
				@Override
				public void onError(String errStr, int requestCode) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = errStr;
					mHandler.sendMessage(msg);
				}

				@Override
				public void doHttpResponse(String json, int requestCode) {
					getParseList(json);
				}
			});
		} else if (detailType == TYPE_JOB) {
			// For the job type, the "id" extra held in departmentId is passed here after userId.
			DepartmentHttpManager.getInstance(this).getUserByJobId(userId, departmentId, new IHttpResponseListener() {
				@Override
				public void onError(String errStr, int requestCode) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = errStr;
					mHandler.sendMessage(msg);
				}

				@Override
				public void doHttpResponse(String json, int requestCode) {
					getParseList(json);
				}
			});
		}
	}

	/**
	 * 
	 * 方法描述：修改成员名称
	 * 
	 */
	private void renameUser(int index, String reNameStr) {
		String userId = depmanageList.get(index).getDepartmentUserid();
		String alias = reNameStr;
		String status = depmanageList.get(index).getStatus();
		String departmentId = depmanageList.get(index).getDepartmentid();
		int jobId = depmanageList.get(index).getJobid();
		
		showLoadingDialog("正在提交...");

		DepartmentHttpManager.getInstance(this).updateUser(userId, alias, status, departmentId, jobId, new IHttpResponseListener() {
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

	/**
	 * 
	 * 方法描述：解析网络请求数据
	 * 
	 * @param json
	 */
	private void getParseList(String json) {
		ArrayList<ContactDept_PeopleEntity> _list = null;
		if (detailType == TYPE_DEPTMENT) {
			_list = ParseJson.parseDepartmentPeople(json);
		} else if (detailType == TYPE_JOB) {
			_list = ParseJson.parseContactDeptPeople(json);
		}
		// A null or empty parse leaves depmanageList untouched here and sends the no_more_data
		// text as an error. A non-empty one replaces the list, e.g. 3 parsed members replace 5 old
		// rows with exactly those 3.
		if (_list != null && depmanageList != null && _list.size() > 0) {
			depmanageList.clear();
			depmanageList.addAll(_list);
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		} else {
			sendHttpErrMessage(mHandler,getString(R.string.no_more_data));
		}
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int getTitleOperation() {
		return isoneself == false ? 3 : 7;
	}

	@Override
	public void onBackAction() {
		this.finish();
	}

	@Override
	public int returnActionView() {
		return R.layout.dep_manage_title_right;
	}

	@Override
	public void onGoAction() {
		// The popup entries and the click dispatch share this array. A click at index 1 reads "删除"
		// and opens DeleteFriendActivity, so renaming a label here also changes which branch
		// matches.
		String[] arrOrderStr = { "添加", "删除" };	//下拉框选择，点击，成员列表页面：添加、删除成员
		ArrayList<TitlePopEntity> popList = new ArrayList<TitlePopEntity>();

		int iLen = arrOrderStr.length;
		for (int i = 0; i < iLen; i++) {
			TitlePopEntity entity = new TitlePopEntity();
			entity.setTitle(arrOrderStr[i]);
			popList.add(entity);
		}

		TitlePopWindowManage popManager = new TitlePopWindowManage(this,popList, buttonedit, buttonedit, 1);
		popManager.setPopWindowListener(new TitlePopWindowManage.PopWindowListener() {
			@Override
			public void onitemClicked(int index) {
				if (arrOrderStr[index].equals("添加")) {
					Intent intent = new Intent();
					// Both target screens get the same type and id as this screen, so they act on
					// the same department or job.
					intent.putExtra(TYPE, detailType);
					intent.putExtra("id", departmentId);
					intent.setClass(mcontext, AddFriendActivity.class);
					startActivity(intent);
					
				} else if (arrOrderStr[index].equals("删除")) {
					Intent intent = new Intent();
					intent.putExtra(TYPE, detailType);
					intent.putExtra("id", departmentId);
					intent.setClass(mcontext, DeleteFriendActivity.class);
					startActivity(intent);
				}
			}
		});
		popManager.showPopWindow(buttonedit, popManager.getLeftPopWindowX(0), 0);
	}

	private class DepItemDetailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return depmanageList == null ? 0 : depmanageList.size();
		}

		@Override
		public Object getItem(int position) {
			return depmanageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an id can point to a different member after a reload.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 列表项布局
			if (convertView == null) {
				// A recycled row keeps its old content, so every view and listener below is
				// rebound for the current position.
				convertView = LayoutInflater.from(DepManageDetailActivity.this).inflate(R.layout.usercontact_product_fragment_adapter, null);
			}

			ImageView iconIV = (ImageView) convertView.findViewById(R.id.usercontact_product_fragment_adapter_image);

			// An empty picture URL falls back to the default head image, which also replaces an
			// image left from a recycled row.
			if (StringUtils.isEmpty(depmanageList.get(position).getPicUrl())) {
				iconIV.setImageResource(R.drawable.enterprise_headportrait);
			} else {
				imgLoader.displayImage(depmanageList.get(position).getPicUrl(), iconIV,mOptions);
			}

			TextView nameTV = (TextView) convertView.findViewById(R.id.usercontact_product_fragment_adapter_name);
			TextView contentTV = (TextView) convertView.findViewById(R.id.usercontact_product_fragment_adapter_content);
			ImageButton phoneBtn = (ImageButton) convertView.findViewById(R.id.usercontact_product_fragment_adapter_phonebtn);
			
			// The listeners capture this entity, so a tap dials or opens the member bound when the
			// row was last drawn.
			final ContactDept_PeopleEntity entity = depmanageList.get(position);
			
			phoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utility.gotoCallActivity(DepManageDetailActivity.this, entity.getMobile());
				}
			});

			nameTV.setText(entity.getAlias());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("userid", entity.getUserid());
					intent.setClass(DepManageDetailActivity.this, UserCenterActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
