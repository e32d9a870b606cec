/*
 * A LinearLayout that invites friends from one of four channels, picked by the type given at
 * construction. For types 1 and 2, the invite button asks ShareSDK for pages of friends.
 * WeiboShareManager parses each page into friendList, which a pull-to-refresh list shows as
 * selectable rows. inviteFriends then posts one text that mentions every selected friend. Types 3
 * and 4 skip the list and share a text link directly. SDK and share callbacks reach the UI through
 * mHandler messages, and three panels (button, loading, list) are shown one at a time.
 */
package com.zendenor.fhtNative.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.shareweibo.WeiboFriendEntity;
import com.zendenor.fhtNative.ui.activity.InviteActivity;
import com.zendenor.fhtNative.wxapi.QQShareManager;
import com.zendenor.fhtNative.wxapi.WXShareManager;
import com.zendenor.fhtNative.wxapi.WeiboShareManager;
import com.zendenor.fhtNative.wxapi.listener.WeiboShareListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class WeiboFriendlistView extends LinearLayout {
	
	
	private static final String TAG = "SinaFrienlistView";

	private Context context;
	
	private Button inviteBtn;
	private LinearLayout inviteBtnLayout;
	private LinearLayout loadingLayout;
	private LinearLayout listLayout;
	private PullToRefreshListView mListView;
	
	private WeiboAdapter mAdapter;
	
	/**
	 * Number of friends requested per listFriend call.
	 */
	private static final int PAGESIZE = 20;
	
	/**
	 * Next page to request. It rises by one per non-empty page appended and resets to 0 when a
	 * pull-from-start refresh clears the list; after two pages it is 2, so pulling from the end
	 * asks for page 2.
	 */
	private int pageIndex = 0;
	
	/**
	 * All loaded pages in order; selection state lives on each entity, and the adapter, counters
	 * and inviteFriends all read this list.
	 */
	private ArrayList<WeiboFriendEntity> friendList = new ArrayList<WeiboFriendEntity>();
	
	private int type;
	
	private ImageLoader imgLoader;
	private DisplayImageOptions mOptions;
	
	private WeiboShareManager shareManager;
	private InviteActivity.RightNumberListener listener;
	private TextView inviteTV;
	
	
	/**
	 * Only calls super, so the child layout is never inflated and the view fields stay null; the
	 * type-taking constructors are the ones that build the UI.
	 */
	public WeiboFriendlistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Order matters: context must be set before initImageLoader and findView use it, and findView
	 * must fill the view fields before initView touches them.
	 */
	public WeiboFriendlistView(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
		shareManager = WeiboShareManager.getInstance();
		initImageLoader();
		findView();
		initView();
	}
	
	/**
	 * The listener is assigned after the chained constructor has run; it is only read from click
	 * and SDK callbacks, which come later.
	 */
	public WeiboFriendlistView(Context context, int type, InviteActivity.RightNumberListener listener) {
		this(context, type);
		this.listener = listener;
	}
	
	/**
	 * Re-initialises the shared ImageLoader singleton for each view built; the options cache row
	 * avatars in memory and on disk.
	 */
	private void initImageLoader() {
		imgLoader = ImageLoader.getInstance();
	
		mOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		imgLoader.init(config);
	}
	
	private void findView() {
		// Inflating with a null parent drops the XML root's layout attributes, so addView gives
		// the content default LinearLayout params.
		View contentView = LayoutInflater.from(context).inflate(R.layout.invite_sina, null);
		inviteBtnLayout = (LinearLayout) contentView.findViewById(R.id.invite_sina_btnlayout);
		loadingLayout = (LinearLayout) contentView.findViewById(R.id.invite_sina_loadinglayout);
		listLayout = (LinearLayout) contentView.findViewById(R.id.invite_sina_listlayout);
		mListView = (PullToRefreshListView) contentView.findViewById(R.id.invite_sina_listview);
		inviteBtn = (Button) contentView.findViewById(R.id.invite_sina_invitebtn);
		inviteTV = (TextView) contentView.findViewById(R.id.invite_sina_invite_text);
		addView(contentView);
	}
	
	private void initView() {
		// type: 1 Sina Weibo, 2 Tencent Weibo, 3 WeChat, 4 QQ
		switch (type) {
		case 1:
			inviteTV.setText("邀请新浪微博好友一起加入!");
			break;
			
		case 2:
			inviteTV.setText("邀请腾讯微博好友一起加入!");
			break;
			
		case 3:
			inviteTV.setText("邀请微信好友一起加入!");
			break;
			
		case 4:
			inviteTV.setText("邀请QQ好友一起加入!");
			break;
		}
		showBtnLayout();
		
		// For list types, the first tap requests page pageIndex, which is 0 until a page has
		// loaded.
		inviteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1 || type == 2) {
					showLoadingLayout();
					getFriendList(pageIndex, false);
				} else if (type == 3) {
					shareToWechatFriend();
				} else if (type == 4) {
					shareToQQFriend();
				}
				
			}
		});
		
		// BOTH lets a pull from the top reload page 0 with clearing and a pull from the bottom
		// append the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new WeiboAdapter();
		mListView.setAdapter(mAdapter);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// Clearing is deferred to resetFriendList and happens only if the reply is
					// non-empty, so an empty reply keeps the old list.
					getFriendList(0, true);
					
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					getFriendList(pageIndex, false);
				}
			}
		});
	}
	
	public void showBtnLayout() {
		inviteBtnLayout.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}
	
	private void showListLayout() {
		inviteBtnLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}
	
	private void showLoadingLayout() {
		inviteBtnLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	private void shareToWechatFriend() {
		// Success and failure each post a toast through mHandler.
		WXShareManager.getInstance().share_Text(getContext(), 0, null, "http://www.invite-site.example/APP/Detail/ApplyUser", new WeiboShareListener() {
			@Override
			public void shareSuc() {
				sendShowToastMessage(INVITE_SUC_TOAST);
			}
			@Override
			public void shareFail(String err) {
				sendShowToastMessage(INVITE_FAIL_TOAST);
			}
		});
	}
	
	private void shareToQQFriend() {
		// Success is silent here; only failure shows a toast.
		QQShareManager.getInstance().shareText(context, null, "http://www.invite-site.example/APP/Detail/ApplyUser", null, new WeiboShareListener() {
			@Override
			public void shareSuc() {
			}
			@Override
			public void shareFail(String err) {
				sendShowToastMessage(INVITE_FAIL_TOAST);
			}
		});
	}
	
	/**
	 * Starts the SDK, picks the platform from type, installs a fresh listener, then requests one
	 * page. Every callback stops the SDK, and only callbacks with action code 2 touch the UI.
	 */
	private void getFriendList(final int currentIndex, final boolean isClear) {
		ShareSDK.initSDK(context);
		Platform weiboPF = null;
		if (type == 1)
			weiboPF = ShareSDK.getPlatform(SinaWeibo.NAME);
		else if (type == 2)
			weiboPF = ShareSDK.getPlatform(TencentWeibo.NAME);
		
		weiboPF.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform weibo, int action, Throwable e) {
				e.printStackTrace();
				// On action 2 the user sees a failure toast and is returned to the button panel;
				// other actions only stop the SDK.
				if (action == 2) {
					sendShowToastMessage("获取好友列表失败");
					mHandler.sendEmptyMessage(WHAT_SHOWBTNLAYOUT);
				}
				ShareSDK.stopSDK(context);
			}
			
			@Override
			public void onComplete(Platform weibo, int action, HashMap<String, Object> map) {
				if (action == 2) {
					ArrayList<WeiboFriendEntity> _list = null;
					if (type == 1) {
						_list = shareManager.parseSinaMap(map);
					} else if (type == 2) {
						_list = shareManager.parseTencentMap(map);
					}
					final ArrayList<WeiboFriendEntity> pageList = _list;
					// The list is changed inside a Runnable posted to mHandler, so it runs on the
					// handler's thread together with the adapter refresh it sends.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							resetFriendList(pageList, isClear);
						}
					});
				}
				ShareSDK.stopSDK(context);
			}
			
			@Override
			public void onCancel(Platform weibo, int action) {
				if (action == 2) {
					sendShowToastMessage("取消");
					mHandler.sendEmptyMessage(WHAT_SHOWBTNLAYOUT);
				}
				ShareSDK.stopSDK(context);
			}
		});
		weiboPF.listFriend(PAGESIZE, currentIndex, null);
	}
	
	/**
	 * With isClear and 20 results, the list is emptied, pageIndex goes 0 to 1 and the listener
	 * hears a count of 0. A null or empty page shows a no-more-data toast and leaves pageIndex
	 * unchanged, so the same page is asked next time; if nothing has loaded yet, the button panel
	 * returns.
	 */
	private void resetFriendList(ArrayList<WeiboFriendEntity> _list, boolean isClear) {
		if (_list != null && _list.size() > 0) {
			if (isClear) {
				friendList.clear();
				pageIndex = 0;
				if (listener != null) 
					listener.numberChange(0);
				
			}
			pageIndex++;
			friendList.addAll(_list);
			mHandler.sendEmptyMessage(WHAT_REFRESHADAPTER);
		} else {
			sendShowToastMessage(context.getResources().getString(R.string.no_more_data));
			if (friendList.isEmpty())
				mHandler.sendEmptyMessage(WHAT_SHOWBTNLAYOUT);
		}
	}
	
	
	public static final String INVITE_SUC_TOAST = "邀请成功";
	public static final String INVITE_FAIL_TOAST = "邀请失败";
	
	/**
	 * Message codes for mHandler; the values only need to differ from each other.
	 */
	private static final int WHAT_SHOWTOAST = -0x10001;
	private static final int WHAT_REFRESHADAPTER = 0x10001;
	private static final int WHAT_SHOWBTNLAYOUT = 0x10002;
	
	/**
	 * Routes toast text through mHandler, so callers on any thread get the toast on the handler's
	 * thread.
	 */
	private void sendShowToastMessage(String showStr) {
		Message msg = new Message();
		msg.what = WHAT_SHOWTOAST;
		msg.obj = showStr;
		mHandler.sendMessage(msg);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Every message first ends the refresh animation and closes the loading dialog, so any
		// outcome, even a toast, clears both indicators.
		public void handleMessage(Message msg) {
			if (mListView != null)
				mListView.onRefreshComplete();
			Utility.closeLoadingDialog();
			switch (msg.what) {
			case WHAT_SHOWTOAST:
				Utility.showToast(context, (String) msg.obj); 
				break;
				
			case WHAT_REFRESHADAPTER:
				showListLayout();
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
				break;
				
			case WHAT_SHOWBTNLAYOUT:
				showBtnLayout();
				break;
			}
		}
	};
	
	public void inviteFriends() {
		StringBuffer inviteSB = new StringBuffer();
		int iLen = friendList.size();
		for (int i = 0; i <iLen; i++) {
			WeiboFriendEntity entity = friendList.get(i);
			if (entity.isSelected()) {
				if (type == 1) {
					inviteSB.append("@" + entity.getName() + " ");
				} else if (type == 2) {
					inviteSB.append("@" + entity.getTencentId() + " ");
				}
			}
		}
		if (inviteSB.length() == 0) {
			Utility.showToast(context, "请选择邀请的好友");
		} else {
			Utility.showLoadingDialog(context, "正在邀请...");
			inviteSB.append("http://www.invite-site.example/APP/Detail/ApplyUser");
			shareManager.share_Text(context, type, inviteSB.toString(), new WeiboShareListener() {
				@Override
				public void shareSuc() {
					sendShowToastMessage(INVITE_SUC_TOAST);
					if (listener != null) {
						// View.post runs the reset on the UI thread: the listener count goes to 0
						// and every entity is deselected.
						post(new Runnable() {
							
							@Override
							public void run() {
								listener.numberChange(0);
								int iLen = friendList.size();
								for (int i = 0; i < iLen; i++) {
									friendList.get(i).setSelected(false);
									mHandler.sendEmptyMessage(WHAT_REFRESHADAPTER);
								}
							}
						});
					}
					
				}
				
				@Override
				public void shareFail(String err) {
					sendShowToastMessage(INVITE_FAIL_TOAST);
				}
			});
		}
	}
	
	/**
	 * Same count the adapter's click handler computes: the number of selected entities.
	 */
	public int getInviteFriendsNumber() {
		int totalNumber = 0;
		if (friendList == null) {
			totalNumber = 0;
		} else {
			int iLen = friendList.size();
			for (int i = 0; i <iLen; i++) {
				WeiboFriendEntity entity = friendList.get(i);
				if (entity.isSelected()) {
					totalNumber++;
				}
			}
		}
		return totalNumber;
	}
	
	/**
	 * Reads friendList directly; getItem and getItemId return fixed placeholders, so row identity
	 * comes only from position.
	 */
	private class WeiboAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friendList == null ? 0 : friendList.size();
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
			// Rows are recycled. The click listener is re-bound on every call, so a tap toggles
			// the entity currently shown, not one from an earlier binding.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.invite_sina_adapter, null);
			}
			final WeiboFriendEntity entity = friendList.get(position);
			ImageView iconIV = (ImageView) convertView.findViewById(R.id.invite_sina_adapter_icon);
			final ImageView chooseIV = (ImageView) convertView.findViewById(R.id.invite_sina_adapter_choose_icon);
			TextView nameTV = (TextView) convertView.findViewById(R.id.invite_sina_adapter_name);
			// The placeholder is set before the async load so a recycled row does not briefly show
			// the previous friend's avatar.
			iconIV.setImageResource(R.drawable.enterprise_headportrait);
			imgLoader.displayImage(entity.getAvatar_hd(), iconIV, mOptions);
			nameTV.setText(StringUtils.replaceNullString(entity.getName()));
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the entity, updates the icon in place, then recounts all selections
					// to report the total.
					entity.setSelected(!entity.isSelected());
					if (entity.isSelected()) {
						chooseIV.setBackgroundResource(R.drawable.invitation_choose_highlighted);
					} else {
						chooseIV.setBackgroundResource(R.drawable.invitation_choose_norma);
					}
					if (listener != null) {
						int totalInviteNumber = 0;
						int iLen = friendList.size();
						for (int i = 0; i <iLen; i++) {
							if (friendList.get(i).isSelected())
								totalInviteNumber++;
						}
						listener.numberChange(totalInviteNumber);
					}
				}
			});
			
			// The icon is set from the entity on each bind because a recycled row still carries
			// the previous row's background.
			if (entity.isSelected()) {
				chooseIV.setBackgroundResource(R.drawable.invitation_choose_highlighted);
			} else {
				chooseIV.setBackgroundResource(R.drawable.invitation_choose_norma);
			}
			return convertView;
		}
		
	}
}
