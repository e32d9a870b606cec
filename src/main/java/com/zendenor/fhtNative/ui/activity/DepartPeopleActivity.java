/*
 * Lists the members of one department, named by the deptId and deptName intent extras, in an
 * AssortListView backed by an expandable list. setData requests the members, and the parsed reply
 * is appended to deptPeopleList. A message to mHandler then builds pinyinList from each member's
 * alias and user id and installs a new adapter. Adapter rows hold only name and id, so picture,
 * job title and phone are looked up in deptPeopleList by user id when a row is drawn or its call
 * button is tapped.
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
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.ContactDept_PeopleEntity;
import com.zendenor.fhtNative.entity.PinyinEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.assort.view.AssortListView;
import com.zendenor.fhtNative.framework.assort.view.New_AssortListViewAdapter;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserContactHttpManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 部门人员管理
 */
public class DepartPeopleActivity extends BasicActivity{
	
	private static final String TAG = "DepartPeopleActivity";
	private ExpandableListView mListView;
	
	private AssortListView contentView;
	/** 部门人员列表实体类 */
	private ArrayList<ContactDept_PeopleEntity> deptPeopleList = new ArrayList<ContactDept_PeopleEntity>();
	/** 汉字转拼音列表 */
	private ArrayList<PinyinEntity> pinyinList = new ArrayList<PinyinEntity>();
	private String deptId = "";
	/** 标题名称 */
	private String titleName = "";
	private DepartPeopleAdapter mAdapter;
	/** 图片加载配置 */
	public DisplayImageOptions mOptionsdp;
	
	/**
	 * Handles messages on the main thread that created it. Every message closes the loading
	 * dialog; what -1 toasts obj, or an empty text when obj is null, and what 1 rebuilds the
	 * adapter.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			switch (msg.what) {
			case -1:
				Utility.showToast(DepartPeopleActivity.this, (String) msg.obj != null ? (String) msg.obj : "");
				break;
			case 1:
				initAdapter();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.depart_people);
		// Images are cached in memory and on disc, and dynamic_head_dy is shown when loading
		// fails, the same image used for members without a picture.
		mOptionsdp = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.dynamic_head_dy).cacheOnDisc(true).build();
	    getIntentValue();
	    findView();
	    setData();
	}
	
	/**
	 * 方法描述：获取上个页面传过来的值
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		// Absent extras leave titleName and deptId null.
		titleName = intent.getStringExtra("deptName");
		deptId = intent.getStringExtra("deptId");
	}
	
	/**
	 * 方法描述：初始化控件
	 */
	private void findView() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		TextView titleTV = (TextView) title.findViewById(R.id.title_name);
		titleTV.setText(titleName);
		// 联系人
		contentView = (AssortListView) findViewById(R.id.depart_people_assortlistview);
		mListView = contentView.getListView();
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
	public void onBackAction() {
		finish();
	}
	
