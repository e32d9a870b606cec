/*
 * Shows a paged list of fans, either the logged-in user's own or another user's, with a follow or
 * unfollow button on each row. initTitleView works out whose fans to show from the intent and
 * stored login id, and getData then picks the matching request. Network callbacks parse each page,
 * append it to fansList and post a message to mHandler, which updates the list on the main thread.
 * Follow and unfollow requests pass the row's entity through the message, so the handler can
 * change its follow status and redraw the list.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.MyFriendEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCloudHttpManager;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的粉丝页面
 *****************************************/

public class UserPer_MyFansActivity extends BasicActivity {
	
	private static final String TAG = "UserPer_MyFansActivity";
	
	/**
	 * Handler message codes for follow results, kept apart from the 1, 0 and -1 codes used when a
	 * page loads.
	 */
	private static final int WHAT_ADD_GUANZHU = 819;
	private static final int WHAT_CANCEL_GUANZHU = 820;
	
	private PullToRefreshListView mListView;
	
	/**
	 * Backing list for the adapter; each loaded page is appended in order, so pulling up adds rows
	 * below the ones already shown.
	 */
	private ArrayList<MyFriendEntity> fansList = new ArrayList<MyFriendEntity>();
	private MyFansAdapter mAdapter;
	
	/**
	 * When touserId equals userId, the screen lists the logged-in user's own fans.
	 */
	String touserId;//当前点击查看用户id
	String userId;//当前登录用户id
	
	private boolean isoneself = true;//true我的粉丝  false：他人粉丝 
	
	/**
	 * Next page to request; it starts at 1 and advances only after a page parses into a non-null
	 * list.
	 */
	private int currentPage = 1;//当前页码
	private int pageSize = 30;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are built before getData runs so that mListView and mAdapter exist when mHandler
		// first redraws; the loading dialog shown here is closed by mHandler.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.userper_myfansguanzhu_fragment);
		
		initTitleView();
		initListView();
		
		showLoadingDialog(null);

		getData();
		
