/*
 * Shows the companies the user follows as a grouped, expandable list, loaded from the server in
 * onCreate and filtered by name on demand. The HTTP callback parses the reply into companyList and
 * a cached copy, then posts to mHandler, which rebuilds pinyinList from companyList, creates a new
 * adapter and toggles the no-data view. Fragment arguments change what a row does. With "isback",
 * a tap broadcasts the chosen company and finishes the activity. With "authset", each row gets a
 * check toggle that edits the static selection lists on AuthSetActivity. Otherwise a tap opens the
 * user centre and the row's button places a call.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.entity.CompanyEntity;
import com.zendenor.fhtNative.entity.CompanyNewEntity;
import com.zendenor.fhtNative.entity.PinyinEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.assort.view.AssortListView;
import com.zendenor.fhtNative.framework.assort.view.New_AssortListViewAdapter;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.MyGuanzhuHttpManager;
import com.zendenor.fhtNative.ui.activity.AuthSetActivity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *@ClassName CompanyFragment
 *@Description 公司fragment
 */
public class CompanyFragment extends AbsFragment{

	private static final String TAG = "CompanyFragment";
	
	/**
	 * 关注公司List
	 */
	public ArrayList<CompanyNewEntity> companyList = new ArrayList<CompanyNewEntity>();
	
	/**
	 * Unfiltered copy of the last non-empty server reply; flateSearchData restores companyList
	 * from it before each filter, so clearing the search brings every company back.
	 */
	private ArrayList<CompanyNewEntity> cacheCompanyList = new ArrayList<CompanyNewEntity>();
	
	/**
	 * 拼音列表
	 */
	private ArrayList<PinyinEntity> pinyinList = new ArrayList<PinyinEntity>();
	
	/**
	 * 是否为"@"列表 来判断是否展示手机图标
	 */
	private boolean isBack = false;
	
	/**
	 *  是否来自权限设置类的过来
	 */
	private boolean isFromAuthset = false;
	
	private CompanyAdapter mAdapter;
	
	private AssortListView contentView;
	
	private ExpandableListView mListView;
	
	private DisplayImageOptions headOptions;
	
	/**
	 * Receives the results of getData; the HTTP listener only posts messages here, and the list
	 * and view updates for a reply happen in handleMessage.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog is closed before the activity check, so it is dismissed for every
			// reply, even one that is otherwise ignored.
			closeLoadingDialog();
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if(getActivity() == null){
				return;
			}
			switch(msg.what){
			case WHAT_GETDATA:
				// Only when onCreateView has already built an adapter; if the reply arrives first,
				// setListView later builds the rows from the already filled companyList.
				if(mAdapter != null){
					resetPinyinList();
					initAdapter();
				}
				caseNoData();
				break;
			case WHAT_HTTPERR:
				caseNoData();
				Utility.showToast(getActivity(), (String)msg.obj);
				break;
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.dynamic_head_dy)
				.showImageForEmptyUri(R.drawable.dynamic_head_dy)
				.showImageOnLoading(R.drawable.dynamic_head_dy)
				.cacheOnDisc(true).build();
		// Both flags stay false when the arguments or their keys are absent.
		if(getArguments() != null && getArguments().containsKey("isback")){
			isBack = getArguments().getBoolean("isback",false);
		}
		if(getArguments() != null && getArguments().containsKey("authset")){
			isFromAuthset = getArguments().getBoolean("authset",false);
		}
		// The request starts before any view exists, which is why the handler and setListView each
		// cope with the other not having run yet.
		getData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = new AssortListView(getActivity());
		setListView();
		return contentView;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows from the current, possibly filtered, companyList on each return, so
        // check marks are re-read from the shared AuthSetActivity list.
        if(mAdapter != null){
			resetPinyinList();
			initAdapter();
		}
    }
	
	/**
	 *@Description 获取关注公司数据
	 */
	private void getData(){
		showLoadingDialog(null);
		MyGuanzhuHttpManager.getInstance(getActivity()).getMyGuanzhuData(userId, -1, 1, 1, 600, new IHttpResponseListener(){
			@Override
			public void onError(String errStr, int requestCode) {
				sendHttpErrMessage(mHandler, errStr);
			}
			@Override
			public void doHttpResponse(String json, int requestCode) {
				Log.e(TAG, json);
				getParseList(json);
			}
		});
	}
	
	/**
	 * Runs from onCreateView; if the reply has not arrived, companyList is still empty and the
	 * no-data view shows until mHandler rebuilds the list.
	 */
	private void setListView(){
		mListView = contentView.getListView();
		resetPinyinList();
		initAdapter();
		caseNoData();
	}
	
	private void caseNoData(){
		if(contentView != null){
			// Emptiness is judged from pinyinList, so resetPinyinList must run first for the view
			// to match companyList.
			if(pinyinList.size() > 0){
				contentView.showNoData(false);
			}else{
				contentView.showNoData(true);
			}
		}
	}
	
