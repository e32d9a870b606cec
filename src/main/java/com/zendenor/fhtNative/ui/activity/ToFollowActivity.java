/*
 * Shows a paged list of users from HttpHelper.getToFollow, each with a follow or unfollow button,
 * and loads the next page when the user pulls from the end. Every network callback posts a Message
 * to mHandler. The handler first ends the refresh indicator and the loading dialog, then acts on
 * msg.what: -1 shows an error toast, 1 redraws the list, and the two follow codes flip the
 * entity's followStatus before redrawing. fansList is shared: the loader appends to it and
 * MyFansAdapter reads it, so changes reach the screen only through notifyDataSetChanged in the
 * handler.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class ToFollowActivity extends BasicActivity {

	private static final String TAG = "UserPer_MyFansActivity";	

	private PullToRefreshListView mListView;
	private MyFansAdapter mAdapter;

	/**
	 * Only ever appended to; nothing in this class clears it, so every loaded page stays in the
	 * list.
	 */
	private ArrayList<MyFriendEntity> fansList = new ArrayList<MyFriendEntity>();

	/** 当前请求的页码 **/
	private int currentPage = 1;
	/** 每页获取的条数 **/
	private int pageSize = 30;

	/**
	 * These equal 819 and 820 (0x333 = 3·256 + 3·16 + 3). mHandler matches them as the literal
	 * cases 819 and 820, so changing a value here means changing the switch too.
	 */
	private static final int WHAT_ADD_GUANZHU = 0x333;
	private static final int WHAT_CANCEL_GUANZHU = 0x334;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userper_myfansguanzhu_fragment);
		initTitleView();
		initListView();
		// 加载数据
		showLoadingDialog(null);
		// The first call sends currentPage 1. mHandler closes the dialog shown above whatever the
		// outcome.
		getData();
	}
	

	/** 初始化标题栏 **/
	private void initTitleView() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.userper_myfans_fragment_titlelayout);
		ll.setVisibility(View.VISIBLE);
		TitleView titleview = (TitleView) findViewById(R.id.title_view);
		titleview.setWindow(this);
	}

	private void initListView() {
		mListView = (PullToRefreshListView) findViewById(R.id.userper_myfans_fragment_listview);
		mAdapter = new MyFansAdapter();
		// Only pulling from the bottom is enabled, so there is no pull-to-reload. The mode check
		// in onRefresh keeps loading tied to that direction.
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

	/** 获取用户列表 **/
	private void getData() {
		// Asks for page currentPage with pageSize (30) rows. Errors reach mHandler as what -1 with
		// the error text; a response body goes to getParseList.
		HttpHelper.getToFollow(this, userId, currentPage, pageSize, new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
				Message mes = new Message();
				mes.what = -1;
				mes.obj = errStr;
				mHandler.sendMessage(mes);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				getParseList(json);
			}
		});
	}

	/**
	 * Parses one page and appends it; if the parser returns null, neither the page number nor the
	 * list changes, and a message is still sent to end the refresh indicator and loading dialog.
	 */
	private void getParseList(String json) {
		ArrayList<MyFriendEntity> _list = ParseJson.parseFriendList(json, false);
		if (_list != null && fansList != null) {
			// After the first page parses, currentPage goes from 1 to 2, so the next pull sends
			// page 2.
			currentPage++;
			fansList.addAll(_list);
			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(0);
		}

	}

	/** 添加关注 **/
	private void addUserFollow(final MyFriendEntity entity) {
		showLoadingDialog(null);
		// On success this posts WHAT_ADD_GUANZHU carrying the same entity object the adapter
		// holds, so the handler can edit it in place.
		UserCloudHttpManager.getInstance(this).addUserFollow(userId, entity.getUserid(), new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
				// Whatever sendHttpErrMessage posts, mHandler still ends the refresh indicator and
				// closes the dialog first.
				sendHttpErrMessage(mHandler, errStr);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				Message mes = new Message();
				mes.what = WHAT_ADD_GUANZHU;
				mes.obj = entity;
				mHandler.sendMessage(mes);
			}
		});
	}

	/** 取消关注 **/
	private void cancelUserFollow(final MyFriendEntity entity) {
		showLoadingDialog(null);
		// Mirrors addUserFollow, but posts WHAT_CANCEL_GUANZHU so the handler sets the status to
		// "0".
		UserCloudHttpManager.getInstance(this).cancelUserFollow(userId, entity.getUserid(), new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
				sendHttpErrMessage(mHandler, errStr);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				Message mes = new Message();
				mes.what = WHAT_CANCEL_GUANZHU;
				mes.obj = entity;
				mHandler.sendMessage(mes);
			}
		});
	}

	/**
	 * The handler is built without a Looper argument, so it binds to the thread that constructs
	 * the activity, the main thread, and view updates run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// This runs for every message. That includes what 0 from an unparsable page, which
			// matches no case below and so only ends the indicators.
			if (mListView != null) {
				mListView.onRefreshComplete();
			}
			closeLoadingDialog();
			switch (msg.what) {
			case -1:
				Utility.showToast(ToFollowActivity.this, (String) msg.obj);
				break;
			case 819:
				MyFriendEntity entity = (MyFriendEntity) msg.obj;
				// The entity is edited in place. The rebind after notifyDataSetChanged reads this
				// new status and gives the button a listener holding it.
				entity.setFollowStatus("1");
				mAdapter.notifyDataSetChanged();
				break;
			case 820:
				MyFriendEntity entity2 = (MyFriendEntity) msg.obj;
				entity2.setFollowStatus("0");
				mAdapter.notifyDataSetChanged();
				break;
			case 1:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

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
		return "消息详情";
	}

	@Override
	public void onBackAction() {
		finish();
	}

	/**
	 * 用户列表的adapter
	 */
	private class MyFansAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads fansList directly, which is why appended rows appear once notifyDataSetChanged
			// runs.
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

			if (convertView == null) {
				convertView = LayoutInflater.from(ToFollowActivity.this).inflate(R.layout.userper_myfans_fragment_adapter, null);
			}
			// Row views are reused, so each visibility and listener below is set again on every
			// bind.
			final MyFriendEntity entity = fansList.get(position);
			ImageView iconIV = (ImageView) convertView.findViewById(R.id.userper_myfans_fragment_adapter_icon);
			ImageView vipImg =(ImageView) convertView.findViewById(R.id.vip_img);
			TextView nameTV = (TextView) convertView.findViewById(R.id.userper_myfans_fragment_adapter_name);
			TextView content = (TextView)convertView.findViewById(R.id.userper_myfans_fragment_adapter_content);
			String iconUrl = entity.getPicUrl();
			nameTV.setText(StringUtils.replaceNullString(entity.getAlias()));
			
			if (StringUtils.isEmpty(entity.getPicUrl())) {
				iconIV.setImageResource(R.drawable.dynamic_head_dy);
			} else {
				imgLoader.displayImage(iconUrl, iconIV, mOptions);
			}
			
			String packageIcon = entity.getExCompanyPackageIcon();
			if(!StringUtils.isEmpty(packageIcon)){
				imgLoader.displayImage(packageIcon, vipImg, mOptions);
				vipImg.setVisibility(View.VISIBLE);
			}else{
				vipImg.setVisibility(View.GONE);
			}
			
			String contentstr = StringUtils.getCompanyAndJobName(entity.getCompanyName(), entity.getExCompanyJob());
			if(!StringUtils.isEmpty(contentstr)){
				content.setVisibility(View.VISIBLE);
				content.setText(contentstr);
			}else{
				content.setVisibility(View.GONE);
			}
				
			
			// 关注布局
			LinearLayout guanzhuLayout = (LinearLayout) convertView.findViewById(R.id.userper_myfans_fragment_adapter_guanzhulayout);
			TextView guanzhuTV = (TextView) convertView.findViewById(R.id.userper_myfans_fragment_adapter_guanzhutext);
			int guanzhuStatus = -1;
			try {
				// A missing or non-numeric status leaves -1, and setGuanzhuLayout draws any
				// non-zero value as already followed.
				guanzhuStatus = Integer.parseInt(entity.getFollowStatus());
			} catch (Exception e) {
				e.printStackTrace();
			}
			setGuanzhuLayout(guanzhuStatus, guanzhuTV, guanzhuLayout);
			// INVISIBLE keeps the button's space in the row for the user's own entry.
			if (entity.getUserid().equals(userId)) {// 如果该用户是自己
				guanzhuLayout.setVisibility(View.INVISIBLE);
			} else {
				guanzhuLayout.setVisibility(View.VISIBLE);
			}
			// The status is captured when the row is bound. After a toggle the handler calls
			// notifyDataSetChanged, so the row is rebound and gets a listener with the new value.
			final int status = guanzhuStatus;
			guanzhuLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is checked on every tap from stored preferences. A visitor is sent to
					// VisitorOperatorActivity and no request is made.
					String currentLoginUserid = SharedPreferenceUtil.getUserDate(ToFollowActivity.this, "UserId");
					if (!StringUtils.isLogin(currentLoginUserid)) {
						Intent intent = new Intent();
						intent.setClass(ToFollowActivity.this, VisitorOperatorActivity.class);
						startActivity(intent);
					} else {
						// Only a status of exactly 1 cancels; 0, -1 or any other value requests a
						// follow.
						if (status == 1) {// 取消关注
							cancelUserFollow(entity);
						} else {// 添加关注
							addUserFollow(entity);
						}
					}
				}
			});
			// A tap anywhere else in the row opens UserCenterActivity with this user's id under
			// the key "userid".
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("userid", entity.getUserid());
					intent.setClass(ToFollowActivity.this, UserCenterActivity.class);
					startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * 设置关注状态布局
		 * 
		 * @param status
		 *            关注状态 0未关注，其他为已关注
		 */
		private void setGuanzhuLayout(int status, TextView guanzhuTV, LinearLayout guanzhuLayout) {
			if (status == 0) {// 未关注
				guanzhuTV.setText(getResources().getString(R.string.btn_guanzhu));
				guanzhuTV.setTextColor(getResources().getColor(R.color.btn_text_guanzhu_n));
				guanzhuLayout.setBackgroundResource(R.drawable.btn_guanzhu);
			} else {// 已关注
				guanzhuTV.setText(getResources().getString(R.string.btn_yiguanzhu));
				guanzhuTV.setTextColor(getResources().getColor(R.color.btn_text_guanzhu_y));
				guanzhuLayout.setBackgroundResource(R.drawable.btn_yiguanzhu);
			}
		}
	}

}