		PushReceiverConfig.getInstance().sendBroadcast(this, 21, 0);
	}
	
	private void initTitleView() {
		LinearLayout titleLayout = (LinearLayout) this
				.findViewById(R.id.userper_myfans_fragment_titlelayout);
		titleLayout.setVisibility(View.VISIBLE);
		
		TitleView titleView = (TitleView)this.findViewById(R.id.title_view);
		titleView.setWindow(this);

		// With extra userid "42" and stored id "7", touserId is "42" and userId is "7"; with no
		// extra, both take the stored id.
		if (getIntent() != null) {
			isoneself = getIntent().getBooleanExtra("isoneself", true);
			String intentUserId = this.getIntent().getStringExtra("userid");
			if (intentUserId!=null && intentUserId.length()>0 ) {
				touserId = this.getIntent().getStringExtra("userid");
				userId = SharedPreferenceUtil.getUserDate(this, "UserId");
			}else{
				touserId = SharedPreferenceUtil.getUserDate(this, "UserId");
				userId = SharedPreferenceUtil.getUserDate(this, "UserId");
			}
			// "0" stands in when no login id is stored, so getData and the requests still get a
			// non-empty viewer id.
			if (StringUtils.isEmpty(userId)) {
				userId = "0";
			}
		}

		// 判断我的粉丝 和 他人粉丝
		if(!touserId.equals(userId)){
			isoneself = false;
		}else{
			isoneself = true;
		}
	}

	private void initListView() {
		mListView = (PullToRefreshListView) this
				.findViewById(R.id.userper_myfans_fragment_listview);
		mAdapter = new MyFansAdapter();
		// Only pulling from the end is enabled, so a pull loads the next page and never reloads
		// the first.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					getData();
				}
			}
		});
	}

	/**
	 *获取列表数据
	 */
	private void getData() {
		// Equal ids call the own-fans endpoint with a page size; any other case asks for
		// touserId's fans as seen by userId.
		if (this.userId !=null && this.userId.equals(this.touserId)) {// 我的粉丝
			HttpHelper.getMyFans(UserPer_MyFansActivity.this, userId, currentPage, pageSize, new IHttpResponseListener() {
				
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
		}else{
			// This endpoint takes the page number as a string and is not given pageSize.
			HttpHelper.GetOtherFans(UserPer_MyFansActivity.this, touserId, this.userId, ""+currentPage, new IHttpResponseListener() {
				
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
	 * 解析数据,并发消息
	 * @param json
	 */
	private void getParseList(String json) {

		// A null result means the response could not be used; message 0 then only stops the
		// spinner and dialog, and currentPage stays as it was.
		ArrayList<MyFriendEntity> _list = ParseJson.parseFriendList(json, false);

		// For example, if page 1 yields 30 entries, fansList grows by 30 and currentPage becomes
		// 2, so the next pull asks for page 2.
		if (_list != null && fansList != null) {
			currentPage++;
			fansList.addAll(_list);
			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Network callbacks post here so that list and view changes happen on the main thread; each
	 * message first ends the pull spinner and closes the loading dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mListView != null) {
				mListView.onRefreshComplete();
			}
			closeLoadingDialog();
			switch (msg.what) {
			case 1:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case -1:
				Utility.showToast(UserPer_MyFansActivity.this, (String) msg.obj);
				break;
			case WHAT_ADD_GUANZHU:
				// The entity in msg.obj is the same object held in fansList, so setting "1"
				// changes that row directly.
				final MyFriendEntity addEntity = (MyFriendEntity) msg.obj;
				addEntity.setFollowStatus("1");
				mAdapter.notifyDataSetChanged();
				break;
			case WHAT_CANCEL_GUANZHU:
				final MyFriendEntity cancenEntity = (MyFriendEntity) msg.obj;
				// After an unfollow, own-fans rows go to "0" and other users' rows go to "-1",
				// matching the "not followed" value that setGuanzhuLayout checks in each mode.
				if (isoneself) {
					cancenEntity.setFollowStatus("0");
				}else{
					cancenEntity.setFollowStatus("-1");
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};
	
	private class MyFansAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return fansList == null ? 0 : fansList.size();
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
			// Recycled row views are reused; every field below is set again, so no data from a
			// previous row is left behind.
			if (convertView == null) {
				convertView = LayoutInflater.from(UserPer_MyFansActivity.this).inflate(
						R.layout.userper_myfans_fragment_adapter, null);
			}

			final MyFriendEntity entity = fansList.get(position);

			ImageView iconIV = (ImageView) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_icon);
			ImageView vipImg = (ImageView) convertView
					.findViewById(R.id.vip_img);
			TextView nameTV = (TextView) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_name);
			TextView content = (TextView) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_content);
			
			String iconUrl = entity.getPicUrl();
			nameTV.setText(StringUtils.replaceNullString(entity.getAlias()));
			
			if (StringUtils.isEmpty(entity.getPicUrl())) {
				iconIV.setImageResource(R.drawable.dynamic_head_dy);
			}else{
				imgLoader.displayImage(iconUrl, iconIV, mOptions);
			}
			
			String packageIcon = entity.getExCompanyPackageIcon();// 公司vip标识
			if (!StringUtils.isEmpty(packageIcon)) {
				imgLoader.displayImage(packageIcon, vipImg, mOptions);
				vipImg.setVisibility(View.VISIBLE);
			} else {
				vipImg.setVisibility(View.GONE);
			}
			String contentstr = StringUtils.getCompanyAndJobName(entity.getCompanyName(), entity.getExCompanyJob());//公司与职位组合
			if (!StringUtils.isEmpty(contentstr)) {
				content.setVisibility(View.VISIBLE);
				content.setText(contentstr);
			}else{
				content.setVisibility(View.GONE);
			}
			
			LinearLayout guanzhuLayout = (LinearLayout) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_guanzhulayout);
			if (!isoneself) {
				guanzhuLayout.setVisibility(View.INVISIBLE);
			}
			TextView guanzhuTV = (TextView) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_guanzhutext);
			
			// A missing or non-numeric follow status leaves -1, which counts as not followed when
			// viewing another user's fans.
			int guanzhuStatus = -1;
			try {
				guanzhuStatus = Integer.parseInt(entity.getFollowStatus());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			setGuanzhuLayout(guanzhuStatus, guanzhuTV, guanzhuLayout);
			
			// Visibility is decided here for each row: the button is hidden only on the row for
			// the viewer's own account.
			if (entity.getUserid().equals(userId)) {
				guanzhuLayout.setVisibility(View.INVISIBLE);
			}else{
				guanzhuLayout.setVisibility(View.VISIBLE);
			}
			
			// Status is captured when the row is bound. After a follow change the handler calls
			// notifyDataSetChanged, which binds the row again and attaches a listener with the new
			// status.
			final int status = guanzhuStatus;
			guanzhuLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The login id is read again from storage on each click, because userId may
					// hold the "0" placeholder.
					String currentLoginUserid = SharedPreferenceUtil.getUserDate(UserPer_MyFansActivity.this, "UserId");
					if (!StringUtils.isLogin(currentLoginUserid)) {
						Intent intent = new Intent();
						intent.setClass(UserPer_MyFansActivity.this, VisitorOperatorActivity.class);
						UserPer_MyFansActivity.this.startActivity(intent);
					}else {
						// Status 1 unfollows and any other value follows.
						if (status==1) {// 点击触发取消关注
							cancelUserFollow(entity);
						}else{// 点击触发关注
							addUserFollow(entity);
						}
					}
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("userid", entity.getUserid());
					intent.setClass(UserPer_MyFansActivity.this, UserCenterActivity.class);
					UserPer_MyFansActivity.this.startActivity(intent);
				}
			});
			return convertView;
		}
		
		/**
		 * In own-fans mode only 0 shows the follow style. For other users' fans only -1 does. All
		 * other values show the followed style.
		 */
		private void setGuanzhuLayout(int status, TextView guanzhuTV, LinearLayout guanzhuLayout){
			if (isoneself) {
				if (status==0) {
					guanzhuTV.setText(getResources().getString(R.string.btn_guanzhu));
					guanzhuTV.setTextColor(getResources().getColor(R.color.btn_text_guanzhu_n));
					guanzhuLayout.setBackgroundResource(R.drawable.btn_guanzhu);
				}else{
					guanzhuTV.setText(getResources().getString(R.string.btn_yiguanzhu));
					guanzhuTV.setTextColor(getResources().getColor(R.color.btn_text_guanzhu_y));
					guanzhuLayout.setBackgroundResource(R.drawable.btn_yiguanzhu);
				}
				
			}else{
				if (status==-1) {// 关注他人
					guanzhuTV.setText(getResources().getString(R.string.btn_guanzhu));
					guanzhuLayout.setBackgroundResource(R.drawable.btn_guanzhu);
					guanzhuTV.setTextColor(getResources().getColor(R.color.btn_text_guanzhu_n));
				}else {// 取消关注
					guanzhuTV.setText(getResources().getString(R.string.btn_yiguanzhu));
					guanzhuLayout.setBackgroundResource(R.drawable.btn_yiguanzhu);
					guanzhuTV.setTextColor(getResources().getColor(R.color.btn_text_guanzhu_y));
				}
			}
		}
	}
	
	/**
	 * 请求注册用户关注其他用户接口
	 * @param entity
	 */
	private void addUserFollow(final MyFriendEntity entity) {
		// The loading dialog is closed by mHandler on both success and error, since any message it
		// handles closes it.
		showLoadingDialog(null);
		UserCloudHttpManager.getInstance(this).addUserFollow(userId,
				entity.getUserid(), new IHttpResponseListener() {
					
					@Override
					public void onError(String errStr, int requestCode) {
						sendHttpErrMessage(mHandler, errStr);
					}
					
					@Override
					public void doHttpResponse(String json, int requestCode) {
						// The entity itself goes in msg.obj, so the handler updates the exact row
						// that was tapped without searching fansList.
						Message msg = new Message();
						msg.what = WHAT_ADD_GUANZHU;
						msg.obj = entity;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * 注册用户的好友列表和关注列表 取消关注某个用户接口
	 * @param entity
	 */
	private void cancelUserFollow(final MyFriendEntity entity) {
		// This uses the same dialog and message flow as addUserFollow, but success posts
		// WHAT_CANCEL_GUANZHU.
		showLoadingDialog(null);
		UserCloudHttpManager.getInstance(this).cancelUserFollow(userId,
				entity.getUserid(), new IHttpResponseListener() {
					
					@Override
					public void onError(String errStr, int requestCode) {
						sendHttpErrMessage(mHandler, errStr);
					}
					
					@Override
					public void doHttpResponse(String json, int requestCode) {
						Message msg = new Message();
						msg.what = WHAT_CANCEL_GUANZHU;
						msg.obj = entity;
						mHandler.sendMessage(msg);
					}
				});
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
	public CharSequence returnTitleName() {
		return "粉丝";
	}
	@Override
	public void onBackAction() {
		// Going back just closes this screen; nothing is passed back to the caller.
		this.finish();
	}
}