	private void resetPinyinList(){
		if(pinyinList==null || companyList==null){
			return;
		}
		// Each entry copies the display fields of the company at the same index and uses its user
		// id as nameId; the row handlers use that id to find the company again.
		pinyinList.clear();
		PinyinEntity entity;
		int iLen = companyList.size();
		for(int i = 0; i < iLen;i++){
			entity = new PinyinEntity();
			entity.setName(companyList.get(i).getCompanyName());
			entity.setNameId(companyList.get(i).getUserid());
			entity.setUrl(companyList.get(i).getUserPicUrl());
			entity.setCompanyAndJobName(StringUtils.getCompanyAndJobName(companyList.get(i).getCompanyName(), 
					companyList.get(i).getExCompanyJob()));
			entity.setExCompanyPackageIcon(companyList.get(i).getExCompanyPackageIcon());
			entity.setAlias(companyList.get(i).getAlias());
			pinyinList.add(entity);
		}
	}
	
	private void initAdapter() {
		if(contentView == null || mListView == null){
			return;
		}
		// A fresh adapter is built over pinyinList each time, and contentView is then given the
		// same adapter.
		mAdapter = new CompanyAdapter(getActivity(), pinyinList);
		mListView.setAdapter(mAdapter);
		contentView.initView(mAdapter);
    }
	
	/**
	 *@Description 解析返回关注公司json
	 *@param json
	 */
	private void getParseList(String json){
		// Only a non-empty parsed list replaces the data; a null or empty reply leaves companyList
		// and the cache unchanged and is sent as an error carrying the no-more-data text, which
		// the handler shows as a toast.
		ArrayList<CompanyNewEntity> _list = ParseJson.parseMyGuanzhuData_2(json);
		if(_list != null && companyList != null && _list.size() > 0){
			companyList.clear();
			companyList.addAll(_list);
			cacheCompanyList.clear();
			cacheCompanyList.addAll(_list);
			mHandler.sendEmptyMessage(WHAT_GETDATA);
		}else if(getActivity() != null){// getString needs the activity, which a late reply may have lost
			sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
		}
	}
	
