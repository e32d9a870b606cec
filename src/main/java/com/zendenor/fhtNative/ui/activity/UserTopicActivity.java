/*
 * Shows one topic as a list: a header row with the topic's details and follow controls, followed
 * by pages of blog items. onCreate requests the topic detail and page 1 of the blogs, and both
 * replies come back through doHttpResponse. Request code 81 replaces mTopicEntity, and every other
 * reply replaces or extends mTopicList, depending on isPulltoDown. UserTopicAdapter puts the
 * header at position 0 and shifts each blog item down by one. Local broadcasts from other screens
 * update an item's like or collection state, or start a fresh pull from the start.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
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
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.entity.UserTopicEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.widget.BlogItemView;
import com.zendenor.fhtNative.framework.widget.CustomDialog;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCloudHttpManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 话题页面
 */
public class UserTopicActivity extends BasicActivity
{
	private final String			TAG				= "UserTopicActivity";

	private TitleView				titleView;

	private PullToRefreshListView	pfeListView;

	/**
	 * Blog items under the header. List index i is shown at adapter position i + 1. A pull from
	 * the start replaces the list and a pull from the end appends to it.
	 */
	private ArrayList<TrendsItemEntity>	mTopicList		= new ArrayList<TrendsItemEntity>();

	/**
	 * Header data. It starts as an empty entity so the header can be drawn before the detail reply
	 * arrives. It is replaced whole when a code-81 reply is parsed, and the follow button also
	 * flips its attention flag locally.
	 */
	private UserTopicEntity			mTopicEntity	= new UserTopicEntity();

	/**
	 * Read from the "topicid" extra in onCreate and passed as is to every topic request.
	 */
	private String					topicId;

	private Context					mContext;

	private UserTopicAdapter		mTopicAdapter;

	/**
	 * Last blog page requested. It starts at 1 to match the literal "1" used for the first request
	 * and for refreshes.
	 */
	private int						pageIndex		= 1;

	/**
	 * Tells doHttpResponse whether the next blog reply replaces the list (true) or is appended
	 * (false). It starts true, so the page-1 reply sent from onCreate fills an empty list.
	 */
	private boolean					isPulltoDown	= true;

	private final static int	WHAT_ADD_GUANZHU				= 0x333;
	private final static int	WHAT_CANCEL_GUANZHU				= 0x334;

	/**
	 * Created on the thread that builds the activity. Code -1 shows msg.obj, read as a String, in
	 * a toast, and the two follow codes only redraw the list.
	 */
	private Handler				mHandler		= new Handler()
												{
													public void handleMessage(Message msg)
													{
														super.handleMessage(msg);
														switch (msg.what)
														{
														case -1:
															Utility.showToast(mContext, (String) msg.obj);
															break;
														case WHAT_ADD_GUANZHU:													
															mTopicAdapter.notifyDataSetChanged();
															break;
															
														case WHAT_CANCEL_GUANZHU:														
															mTopicAdapter.notifyDataSetChanged();
															break;

														default:
															break;
														}
													}
												};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		topicId = getIntent().getStringExtra("topicid");
		Log.d(TAG, "topicid = " + topicId);

		// Icons are cached in memory and on disk. The loader is set up here, before any header
		// binding can call displayImage.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.build();

		ImageLoaderConfiguration imgconf = new ImageLoaderConfiguration.Builder(mContext).build();
		imgLoader.init(imgconf);

		setContentView(R.layout.user_topic_activity_main);

		initView();
		// The dialog stays up until the first blog reply or an error arrives. A code-81 detail
		// reply does not close it.
		showLoadingDialog("数据加载中...");

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("zan.success.action");
		mFilter.addAction("sc.status.change.action");
		mFilter.addAction("com.zendenor.fhtNative.ui.activity.AddTrendsActivity.failAction");
		mFilter.addAction("transmit.success.action");
		mFilter.addAction("comment.success.action");
		// Registered before the requests go out and removed in onDestroy, so the broadcasts only
		// reach a live activity.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(resultReceiver, mFilter);

