/*
 * Shows one post in full: a header row with the post, its like, forward and comment counts and
 * buttons, then a pull-up-to-load list of its comments. onCreate builds the views and then fetches
 * the post detail. Only when that succeeds does initDataFromList request comment page 1 and, for
 * long posts, the long-post body. Those replies come back through this activity's own
 * doHttpResponse and onError, told apart by requestCode. Shared fields (mTrendsEntity, isDigg,
 * isPullDown, pageIndexCm and the single topHoder) tie the bottom bar, the header row and the
 * callbacks together. Like and favorite changes go out as local broadcasts, and an incoming local
 * broadcast triggers a comment reload.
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.entity.DanYeEntity;
import com.zendenor.fhtNative.entity.LongBlogDetailEntity;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.entity.ShareInfo;
import com.zendenor.fhtNative.entity.TransmitEntity;
import com.zendenor.fhtNative.entity.TrendsDetailEntity;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtGridView;
import com.zendenor.fhtNative.framework.Media.ListAnimationManager;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.time.TimestampUtils;
import com.zendenor.fhtNative.framework.widget.FhtTrendsTextView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.MyGuanzhuHttpManager;
import com.zendenor.fhtNative.ui.activity.adapter.SearchProductAdapter;
import com.zendenor.fhtNative.ui.activity.adapter.TrenddetDanyeAdapter;
import com.zendenor.fhtNative.ui.dialog.ReplyComment;
import com.zendenor.fhtNative.ui.dialog.ShareProduct;
import com.zendenor.fhtNative.ui.fragment.UserPer_MyShoucang_Fragment;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsItemGridAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 文章详情页面(火种详情页面)
 *
 */
public class TrendsDetailActivity extends BasicActivity implements View.OnClickListener {
	public static final String TAG = "TrendsDetailActivity";
	//收藏状态改变广播Action
	public static final String SC_STATUS_CHANGE_ACTION = "sc.status.change.action";
	//火种点赞成功Action
	public static final String ZAN_SUCCESS_ACTION = "zan.success.action";
	/**
	 * Handler message for a finished favorite request; arg1 is 1 after adding the favorite and 0
	 * after removing it.
	 */
	private static final int WHAT_SHOUCANG = 111;
	/**
	 * The adapter posts this message when its comment list is empty and WHAT_NODATA_REMOVE when it
	 * has rows, on every update and every header bind.
	 */
	private static final int WHAT_NODATA_ADD = 112;
	private static final int WHAT_NODATA_REMOVE = 113;
	/**
	 * Liked state of the post shown by this screen. Both like checkboxes read this flag rather
	 * than their own isChecked to decide whether to like or unlike.
	 */
	private boolean isDigg = false;//已赞
	/**
	 * Intent extra key for the caller's source type; it is static but not final. When the value is
	 * "2", a no-more-data reply during a refresh also empties the like list.
	 */
	public static String DETAIL_FROM_TYPE = "detail_fromType";
	/**
	 * This key and ISMAXBOLG_KEY are read only when no trensDetailEntity extra was passed. They
	 * then supply the post id and the long-post flag.
	 */
	public static final String BLOGID_KEY = "blog_key";
	public static final String FROM_COMMENTBTN_KEY = "from_coment_key";
	public static final String ISMAXBOLG_KEY = "ismaxbolg_key";

	/**
	 * Kept so inner listeners, the adapter and the handler can use the activity as a Context.
	 */
	private Context mContext;
	private RelativeLayout commentBtn;
	private RelativeLayout transmitBtn;
	/**
	 * Adapter over mCommentList; row 0 is the post header and rows 1 onward are comments.
	 */
	private TrandsDetailAdapter mDetailAda;
	/**
	 * Kept GONE until the post detail request returns a parsed entity, so the screen never shows
	 * an empty header.
	 */
	private LinearLayout mainLayout;
	private PullToRefreshListView mPullRefLv;
	private LongBlogDetailEntity mLongBlogDetailEntity;
	/**
	 * Footer spinner, inflated lazily on first use; every reply and error path removes it again.
	 */
	private View loadingView;
	private View noDataView;
	/**
	 * Number of comments asked for per page; it is sent as a string.
	 */
	private int pageSize = 20;

	//解析View
	private TopHoder topHoder = new TopHoder();
	/**
	 * Bottom-bar like checkbox. After the detail reply, its background and the count colour show
	 * the liked state; its checked state is not updated there.
	 */
	private CheckBox btZan;
	private LinearLayout zanBtn;
	private TextView zanNumTv;
	/**
	 * Like count parsed from the fresh detail reply; the bottom bar shows "0" when it is not
	 * positive.
	 */
	private int zanNumTxt = 0;
	/**
	 * The same list object backs the adapter, so clearing and adding here is exactly what the list
	 * shows after the next notify.
	 */
	private ArrayList<TrendsDetailEntity> mCommentList = new ArrayList<TrendsDetailEntity>();
	private ArrayList<TrendsDetailEntity> mTransmitList = new ArrayList<TrendsDetailEntity>();
	/**
	 * Filled by like-list replies; its size then overwrites the entity's like count.
	 */
	private ArrayList<TrendsDetailEntity> mZanList = new ArrayList<TrendsDetailEntity>();
	/**
	 * true makes the next list reply replace the collected rows, false makes it append. Each
	 * request path sets it before asking the server.
	 */
	private boolean isPullDown = true;
	private int pageIndexTm = 1;
	/**
	 * Comment page index. It is bumped before the next-page request and reset when page 1 is
	 * fetched again after a new comment or forward.
	 */
	private int pageIndexCm = 1;
	private int pageIndexZan = 1;
	/**
	 * Id of the shown post. Every request, reply intent and the share address use it.
	 */
	private String blogId;
	/**
	 * Chooses between the long-post and normal header layouts and the screen title. It is read
	 * again from the fresh entity once the detail loads.
	 */
	private boolean isLongBlog = false;
	/**
	 * Voice playback toggle for the header's voice area; each tap flips it.
	 */
	private boolean isPlaying = false;
	/**
	 * Set to "1" for a forwarded post and "0" otherwise.
	 */
	private String searchType = "0";
	/**
	 * Starts as the intent's trensDetailEntity, which may be null, and is replaced by the parsed
	 * detail reply. Most click handlers and the header read it directly.
	 */
	private TrendsItemEntity mTrendsEntity;
	private String detail_fromType="0";//from 赞
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity itself serves as the Context for inflaters, toasts, intents and broadcasts.
		mContext = this;
		// May be null; initDataFromNet then falls back to the blog id and long-post extras.
		mTrendsEntity = (TrendsItemEntity) getIntent().getSerializableExtra("trensDetailEntity");
		detail_fromType = getIntent().getStringExtra(DETAIL_FROM_TYPE);
		// A null or empty source type becomes "0", so the later equals("2") check in onError never
		// runs on null.
		if(StringUtils.isEmpty(detail_fromType)) {
			detail_fromType="0";
		}
		setContentView(R.layout.trens_detail_list);
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		// The image loader from the base class has to exist before any header or comment row binds
		// images.
		initImageLoader();
		// initView runs first because initDataFromNet hides mainLayout and its callback writes to
		// the bottom-bar like views.
		initView();
		initDataFromNet();
		