	/**
	 *@Description 按公司名称过滤列表
	 *@param content
	 */
	public void flateSearchData(String content){
		if(companyList != null){
			companyList.clear();
			companyList.addAll(cacheCompanyList);
		}
		if(content != null && content.length() > 0){
			// Runs from the end so that removing index i does not shift the entries still to be
			// checked.
			for(int i = (companyList.size() -1);i >= 0;i--){
				if(!companyList.get(i).getCompanyName().contains(content.trim())){
					companyList.remove(i);
				}
			}
		}
		resetPinyinList();
		caseNoData();
		if(mAdapter != null){
			// The existing adapter is reused rather than rebuilt; resetAssort runs before
			// getGroupCount is read, and every group is then expanded so all matches are visible.
			mAdapter.resetAssort();
			for (int i = 0, length = mAdapter.getGroupCount(); i < length; i++) {
				mListView.expandGroup(i);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Binds one company row; what it shows and does depends on the fragment's isBack and
	 * isFromAuthset flags at bind time.
	 */
	private class CompanyAdapter extends New_AssortListViewAdapter{
		private Context context;
		
		public CompanyAdapter(Context context, List<PinyinEntity> pinyinList) {
			super(context, pinyinList);
			this.context = context;
		}
		
		@Override
		public View getChildView(int group, int childPosition, boolean arg2, View convertView, ViewGroup arg4) {
			PinyinEntity pinyinEntity = getChildText(group, childPosition);
			final String pinyinName = pinyinEntity.getName();
			final String url = pinyinEntity.getUrl();
			String companyAndJobName = pinyinEntity.getCompanyAndJobName();
			String exCompanyPackageIcon = pinyinEntity.getExCompanyPackageIcon();
			final String aliasName = pinyinEntity.getAlias();
			final String pinyinId = pinyinEntity.getNameId();
			
			// Inflates a layout only when no recycled row is passed in; otherwise the old row's
			// views are refilled.
			if(null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.assort_main_adapter_company, null);
			}
			
			final TextView itemTv = (TextView)convertView.findViewById(R.id.assort_main_adapter_text);
			TextView companyAndJob = (TextView)convertView.findViewById(R.id.assort_main_adapter_company_text);
			ImageButton phoneBtn = (ImageButton)convertView.findViewById(R.id.assort_main_adapter_phonebtn);
			
			final TextView itemcheck = (TextView)convertView.findViewById(R.id.assort_main_adapter_checkbtn);
            /* 头像  */
			ImageView company_logo = (ImageView) convertView.findViewById(R.id.company_logo);
			ImageView vipImg = (ImageView) convertView.findViewById(R.id.vip_img);
			
			company_logo.setVisibility(View.VISIBLE);
			// An empty url shows the default head image directly; headOptions uses that same
			// drawable while loading and on failure.
			if(StringUtils.isEmpty(url)){
				company_logo.setImageResource(R.drawable.dynamic_head_dy);
			}else{
				imgLoader.displayImage(url, company_logo, headOptions);
			}
			if(!StringUtils.isEmpty(exCompanyPackageIcon)){
				imgLoader.displayImage(exCompanyPackageIcon, vipImg, mOptions);
				vipImg.setVisibility(View.VISIBLE);
			}else {
				vipImg.setVisibility(View.GONE);
			}
			//点击@进入
			if(isBack){
				// In the @ mode the row shows the plain company name, which the click handler
				// below reads back from itemTv; otherwise the alias is shown with the company and
				// job line.
				itemTv.setText(pinyinName);
				companyAndJob.setVisibility(View.GONE);
				phoneBtn.setVisibility(View.GONE);
			}else{
				itemTv.setText(StringUtils.replaceNullString(aliasName));
				companyAndJob.setVisibility(View.VISIBLE);
				companyAndJob.setText(companyAndJobName);
			}
			
			/* 处理是否来自权限设置了过来的 */ 
			if(isFromAuthset){
				/* 创建该类的一个实体 */
				final  CompanyEntity company = new CompanyEntity();
				company.setName(pinyinName);
				company.setId(pinyinId);
				
				phoneBtn.setVisibility(View.GONE);
				itemcheck.setVisibility(View.VISIBLE); 
				
				/* 把已经选中的企业加上选中图标  */
				for (int i = 0; i < AuthSetActivity.companyList.size(); i++) {
					// Matching is by id and stops at the first hit, so the row is marked when any
					// entry in the shared list has this company's id.
					if(company.getId().equals(AuthSetActivity.companyList.get(i).getId())){
						itemcheck.setSelected(true);
						break;
					}else{
						itemcheck.setSelected(false);
					}
				}
				
				/* 选中后把该对象添加集合中去 */
				itemcheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deselecting removes the first shared entry with this id and breaks right
						// after remove, so the iterator is not advanced over the changed list;
						// selecting adds this row's new entity.
						if(v.isSelected() == true){
							itemcheck.setSelected(false);
							itemcheck.setSelected(false);
							Iterator<CompanyEntity> iterator = AuthSetActivity.companyList.iterator();
							while (iterator.hasNext()) {
								CompanyEntity companydel = iterator.next();
								if(companydel.getId().equals(company.getId())){
									AuthSetActivity.companyList.remove(companydel);
									break;
								}
							}
							
						}else{
							itemcheck.setSelected(true);
							AuthSetActivity.companyList.add(company);
						}
						
						// The counter view is looked up in the host activity, so this mode needs a
						// layout with checked_count_text.
						TextView authsetcount = (TextView)getActivity().findViewById(R.id.checked_count_text);
						// With 2 companies, 1 department and 0 friends selected, the text reads
						// "2个企业、1个部门、0个好友".
						String text =AuthSetActivity.companyList.size() 
								+ "个企业、" + AuthSetActivity.depList.size()+ "个部门、" +
								AuthSetActivity.friendList.size() + "个好友";
						authsetcount.setText(text);
						
						AuthSetActivity.mPerLimStr = AuthSetActivity.mPerLimStr + "," + company.getId();
					}
				});
			}else{
				phoneBtn.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String phoneStr = "";
						// The number is looked up in companyList by user id at click time; with no
						// match an empty string goes to gotoCallActivity.
						int iLen = companyList.size();
						for(int i = 0;i < iLen;i++){
							if(pinyinId.equals(companyList.get(i).getUserid())){
								phoneStr = companyList.get(i).getMobile();
								break;
							}
						}
						Utility.gotoCallActivity(getActivity(), phoneStr);
					}
				});
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The @ mode broadcasts the shown name and a BlogTextTypeEntity typed
					// "Company", then finishes the host activity; otherwise UserCenterActivity
					// opens with the company's user id.
					if(isBack){
						final String mItem = itemTv.getText().toString();
						BlogTextTypeEntity mEntity = new BlogTextTypeEntity();
						mEntity.setContent(mItem);
						mEntity.setId(pinyinId);
						mEntity.setType("Company");
						Intent intent = new Intent("aite_result_action");
						intent.putExtra("name", mItem);
						intent.putExtra("blog_text_type_entity", mEntity);
						getActivity().sendBroadcast(intent);
						getActivity().finish();
					}else{
						Intent intent = new Intent();
						intent.putExtra("userid", pinyinId);
		                intent.setClass(getActivity(), UserCenterActivity.class);
		                getActivity().startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}
}