	private void setData(){
		showLoadingDialog(null);
		// One request for page 1 with size 1000; no further pages are fetched.
		int pageIndex = 1, pageSize = 1000;
		UserContactHttpManager.getInstance(this).getDeptPeople(deptId, pageIndex, pageSize, new IHttpResponseListener() {
			@Override
			public void doHttpResponse(String json, int requestCode) {
				getParseList(json);
			}
			
			@Override
			public void onError(String errStr, int requestCode) {
				Message msg = new Message();
				msg.what = -1;
				msg.obj = errStr;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 方法描述：解析json数据
	 * @param json
	 */
	private void getParseList(String json){
		ArrayList<ContactDept_PeopleEntity> _list = ParseJson.parseDepartmentPeople(json);
		
		// Only a non-null parse leads to the adapter rebuild. Results are appended rather than
		// replacing earlier entries, and setData runs once from onCreate.
		if (_list != null) {
			if (deptPeopleList != null) {
				deptPeopleList.addAll(_list);
			}
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 方法描述：绑定联系人Adapter
	 */
	private void initAdapter() {
		if (pinyinList != null && deptPeopleList != null) {
			// pinyinList is cleared first so a rebuild adds each member once, in deptPeopleList's
			// order. For example, members [A, B] give two entries named by A's and B's aliases,
			// with their user ids as nameId.
			pinyinList.clear();
			int iLen = deptPeopleList.size();
			for (int i = 0; i < iLen; i++) {
				PinyinEntity entity = new PinyinEntity();
				entity.setName(deptPeopleList.get(i).getAlias());
				entity.setNameId(deptPeopleList.get(i).getUserid());
				pinyinList.add(entity);
			}
		}
		// Each rebuild creates a new adapter and hands it to both the list and contentView, so
		// they share the same data.
		mAdapter = new DepartPeopleAdapter(this, pinyinList);
		mListView.setAdapter(mAdapter);
		
		contentView.initView(mAdapter);
	}
	
	
	/**
	 * 
	 * 类描述：部门人员适配器
	 *
	 */
	private class DepartPeopleAdapter extends New_AssortListViewAdapter {
		
		private ArrayList<PinyinEntity> mList;
		private Context context;
		
		public DepartPeopleAdapter(Context context, ArrayList<PinyinEntity> mList) {
			super(context, mList);
			this.context = context;
			this.mList = mList;
		}
		
		@Override
		public View getChildView(int group, int childPosition, boolean arg2, View convertView, ViewGroup arg4) {
			// getChildText maps the group and child position to one PinyinEntity, and its nameId
			// is the key for every lookup below.
			final PinyinEntity pinyinEntity = getChildText(group, childPosition);
			final String pinyinName = pinyinEntity.getName();
			final String pinyinId = pinyinEntity.getNameId();
			if (convertView == null) {
				// Rows are recycled, so the image, both texts and both listeners are set anew each
				// time.
				convertView = LayoutInflater.from(DepartPeopleActivity.this).inflate(R.layout.usercontact_product_fragment_adapter, null);
			}
			// An empty URL shows dynamic_head_dy instead of starting a load.
			if(!StringUtils.isEmpty(getIconurl(pinyinId))){
				ImageView iconIV = (ImageView)convertView.findViewById(R.id.usercontact_product_fragment_adapter_image);
				imgLoader.displayImage(getIconurl(pinyinId), iconIV,mOptionsdp);
			}else{
				ImageView iconIV = (ImageView)convertView.findViewById(R.id.usercontact_product_fragment_adapter_image);
				iconIV.setImageResource(R.drawable.dynamic_head_dy);
			}
			TextView nameTV = (TextView) convertView.findViewById(R.id.usercontact_product_fragment_adapter_name);
			nameTV.setText(StringUtils.replaceNullString(pinyinName));
			TextView contentTV = (TextView) convertView.findViewById(R.id.usercontact_product_fragment_adapter_content);
			contentTV.setText(getJobName(pinyinId));

			ImageButton phoneBtn = (ImageButton) convertView.findViewById(R.id.usercontact_product_fragment_adapter_phonebtn);
			phoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The phone number is looked up when the button is tapped, not when the row is
					// drawn.
					Utility.gotoCallActivity(DepartPeopleActivity.this, getPhone(pinyinId));
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("userid", pinyinId);
					intent.setClass(DepartPeopleActivity.this, UserCenterActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		/**
		 * 获取人员图片网址
		 * @param peopleId
		 */
		private String getIconurl(String peopleId){
			// Linear scan of deptPeopleList where the first member with a matching user id wins,
			// and "" is returned when none matches. For example, id "u2" in [u1, u2] returns the
			// second member's URL after two comparisons.
			String url = "";
			int iLen = deptPeopleList.size();
			for (int i = 0; i < iLen; i++) {
				if(peopleId.equals(deptPeopleList.get(i).getUserid())){
					url = deptPeopleList.get(i).getPicUrl();
					break;
				}
			}
			return url;
		}
		
		/**
		 * 获取人员手机号
		 * @param peopleId
		 * @return：String    返回类型
		 */
		private String getPhone(String peopleId){
			// Same first-match scan as getIconurl, returning the mobile number, or "" when no
			// member has this id.
			String phone = "";
			int iLen = deptPeopleList.size();
			for (int i = 0; i < iLen; i++) {
				if(peopleId.equals(deptPeopleList.get(i).getUserid())){
					phone = deptPeopleList.get(i).getMobile();
					break;
				}
			}
			return phone;
		}
		/**
		 * 
		 * 方法描述：获取人员职位
		 * @param peopleId
		 * @return：String
		 */
		private String getJobName(String peopleId){
			// Same scan again for the job title shown as the row's second line. Each drawn row
			// scans the list three times: twice for the picture and once here.
			String jobName = "";
			int iLen = deptPeopleList.size();
			for (int i = 0; i < iLen; i++) {
				if(peopleId.equals(deptPeopleList.get(i).getUserid())){
					jobName = deptPeopleList.get(i).getJobTitle();
					break;
				}
			}
			return jobName;
		}
	}
}
