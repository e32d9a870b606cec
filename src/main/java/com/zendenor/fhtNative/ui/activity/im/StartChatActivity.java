/*
 * Shows the user's friends in a list grouped by the adapter and lets them tick any number of
 * friends, then starts a chat with them. The friend list is fetched over HTTP into
 * cacheFriendList, the full copy, and friendList, the shown copy. Search text narrows friendList,
 * and resetPinyinList rebuilds the row entities from it. Ticks live in selectedMap, keyed by IM
 * user name, so they outlive each rebuild. On confirm, one usable name opens a one-to-one
 * ChatActivity. Two or more create a public group on a worker thread, then open it as a group
 * chat.
 */
package com.zendenor.fhtNative.ui.activity.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.PushUnreadNumberDBManager;
import com.zendenor.fhtNative.entity.MyFriendEntity;
import com.zendenor.fhtNative.entity.PinyinEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.assort.view.AssortListView;
import com.zendenor.fhtNative.framework.assort.view.New_AssortListViewAdapter;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserContactHttpManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class StartChatActivity extends BasicActivity {

	private static final String TAG = "StartChatActivity";
	
	/**
	 * Intent extra holding IM user names to pre-tick; when present it also switches the title and
	 * hides the group-select entry.
	 */
	public static final String MEMBERS = "members";
    
	private ExpandableListView mListView;

	private EditText searchET;

	private AssortListView contentView;

	private LinearLayout layout_content;

	/**
	 * Friends currently listed: a copy of cacheFriendList, narrowed by flateSearchData.
	 */
	private ArrayList<MyFriendEntity> friendList = new ArrayList<MyFriendEntity>();

	/**
	 * Full list from the last successful response; every search starts again from this copy.
	 */
	private ArrayList<MyFriendEntity> cacheFriendList = new ArrayList<MyFriendEntity>();

	private ArrayList<PinyinEntity> pinyinList = new ArrayList<PinyinEntity>();
	
	/**
	 * Ticked entities among the currently listed rows only; cleared and refilled from selectedMap
	 * on each rebuild.
	 */
	private ArrayList<PinyinEntity> selectPinyinList = new ArrayList<PinyinEntity>();
	
	private DepartPeopleAdapter mAdapter;
	
	/**
	 * Only the keys matter (values are always 0); a friend hidden by a search keeps its key and
	 * comes back ticked when the filter widens.
	 */
	private HashMap<String, Integer> selectedMap = new HashMap<String, Integer>();
	
	private String[] members = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startchat);
		contentView = new AssortListView(this);
		layout_content = (LinearLayout) findViewById(R.id.usercontact_fragment_content);
		layout_content.addView(contentView);
		headOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnFail(R.drawable.dynamic_head_dy)
		.showImageForEmptyUri(R.drawable.dynamic_head_dy)
		.showImageOnLoading(R.drawable.dynamic_head_dy)
		.cacheOnDisc(true)
		.build();
		// Must run before the members check below and before setListView, because it fills members
		// and selectedMap, which both read.
		initIntent();
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		searchET = (EditText) findViewById(R.id.usercontact_fragment_edittext);
		searchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text changes made while the field lacks focus do not filter the list.
				if (searchET.isFocused()) {
					flateSearchData(s.toString());
				}
			}
		});
		if (members == null) {
        	findViewById(R.id.layout_groupselect).setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(StartChatActivity.this,GroupSelectActivity.class);
    				startActivity(intent);
    			}
    		});
		}else {
			findViewById(R.id.layout_groupselect).setVisibility(View.GONE);
		}
		// Builds the adapter over the still empty list, so mAdapter already exists when the
		// handler's case 1 checks it after the response.
		setListView();
		getData();
	}
	
	/**
	 * Each extra name becomes a key in selectedMap; duplicate names collapse into one key.
	 */
	private void initIntent(){
		Intent intent = getIntent();
		if (intent != null){
			members = intent.getStringArrayExtra(MEMBERS);
			if (members != null){
				for (String m : members){
					selectedMap.put(m, 0);
				}
			}
		}
	}

	// 设置ListView参数
	private void setListView() {
		mListView = contentView.getListView();
		resetPinyinList();
		initAdapter();
	}

	// 请求网络联系人数据
	private void getData() {
		showLoadingDialog(null);
		// Both outcomes end in a mHandler message, which closes the loading dialog shown just
		// above.
		UserContactHttpManager.getInstance(StartChatActivity.this)
				.getFriendList(userId, -1,
						2, new IHttpResponseListener() {
							@Override
							public void onError(String errStr,
									int requestCode) {
								// what = -1 makes the handler show errStr as a toast.
								Message msg = new Message();
								msg.what = -1;
								msg.obj = errStr;
								mHandler.sendMessage(msg);
							}

							@Override
							public void doHttpResponse(String json,
									int requestCode) {
								getParseList(json);
							}
						});
	}

	// 解析联系人数据
	private void getParseList(String json) {
		// A null result leaves both lists and the UI unchanged and posts an empty message, so the
		// loading dialog still closes.
		ArrayList<MyFriendEntity> _list = ParseJson.parseFriendList(json, false);
		if (_list != null) {
			friendList.clear();
			friendList.addAll(_list);
			cacheFriendList.clear();
			cacheFriendList.addAll(_list);
			// what = 1 makes the handler rebuild the rows and the adapter from the new lists.
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(0);
		}
	}

	// 重置接收被分类的联系人信息
	private void resetPinyinList() {
		// Builds one PinyinEntity per shown friend, taking both name and alias from the friend's
		// alias. The tick state comes from selectedMap by IM user name, and each ticked entity is
		// re-added to selectPinyinList.
		if (pinyinList != null && friendList != null) {
			pinyinList.clear();
			selectPinyinList.clear();
			int iLen = friendList.size();
			for (int i = 0; i < iLen; i++) {
				PinyinEntity entity = new PinyinEntity();
				MyFriendEntity fEntity = friendList.get(i);
				entity.setName(fEntity.getAlias());
				entity.setNameId(fEntity.getUserid());
				entity.setCompanyAndJobName(StringUtils.getCompanyAndJobName(
						fEntity.getCompanyName(),
						fEntity.getExCompanyJob()));
				entity.setExCompanyPackageIcon(fEntity
						.getExCompanyPackageIcon());
				entity.setImUserName(fEntity.getIMUserName());
				entity.setAlias(fEntity.getAlias());
				entity.setAvatar(fEntity.getPicUrl());
				if (selectedMap.containsKey(entity.getImUserName())){
					entity.isSelected = true;
					selectPinyinList.add(entity);
				}
				pinyinList.add(entity);
			}
		}
	}

	// 初始化填充联系人数据适配器
	private void initAdapter() {
		// Creates a fresh adapter over pinyinList each time; contentView.initView links it to the
		// grouped list view.
		if (contentView != null && mListView != null) {
			mAdapter = new DepartPeopleAdapter(this, pinyinList);
			mListView.setAdapter(mAdapter);
			contentView.initView(mAdapter);
		}
	}

	// 过滤查找联系人信息
	public void flateSearchData(String content) {
		// Each search first restores the full list, so a shorter query can bring back rows an
		// earlier one removed.
		if (friendList != null) {
			friendList.clear();
			friendList.addAll(cacheFriendList);
		}
		if (content != null && content.length() > 0) {
			// Walks backwards so a removal never shifts an index not yet visited; for [A, B, C],
			// removing index 2 leaves index 1 in place. Matching is a case-sensitive substring
			// test of the trimmed text on alias, user name or company name. Whitespace-only text
			// trims to "", which every string contains, so nothing is removed.
			for (int i = friendList.size() - 1; i >= 0; i--) {
				MyFriendEntity entity = friendList.get(i);
				if (!entity.getAlias().contains(content.trim())
						&& !entity.getUserName().contains(content.trim())
						&& !entity.getCompanyName().contains(content.trim())) {
					friendList.remove(i);
				}
			}
		}
		resetPinyinList();
		if (mAdapter != null) {
			// Regroups the rebuilt rows before reading getGroupCount, then expands every group so
			// all matches stay visible.
			mAdapter.resetAssort();
			int iLen = mAdapter.getGroupCount();
			for (int i = 0; i < iLen; i++) {
				mListView.expandGroup(i); // 展开全部分组
			}
			mAdapter.notifyDataSetChanged();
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
	public void onBackAction() {
		finish();
	}

	@Override
	public CharSequence returnTitleName() {
		// Picks the group-chat title when pre-ticked members were passed in, else the one-to-one
		// title.
		return (members == null)?"发起聊天":"发起群聊";
	}
	
	@Override
	public int returnActionView() {
		return R.layout.titlebar_go_sure;
	}
	
	@Override
	public void onGoAction() {
		// Only ticked rows that are currently listed count here, since selectPinyinList holds
		// nothing else.
		if (selectPinyinList.size() == 0){
			Utility.showToast(StartChatActivity.this, "请选择好友");
			return;
		}
		final ArrayList<String> nameList = new ArrayList<String>();
		for (PinyinEntity entity : selectPinyinList ){
			if (!Utility.isNull(entity.getImUserName())){
				nameList.add(entity.getImUserName());
			}
		}
		// Zero, one or more usable IM names choose between a toast, a direct chat and a new group.
		if (nameList.size()==0){
			 Utility.showToast(StartChatActivity.this, "未能获取好友聊天信息");
			 return;
		}else if (nameList.size()==1){
			// One ContentValues is reused; the three keys are overwritten for each entity with an
			// IM name before it is written under userId and that name.
			ContentValues values = new ContentValues();
			for (PinyinEntity entity : selectPinyinList ){
				if (!Utility.isNull(entity.getImUserName())){
					values.put("r_userid", entity.getNameId());
					values.put("nickname", entity.getAlias());
					values.put("avatar", entity.getAvatar());
					PushUnreadNumberDBManager.getInstance(StartChatActivity.this).updateIMUnreadData(userId, entity.getImUserName(), values);
				}
			}
			//发起聊天
			Intent intent = new Intent(this,ChatActivity.class);
			intent.putExtra("chatType", 1);
			// The extra named userId carries the peer's IM user name, not the app user id.
			intent.putExtra("userId", nameList.get(0));
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
		}else {
			// createPublicGroup is called on a new thread; success and failure both return to the
			// UI thread through runOnUiThread.
			showLoadingDialog("正在创建群聊");
			new Thread(new Runnable() {
				@Override
				public void run() {
					ContentValues values = new ContentValues();
					for (PinyinEntity entity : selectPinyinList ){
						if (!Utility.isNull(entity.getImUserName())){
							values.put("r_userid", entity.getNameId());
							values.put("nickname", entity.getAlias());
							values.put("avatar", entity.getAvatar());
							PushUnreadNumberDBManager.getInstance(StartChatActivity.this).updateIMUnreadData(userId, entity.getImUserName(), values);
						}
					}
					//创建群组发起聊天
					StringBuilder sb = new StringBuilder();
					// The group name joins up to the first three aliases with commas and adds " 等"
					// when more were ticked. Aliases A, B, C, D give "A,B,C 等"; A, B give "A,B".
					// The aliases come from selectPinyinList, which may include rows without an IM
					// name.
					for (int i=0;i<3 && i < selectPinyinList.size();i++){
						sb.append(selectPinyinList.get(i).getAlias());
						sb.append(',');
					}
					if (sb.length() > 0){
						sb.setLength(sb.length()-1);
						if(selectPinyinList.size()>3){
							sb.append(" 等");
						}
					}
					String groupName = sb.toString();
					String desc = "";
					boolean allowInvites = false;
					// A local that hides the members field; it holds only the names that passed
					// the null check.
					String [] members = nameList.toArray(new String[0]);
					try {
						final EMGroup group = EMGroupManager.getInstance().createPublicGroup(groupName, desc, members, allowInvites);
						// Cleared so that only the group's name is stored, keyed by the group's id
						// from getUsername.
						values.clear();
						values.put("nickname", group.getGroupName());
						PushUnreadNumberDBManager.getInstance(StartChatActivity.this).updateIMUnreadData(userId, group.getUsername(), values);
						//创建成功，开始聊天
						StartChatActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								closeLoadingDialog();
								setResult(RESULT_OK);
								Intent intent = new Intent(StartChatActivity.this,ChatActivity.class);
								intent.putExtra("chatType", 2);
								intent.putExtra("groupId", group.getUsername());
								startActivity(intent);
								finish();
							}
						});
					} catch (final Exception e) {
						// On failure the activity stays open with its ticks intact, so the user
						// can confirm again.
						StartChatActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								closeLoadingDialog();
								Utility.showToast(StartChatActivity.this, "创建群组失败:"+e.getLocalizedMessage());
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * Fills each child row with avatar, name, company and job line, VIP icon and a tick box that
	 * toggles selection on click.
	 */
	private class DepartPeopleAdapter extends New_AssortListViewAdapter {

		private Context context;

		public DepartPeopleAdapter(Context context,
				ArrayList<PinyinEntity> list) {
			super(context, list);
			this.context = context;
		}

		@Override
		public View getChildView(int group, int childPosition, boolean arg2,
				View convertView, ViewGroup arg4) {
			// Reuses the ViewHolder stored in the view's tag when the list recycles a row.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(StartChatActivity.this)
						.inflate(R.layout.adapter_startchat_friend, null);
				holder.layout_root = (LinearLayout) convertView
						.findViewById(R.id.layout_root);
				holder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				holder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				holder.iv_vip = (ImageView) convertView
						.findViewById(R.id.iv_vip);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PinyinEntity pinyinEntity = getChildText(group, childPosition);
			String pinyinName = pinyinEntity.getName();
			String pinyinId = pinyinEntity.getNameId();
			String companyAndJobName = pinyinEntity.getCompanyAndJobName();
			String exCompanyPackageIcon = pinyinEntity
					.getExCompanyPackageIcon();
			// The avatar URL is looked up in friendList by user id; an empty result shows the
			// default head drawable instead of loading.
			if (StringUtils.isEmpty(getIconurl(pinyinId))) {
				holder.iv_photo.setImageResource(R.drawable.enterprise_headportrait);
			} else {
				imgLoader.displayImage(getIconurl(pinyinId), holder.iv_photo,
						headOptions);
			}
			holder.tv_name.setText(StringUtils.replaceNullString(pinyinName));
			if (pinyinEntity.isSelected){
				holder.iv_select.setImageResource(R.drawable.item_check_checkbox_selected);
			}else{
				holder.iv_select.setImageResource(R.drawable.item_check_checkbox_default);
			}
			if (!StringUtils.isEmpty(companyAndJobName)) {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(companyAndJobName);
			} else {
				holder.tv_content.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(exCompanyPackageIcon)) {
				imgLoader.displayImage(exCompanyPackageIcon, holder.iv_vip,
						mOptions);
				holder.iv_vip.setVisibility(View.VISIBLE);
			} else {
				holder.iv_vip.setVisibility(View.GONE);
			}
			// Group and child positions are stored on the row under two view ids as keys, so the
			// shared listener reads the current positions at click time, even on a recycled row.
			holder.layout_root.setTag(R.id.tv_name, group);
			holder.layout_root.setTag(R.id.tv_content, childPosition);
			holder.layout_root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					int groupIndex = (Integer)view.getTag(R.id.tv_name);
					int childIndex = (Integer)view.getTag(R.id.tv_content);
					PinyinEntity entity = getChildText(groupIndex, childIndex);
					// Toggling keeps selectPinyinList and selectedMap in step with each entity's
					// isSelected flag; onGoAction reads that list, and a search rebuilds it from
					// the map.
					entity.isSelected = !entity.isSelected;
					if (entity.isSelected){
						selectPinyinList.add(entity);
						selectedMap.put(entity.getImUserName(), 0);
					}else{
						selectPinyinList.remove(entity);
						selectedMap.remove(entity.getImUserName());
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Linear scan of friendList for the first friend whose user id equals peopleId; returns ""
		 * when none match, and peopleId must not be null.
		 */
		private String getIconurl(String peopleId) {
			String url = "";
			int iLen = friendList.size();
			for (int i = 0; i < iLen; i++) {
				if (peopleId.equals(friendList.get(i).getUserid())) {
					url = friendList.get(i).getPicUrl();
					break;
				}
			}
			return url;
		}

		private String getPhone(String peopleId) {
			String phone = "";
			int iLen = friendList.size();
			for (int i = 0; i < iLen; i++) {
				if (peopleId.equals(friendList.get(i).getUserid())) {
					phone = friendList.get(i).getMobile();
					break;
				}
			}
			return phone;
		}

		private String getAddress(String peopleId) {
			String address = "";
			int iLen = friendList.size();
			for (int i = 0; i < iLen; i++) {
				if (peopleId.equals(friendList.get(i).getUserid())) {
					address = friendList.get(i).getAddress();
					break;
				}
			}
			return address;
		}
	}

	class ViewHolder {
		LinearLayout layout_root;
		ImageView iv_select,iv_photo, iv_vip;
		TextView tv_name, tv_content;
	}

	private DisplayImageOptions headOptions;
	
	/**
	 * Every message first closes the loading dialog; case 1 rebuilds only once setListView has
	 * created the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			switch (msg.what) {
			case 1:
				if (mAdapter != null) {
					resetPinyinList();
					initAdapter();
				}
				break;
			case -1:
				Utility.showToast(StartChatActivity.this, (String) msg.obj);
				break;

			default:
				break;
			}
		}
	};
}
