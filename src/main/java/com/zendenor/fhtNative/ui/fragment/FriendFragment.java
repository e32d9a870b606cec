/*
 * Loads the user's friends over HTTP and shows them in an alphabetically grouped expandable list,
 * with search filtering over the loaded data. onCreate reads the mode flags and starts the
 * request. The reply is parsed into friendList and cacheFriendList, then posted to mHandler, which
 * rebuilds pinyinList and the adapter on the handler's thread. Rows act in one of three modes: by
 * default a tap opens the user's profile; with isBack it returns the picked friend for an '@'
 * mention; with isFromAuthset a check toggles the friend in AuthSetActivity's static friendList.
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
import com.zendenor.fhtNative.entity.FriendEntity;
import com.zendenor.fhtNative.entity.MyFriendEntity;
import com.zendenor.fhtNative.entity.PinyinEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.assort.view.AssortListView;
import com.zendenor.fhtNative.framework.assort.view.New_AssortListViewAdapter;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserContactHttpManager;
import com.zendenor.fhtNative.ui.activity.AuthSetActivity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 获取好友列表
 */
public class FriendFragment extends AbsFragment {
	
	/**
	 * Log tag used by onCreateView.
	 */
	private static final String TAG = "FriendFragment";
	
	/**
	 * Built in onCreateView, so it is null before that; caseNoData and initAdapter check for null
	 * because the HTTP reply can arrive before the view exists.
	 */
	private AssortListView contentView;
	//好友列表
	private ArrayList<MyFriendEntity> friendList = new ArrayList<MyFriendEntity>();
	//缓存好友列表
	private ArrayList<MyFriendEntity> cacheFriendList = new ArrayList<MyFriendEntity>();
	//字母排序列表
	private ArrayList<PinyinEntity> pinyinList = new ArrayList<PinyinEntity>();
	//显示好友列表	
	private ExpandableListView mListView;
	/**
	 * Stays null until initAdapter runs with a view present; mHandler uses that null to tell
	 * whether a view can be rebuilt yet.
	 */
	private DepartPeopleAdapter mAdapter;
	//active中回复'@'跳到通讯录需要返回参数
	private boolean isBack = false;
	/**
	 * Avatar options: one placeholder for loading, failure and empty URL, with memory and disk
	 * caching.
	 */
	private DisplayImageOptions headOptions;
	//是否从权限设置界面跳过来的
	private boolean isFromAuthset = false;
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).showImageOnFail(R.drawable.dynamic_head_dy)
		.showImageForEmptyUri(R.drawable.dynamic_head_dy).showImageOnLoading(R.drawable.dynamic_head_dy)
		.cacheOnDisc(true).build();
		// "isback" turns on picker mode: the phone button is hidden and a row tap returns the
		// friend instead of opening their profile.
		if (getArguments() != null && getArguments().containsKey("isback"))
			isBack =  getArguments().getBoolean("isback", false);
		
		// "authset" turns on the per-row check control that edits AuthSetActivity's selection.
		if(getArguments() != null && getArguments().containsKey("authset")){
			isFromAuthset = getArguments().getBoolean("authset", false);
		}
		
		// The request starts before any view exists; whichever of the reply and onCreateView comes
		// second builds the list from friendList.
		showLoadingDialog(null);
		getData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new AssortListView is made on each onCreateView, so setListView rebuilds the adapter
		// against it.
		contentView = new AssortListView(getActivity());		
		Log.d(TAG, "onCreateView");
		setListView();
		return contentView;
	}
	
    /**
     * Order matters: initAdapter needs mListView, and the adapter and caseNoData read pinyinList,
     * so it must be filled first.
     */
    private void setListView() {
		mListView = contentView.getListView();
		resetPinyinList();
		initAdapter();
		caseNoData();
	}
	
	/**
	 * Checks pinyinList, not friendList, so it gives the right answer only after resetPinyinList
	 * has run.
	 */
	private void caseNoData (){
		if(contentView != null){
			if(pinyinList.size() > 0){
				contentView.showNoData(false);
			}else{
				contentView.showNoData(true);
			}
		}
	}
	

	/**
	 * The authset and '@' modes use a separate endpoint; both branches hand replies to the same
	 * parse and handler path.
	 */
	private void getData() {
		if(isFromAuthset || isBack){
			HttpHelper.getFriendListAuth(getActivity(), userId, new IHttpResponseListener() {
				@Override
				public void onError(String errStr, int requestCode) {
					// Errors go through mHandler so the dialog and views are touched on the thread
					// that built the handler, not inside the HTTP callback.
					Message msg = new Message();
					msg.what = WHAT_HTTPERR;
					msg.obj = errStr;
					mHandler.sendMessage(msg);
				}
				@Override
				public void doHttpResponse(String json, int requestCode) {
					getParseList(json);
				}
			});
		}else {
			UserContactHttpManager.getInstance(getActivity()).getFriendList(userId, new IHttpResponseListener() {
				@Override
				public void onError(String errStr, int requestCode) {
					Message msg = new Message();
					msg.what = WHAT_HTTPERR;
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
	 * A null or empty parse result keeps the previous lists and is reported as WHAT_HTTPERR, which
	 * shows the no-data state if nothing was loaded before.
	 */
	private void getParseList(String json){
		ArrayList<MyFriendEntity> _list = ParseJson.parseFriendList(json,false);
		if (_list != null && _list.size() > 0) {
			// Both lists get the same data, so a later search restores from this reply.
			friendList.clear();
			friendList.addAll(_list);
			cacheFriendList.clear();
			cacheFriendList.addAll(_list);
			mHandler.sendEmptyMessage(WHAT_GETDATA);
		}else{
			mHandler.sendEmptyMessage(WHAT_HTTPERR);
		}
	}
	
	/**
	 * Callbacks and getParseList post here instead of touching views directly; every message
	 * closes the loading dialog first. WHAT_HTTPERR means a failed request or an empty or unparsable
	 * list, and WHAT_GETDATA means the lists were refilled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_HTTPERR:
				caseNoData();
				Utility.showToast(getActivity(), (String) msg.obj);
				break;
			case WHAT_GETDATA:
				// A null adapter means the view is not built yet; setListView in onCreateView will
				// then build from the refilled friendList.
				if(mAdapter != null){
					resetPinyinList();
					initAdapter();
				}
				caseNoData();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 
	 * @Description: 将好友的列表转换成pinyinlist
	 */
	private void resetPinyinList(){
		// Makes one entry per friend in the same order, keyed by user id with the alias as the
		// shown name; grouping by letter is left to the adapter.
		if(pinyinList != null && friendList != null){
			pinyinList.clear();
			final int iLen = friendList.size();
			for (int i = 0; i < iLen; i++) {
				PinyinEntity entity = new PinyinEntity();
				entity.setName(friendList.get(i).getAlias());
				entity.setNameId(friendList.get(i).getUserid());
				entity.setCompanyAndJobName(
						StringUtils.getCompanyAndJobName(
								friendList.get(i).getCompanyName(),
								friendList.get(i).getExCompanyJob()));
				entity.setExCompanyPackageIcon(
						friendList.get(i).getExCompanyPackageIcon());
				pinyinList.add(entity);

			}
		}
	}
	
	/**
	 * Binds one friend row. The avatar URL and phone number are not in PinyinEntity, so they are
	 * looked up by id in friendList.
	 */
	private class DepartPeopleAdapter extends New_AssortListViewAdapter {
		
		private Context context;
		
		public DepartPeopleAdapter(Context context, ArrayList<PinyinEntity> list) {
			super(context, list);
			this.context = context;
		}
		
		@Override
		public View getChildView(int group, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			PinyinEntity pinyinEntity = getChildText(group, childPosition);
			final String pinyinName =  pinyinEntity.getName();
			final String pinyinId = pinyinEntity.getNameId();
			String companyAndJobName = pinyinEntity.getCompanyAndJobName();
			String exCompanyPackageIcon = pinyinEntity.getExCompanyPackageIcon();

			// Rows are recycled, so each view below has its visibility and listeners set again on
			// every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						getActivity()).inflate(R.layout.usercontact_friend_fragment_adapter, null);
			}
			ImageView iconIV = (ImageView) convertView
					.findViewById(R.id.usercontact_product_fragment_adapter_image);
			ImageView vip_img = (ImageView) convertView
					.findViewById(R.id.vip_img);
			TextView nameTV = (TextView)convertView.findViewById(
					R.id.usercontact_product_fragment_adapter_name);
			TextView contentTV = (TextView)convertView.findViewById(
					R.id.usercontact_product_fragment_adapter_content);
			ImageButton phoneBtn = (ImageButton) convertView
					.findViewById(R.id.usercontact_product_fragment_adapter_phonebtn);
			final  TextView  itemcheck = (TextView)convertView
					.findViewById(R.id.usercontact_product_fragment_adapter_checkbtn);
			// An empty URL, including an id not found in friendList, shows the built-in head
			// portrait and skips the loader.
			if(StringUtils.isEmpty(getIconurl(pinyinId))){
				iconIV.setImageResource(R.drawable.enterprise_headportrait);
			}else{
				imgLoader.displayImage(getIconurl(pinyinId), iconIV,headOptions);
			}
			
			nameTV.setText(StringUtils.replaceNullString(pinyinName));
			if(isBack){
				phoneBtn.setVisibility(View.GONE);
			}
			
			if(!StringUtils.isEmpty(companyAndJobName)){
				contentTV.setVisibility(View.VISIBLE);
				contentTV.setText(companyAndJobName);
			}else{
				contentTV.setVisibility(View.GONE);
			}
			
			if(!StringUtils.isEmpty(exCompanyPackageIcon)){
				imgLoader.displayImage(exCompanyPackageIcon, vip_img, mOptions);
				vip_img.setVisibility(View.VISIBLE);
			}else{
				vip_img.setVisibility(View.GONE);
			}
			
			if(isFromAuthset){
				final FriendEntity friend = new FriendEntity();
				friend.setName(StringUtils.replaceNullString(pinyinName));
				friend.setId(pinyinId);
				phoneBtn.setVisibility(View.GONE );
				itemcheck.setVisibility(View.VISIBLE);
				
				// Stops at the first matching id with the control selected; for example, with
				// entries A and B, row B sets false at A, then true at B, and stops.
				for(int i = 0;i<AuthSetActivity.friendList.size();i++){
					if(friend.getId().equals(AuthSetActivity.friendList.get(i).getId())){
						itemcheck.setSelected(true);
						break;
					}else{
						itemcheck.setSelected(false);
					}
				}
				
				itemcheck.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The break right after remove is needed: going on with the for-each after
						// a removal would throw ConcurrentModificationException.
						if(itemcheck.isSelected()){itemcheck.setSelected(false);
							for(FriendEntity friendDel :AuthSetActivity.friendList ){
								if(friend.getId().equals(friendDel.getId())){
									AuthSetActivity.friendList.remove(friendDel);
									break;
								}
							}
							 
						}else{
							itemcheck.setSelected(true);
							  // Adds a fresh FriendEntity holding only name and id, which is what
							  // the removal branch matches on.
							  AuthSetActivity.friendList.add(friend);
						} 
						
						// Refreshes the host activity's counter of checked companies, departments
						// and friends from AuthSetActivity's static lists.
						TextView authsetcount = (TextView)getActivity().findViewById(R.id.checked_count_text);
						
						String text = AuthSetActivity.companyList.size()+"个企业、"+AuthSetActivity.depList.size()+"个部门、"+AuthSetActivity.friendList.size()+"个好友";
						authsetcount.setText(text);
						// The friend's id is appended to the shared string on every click, whether
						// it checks or unchecks the row.
						AuthSetActivity.mPerLimStr = AuthSetActivity.mPerLimStr+","+friend.getId();
					}
				});
				
			}else{
			phoneBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utility.gotoCallActivity(getActivity(), 
							getPhone(pinyinId));
				}
			});
			}
			// In '@' mode, sends the "aite_result_action" broadcast carrying the name and a
			// "People" BlogTextTypeEntity, then finishes the host. Otherwise it opens
			// UserCenterActivity for this user id.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isBack) {
						String mItem = StringUtils
								.replaceNullString(pinyinName);
						BlogTextTypeEntity mEntity = new BlogTextTypeEntity();
						mEntity.setContent(mItem);
						mEntity.setId(pinyinId);
						mEntity.setType("People");
						final Intent intent = new Intent(
								"aite_result_action");
						intent.putExtra("name", mItem);
						intent.putExtra("blog_text_type_entity", mEntity);
						getActivity().sendBroadcast(intent);
						getActivity().finish();
					} else {
						Intent intent = new Intent();
						intent.setClass(getActivity(), UserCenterActivity.class);
						intent.putExtra("userid", pinyinId);
						getActivity().startActivity(intent);
					}
				}
			});
			return convertView;
		}
		
		/**
		 * Scans friendList in order and returns the first match's picture URL, or "" if no friend
		 * has this id.
		 */
		private String getIconurl(String peopleId) {
			String url = "";
			final int iLen = friendList.size();
			for (int i = 0; i < iLen; i++) {
				if (peopleId.equals(friendList.get(i).getUserid())){
					url = friendList.get(i).getPicUrl();
					break;
				}
			}
			return url;
		}
		
		/**
		 * Same scan as getIconurl, returning the mobile number, or "" if the id is not found.
		 */
		private String getPhone(String peopleId) {
			String phone = "";
			final int iLen = friendList.size();
			for (int i = 0; i < iLen; i++) {
				if (peopleId.equals(friendList.get(i).getUserid())){
					phone = friendList.get(i).getMobile();
					break;
				}
			}
			return phone;
		}
		
		private String getAddress(String peopleId) {
			String address = "";
			final int iLen = friendList.size();
			for (int i = 0; i < iLen; i++) {
				if (peopleId.equals(friendList.get(i).getUserid())){
					address = friendList.get(i).getAddress();
					break;
				}
			}
			return address;
		}
	}
	
	/**
	 * 好友搜索功能
	 */
	public void flateSearchData( String content){
		if(friendList != null){
			friendList.clear();
			friendList.addAll(cacheFriendList);
		}
		
		if(content != null && content.length() > 0){
			// Runs backwards so each removal only shifts indices already visited. The query is
			// trimmed, so " li " keeps friends whose user name contains "li"; the filter uses the
			// user name, while rows show the alias.
			for(int i = friendList.size()-1; i>=0; i--){
				if(!friendList.get(i).getUserName().contains(content.trim())){
					friendList.remove(i);
				}
			}
		}
		resetPinyinList();
		caseNoData();
		// Regroups the adapter's letter sections and expands every group so all matches are shown
		// without tapping headers.
		if( mAdapter != null){
			mAdapter.resetAssort();
			int length = mAdapter.getGroupCount();
			for (int i = 0; i < length; i++) {
				 mListView.expandGroup(i);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Makes a new adapter over the shared pinyinList on each call; with no view yet it does
	 * nothing and leaves mAdapter as it was.
	 */
	private void initAdapter(){
		if(contentView != null && mListView != null){
			mAdapter = new DepartPeopleAdapter(getActivity(), pinyinList);
			mListView.setAdapter(mAdapter);
			contentView.initView(mAdapter);
		}
	
	}
	
}