		// Three requests run at once, and the detail and blog replies may arrive in either order.
		// Both end in notifyDataSetChanged, which rebinds the header from mTopicEntity, so the
		// header shows the detail whichever reply comes last.
		HttpHelper.getTopicDetail(mContext, topicId, userId, this);
		HttpHelper.getTopicBlog(mContext, topicId, "1", userId, this);
		HttpHelper.updateTopicReadNums(mContext, topicId);
	}

	private void initView()
	{
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);

		pfeListView = (PullToRefreshListView) findViewById(R.id.topic_main);
		mTopicAdapter = new UserTopicAdapter();
		pfeListView.setAdapter(mTopicAdapter);
		// BOTH lets a pull from the start reload page 1 and a pull from the end fetch the next
		// page.
		pfeListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		pfeListView.getRefreshableView().setHeaderDividersEnabled(false);

		pfeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Example: after two pulls from the end pageIndex is 3. A pull from the start sets
				// it back to 1, and that reply clears the list before adding page 1.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
				{
					pageIndex = 1;
					isPulltoDown = true;
					HttpHelper.getTopicBlog(mContext, topicId, "1", userId, UserTopicActivity.this);
				}
				else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
				{
					// The page number advances before the request and moves back on an error or an
					// empty page, so the next pull from the end asks for the same page again.
					pageIndex++;
					isPulltoDown = false;
					HttpHelper.getTopicBlog(mContext, topicId, pageIndex + "", userId, UserTopicActivity.this);
				}
			}
		});
	}

	/**
	 * Called from the response and error callbacks to stop the pull animation.
	 */
	private void onRefreshComplete()
	{
		if (pfeListView != null)
		{
			pfeListView.onRefreshComplete();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (null != resultReceiver)
		{
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(resultReceiver);
		}
	}

	/**
	 * Header row plus one row per blog item. getCount is mTopicList.size() + 1, so the header
	 * still shows when the list is empty.
	 */
	class UserTopicAdapter extends BaseAdapter
	{
		private int	type	= 0;

		@Override
		public int getCount()
		{
			return mTopicList.size() + 1;
		}

		@Override
		public Object getItem(int position)
		{
			// Position 0 is the header and has no backing item, so it returns null.
			if (position == 0)
			{
				return null;
			}
			else
			{
				return mTopicList.get(position - 1);
			}
		}

		/**
		 * Two view types keep the ListView from giving a header view to a blog row for reuse, or a
		 * blog view to the header.
		 */
		@Override
		public int getItemViewType(int position)
		{
			int type;
			if (position == 0)
			{
				type = 0;
			}
			else
			{
				type = 1;
			}

			return type;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * The header is inflated only when no recycled view is given, but it is rebound on every
		 * call. Blog rows go to a new BlogItemView, which gets the recycled view (possibly null)
		 * and the list index. Example: adapter position 3 becomes mTopicList index 2.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = null;

			int type = getItemViewType(position);

			if (convertView == null && type == 0)
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.user_topic_activity, null);
			}
			else
			{
				view = convertView;
			}

			if (type == 0)
			{
				initTopicHeader(view);
			}
			else
			{
				BlogItemView mBlogView = new BlogItemView(mContext);
				mBlogView.setData(mTopicList, this);
				position--;
				view = mBlogView.returnBlogItemView(view, position);
			}

			return view;
		}

		/**
		 * Looks up every header view, binds the values from mTopicEntity and attaches fresh click
		 * listeners each time the header row is drawn.
		 */
		private void initTopicHeader(View view)
		{
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			TextView topicName = (TextView) view.findViewById(R.id.topic_name);
			TextView topicLeader = (TextView) view.findViewById(R.id.topic_leader);
			TextView readerNum = (TextView) view.findViewById(R.id.scan_num);
			TextView discussNum = (TextView) view.findViewById(R.id.discuss_num);
			TextView fansNum = (TextView) view.findViewById(R.id.fans_num);
			TextView topicDetail = (TextView) view.findViewById(R.id.topic_detail);
			LinearLayout attentionBtn = (LinearLayout) view.findViewById(R.id.attention_btn);
			LinearLayout addBlogBtn = (LinearLayout) view.findViewById(R.id.add_trends_btn);
			TextView attentionTx = (TextView) view.findViewById(R.id.attention_status);
			ImageView attentionIcon = (ImageView) view.findViewById(R.id.attention_icon);
			
			LinearLayout fansll=(LinearLayout)view.findViewById(R.id.fansll);
			// Opens the fans list of the topic's user id, with isoneself set to false.
			fansll.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intentfans = new Intent();
            		intentfans.setClass(mContext, UserPer_MyFansActivity.class);
            		intentfans.putExtra("userid", mTopicEntity.getUserId());
            		intentfans.putExtra("isoneself", false);//判断是否是自己
            		startActivity(intentfans);
				}
			});
			
			LinearLayout discussll=(LinearLayout)view.findViewById(R.id.discussll);
			discussll.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{					
				}
			});

			// An empty icon URL shows the default drawable instead of starting a load.
			if (StringUtils.isEmpty(mTopicEntity.getIcon()))
			{
				icon.setImageResource(R.drawable.product_default);
			}
			else
			{
				imgLoader.displayImage(mTopicEntity.getIcon(), icon, mOptions);
			}

			topicName.setText(mTopicEntity.getTopicName());
			topicLeader.setText(mTopicEntity.getTopicLeader());
			readerNum.setText(mTopicEntity.getReaderNum());
			discussNum.setText(mTopicEntity.getDiscussNum());
			fansNum.setText(mTopicEntity.getFansNum());
			topicDetail.setText(mTopicEntity. getTopicDetail());

			// For the topic's owner the follow button is hidden. For anyone else its text and icon
			// follow the attention flag.
			if (mTopicEntity.isMySelf())
			{
				attentionBtn.setVisibility(View.GONE);
			}
			else
			{
				if (mTopicEntity.isAttention())
				{
					attentionTx.setText("已关注");
					attentionIcon.setBackgroundResource(R.drawable.topic_has_focus_on);
				}
				else
				{
					attentionTx.setText("关注");
					attentionIcon.setBackgroundResource(R.drawable.topic_with_focuson);
				}
			}

			// Opens the user center of the topic's user id.
			icon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();					
					intent.putExtra("userid", mTopicEntity.getUserId());
					intent.setClass(mContext, UserCenterActivity.class);
					mContext.startActivity(intent);
				}
			});

			// A visitor who is not logged in is sent to the visitor screen. An unfollow first asks
			// for confirmation, while a follow is sent at once and the flag is set to true without
			// waiting for the reply.
			attentionBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String currentLoginUserid = SharedPreferenceUtil.getUserDate(
							mContext, "UserId");
					if (!StringUtils.isLogin(currentLoginUserid))
					{
						Intent intent = new Intent();
						intent.setClass(mContext, VisitorOperatorActivity.class);
						mContext.startActivity(intent);
					}
					else
					{
						if (mTopicEntity.isAttention())
						{
							final CustomDialog dialog = new CustomDialog(mContext, R.style.custom_dialog_style, 0);
							dialog.setDefaultDialog("提示", "确定取消关注吗?", new View.OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									// Sends the unfollow request, closes the dialog and clears the
									// local flag, all in one click.
									cancelUserFollow();
									mTopicAdapter.notifyDataSetChanged();
									dialog.cancel();
									mTopicEntity.setAttention(false);
								}
							});
							dialog.show();
							
						}
						else
						{
							addUserFollow();
							mTopicEntity.setAttention(true);
							mTopicAdapter.notifyDataSetChanged();
						}
					}

				}
			});

			// Needs a logged-in user like the follow button. It passes the topic name as the
			// "topic" extra so the new post is tied to this topic.
			addBlogBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					String currentLoginUserid = SharedPreferenceUtil.getUserDate(
							mContext, "UserId");
					if (!StringUtils.isLogin(currentLoginUserid))
					{
						Intent intent = new Intent();
						intent.setClass(mContext, VisitorOperatorActivity.class);
						mContext.startActivity(intent);
					}
					else
					{
						Intent intent = new Intent();
						intent.putExtra("topic", mTopicEntity.getTopicName());
						intent.setClass(mContext, AddTrendsActivity.class);
						mContext.startActivity(intent);
					}
				}

			});
		}

		/**
		 * The reply is only logged. The header state comes from the local flag, not from the
		 * server reply.
		 */
		private void addUserFollow()
		{
			UserCloudHttpManager.getInstance(mContext).addUserFollow(userId, mTopicEntity.getUserId(), new IHttpResponseListener()
			{

				@Override
				public void onError(String errStr, int requestCode)
				{
					Log.e(TAG, "errStr = " + errStr);
				}

				@Override
				public void doHttpResponse(String json, int requestCode)
				{
					Log.d(TAG, "json = " + json);
				}
			});
		}

	}

	/**
	 * Turns results from other screens into list changes. Likes and collections are matched by
	 * blog id over the whole list, so every item with that id is updated. Transmits and comments
	 * start a pull-from-start refresh.
	 */
	private BroadcastReceiver	resultReceiver	= new BroadcastReceiver()
												{

													@Override
													public void onReceive(Context context, Intent intent)
													{
														String ACTION = intent.getAction();
														Log.d(TAG, "broadcast action = " + intent.getAction());
														if ("com.zendenor.fhtNative.ui.activity.AddTrendsActivity.successAction"
																.equals(ACTION))
														{
															// 发布成功时不做处理
														}
														else if ("zan.success.action".equals(ACTION))
														{
															int position = intent.getIntExtra("position", 0);
															String blogId = intent.getStringExtra("blogId");
															String zanNum = intent.getStringExtra("zanNum");
															// The boolean becomes the string flag stored on the
															// entity: true gives "1" and false gives "0".
															boolean isDigg = intent.getBooleanExtra("isdigg", false);
															String digStatus;
															if (isDigg)
															{
																digStatus = "1";
															}
															else
															{
																digStatus = "0";
															}

															for (TrendsItemEntity mEntity : mTopicList)
															{
																if (blogId != null && blogId.equals(mEntity.getId()))
																{
																	mEntity.setZanNum(zanNum);
																	mEntity.setIsDig(digStatus);
																}
															}

															mTopicAdapter.notifyDataSetChanged();
														}
														else if ("sc.status.change.action".equals(ACTION))
														{
															// The "position" extra holds a blog id here, and it
															// is compared with each entity's id.
															String id = intent.getStringExtra("position");
															boolean isSc = intent.getBooleanExtra("isSc", false);
															for (TrendsItemEntity mEntity : mTopicList)
															{
																if (id != null && id.equals(mEntity.getId()))
																{
																	mEntity.setSc(isSc);
																}
															}

															mTopicAdapter.notifyDataSetChanged();

														}
														else if ("transmit.success.action".equals(ACTION))
														{
															// Setting the mode first makes the refresh it starts
															// take the PULL_FROM_START branch of onRefresh,
															// which reloads page 1 and replaces the list.
															pfeListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
															pfeListView.setRefreshing(true);
														}
														else if ("comment.success.action".equals(ACTION))
														{
															pfeListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
															pfeListView.setRefreshing(true);
														}
													}
												};

	@Override
	public int getTitleOperation()
	{
		return 3;
	}

	@Override
	public int returnBackView()
	{
		return R.layout.titlebar_register_back;
	}

	@Override
	public CharSequence returnTitleName()
	{
		return "话题";
	}

	@Override
	public void onBackAction()
	{
		finish();
	}

	/**
	 * Code 81 replaces the header entity. Every other code is treated as a page of blog items. An
	 * empty page fetched while loading more with pageIndex above 1 moves the page number back by
	 * one. The list is redrawn in both cases.
	 */
	@Override
	public void doHttpResponse(String json, int requestCode)
	{
		Log.d(TAG, "json = " + json);

		// 81: 话题详情请求
		if (requestCode == 81)
		{
			mTopicEntity = ParseJsonTrends.getTopicDetail(json);
		}
		else
		{
			// Only list replies end the loading state. A detail reply leaves the dialog and the
			// pull indicator as they are.
			closeLoadingDialog();
			onRefreshComplete();

			ArrayList<TrendsItemEntity> mAddList = ParseJsonTrends.getTrendsList(true, json, true);
			if (isPulltoDown)
			{
				// Clearing only when isPulltoDown is set keeps the items already loaded when
				// pulling from the end.
				mTopicList.clear();
			}
			else if (mAddList.size() == 0 && pageIndex > 1)
			{
				pageIndex--;
			}
			mTopicList.addAll(mAddList);
		}
		mTopicAdapter.notifyDataSetChanged();

	}

	/**
	 * Any error closes the dialog and stops the pull. The page number goes back only for code 126
	 * while loading more, and the pageIndex > 1 check keeps it from dropping below 1.
	 */
	@Override
	public void onError(String errStr, int requestCode)
	{
		closeLoadingDialog();
		onRefreshComplete();
		if (requestCode == 126 && !isPulltoDown && pageIndex > 1)
		{
			pageIndex--;
		}

		Log.e(TAG, "errStr = " + errStr);
	}

	/**
	 * On failure the error text goes to mHandler through sendHttpErrMessage. On success a local
	 * "update.userinfo" broadcast is sent through the application context, so other screens can
	 * refresh the user's data.
	 */
	private void cancelUserFollow()
	{
		UserCloudHttpManager.getInstance(mContext).cancelUserFollow(userId, mTopicEntity.getUserId(), new IHttpResponseListener()
		{

			@Override
			public void onError(String errStr, int requestCode)
			{
				Log.e(TAG, "cancelUserFollow errStr" + errStr);
				sendHttpErrMessage(mHandler, errStr);
			}

			@Override
			public void doHttpResponse(String json, int requestCode)
			{
				Log.d(TAG, "cancelUserFollow json" + json);
				Message msg = new Message();
				
				Intent receiver = new Intent();
				receiver.setAction("update.userinfo");
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(receiver);
			}
		});
	}

}