		// When this action arrives, the comment count and list are refreshed; the receiver is
		// removed again in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("recomment_success_action");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				resultReceiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so broadcasts stop reaching this activity's
		// views once it is destroyed.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(resultReceiver);
		super.onDestroy();
	}
	
	/**
	 * Runs after the detail reply has replaced mTrendsEntity, so the flag and id come from the
	 * server copy. It always asks for comment page 1. For a long post it also asks for the body by
	 * its long-post id, with this activity as listener; that reply lands in doHttpResponse, whose
	 * long-post branch keeps it for the header.
	 */
	private void initDataFromList() {
		isLongBlog = mTrendsEntity.isLongBlog();
		blogId = mTrendsEntity.getId();
		Log.d(TAG,"blogId = "+blogId);

		searchType = (mTrendsEntity.isTransmit()?"1":"0") ;

		initFromComment();
		if(isLongBlog)
		{
			showLoadingDialog("获取文章详情中...");
			HttpHelper.getMaxBlogDetail(mContext,mTrendsEntity.getLongBlogId(),
					TrendsDetailActivity.this);
		}
	}
	
	/**
	 * Hides the content, takes the post id from the entity or from the extras, and fetches the
	 * detail with an inline listener. This reply therefore does not pass through the activity's
	 * own doHttpResponse.
	 */
	private void initDataFromNet() {
		mainLayout.setVisibility(View.GONE);
		if (mTrendsEntity != null) {
			blogId = mTrendsEntity.getId();
			isLongBlog = mTrendsEntity.isLongBlog();
			showLoadingDialog("");
		} else {
			isLongBlog = getIntent().getBooleanExtra(ISMAXBOLG_KEY, false);
			blogId = getIntent().getStringExtra(BLOGID_KEY);
			showLoadingDialog("");
		}
		HttpHelper.getMiniBlogDetail(mContext, userId, blogId,
				new IHttpResponseListener() {
					@Override
					public void onError(final String errStr, int requestCode) {
						Log.d(TAG, errStr);
						// Posting to a view runs the dialog dismissal and the toast on the UI
						// thread.
						transmitBtn.post(new Runnable() {
							@Override
							public void run() {
								closeLoadingDialog();
								Utility.showToast(mContext, errStr);
							}
						});
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						closeLoadingDialog();
						// The parsed detail replaces the entity that came with the intent. A null
						// result leaves mainLayout hidden and shows a failure toast.
						mTrendsEntity = ParseJsonTrends.getTtendsDetail(json);
						if (mTrendsEntity == null) {
							Utility.showToast(mContext, "获取火种详情失败！");
						} else {
							// Bad or missing numbers keep the earlier values. isDigg becomes true
							// for any isDig above 0; for example "1" means liked and "0" means
							// not.
							try {
								zanNumTxt = Integer.parseInt(mTrendsEntity.getZanNum());
								isDigg = Integer.parseInt(mTrendsEntity.getIsDig()) > 0;
							}catch (Exception e1){}
							if(zanNumTxt > 0){
								zanNumTv.setText(zanNumTxt+"");
							} else {
								zanNumTv.setText("0");
							}
							// Only the background and the text colour mark the like here.
							if (isDigg) {
								btZan.setBackgroundResource(R.drawable.zan_highlighted);
								zanNumTv.setTextColor(mContext.getResources().getColor(R.color.logout_btn));
							} else {
								btZan.setBackgroundResource(R.drawable.zan);
								zanNumTv.setTextColor(mContext.getResources().getColor(R.color.zan_num_text));
							}
							mainLayout.setVisibility(View.VISIBLE);
							// Comments and the long-post body are requested only after a
							// successful detail load.
							initDataFromList();
						}
					}
				});

	}
	

	/**
	 * Finds the bottom bar, wires its click listeners and builds the list. It then sets the first
	 * like display from whatever entity came with the intent.
	 */
	private void initView() {
		transmitBtn = (RelativeLayout) findViewById(R.id.bt_trabsmit_edit);
		commentBtn = (RelativeLayout) findViewById(R.id.bt_comment_edit);
		mainLayout = (LinearLayout) findViewById(R.id.main_detail);
		//底部赞
		zanBtn = (LinearLayout) findViewById(R.id.bt_zan_edit);
		btZan = (CheckBox) findViewById(R.id.zan);
		zanNumTv = (TextView) findViewById(R.id.num);
		transmitBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		//底部赞button点击设置监听
		zanBtn.setOnClickListener(this);

		initListView();
		//设置底部赞数量
		int zanNum = 0;
		// If no entity came with the intent, this call throws and the exception is caught. The
		// count then shows 0 and isDigg stays false until the detail reply.
		try {
			zanNum = Integer.parseInt(mTrendsEntity.getZanNum());
			isDigg = Integer.parseInt(mTrendsEntity.getIsDig()) > 0;
		}catch (Exception e1){}
		if(zanNum > 0){
			zanNumTv.setText(zanNum+"");
		} else {
			zanNumTv.setText("0");
		}
		if (isDigg) {
			// setChecked runs before the listener is attached below, so this first state sends no
			// like request.
			btZan.setChecked(true);
			btZan.setBackgroundResource(R.drawable.zan_highlighted);
			zanNumTv.setTextColor(mContext.getResources().getColor(R.color.logout_btn));
		} else {
			btZan.setChecked(false);
			btZan.setBackgroundResource(R.drawable.zan);
			zanNumTv.setTextColor(mContext.getResources().getColor(R.color.zan_num_text));
		}
		btZan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Login is checked on every toggle. Without a user id a visitor screen opens and
				// nothing else changes.
				String currentLoginUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
				if (!StringUtils.isLogin(currentLoginUserid)) {
					Intent intentv = new Intent();
					intentv.setClass(mContext, VisitorOperatorActivity.class);
					mContext.startActivity(intentv);
					return;
				}
				// Example: the bar shows "12" and isDigg is false. This branch sets the count to
				// 13, marks the entity with isDig "1", switches to the highlighted icon and sends
				// the like request.
				if (!isDigg) {
					//点赞
					isDigg = true;
					// The count is read back from the TextView. If that text is not a number, the
					// catch skips every display change, but isDigg has already flipped and the
					// request below is still sent.
					String zanNum = zanNumTv.getText().toString();
					try {
						int num = Integer.parseInt(zanNum) + 1;
						mTrendsEntity.setZanNum(num + "");
						mTrendsEntity.setIsDig("1");
						btZan.setBackgroundResource(R.drawable.zan_highlighted);
						zanNumTv.setText(num + "");
						zanNumTv.setTextColor(mContext.getResources().getColor(R.color.logout_btn));
					} catch (Exception e) {
					}
					// The display was changed before this request; its reply is only logged.
					HttpHelper.zanBlog(mContext, userId, blogId, "1", new IHttpResponseListener() {
						@Override
						public void onError(String errStr, int requestCode) {
						}
						@Override
						public void doHttpResponse(String json, int requestCode) {
							Log.d(TAG, "ZAN RETURN JSON = " + json);
						}
					});
				} else {
					//取消点赞
					isDigg = false;
					String zanNum = zanNumTv.getText().toString();
					try {
						// Example: "13" becomes 12, and the entity gets isDig "0" and the plain
						// icon.
						int num = Integer.parseInt(zanNum) - 1;
						mTrendsEntity.setZanNum(num + "");
						mTrendsEntity.setIsDig("0");
						btZan.setBackgroundResource(R.drawable.zan);
						zanNumTv.setTextColor(mContext.getResources().getColor(R.color.zan_num_text));
						zanNumTv.setText(num + "");
					} catch (Exception e) {
					}
					HttpHelper.cancelZanBlog(mContext, userId, blogId, "1", new IHttpResponseListener() {
						@Override
						public void onError(String errStr, int requestCode) {
						}
						@Override
						public void doHttpResponse(String json, int requestCode) {
							Log.d(TAG, "ZAN RETURN JSON = " + json);
						}
					});
				}

				//通知火种list火种状态改变
				Intent intent = new Intent(ZAN_SUCCESS_ACTION);
				// Other screens receive the new state, the post id, the displayed count, and the
				// current user's id and alias.
				intent.putExtra("isdigg", isDigg);
				intent.putExtra("blogId", mTrendsEntity.getId());
				intent.putExtra("zanNum", zanNumTv.getText().toString());
				String intent_userid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
				String intent_alias = SharedPreferenceUtil.getUserDate(mContext, "Alias");
				intent.putExtra("intent_userid", intent_userid);
				intent.putExtra("intent_alias", intent_alias);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				// The praise name list is rebuilt from the new state and the user's id and alias,
				// then stored back on the entity. Notifying the adapter rebinds the header, which
				// shows that list.
				ArrayList<BlogTextTypeEntity> listBlogText = StringUtils.blogTextList(mTrendsEntity.getPraiseTextList(), isDigg, intent_userid, intent_alias);
				mTrendsEntity.setPraiseTextList(listBlogText);
				mDetailAda.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Only pull-from-end is enabled, so a refresh gesture here always means the next comment page.
	 */
	private void initListView() {
		// The adapter holds mCommentList itself, so later changes to that list appear after
		// notify.
		mDetailAda = new TrandsDetailAdapter(mCommentList);
		mPullRefLv = (PullToRefreshListView) findViewById(R.id.trends_detail_list);
		mPullRefLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefLv.setAdapter(mDetailAda);
		mPullRefLv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull from the end bumps pageIndexCm before requesting. For example,
						// after page 1 the first pull asks for page 2, and isPullDown false makes
						// its rows append.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							//加载下一页评论列表
							pageIndexCm++;
							isPullDown = false;
							HttpHelper.getTrendsCommentList(mContext,
									blogId, pageIndexCm + "",
									pageSize + "", TrendsDetailActivity.this);
						}
					}
				});
	}

	/**
	 * Requests comment page 1 with isPullDown true, so the reply replaces any comments already
	 * collected.
	 */
	private void initFromComment()
	{
		isPullDown=true;
		HttpHelper.getTrendsCommentList(
				mContext,
				blogId,
				"1",
				pageSize + "",
				TrendsDetailActivity.this);
	}
	/**
	 * Picks the forward thumbnail in this order: long-post icon, first image, first product's
	 * first picture, otherwise the author icon. Example: a normal post with no images but two
	 * products uses the first product's picture.
	 */
	private String getTransmitUrl(TrendsItemEntity entity) {
		ArrayList<String> mImageList = entity.getImageUrlLis();
		ArrayList<Product> mProduct = entity.getProductList();
		String icon = entity.getIcon();
		String url = "";
		if (entity.isLongBlog()) {
			url = entity.getLongBlogIcon();
		} else if (mImageList != null && mImageList.size() > 0) {
			url = mImageList.get(0);
		} else if (mProduct != null && mProduct.size() > 0) {
			url = mProduct.get(0).getFirstPicUrl();
		} else {
			url = icon;
		}
		return url;
	}
	/**
	 * Handles the bottom bar. Each branch first sends a user without a login to
	 * VisitorOperatorActivity and returns.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		String currentLoginUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
		switch (v.getId()) {
		case R.id.bt_trabsmit_edit:
			if (!StringUtils.isLogin(currentLoginUserid)) {
				intent.setClass(mContext, VisitorOperatorActivity.class);
				mContext.startActivity(intent);
				return;
			}
			// The forward form gets the post id, the author, the plain text, the thumbnail and the
			// original-post ids.
			String content = FhtTrendsTextView.getContent(mTrendsEntity.getBlogTextList());
			TransmitEntity mEntitys = new TransmitEntity();
			mEntitys.setBlogId(mTrendsEntity.getId());
			mEntitys.setUserId(mTrendsEntity.getUserId());
			mEntitys.setFromContent(content);
			mEntitys.setIcon(getTransmitUrl(mTrendsEntity));
			mEntitys.setUserName(mTrendsEntity.getCompanyName());
			mEntitys.setOriginalId(mTrendsEntity.getOriginalMid());
			mEntitys.setOriginalUserId(mTrendsEntity.getToCOUid());
			mEntitys.setTransMit(mTrendsEntity.isTransmit());
			if(mTrendsEntity.isTransmit())
			{
				mEntitys.setOriginalId(mTrendsEntity.getOriginalMid());
				mEntitys.setOriginalUserId(mTrendsEntity.getToCOUid());
			}
			intent.putExtra("transmit", mEntitys);
			intent.setClass(mContext, TransmitActivity.class);
			// Request code 1 marks a forward; onActivityResult counts a forward only for this
			// code.
			startActivityForResult(intent, 1);
			break;
		case R.id.bt_comment_edit:
			if (!StringUtils.isLogin(currentLoginUserid)) {
				intent.setClass(mContext, VisitorOperatorActivity.class);
				mContext.startActivity(intent);
				return;
			}
			// The button takes focus before the reply screen opens.
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			// fromstr "0" and replyUserid "0" mark a comment on the post itself; taps on comment
			// rows send fromstr "1".
			intent.putExtra("fromstr", "0");
			intent.putExtra("replyUserid", "0");
			intent.putExtra("replyUserAlias", "");
			intent.putExtra("blogId", mTrendsEntity.getId());
			intent.putExtra("blogUserId", mTrendsEntity.getUserId());
			intent.setClass(mContext, ReplyComment.class);
			mContext.startActivity(intent);
			break;
		case R.id.bt_zan_edit://底部赞button
			if ( ! StringUtils.isLogin(currentLoginUserid) ) {
				intent.setClass(mContext, VisitorOperatorActivity.class);
				mContext.startActivity(intent);
				return;
			}
			// Toggling fires btZan's checked listener, which does the like or unlike; this branch
			// only adds the animation.
			btZan.toggle();
			//设置动画效果
			Animation scaleAnimation = new ScaleAnimation(0.0f, 1.6f, 0.0f, 1.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			// The scale runs from nothing to 1.6 times the size around the view centre, over 300
			// ms, on both like icons.
			scaleAnimation.setDuration(300);
			btZan.startAnimation(scaleAnimation);
			// topHoder.zancb exists only after the adapter has built the header row.
			topHoder.zancb.startAnimation(scaleAnimation);
			break;
		}
	}

	/**
	 * Any OK result reloads comment page 1. Only request code 1 also counts a forward and adds the
	 * user to the forwarder names.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(requestCode == 1){
				// A missing or non-numeric count counts as 0, so "abc" becomes 1 and "4" becomes
				// 5. The quote count and the forward count both get the new value.
				String zfNum = mTrendsEntity.getQuoteCount();
				int num = 0;
				try {
					num = Integer.parseInt(zfNum);
				} catch (Exception e) {
				}
				num += 1;
				mTrendsEntity.setQuoteCount(num + "");
				mTrendsEntity.setForwardCount(num+"");

				ArrayList<BlogTextTypeEntity> arrayForwardList = new ArrayList<>();
				BlogTextTypeEntity entity = new BlogTextTypeEntity();
				entity.setId(SharedPreferenceUtil.getUserDate(mContext,
						"UserId"));
				// When names already exist, the user's alias gets a trailing full-width comma, so
				// it reads "Alias，" in front of the older names.
				if (mTrendsEntity.getForwardTextList() != null
						&& mTrendsEntity.getForwardTextList().size() > 0) {
					entity.setContent(SharedPreferenceUtil.getUserDate(mContext,
							"Alias")+"，");
				}else {
					entity.setContent(SharedPreferenceUtil.getUserDate(mContext,
							"Alias"));
				}
				entity.setType("People");
				arrayForwardList.add(entity);
				if (mTrendsEntity.getForwardTextList() != null
						&& mTrendsEntity.getForwardTextList().size() > 0) {
					// Inserted at index 0, so the newest forwarder is listed first.
					mTrendsEntity.getForwardTextList().addAll(0, arrayForwardList);
				} else {
					mTrendsEntity.setForwardTextList(arrayForwardList);
				}
			}
			mDetailAda.notifyDataSetChanged();
			
			// Shows the pull-from-top spinner while page 1 reloads; the reply replaces the list.
			isPullDown = true;
			pageIndexCm = 1;
			mPullRefLv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullRefLv.setRefreshing(true);
			HttpHelper.getTrendsCommentList(
					mContext,
					blogId,
					"1",
					pageSize + "",
					TrendsDetailActivity.this);
		}
	}


	/**
	 * Called on every header bind, so the listeners are set again each time. The voice and avatar
	 * listeners apply only to normal posts, because their views are looked up only in the normal
	 * layout and stay null for long posts.
	 */
	private void addListener() {
		if (!isLongBlog) {
			topHoder.voiceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListAnimationManager mAnimation = new ListAnimationManager(
							mContext);
					// isPlaying flips on each tap. A new ListAnimationManager is made per tap, and
					// it drives the voice icon animation from the new state.
					if (!isPlaying) {
						isPlaying = true;
						mAnimation.FhtVoicePlay(
								mTrendsEntity.getVoiceGuid(),
								mTrendsEntity.getVoice());
					} else {
						isPlaying = false;
						mAnimation.stopPlay();
					}
					mAnimation.setAnimatio(isPlaying,
							topHoder.voice);
				}
			});
			FhtTrendsTextView.getContent(mTrendsEntity.getBlogTextList());
			topHoder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("userid", mTrendsEntity.getUserId());
					intent.setClass(mContext, UserCenterActivity.class);
					mContext.startActivity(intent);
				}
			});
		}
		// For a user without a login, the visitor screen opens and the checkbox is set back to its
		// previous state. Otherwise the favorite request is sent with the new state.
		topHoder.scBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						String currentLoginUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
						if ( !StringUtils.isLogin(currentLoginUserid) ) {
							Intent intent = new Intent();
							intent.setClass(mContext, VisitorOperatorActivity.class);
							mContext.startActivity(intent);
							buttonView.setChecked(!isChecked);
							return;
						}
						showSCDialog(isChecked);
					}
				});
		// Same forward flow as the bottom bar's forward button, also with request code 1.
		topHoder.mTransBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentLoginUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
				if ( !StringUtils.isLogin(currentLoginUserid) ) {
					Intent intent = new Intent();
					intent.setClass(mContext, VisitorOperatorActivity.class);
					mContext.startActivity(intent);
					return;
				}
				String content = FhtTrendsTextView.getContent(mTrendsEntity.getBlogTextList());
				TransmitEntity mEntitys = new TransmitEntity();
				mEntitys.setBlogId(mTrendsEntity.getId());
				mEntitys.setUserId(mTrendsEntity.getUserId());
				mEntitys.setFromContent(content);
				mEntitys.setIcon(getTransmitUrl(mTrendsEntity));
				mEntitys.setUserName(mTrendsEntity.getCompanyName());
				mEntitys.setOriginalId(mTrendsEntity.getOriginalMid());
				mEntitys.setOriginalUserId(mTrendsEntity.getToCOUid());
				mEntitys.setTransMit(mTrendsEntity.isTransmit());
				if(mTrendsEntity.isTransmit())
				{
					mEntitys.setOriginalId(mTrendsEntity.getOriginalMid());
					mEntitys.setOriginalUserId(mTrendsEntity.getToCOUid());
				}
				Intent intent = new Intent();
				intent.putExtra("transmit", mEntitys);
				intent.setClass(mContext, TransmitActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		topHoder.mCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentLoginUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
				if ( !StringUtils.isLogin(currentLoginUserid) ) {
					Intent intent = new Intent();
					intent.setClass(mContext, VisitorOperatorActivity.class);
					mContext.startActivity(intent);
					return;
				}
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				Intent intent = new Intent();
				intent.putExtra("fromstr", "0");
				intent.putExtra("replyUserid", "0");
				intent.putExtra("replyUserAlias", "");
				intent.putExtra("blogId", mTrendsEntity.getId());
				intent.putExtra("blogUserId", mTrendsEntity.getUserId());
				intent.setClass(mContext, ReplyComment.class);
				mContext.startActivity(intent);
			}
		});

		// Tapping the header like area toggles zancb, which fires its checked listener; both icons
		// play the same scale animation.
		topHoder.zanNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentLoginUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
				if ( !StringUtils.isLogin(currentLoginUserid) ) {
					Intent intent = new Intent();
					intent.setClass(mContext, VisitorOperatorActivity.class);
					mContext.startActivity(intent);
					return;
				}
				topHoder.zancb.toggle();
				//设置动画效果
				Animation scaleAnimation = new ScaleAnimation(0.0f, 1.6f, 0.0f, 1.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(300);
				btZan.startAnimation(scaleAnimation);
				topHoder.zancb.startAnimation(scaleAnimation);
			}
		});
	}


	/**
	 * Null-checked, so any reply or error path can call it.
	 */
	private void onRefreshComplete() {
		if (mPullRefLv != null) {
			mPullRefLv.onRefreshComplete();
		}
	}

	/**
	 * Receives replies for every request that passes this activity as listener and routes them by
	 * requestCode: 46 for comments, 83 for the long-post body, 92 for likes, anything else for
	 * forwards. The spinners are cleared first, so they stop even when a reply is empty.
	 */
	@Override
	public void doHttpResponse(String json, int requestCode) {
		onRefreshComplete();
		removeLoadingView();
		closeLoadingDialog();
		Log.d(TAG, "json = " + json);
		if (requestCode == 46) {
			ArrayList<TrendsDetailEntity> mAddData = ParseJsonTrends
					.getCommentList(json);
			// An empty or unparsable page shows a done toast and returns before update, so the
			// rows already shown stay as they are.
			if (mAddData == null || mAddData.size() == 0) {
				Utility.showToast(mContext, "加载完成！");
				return;
			}
			// Example: page 2 brings 20 rows after page 1's 20, giving 40 comments, and getCount
			// returns 41 with the header.
			if (isPullDown) {
				mCommentList.clear();
			}
			mCommentList.addAll(mAddData);
		}else if(requestCode == 83) {
			mLongBlogDetailEntity = ParseJsonTrends
					.getLongBlogDetail(json);
		} else if(requestCode == 92) {
			ArrayList<TrendsDetailEntity> zanResultList = ParseJsonTrends.getZanList(json);
			if (zanResultList == null || zanResultList.size() == 0) {
				Utility.showToast(mContext, "加载完成！");
				return;
			}
			if (isPullDown) {
				mZanList.clear();
			}
			mZanList.addAll(zanResultList);
			// The like count becomes the number of likes collected so far.
			mTrendsEntity.setZanNum(String.valueOf(mZanList.size()));
		} else {
			ArrayList<TrendsDetailEntity> mAddData = ParseJsonTrends.getTransmitList(json);
			if (mAddData == null || mAddData.size() == 0) {
				Utility.showToast(mContext, "加载完成！");
				return;
			}
			if (isPullDown) {
				mTransmitList.clear();
			}
			mTransmitList.addAll(mAddData);
			// The same holds for forwards: the quote count becomes the size of the collected
			// forward list.
			mTrendsEntity.setQuoteCount(String.valueOf(mTransmitList.size()));
		}
		// update posts the empty or non-empty message and rebinds every row, the header included.
		mDetailAda.update();
	}
	

	//广播用来刷新评论数量
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		// On a new-comment broadcast it resets to page 1 and stores StringUtils.countFromStr's
		// result as the comment count. It then requests page 1, whose reply replaces the list.
		@Override
		public void onReceive(Context context, Intent intent) {
			String ACTION = intent.getAction();
			if ("recomment_success_action"
					.equals(ACTION)) {
				isPullDown = true;
				pageIndexCm = 1;
				int comNumR = StringUtils
						.countFromStr(mTrendsEntity.getCommentNums(), 1);
				mTrendsEntity.setCommentNums(comNumR+ "");
				HttpHelper
						.getTrendsCommentList(
								mContext,
								blogId,
								"1",
								pageSize + "",
								TrendsDetailActivity.this);
				// Rebinds at once, so the header shows the new comment count before the list reply
				// arrives.
				mDetailAda.reflashData(mCommentList);
			}
		}
	};

	
	/**
	 * Created as a field of the activity, so favorite results are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -1 carries an error text in obj, and the favorite button goes back to its normal
			// background.
			case -1:
				Utility.showToast(TrendsDetailActivity.this, (String) msg.obj);
				topHoder.scBtn
						.setBackgroundResource(R.drawable.bt_shouchang_normal);
				break;
			case WHAT_SHOUCANG:
				// A static flag on UserPer_MyShoucang_Fragment is set so that screen can see
				// favorites changed.
				UserPer_MyShoucang_Fragment.favState = true;
				boolean isChecked = msg.arg1 == 1 ? true : false;
				mTrendsEntity.setSc(isChecked);
				if (isChecked) {
					Utility.showToast(TrendsDetailActivity.this, "收藏成功");
					topHoder.scBtn
							.setBackgroundResource(R.drawable.bt_shouchang_selected);
				} else {
					Utility.showToast(TrendsDetailActivity.this, "取消收藏成功");
					topHoder.scBtn
							.setBackgroundResource(R.drawable.bt_shouchang_normal);
				}

				// The blog id travels under the extra "position", next to the new state under
				// "isSc".
				Intent intent = new Intent(SC_STATUS_CHANGE_ACTION);
				intent.putExtra("position", mTrendsEntity.getId());
				intent.putExtra("isSc", isChecked);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						intent);
				break;
			}
		}
	};

	/**
	 * Shared error path for list requests. It clears the spinners on the UI thread and reacts only
	 * to the server's no-more-data text. When appending, that text brings a done toast. During a
	 * refresh it updates the adapter, first emptying the like list when the source type is "2".
	 * Any other error only dismisses the spinners.
	 */
	@Override
	public void onError(final String errStr, int requestCode) {
		Log.d(TAG, "errStr = " + errStr);
		transmitBtn.post(new Runnable() {
			@Override
			public void run() {
				onRefreshComplete();
				removeLoadingView();
				closeLoadingDialog();
				if (!isPullDown && errStr.equals("无更多数据")) {
					Utility.showToast(mContext, "加载完成！");
				} else if (isPullDown && errStr.equals("无更多数据")) {
					//detail_fromType为"2"时清空赞列表
					if(detail_fromType.equals("2")){
							mZanList.clear();
					}
					mDetailAda.update();
				}
			}
		});
	}
	

	/**
	 * Row 0 is the post header, built into the activity's shared topHoder; every other row is one
	 * comment from mDetailList.
	 */
	class TrandsDetailAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int typeCount = 2;
		private int type = 0;
		private ArrayList<TrendsDetailEntity> mDetailList;

		public TrandsDetailAdapter(ArrayList<TrendsDetailEntity> list) {
			// With a null list the inflater and the list stay unset; the activity passes
			// mCommentList.
			if (list != null) {
				mDetailList = list;
				inflater = LayoutInflater.from(mContext);
			}
		}

		@Override
		public int getCount() {
			// One extra row for the header, so an empty comment list still shows the post.
			return mDetailList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * Swaps in another list object and rebinds all rows.
		 */
		public void reflashData(ArrayList<TrendsDetailEntity> list) {
			mDetailList = list;
			update();
		}

		public void update() {
			if (mDetailList.size() == 0) {
				mHandler.sendEmptyMessage(WHAT_NODATA_ADD);
			} else {
				mHandler.sendEmptyMessage(WHAT_NODATA_REMOVE);
			}
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Two view types keep header and comment views from being recycled into each other.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				type = 0;
			} else {
				type = 1;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return typeCount;
		}

		@Override
		public View getView(int position, View view,
				ViewGroup parent) {
			// The header has no tag; a recycled comment row gets its holder back from the tag.
			ViewHoder hoder = null;
			int type = getItemViewType(position);
			if (view == null) {
				if (type == 0) {
					view = initHeaderView(view);
				} else {
					hoder = new ViewHoder();
					view = initFootView(hoder, view, position);
					view.setTag(hoder);
				}

			} else if (type == 1) {
				hoder = (ViewHoder) view.getTag();
			}
			// For row 0 the header data is bound again, and its listeners are set again, on every
			// call.
			if (type == 0) {
				initHeaderData(view);
				addListenerForTypeHeader();
			} else {
				// Comment rows are shifted by one; for example, adapter position 3 shows
				// mDetailList index 2.
				initFootData(hoder, (position - 1));
			}
			return view;
		}

		class ViewHoder {
			ImageView commit_list_img;
			LinearLayout comment_reply_ll;
			ImageView image;
			TextView title;
			ImageView vip_img;
			TextView name_content;
			TextView time;
			FhtTrendsTextView content;
		}

		/**
		 * 初始化TypeHeader部分的view
		 * 
		 * @param view
		 * @return
		 */
		private View initHeaderView(View view) {
			// Fills the activity's single topHoder, so its fields point at the most recently
			// inflated header.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.trends_detail_top, null);
			topHoder.mTransBtn = (RelativeLayout) view
					.findViewById(R.id.transmit);
			topHoder.trans_num = (TextView) view.findViewById(R.id.trans_num);
			topHoder.mCommentBtn = (RelativeLayout) view
					.findViewById(R.id.comment);
			topHoder.com_num = (TextView) view.findViewById(R.id.com_num);
			topHoder.zanNum = (LinearLayout) view.findViewById(R.id.praise);
			topHoder.zancb = (CheckBox) view.findViewById(R.id.zan_cb);
			topHoder.zan_num = (TextView) view.findViewById(R.id.zan_num);
			topHoder.transmit_list_rl = (RelativeLayout) view
					.findViewById(R.id.transmit_list_rl);
			topHoder.transmit_list_text = (FhtTrendsTextView) view
					.findViewById(R.id.transmit_list_text);
			topHoder.zanbtm_list_rl = (RelativeLayout) view
					.findViewById(R.id.zanbtm_list_rl);
			topHoder.zanbtm_list_text = (FhtTrendsTextView) view
					.findViewById(R.id.zanbtm_list_text);
			topHoder.mZanBtnBot = (ImageView) view
					.findViewById(R.id.comment_zan);
			topHoder.longBlogLayout = (LinearLayout) view
					.findViewById(R.id.long_blog_layout);
			topHoder.nomalBlogLayout = (LinearLayout) view
					.findViewById(R.id.normal_blog_layout);
			topHoder.isTransmitLayout = (LinearLayout) view
					.findViewById(R.id.is_transmit_layout);
			topHoder.transmitTv = (FhtTrendsTextView) view
					.findViewById(R.id.transmit_content);
			topHoder.deviceType = (TextView) view.findViewById(R.id.device);

			// Only one layout's views are looked up; the other branch's fields stay null and its
			// layout is hidden.
			if (isLongBlog) {
				topHoder.titleTv = (TextView) view.findViewById(R.id.title);
				topHoder.timeTv = (TextView) view.findViewById(R.id.time);
				topHoder.nameTv = (TextView) view.findViewById(R.id.user);
				topHoder.imageIv = (ImageView) view.findViewById(R.id.image);
				topHoder.contentTv = (TextView) view.findViewById(R.id.content);
				topHoder.scBtn = (CheckBox) view.findViewById(R.id.scl_bt);
				topHoder.longBlogLayout.setVisibility(View.VISIBLE);
				topHoder.nomalBlogLayout.setVisibility(View.GONE);
			} else {
				topHoder.icon = (ImageView) view.findViewById(R.id.user_icon);
				topHoder.vip_img = (ImageView) view.findViewById(R.id.weibo_vip_img);
				topHoder.companyName = (TextView) view
						.findViewById(R.id.company_name);
				topHoder.companyAndJobName = (TextView) view
						.findViewById(R.id.company_and_job_name);
				topHoder.timeAdd = (TextView) view.findViewById(R.id.time_add);
				topHoder.voice = (ImageView) view.findViewById(R.id.voice);
				topHoder.voiceLayout = (LinearLayout) view
						.findViewById(R.id.voice_layout);
				topHoder.imageGrid = (FhtGridView) view
						.findViewById(R.id.image_grid);
				topHoder.locationName = (TextView) view
						.findViewById(R.id.location_name);
				topHoder.location = (LinearLayout) view
						.findViewById(R.id.location_bt);
				topHoder.timeVnum = (TextView) view.findViewById(R.id.time_sum);
				topHoder.mAiteText = (FhtTrendsTextView) view
						.findViewById(R.id.fht_text);
				topHoder.mVoiceProgress = (ProgressBar) view
						.findViewById(R.id.progress_voice);
				topHoder.scBtn = (CheckBox) view.findViewById(R.id.sc_bt);
				topHoder.longBlogProductLv = (FhtGridView) view.findViewById(R.id.product_grid);
				topHoder.danye_grid = (FhtGridView) view.findViewById(R.id.danye_grid);
				topHoder.longBlogLayout.setVisibility(View.GONE);
				topHoder.nomalBlogLayout.setVisibility(View.VISIBLE);

			}
			// Header version of btZan's listener. It updates the header icon and count as well as
			// the bottom bar, all driven by the shared isDigg.
			topHoder.zancb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String currentLoginUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
					if (!StringUtils.isLogin(currentLoginUserid)) {
						Intent intentv = new Intent();
						intentv.setClass(mContext, VisitorOperatorActivity.class);
						mContext.startActivity(intentv);
						return;
					}
					if (!isDigg) {
						//点赞
						isDigg = true;
						// Liking reads the header's count text; unliking reads the bottom bar's
						// count text.
						String zanNum = topHoder.zan_num.getText().toString();
						try {
							int num = Integer.parseInt(zanNum) + 1;
							mTrendsEntity.setZanNum(num + "");
							mTrendsEntity.setIsDig("1");
							btZan.setBackgroundResource(R.drawable.zan_highlighted);
							zanNumTv.setText(num + "");
							zanNumTv.setTextColor(mContext.getResources().getColor(R.color.logout_btn));
							topHoder.zancb.setBackgroundResource(R.drawable.zan_highlighted);
							topHoder.zan_num.setText(num + "");
							topHoder.zan_num.setTextColor(mContext.getResources().getColor(R.color.logout_btn));
						} catch (Exception e) {
						}
						HttpHelper.zanBlog(mContext, userId, blogId, "1", new IHttpResponseListener() {
							@Override
							public void onError(String errStr, int requestCode) {
							}
							@Override
							public void doHttpResponse(String json, int requestCode) {
							}
						});
					} else {
						//取消点赞
						isDigg = false;
						String zanNum = zanNumTv.getText().toString();
						try {
							int num = Integer.parseInt(zanNum) - 1;
							mTrendsEntity.setZanNum(num + "");
							mTrendsEntity.setIsDig("0");
							btZan.setBackgroundResource(R.drawable.zan);
							zanNumTv.setTextColor(mContext.getResources().getColor(R.color.zan_num_text));
							zanNumTv.setText(num + "");
							topHoder.zancb.setBackgroundResource(R.drawable.zan);
							topHoder.zan_num.setText(num + "");
							topHoder.zan_num.setTextColor(mContext.getResources().getColor(R.color.zan_num_text));
						} catch (Exception e) {
						}
						HttpHelper.cancelZanBlog(mContext, userId, blogId, "1", new IHttpResponseListener() {
							@Override
							public void onError(String errStr, int requestCode) {
							}
							@Override
							public void doHttpResponse(String json, int requestCode) {
							}
						});
					}
					// The header count is set again from the entity, which already holds the
					// updated number.
					topHoder.zan_num.setText(mTrendsEntity.getZanNum() + "");
					//通知火种list火种状态改变
					Intent intent = new Intent(ZAN_SUCCESS_ACTION);
					intent.putExtra("isdigg", isDigg);
					intent.putExtra("blogId", mTrendsEntity.getId());
					intent.putExtra("zanNum", zanNumTv.getText().toString());
					String intent_userid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
					String intent_alias = SharedPreferenceUtil.getUserDate(mContext, "Alias");
					intent.putExtra("intent_userid", intent_userid);
					intent.putExtra("intent_alias", intent_alias);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
					ArrayList<BlogTextTypeEntity> listBlogText = StringUtils.blogTextList(mTrendsEntity.getPraiseTextList(), isDigg, intent_userid, intent_alias);
					mTrendsEntity.setPraiseTextList(listBlogText);
					topHoder.zanbtm_list_text.setTrendsText(listBlogText, "", false, "");
					// The liker names row shows only while the like count is above 0.
					if(StringUtils.countFromStr(mTrendsEntity.getZanNum(), 0)> 0){
						topHoder.zanbtm_list_rl.setVisibility(View.VISIBLE);
					} else {
						topHoder.zanbtm_list_rl.setVisibility(View.GONE);
					}
				}
			});
			return view;
		}
		

		/**
		 * Builds a comment row; the marker image shows only on adapter position 1, the first
		 * comment.
		 */
		private View initFootView(ViewHoder hoder, View view, int position) {
			view = inflater.inflate(R.layout.comment_list_item, null);
			hoder.commit_list_img = (ImageView) view.findViewById(R.id.commit_list_img);
			if(position == 1){
				hoder.commit_list_img.setVisibility(View.VISIBLE);
			} else {
				hoder.commit_list_img.setVisibility(View.INVISIBLE);
			}
			hoder.comment_reply_ll = (LinearLayout) view.findViewById(R.id.comment_reply_ll);
			hoder.image = (ImageView) view.findViewById(R.id.comment_icon);
			hoder.vip_img = (ImageView) view.findViewById(R.id.vip_img);
			hoder.title = (TextView) view.findViewById(R.id.name);
			hoder.name_content = (TextView) view.findViewById(R.id.name_content);
			hoder.content = (FhtTrendsTextView) view.findViewById(R.id.content);
			hoder.time = (TextView) view.findViewById(R.id.time);
			return view;
		}

		/**
		 * 初始化TypeHeader部分的内容
		 * 
		 * @param view
		 */
		private void initHeaderData(View view) {
			// Everything is read from mTrendsEntity on each bind, so changes to the entity appear
			// on the next notify.
			final String zfNum = mTrendsEntity.getQuoteCount();
			final String plNum = mTrendsEntity.getCommentNums();
			final String mVoiceUrl = mTrendsEntity.getVoice();
			String locationStr = mTrendsEntity.getLocation();
			String originalId = mTrendsEntity.getOriginalMid();
			String originalUserId = mTrendsEntity.getToCOUid();
			String icon = mTrendsEntity.getIcon();
			String vip_img_url = mTrendsEntity.getExCompanyPackageIcon();
			String originalName = mTrendsEntity.getOriginalName();
			String musicTime = mTrendsEntity.getTotalTime()+"";

			String companyAndJobName = StringUtils.getCompanyAndJobName(mTrendsEntity.getExCompanyName(),mTrendsEntity.getExCompanyJob());

			String tilte = mTrendsEntity.getLongBlogTitle();
			String name = mTrendsEntity.getCompanyName();
			String time = mTrendsEntity.getAddTime();
			String image = mTrendsEntity.getLongBlogIcon();
			mTrendsEntity.getLongBlogContent();
			boolean isTransmit = false;
			// A post counts as a forward when originalId is set and not "0"; for example "0" means
			// an original post.
			if (originalId != null && !"0".equals(originalId)) {
				isTransmit = true;
			}
			topHoder.deviceType.setText(mTrendsEntity.getPhoneType());
			if (isLongBlog) {
				topHoder.titleTv.setText(tilte);
				topHoder.nameTv.setText(name);
				topHoder.timeTv.setText(TimestampUtils.getTimeState(time,
						"yyyy-MM-dd"));
				if (mLongBlogDetailEntity != null) {
					topHoder.contentTv.setText(mLongBlogDetailEntity
							.getContent());
				}
				// The favorite checkbox follows the entity's stored state on every bind.
				if (mTrendsEntity.isSc()) {
					topHoder.scBtn.setChecked(true);
				} else {
					topHoder.scBtn.setChecked(false);
				}
				imgLoader.displayImage(image, topHoder.imageIv, mOptions);
			} else {
				// For forwards the original post's phone type decides and for originals the post's
				// own. When it equals the literal compared there, a fixed label replaces the total
				// time.
				if (isTransmit) {
						if(!"web端".equals(mTrendsEntity.getOriginalPhoneType())) {
							topHoder.timeVnum.setText(musicTime);
						} else {
							topHoder.timeVnum.setText("音乐");
						}
				} else {
					if(!"web端".equals(mTrendsEntity.getPhoneType())) {
						topHoder.timeVnum.setText(musicTime);
					} else {
						topHoder.timeVnum.setText("音乐");
					}
				}
				if (mTrendsEntity.isSc()) {
					topHoder.scBtn.setChecked(true);
				} else {
					topHoder.scBtn.setChecked(false);
				}
				if (StringUtils.isEmpty(icon)) {
					topHoder.icon.setBackgroundResource(R.drawable.dynamic_head_dy);
				} else {
					imgLoader.displayImage(icon, topHoder.icon, mOptions);
				}
				if(StringUtils.isEmpty(vip_img_url)){
					topHoder.vip_img.setVisibility(View.GONE);
				} else{
					topHoder.vip_img.setVisibility(View.VISIBLE);
					imgLoader.displayImage(vip_img_url, topHoder.vip_img, mOptions);
				}

				// The location row is hidden when Utility.isNullLocation judges the location
				// empty.
				if (Utility.isNullLocation(locationStr)) {
					topHoder.location.setVisibility(View.GONE);
				}
				topHoder.locationName.setText(locationStr);
				topHoder.companyName.setText(mTrendsEntity.getCompanyName());
				topHoder.companyAndJobName.setText(companyAndJobName);
				topHoder.timeAdd.setText(TimestampUtils.getTimeState(
						mTrendsEntity.getAddTime(), "yyyy-MM-dd"));
				// Forwards get the forwarding background and show the forwarder's own text above
				// the quoted post.
				if (isTransmit) {
					topHoder.isTransmitLayout
							.setBackgroundResource(R.drawable.dynamic_forwarding_bg);
					topHoder.transmitTv.setVisibility(View.VISIBLE);
					topHoder.transmitTv.setTrendsText("煽风："
							+ mTrendsEntity.getTransmitContent());
				} else {
					topHoder.transmitTv.setVisibility(View.GONE);
					topHoder.isTransmitLayout
							.setBackgroundResource(R.color.white);
				}

				topHoder.mAiteText.setTrendsText(mTrendsEntity.getBlogTextList(),
						originalName, isTransmit, originalUserId);
				// The image grid gets a new adapter and is shown only when the post has images.
				if (mTrendsEntity.getImageUrlLis() != null
						&& mTrendsEntity.getImageUrlLis().size() > 0) {
					TrendsItemGridAdapter adapter = new TrendsItemGridAdapter(
							mContext, mTrendsEntity.getImageUrlLis(), imgLoader,
							mOptions);
					topHoder.imageGrid.setAdapter(adapter);
					topHoder.imageGrid.setVisibility(View.VISIBLE);
				}
				if (Utility.isNull(mVoiceUrl)) {
					topHoder.voiceLayout.setVisibility(View.GONE);
				}

				initProductData(topHoder,mTrendsEntity);
				initDanyeData(topHoder,mTrendsEntity);

			}
			// An unparsable count logs a stack trace and shows 0, which also hides the liker names
			// row below.
			int zanNum = 0;
			try {
				zanNum = Integer.parseInt(mTrendsEntity.getZanNum());
			} catch (Exception e) {
				e.printStackTrace();
			}

			topHoder.zan_num.setText(zanNum+"");
			reflashCommentTransmitNum(zfNum, plNum);
			if (mDetailList.size() == 0) {
				mHandler.sendEmptyMessage(WHAT_NODATA_ADD);
			} else {
				mHandler.sendEmptyMessage(WHAT_NODATA_REMOVE);
			}
			if(zanNum > 0) {
				topHoder.zanbtm_list_rl.setVisibility(View.VISIBLE);
			} else {
				topHoder.zanbtm_list_rl.setVisibility(View.GONE);
			}
			// The forwarder names row shows only for a positive quote count.
			int zhunfaNum = 0;
			try {
				zhunfaNum = Integer.parseInt(zfNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(zhunfaNum > 0) {
				topHoder.transmit_list_rl.setVisibility(View.VISIBLE);
			} else {
				topHoder.transmit_list_rl.setVisibility(View.GONE);
			}
			topHoder.zanbtm_list_text.setTrendsText(mTrendsEntity.getPraiseTextList(),"",false,"");
			topHoder.transmit_list_text.setTrendsText(mTrendsEntity.getForwardTextList(),"",false,"");

			// The like icon's look follows isDigg, the same flag the bottom bar uses.
			if(isDigg){
				topHoder.zancb.setBackgroundResource(R.drawable.zan_highlighted);
				topHoder.zan_num.setTextColor(mContext.getResources().getColor(R.color.logout_btn));
			} else {
				topHoder.zancb.setBackgroundResource(R.drawable.zan);
				topHoder.zan_num.setTextColor(mContext.getResources().getColor(R.color.zan_num_text));
			}

		}

		/**
		 * 初始化TypeFoot部分的内容
		 * 
		 * @param hoder
		 * @param position
		 */
		private void initFootData(ViewHoder hoder, int position) {
			// position here is already the index into mDetailList, shifted past the header.
			final TrendsDetailEntity mEntity = mDetailList.get(position);
			// Set again on every bind because recycled rows can move; index 0 is the first
			// comment.
			if(position == 0){
				hoder.commit_list_img.setVisibility(View.VISIBLE);
			} else {
				hoder.commit_list_img.setVisibility(View.INVISIBLE);
			}
			// The content is parsed into styled segments. If that gives none, the raw text is
			// shown, and a null text is shown as empty.
			ArrayList<BlogTextTypeEntity> mList = ParseJsonTrends
					.getTrendsItemList(mEntity.getContent());
			if (mList != null && mList.size() > 0) {
				hoder.content.setTrendsText(mList, "", "", true);
			} else {
				hoder.content.setTrendsText(mEntity.getContent() == null ? ""
						: mEntity.getContent());
			}
			hoder.title.setText(mEntity.getTitle());
			hoder.name_content.setVisibility(View.VISIBLE);
			hoder.content.setTextColor(mContext.getResources().getColor(R.color.text_title));
			hoder.name_content.setText(StringUtils.getCompanyAndJobName(mEntity.getExCompanyName(),mEntity.getExCompanyJob()));
			hoder.time.setVisibility(View.VISIBLE);
			hoder.time.setText(TimestampUtils.getTimeState(
					mEntity.getPublishTime(), "yyyy-MM-dd"));
			imgLoader
					.displayImage(mEntity.getIcon(), hoder.image, mOptions);
			// The badge icon is shown only when the commenter has one.
			if(!StringUtils.isEmpty(mEntity.getExCompanyPackageIcon())){//加v图标
				imgLoader.displayImage(mEntity.getExCompanyPackageIcon(), hoder.vip_img, mOptions);
				hoder.vip_img.setVisibility(View.VISIBLE);
			} else {
				hoder.vip_img.setVisibility(View.GONE);
			}
			// Tapping the avatar opens the commenter's user center.
			hoder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("userid", mEntity.getUserId());
						intent.setClass(mContext, UserCenterActivity.class);
						mContext.startActivity(intent);
				}
			});
			// Tapping the reply area or the text opens ReplyComment with fromstr "1" and the
			// commenter's title as replyUserAlias.
			hoder.comment_reply_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);
						v.requestFocus();
						Intent intent = new Intent();
						intent.putExtra("fromstr", "1");
						intent.putExtra("replyUserid", "0");
						intent.putExtra("replyUserAlias", mEntity.getTitle());
						intent.putExtra("blogId", blogId);
						intent.putExtra("blogUserId", mTrendsEntity.getUserId());
						intent.setClass(mContext, ReplyComment.class);
						mContext.startActivity(intent);
					}
				});
				hoder.content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);
						v.requestFocus();
						Intent intent = new Intent();
						intent.putExtra("fromstr", "1");
						intent.putExtra("replyUserid", "0");
						intent.putExtra("replyUserAlias", mEntity.getTitle());
						intent.putExtra("blogId", blogId);
						intent.putExtra("blogUserId", mTrendsEntity.getUserId());
						intent.setClass(mContext, ReplyComment.class);
						mContext.startActivity(intent);
					}
				});
		}

		private void showLoadingView() {
		}

		private void addListenerForTypeHeader() {
			addListener();
		}
	}
	/**
	 *
	 * @param hoderView 解析View集合
	 * @param mEntity  火种实体类
	 */
	private void initProductData(TopHoder hoderView , TrendsItemEntity mEntity) {
		// The product grid is hidden for a null or empty list; otherwise a new
		// SearchProductAdapter is set on each bind.
		ArrayList<Product> productList = mEntity.getProductList();
		if(productList == null || productList.size() == 0){
			hoderView.longBlogProductLv.setVisibility(View.GONE);
			return ;
		}
		hoderView.longBlogProductLv.setVisibility(View.VISIBLE);
		SearchProductAdapter mProductAdapter = new SearchProductAdapter(mContext,productList);
		hoderView.longBlogProductLv.setAdapter(mProductAdapter);
	}

	/**
	 * Same pattern for the DanYeEntity grid, using TrenddetDanyeAdapter.
	 */
	private void initDanyeData(TopHoder hoderView, TrendsItemEntity mEntity) {
		ArrayList<DanYeEntity> danYeEntities = mEntity.getDanyeList();
		if(danYeEntities == null || danYeEntities.size() == 0){
			hoderView.danye_grid.setVisibility(View.GONE);
			return ;
		}
		hoderView.danye_grid.setVisibility(View.VISIBLE);
		TrenddetDanyeAdapter danyeAdapter = new TrenddetDanyeAdapter(mContext,danYeEntities);
		hoderView.danye_grid.setAdapter(danyeAdapter);
	}
	/**
	 * A null count leaves whatever text the view already had.
	 */
	private void reflashCommentTransmitNum(String zfNum, String plNum) {
		if (!Utility.isNull(zfNum)) {
			topHoder.trans_num.setText(zfNum);
		}
		if (!Utility.isNull(plNum)) {
			topHoder.com_num.setText(plNum);
		}
	}

	/**
	 * Sends the add or cancel favorite request at once, with typeId 1, group 0 and empty content.
	 * Success posts WHAT_SHOUCANG with arg1 1 or 0, and errors go through sendHttpErrMessage to
	 * mHandler, so both end on the UI thread.
	 */
	private void showSCDialog(final boolean isChecked) {
		String originId = blogId;
		String content = "";
		int groupId = 0;
		String groupName = "";
		int typeId = 1;
		if (isChecked) {
			MyGuanzhuHttpManager.getInstance(this).addUserFavorite(userId,
					originId, content, groupId, groupName, typeId,
					new IHttpResponseListener() {
						@Override
						public void onError(String errStr, int requestCode) {
							sendHttpErrMessage(mHandler, errStr);
						}

						@Override
						public void doHttpResponse(String json, int requestCode) {
							Message msg = new Message();
							msg.what = WHAT_SHOUCANG;
							msg.arg1 = (isChecked ? 1 : 0);
							mHandler.sendMessage(msg);
						}
					});
		} else {
			MyGuanzhuHttpManager.getInstance(this).cancelUserFavorite(userId,
					originId, typeId, new IHttpResponseListener() {
						@Override
						public void onError(String errStr, int requestCode) {
							sendHttpErrMessage(mHandler, errStr);
						}

						@Override
						public void doHttpResponse(String json, int requestCode) {
							Message msg = new Message();
							msg.what = WHAT_SHOUCANG;
							msg.arg1 = (isChecked ? 1 : 0);
							mHandler.sendMessage(msg);
						}
					});
		}
	}


	/**
	 * The footer view is inflated once and reused on later calls.
	 */
	private void addFootLoadingView() {
		if (loadingView == null) {
			loadingView = LayoutInflater.from(mContext).inflate(
					R.layout.minniblog_list_loading, null);
		}
		if (mPullRefLv != null) {
			mPullRefLv.getRefreshableView().addFooterView(loadingView);
		}
	}

	/**
	 * Called on every reply and error path.
	 */
	private void removeLoadingView() {
		if (mPullRefLv != null) {
			mPullRefLv.getRefreshableView().removeFooterView(loadingView);
		}
	}

	/**
	 * One instance for the whole activity. The first block of fields serves both header layouts,
	 * the next only long posts, and the last only normal posts.
	 */
	class TopHoder {
		private RelativeLayout mTransBtn;
		private RelativeLayout mCommentBtn;
		private TextView trans_num;
		private TextView com_num;
		private RelativeLayout transmit_list_rl;
		private FhtTrendsTextView transmit_list_text;
		private RelativeLayout zanbtm_list_rl;
		private FhtTrendsTextView zanbtm_list_text;
		private LinearLayout zanNum;
		private TextView zan_num;
		private CheckBox zancb;
		private ImageView mZanBtnBot;
		/*********/
		private LinearLayout longBlogLayout;
		private TextView titleTv;
		private TextView timeTv;
		private TextView nameTv;
		private ImageView imageIv;
		private TextView contentTv;

		/*********/
		private LinearLayout nomalBlogLayout;
		private ImageView icon;
		private ImageView vip_img;
		private TextView companyName;
		private TextView companyAndJobName;
		private TextView timeAdd;
		private LinearLayout isTransmitLayout;
		private FhtTrendsTextView transmitTv;
		private ImageView voice;
		private LinearLayout voiceLayout;
		private FhtGridView imageGrid;
		private LinearLayout location;
		private TextView locationName;
		private TextView timeVnum;
		private TextView deviceType;
		private FhtTrendsTextView mAiteText;
		private ProgressBar mVoiceProgress;
		private CheckBox scBtn;
		private FhtGridView longBlogProductLv;
		private FhtGridView danye_grid;
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	/**
	 * Long posts get a fixed title instead of the trends_text string.
	 */
	@Override
	public CharSequence returnTitleName() {
		CharSequence title = getString(R.string.trends_text);
		if (isLongBlog) {
			title = "文章";
		}
		return title;
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public int returnActionView() {
		return R.layout.title_action_share;
	}

	/**
	 * Returns early until the entity exists and the header row has been built, because the share
	 * text is read from the header's views. The share title uses the company name for normal posts
	 * and the author name for long posts, and the share address carries blogId.
	 */
	@Override
	public void onGoAction() {
		if (mTrendsEntity == null || topHoder.mTransBtn == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, ShareProduct.class);
		ShareInfo mInfo = new ShareInfo();
		mInfo.setSharetype("0");
		mInfo.setTitle("分享火种");
		if (!isLongBlog) {
			mInfo.setSharetitle("分享 "
					+ topHoder.companyName.getText().toString() + " 火种");
			mInfo.setSharecontent(topHoder.mAiteText.getText()
					.toString());
		} else {
			mInfo.setSharetitle("分享 "
					+ topHoder.nameTv.getText().toString() + " 火种");
			mInfo.setSharecontent(topHoder.contentTv.getText()
					.toString());
		}
		mInfo.setTitleUrl("http://app.example/APP/Detail/WeiboDetail?blogid=" + blogId);
		intent.putExtra("shareinfo", mInfo);
		intent.putExtra("blogId", blogId);
		intent.putExtra("blogUserId", mTrendsEntity.getUserId());
		mContext.startActivity(intent);
	}
}
