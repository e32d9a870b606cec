/*
 * Shows a paged list of the users that one user follows, taken from the "userid" extra or else the
 * logged-in user, and lets the viewer follow or unfollow each one. The HTTP callbacks in getData,
 * AddGuanZhu and deleteItem never touch views. getParseList fills the shared lists, and every
 * callback posts a Message to mHandler, which closes the loading dialog, ends the pull refresh and
 * refreshes the adapter. guanzhuList is what the adapter draws, while cacheGuanzhuList keeps every
 * loaded row so filterList can narrow by user type and later restore. initTitleView must run
 * before initData because getData sends touserId and userId.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCloudHttpManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class UserPer_MyGuanzhuActivity extends BasicActivity {

	private static final String TAG = "UserPer_MyGuanzhuFragment";
	/**
	 * Message codes handled by mHandler; it also handles -1, which shows errStr as a toast, and 0,
	 * sent for an empty page, which only closes the dialog and the pull footer.
	 */
	private static final int WHAT_GETHTTPDATA = 1011;
	private static final int WHAT_GETMOREDATA = 1022;
	private static final int WHAT_CANCELGUANZHU_SUC = 1023;
	private static final int WHAT_ADDGUANZHU_SUC = 1024;;
	/**
	 * touserId is the user whose follow list is fetched; userId is the viewer, used for follow
	 * calls and for hiding the viewer's own row.
	 */
	String touserId;
	String userId;
	private ArrayList<MyFriendEntity> guanzhuList = new ArrayList<MyFriendEntity>();
	/**
	 * Holds the same row objects as guanzhuList, so status changes made through guanzhuList also
	 * show up here after a filterList restore.
	 */
	private ArrayList<MyFriendEntity> cacheGuanzhuList = new ArrayList<MyFriendEntity>();
	private MyGuanzhuAdapter mAdapter;
	/**
	 * Next page to request once a load succeeds: getData(1,false) ends at 2, then getData(2,true)
	 * asks for page 2 and ends at 3.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private PullToRefreshListView pullListView;
	private boolean isoneself = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userper_myfansguanzhu_fragment);
		// The ids must be set before initData sends them, and the adapter must exist before any
		// page arrives.
		initTitleView();
		initListView();
		// mHandler closes this dialog on whichever message arrives first, success or failure.
		showLoadingDialog(null);
		initData();
	}

	private void initTitleView() {
		LinearLayout titlelayout = (LinearLayout) findViewById(R.id.userper_myfans_fragment_titlelayout);
		titlelayout.setVisibility(View.VISIBLE);
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		if (getIntent() != null) {
			String intentUserId = getIntent().getStringExtra("userid");
			// An explicit userid means someone else's list; the viewer is still the stored login.
			if (intentUserId != null && intentUserId.length() > 0) {
				touserId = getIntent().getStringExtra("userid");
				userId = SharedPreferenceUtil.getUserDate(this, "UserId");
			} else {
				touserId = SharedPreferenceUtil.getUserDate(this, "UserId");
				userId = SharedPreferenceUtil.getUserDate(this, "UserId");
			}
			// With no stored login, "0" is sent as the viewer id.
			if (StringUtils.isEmpty(userId)) {
				userId = "0";
			}
		}
	}

	private void initData() {
		getData(1, false);
	}

	private void initListView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.userper_myfans_fragment_listview);
		// Pull-up loads the page after the last loaded one, whose number currentPage already
		// holds.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mAdapter = new MyGuanzhuAdapter();
		pullListView.setAdapter(mAdapter);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getData(1, false);
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					getData(currentPage, true);
				}
			}
		});
	}

	private void getData(int curPage, final boolean isLoadMore) {
		Log.d(TAG, "userId: " + userId);
		// Set before the request, so a failed or empty load-more leaves currentPage on the same
		// page and the next pull asks for it again.
		currentPage = curPage;

		HttpHelper.GetOtherFollow(this,touserId, userId,
				currentPage + "", new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						Log.e(TAG, "errStr--> " + errStr);
						Message msg = new Message();
						msg.what = -1;
						msg.obj = errStr;
						mHandler.sendMessage(msg);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						getParseList(json, isLoadMore);
					}
				});
	}

	/**
	 * Runs on the HTTP callback thread, so lists are changed here and the adapter is refreshed
	 * later through mHandler. An empty or unparseable page changes nothing and sends an empty
	 * message, so the loading dialog and the pull footer still close.
	 */
	private void getParseList(String json, boolean isLoadMore) {
		ArrayList<MyFriendEntity> _list = ParseJson.parseFriendList(json,
				false);
		if (_list != null && _list.size() > 0) {
			int what = WHAT_GETHTTPDATA;
			if (isLoadMore) {
				what = WHAT_GETMOREDATA;
			} else {
				// A fresh load replaces both lists and restarts paging, so after the increment
				// below currentPage is 2.
				guanzhuList.clear();
				cacheGuanzhuList.clear();
				currentPage = 1;
			}
			currentPage++;
			guanzhuList.addAll(_list);
			cacheGuanzhuList.addAll(_list);
			Message msg = new Message();
			msg.what = what;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * A uType of -1 shows every cached row; any other value keeps only rows whose getUType equals
	 * it. For example, cached types [1,2,1] with uType 1 keep rows 0 and 2. Rows are removed from
	 * the end so that the indexes still to be checked do not shift.
	 */
	public void filterList(int uType) {
		if (guanzhuList != null && cacheGuanzhuList != null) {
			guanzhuList.clear();
			guanzhuList.addAll(cacheGuanzhuList);
			if (uType != -1) {
				int size = guanzhuList.size();
				for (int i = size - 1; i >= 0; i--) {
					if (uType != guanzhuList.get(i).getUType()) {
						guanzhuList.remove(i);
					}
				}
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reads guanzhuList directly by position, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class MyGuanzhuAdapter extends BaseAdapter {

		public MyGuanzhuAdapter() {
		}

		@Override
		public int getCount() {
			return guanzhuList == null ? 0 : guanzhuList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled rows are rebound fully: text, images, button style and every click listener are
		 * replaced for the new position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 对于没有缓存的情况产生一个新的视图并加入相应的元素
			if (convertView == null) {
				convertView = LayoutInflater.from(UserPer_MyGuanzhuActivity.this)
						.inflate(R.layout.userper_myfans_fragment_adapter, null);
			}
			// 进行赋值
			ImageView iconIV = (ImageView) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_icon);
			ImageView vipImg=(ImageView)convertView
					.findViewById(R.id.vip_img);
			TextView nameTV = (TextView) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_name);
			TextView content = (TextView) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_content);
			nameTV.setText(guanzhuList.get(position).getAlias());
			String iconUrl = guanzhuList.get(position).getPicUrl();
			if (!StringUtils.isEmpty(iconUrl)) {
				// Without a picture URL the default head image is set, so a recycled row never
				// keeps another user's avatar.
				imgLoader.displayImage(iconUrl, iconIV, mOptions);
			} else {
				iconIV.setImageResource(R.drawable.dynamic_head_dy);
			}
			String packageIcon = guanzhuList.get(position).getExCompanyPackageIcon();
			// The badge is hidden when there is no package icon, because a recycled row may still
			// show one.
			if (!StringUtils.isEmpty(packageIcon)) {
				imgLoader.displayImage(packageIcon, vipImg, mOptions);
				vipImg.setVisibility(View.VISIBLE);
			} else {
				vipImg.setVisibility(View.GONE);
			}
			String contentstr = StringUtils.getCompanyAndJobName(guanzhuList.get(position).
					getCompanyName(), guanzhuList.get(position).getExCompanyJob());
			if (!StringUtils.isEmpty(contentstr)) {
				content.setVisibility(View.VISIBLE);
				content.setText(contentstr);
			}
			LinearLayout guanzhuLayout = (LinearLayout) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_guanzhulayout);
			if (!isoneself) {
				guanzhuLayout.setVisibility(View.INVISIBLE);
			}
			TextView guanzhuTV = (TextView) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_guanzhutext);
			// Defaults to the followed label and is overwritten just below.
			guanzhuTV.setText(getResources().getString(R.string.btn_yiguanzhu));
			// "-1" means the viewer does not follow this user; any other status is drawn as
			// followed and offers unfollow.
			if (guanzhuList.get(position).getFollowStatus().equals("-1")) {
				guanzhuTV.setText(getResources().getString(R.string.btn_guanzhu));
				guanzhuLayout.setBackgroundResource(R.drawable.btn_guanzhu);
				guanzhuTV.setTextColor(getResources().getColor(
						R.color.btn_text_guanzhu_n));
				guanzhuLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Login is checked at click time. A non-logged-in viewer is sent to
						// VisitorOperatorActivity and no request is made.
						String currentLoginUserid=SharedPreferenceUtil.getUserDate(UserPer_MyGuanzhuActivity.this, "UserId");
						if(!StringUtils.isLogin(currentLoginUserid)){
							Intent intent=new Intent();
							intent.setClass(UserPer_MyGuanzhuActivity.this, VisitorOperatorActivity.class);
							startActivity(intent);
						}else{
							AddGuanZhu(position, userId, guanzhuList.get(position)
									.getUserid());
						}
					}
				});
			} else {
				guanzhuTV.setText(getResources().getString(R.string.btn_yiguanzhu));
				guanzhuLayout.setBackgroundResource(R.drawable.btn_yiguanzhu);
				guanzhuTV.setTextColor(getResources().getColor(
						R.color.btn_text_guanzhu_y));
				guanzhuLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String currentLoginUserid=SharedPreferenceUtil.getUserDate(UserPer_MyGuanzhuActivity.this, "UserId");
						if(!StringUtils.isLogin(currentLoginUserid)){
							Intent intent=new Intent();
							intent.setClass(UserPer_MyGuanzhuActivity.this, VisitorOperatorActivity.class);
							startActivity(intent);
						}else{
							final CustomDialog dialog = new CustomDialog(
									UserPer_MyGuanzhuActivity.this, R.style.custom_dialog_style, 0);
							// Unfollowing needs this confirmation; only its confirm button calls
							// deleteItem.
							dialog.setDefaultDialog("提示", "确定取消关注吗?",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.cancel();
											deleteItem(position, userId,
													guanzhuList.get(position)
															.getUserid());
										}
									});
							dialog.show();
						}
					}
				});
			}
			// The viewer cannot follow themselves, so their own row hides the button. Every other
			// row sets it visible again, since a recycled view may have hidden it.
			if (guanzhuList.get(position).getUserid().equals(userId)) {
				guanzhuLayout.setVisibility(View.INVISIBLE);
			} else {
				guanzhuLayout.setVisibility(View.VISIBLE);
			}
			// Tapping anywhere else on the row opens that user's UserCenterActivity.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("userid", guanzhuList.get(position)
							.getUserid());
					intent.setClass(UserPer_MyGuanzhuActivity.this,
							UserCenterActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Shows the loading dialog, which mHandler closes. The row position travels in arg1, so
		 * the handler updates the row that was tapped. It indexes guanzhuList as it stood when the
		 * row was bound.
		 */
		private void deleteItem(final int position, String userId,
				String companyId) {
			showLoadingDialog(null);
			UserCloudHttpManager.getInstance(UserPer_MyGuanzhuActivity.this)
					.cancelUserFollow(userId, companyId,
							new IHttpResponseListener() {

								@Override
								public void onError(String errStr,
										int requestCode) {
									sendHttpErrMessage(mHandler, errStr);
								}

								@Override
								public void doHttpResponse(String json,
										int requestCode) {// 取消关注成功后
									Message msg = new Message();
									msg.what = WHAT_CANCELGUANZHU_SUC;
									msg.arg1 = position;
									mHandler.sendMessage(msg);
								}
							});
		}
	}

	/**
	 * Follows the user at position. The success message carries the position so mHandler can mark
	 * that row as followed without reloading.
	 */
	private void AddGuanZhu(final int position, String userId, String companyId) {
		HttpHelper.addUserFollow(this, userId, 
				guanzhuList.get(position).getUserid(),
				new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						sendHttpErrMessage(mHandler, errStr);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {// 加关注成功后
						Message msg = new Message();
						msg.what = WHAT_ADDGUANZHU_SUC;
						msg.arg1 = position;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Created with the no-arg constructor while the activity is built, so it runs on the main
	 * thread's looper; all view and adapter updates go through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including 0 and errors, so no result leaves the dialog or
			// the pull footer open.
			closeLoadingDialog();
			if (pullListView != null) {
				pullListView.onRefreshComplete();
			}
			switch (msg.what) {
			case WHAT_CANCELGUANZHU_SUC:
				if (guanzhuList != null && mAdapter != null) {
					// Flips the status locally instead of reloading: "-1" redraws the row as a
					// follow button and "0" as followed.
					guanzhuList.get(msg.arg1).setFollowStatus("-1");
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_ADDGUANZHU_SUC:
				if (guanzhuList != null && mAdapter != null) {
					guanzhuList.get(msg.arg1).setFollowStatus("0");
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_GETHTTPDATA:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_GETMOREDATA:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case -1:
				// A null error text becomes an empty toast.
				String toastMsg = (String) msg.obj;
				Utility.showToast(UserPer_MyGuanzhuActivity.this,
						toastMsg == null ? "" : toastMsg);
				break;
			}
		}

	};

	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public int returnBackView() {
		// Layout used for the back control in the title bar.
		return R.layout.titlebar_register_back;
	}

	@Override
	public CharSequence returnTitleName() {
		return "关注的人";
	}

	@Override
	public void onBackAction() {
		// Back simply closes the screen; nothing is saved or returned.
		finish();
	}
}
