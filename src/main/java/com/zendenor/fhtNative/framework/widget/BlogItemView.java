/*
 * Renders one post ("trend") as a feed row or as a standalone detail view, and handles the actions
 * taken from it: like, comment, forward, share, favorite, report, delete and voice playback. List
 * mode is set up by setData(list, adapter), after which the adapter calls returnBlogItemView for
 * each position. Single mode is set up by setData(entity), which binds straight onto this view's
 * own inflated layout. Both modes bind a row in the same order: find the child views into a
 * ViewHoder, attach listeners, fill the shared header, then fill the deleted, long-post or
 * normal-post body. Several fields (isTransmit, zanNum, isDigg, isClick, isCollect) are shared by
 * every row this object binds. Each one holds whatever the last bind or click wrote into it.
 */
package com.zendenor.fhtNative.framework.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.entity.DanYeEntity;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.entity.ShareInfo;
import com.zendenor.fhtNative.entity.TransmitEntity;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.FhtGridView;
import com.zendenor.fhtNative.framework.Media.ListAnimationManager;
import com.zendenor.fhtNative.framework.Media.MediaManager;
import com.zendenor.fhtNative.framework.Media.OnPlayerStatus;
import com.zendenor.fhtNative.framework.time.TimestampUtils;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.MyGuanzhuHttpManager;
import com.zendenor.fhtNative.http.json.GsonUtil;
import com.zendenor.fhtNative.ui.activity.TransmitActivity;
import com.zendenor.fhtNative.ui.activity.TrendsDetailActivity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.zendenor.fhtNative.ui.activity.VisitorOperatorActivity;
import com.zendenor.fhtNative.ui.dialog.ReplyComment;
import com.zendenor.fhtNative.ui.dialog.ShareProduct;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsItemGridAdapter;
import com.zendenor.fhtNative.ui.view.CommitLayoutView;
import com.zendenor.fhtNative.ui.view.DanYeViewPager;
import com.zendenor.fhtNative.ui.view.ProductViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlogItemView extends LinearLayout {

	/**
	 * Used to inflate views, read preferences, show toasts and start every Intent below. None of
	 * those Intents adds FLAG_ACTIVITY_NEW_TASK, so this must be an Activity context.
	 */
	private Context mContext;
	/**
	 * Set only by the list-mode setData. The delete and voice handlers call notifyDataSetChanged
	 * on it, so those paths need list mode.
	 */
	private BaseAdapter mAdapter;
	private static final String TAG = "BlogItemView";
	/**
	 * The caller's list itself, since setData assigns the reference. Removing an entry here
	 * removes it from the adapter's data as well, and the adapter then only needs notifying.
	 */
	private ArrayList<TrendsItemEntity> trendsList = new ArrayList<TrendsItemEntity>();
	private DisplayImageOptions mOptions;
	/**
	 * Favorite state of the post whose menu is open. showAttentionDialog seeds it from the entity,
	 * the network callback flips it, and mHandler reads it to choose the toast and label.
	 */
	private boolean isCollect = false;
	/**
	 * Recomputed by each normal or long bind from the original-post id. initProductData,
	 * initDanYeData and the forward click handler read the value left by the most recent bind, not
	 * a value tied to a particular row.
	 */
	private boolean isTransmit=false; //是否转发
	/**
	 * Scratch like counter shared by all rows. It is parsed from the entity on bind and again on
	 * each like tap before it is changed and written back.
	 */
	private int zanNum = 0; // 赞 的个数
	private TextView clAttention;
	private TextView cancel;
	private TextView collect;
	private TextView intervalTv;
	private boolean isDigg = false;
	private Dialog clAttentionDialog;
	/**
	 * Reset to false at the start of every addListener call and set true only inside a real tap.
	 * The checked-change listener ignores changes made while this is false.
	 */
	boolean isClick = false; // 是否已经点击过赞
	/**
	 * Read from preferences once in setData and sent as the acting user in like, favorite, delete
	 * and report requests. Click handlers re-read preferences for the login check.
	 */
	private String userId;
	private String blogId;
	/**
	 * Keyed by the position written as a decimal string, e.g. "3". A list position therefore keeps
	 * the same ListAnimationManager even when its row view is recycled for another position.
	 */
	private Map<String, ListAnimationManager> mediaMap = new HashMap<String, ListAnimationManager>();
	
	/**
	 * Chooses between the two setData modes. It also decides whether deletes update trendsList or
	 * send a broadcast, and which voice click behaviour is installed.
	 */
	private boolean isListView = true;
	
	/** 举报 **/
	private TextView ju_report;
	/**
	 * Static, so it is shared by all instances. The report callback writes it and the posted
	 * Runnable reads it afterwards.
	 */
	private static String reminderMsg;
	private LayoutInflater inflater;
	
	
	private TrendsItemEntity mEntity;
	
	private ImageLoader imageLoader;
	
	
	/**
	 * Intent extra key that carries the entity to TrendsDetailActivity. Several listeners below
	 * write the same key as a string literal, so a change here must be made there too.
	 */
	public static final String TRENDS_DETAIL_ENTITY = "trensDetailEntity";
	private static final int WHAT_SHOUCANG = 111;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this view. Messages
	 * are therefore handled on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SHOUCANG:
				// isCollect has already been set by the favorite callback before it sends
				// WHAT_SHOUCANG, so the label and toast match the new state.
				if(isCollect){
					collect.setText("取消收藏");
					Utility.showToast(mContext, "收藏成功！");
				}else {
					collect.setText("收藏");
					Utility.showToast(mContext, "已取消收藏！");
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Does not inflate a layout. It only prepares the inflater that returnBlogItemView uses to
	 * build rows, which makes it the constructor for list mode.
	 */
	public BlogItemView(Context context) {
		super(context);
		mContext = context;
		 inflater = LayoutInflater.from(mContext);
		
	}
	
	/**
	 * Inflates trends_list_item into this view so that initData can look up children on this. It
	 * does not set inflater; setData(entity) assigns that later.
	 */
	public BlogItemView(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(
				R.layout.trends_list_item, this);
	}

	/**
	 * Must run before returnBlogItemView, because imageLoader, mOptions and userId are only set
	 * here. RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory cached per feed
	 * image.
	 */
	public void setData(ArrayList<TrendsItemEntity> list, BaseAdapter adapter) {
		trendsList = list;
		mAdapter = adapter;
		isListView = true;
		
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc(true)
		.build(); 
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
		.build(); 
		imageLoader.init(config); 
		
		userId=SharedPreferenceUtil.getUserDate(mContext, "UserId");
	}
	
	/**
	 * Single-post mode. The options omit the RGB_565 setting, so bitmaps use the loader's default
	 * config. Binding happens immediately through initData.
	 */
	public void setData(TrendsItemEntity mEntity) {
		isListView = false;
		this.mEntity = mEntity;
		inflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build(); 
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
		.build(); 
		imageLoader.init(config); 
		
		userId=SharedPreferenceUtil.getUserDate(mContext, "UserId");
		
		initData();
	}
	
	/**
	 * Binds mEntity onto this view. Unlike returnBlogItemView it has no branch for a deleted
	 * status. A tap anywhere on the view always opens the detail screen.
	 */
	private void initData() {
		
		ViewHoder hoderView = new ViewHoder(); 
		initHoderView(this, hoderView);
		final TrendsItemEntity mItemEntity = mEntity;
		// addListener runs before the data setters. It resets isClick and sets the like checkbox
		// before any later code could set it.
		addListener(hoderView,mItemEntity,0);
		initCommonData(hoderView, mItemEntity);
		if (mItemEntity.isLongBlog()) {
			initLongBlogData(hoderView, mItemEntity);
		} else {
			initNormalBlogData(hoderView, mItemEntity);
		}
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();
	        	 intent.putExtra(TRENDS_DETAIL_ENTITY, mItemEntity);
	        	 intent.setClass(mContext, TrendsDetailActivity.class);
	        	 mContext.startActivity(intent);
			}
		});
	}

	/**
	 * View-holder recycling. A convertView that carries a ViewHoder tag skips the inflate and the
	 * findViewById calls. A null view, or one without a tag, is inflated fresh and tagged.
	 * position is used only in list mode.
	 */
	public View returnBlogItemView(View view,int position){
		ViewHoder hoderView = null;
		if (view != null && view.getTag() != null) {
			hoderView = (ViewHoder) view.getTag();
		} else {
			 // A null root means the layout params on the XML root are not applied; the list
			 // supplies its own when it adds the row.
			 view = inflater.inflate(R.layout.trends_list_item, null);
			 hoderView = new ViewHoder();
			 initHoderView(view, hoderView);
			 view.setTag(hoderView);
			}
		
		TrendsItemEntity mItemEntity;
		if(isListView){
			mItemEntity= trendsList.get(position);
		}else {
			mItemEntity = mEntity;
		}
		addListener(hoderView,mItemEntity,position);
		initCommonData(hoderView, mItemEntity);
		// Status 0 renders the deleted-post placeholder. The row click below also checks the
		// status, so tapping a deleted post does nothing.
		if(mItemEntity.getStatus()==0){
			initDeletedBlogData(hoderView,mItemEntity);
		}else{
			if (mItemEntity.isLongBlog()) {
				initLongBlogData(hoderView, mItemEntity);
			} else {
				initNormalBlogData(hoderView, mItemEntity);
			}
		}
		
		// A final copy so the anonymous click listener can capture this row's entity.
		final TrendsItemEntity entity = mItemEntity;
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(entity.getStatus()!=0){
					 Intent intent = new Intent();
		        	 intent.putExtra(TRENDS_DETAIL_ENTITY, entity);
		        	 intent.setClass(mContext, TrendsDetailActivity.class);
		        	 mContext.startActivity(intent);
				}
			}
		});
		return view;
	}
	
	@SuppressLint("ResourceAsColor")
	private void initHoderView(View view, ViewHoder hoderView) {
		
		hoderView.icon = (ImageView) view.findViewById(R.id.user_icon);
		hoderView.weibo_vip_img=(ImageView) view.findViewById(R.id.weibo_vip_img);
		hoderView.company_and_job_name=(TextView) view.findViewById(R.id.company_and_job_name);
		hoderView.rl_name= view.findViewById(R.id.rl_name);
		hoderView.companyName = (TextView) view.findViewById(R.id.company_name);
		hoderView.timeAdd = (TextView) view.findViewById(R.id.time_add);
		hoderView.spinner = (LinearLayout) view.findViewById(R.id.spinner);
		
		hoderView.content = (TextView) view.findViewById(R.id.trends_content);
		
		hoderView.voice = (ImageView) view.findViewById(R.id.voice);
		hoderView.voiceLayout = (LinearLayout) view.findViewById(R.id.voice_layout);
		hoderView.imageGrid = (FhtGridView) view.findViewById(R.id.image_grid);
		hoderView.locationName = (TextView) view.findViewById(R.id.location_name);
		hoderView.location = (LinearLayout) view.findViewById(R.id.location_bt);
		hoderView.transmit = (RelativeLayout) view.findViewById(R.id.transmit);
		hoderView.comment = (RelativeLayout) view.findViewById(R.id.comment);
		hoderView.praise = (LinearLayout) view.findViewById(R.id.praise);
		hoderView.zan = (CheckBox) view.findViewById(R.id.zan);
		hoderView.num = (TextView) view.findViewById(R.id.num);
		hoderView.timeVnum = (TextView) view.findViewById(R.id.time_sum);
		hoderView.transmitTv = (FhtTrendsTextView) view.findViewById(R.id.transmit_content);
		hoderView.isTransmitLayout = (LinearLayout) view.findViewById(R.id.is_transmit_layout);
		hoderView.ll_actionbar= (LinearLayout) view.findViewById(R.id.ll_actionbar);
		hoderView.mAiteText = (FhtTrendsTextView)view.findViewById(R.id.fht_text);
		hoderView.transNumTv = (TextView)view.findViewById(R.id.trans_num);
		hoderView.comNumTv = (TextView)view.findViewById(R.id.com_num);
		hoderView.deviceTv = (TextView)view.findViewById(R.id.device);
		hoderView.mVoiceProgress = (ProgressBar) view.findViewById(R.id.progress_voice);
		
		hoderView.longBlogLayout=(LinearLayout) view.findViewById(R.id.long_blog_layout);
		hoderView.longTitle=(FhtTrendsTextView) view.findViewById(R.id.fht_long_text);
		hoderView.longIcon=(ImageView) view.findViewById(R.id.head);
		
		hoderView.longName=(TextView) view.findViewById(R.id.name);
		hoderView.longContent=(TextView) view.findViewById(R.id.gj_name);
		hoderView.longBlogProductLv=(ProductViewPager) view.findViewById(R.id.product_grid);
		hoderView.blogDanYelv=(DanYeViewPager) view.findViewById(R.id.danye_grid);
		hoderView.shareBtn=(LinearLayout) view.findViewById(R.id.share);
		
		hoderView.normalBlogLayout=(LinearLayout) view.findViewById(R.id.normal_blog_layout);
		hoderView.ll_delete= (LinearLayout) view.findViewById(R.id.ll_delete);
		
		//转发/赞列表
		//转发
		hoderView.transmit_list_rl =(LinearLayout) view.findViewById(R.id.transmit_list_rl);
		hoderView.transmit_list_text = (FhtTrendsTextView) view.findViewById(R.id.transmit_list_text);
		hoderView.transmit_list_count= (TextView) view.findViewById(R.id.transmit_list_count); 
		//赞
		hoderView.zanbtm_list_rl=(LinearLayout) view.findViewById(R.id.zanbtm_list_rl);
		hoderView.zanbtm_list_text=(FhtTrendsTextView) view.findViewById(R.id.zanbtm_list_text);
		hoderView.zanbtm_list_count=(TextView) view.findViewById(R.id.zanbtm_list_count);
		//评论
		hoderView.commit_list_rl=(RelativeLayout) view.findViewById(R.id.commit_list_rl); //是否显示评论列表
		hoderView.comment_list_count = (TextView) view.findViewById(R.id.comment_list_count); //查看多少条评论
		hoderView.commit_listview= (CommitLayoutView) view.findViewById(R.id.commit_listview);  //评论列表
		
		hoderView.blog_t_c_z_ll=(LinearLayout) view.findViewById(R.id.blog_t_c_z_ll);
		
	}

	/**
	 * Fills the header parts that every status shares: company name, relative time, avatar, badge,
	 * device and company/job line.
	 */
	private void initCommonData(ViewHoder hoderView, TrendsItemEntity mEntity) {
		String time = mEntity.getAddTime();
		String icon = mEntity.getIcon();
       
		String phoneType=mEntity.getPhoneType();
		String companyAndJobName = StringUtils.getCompanyAndJobName(mEntity.getExCompanyName(), mEntity.getExCompanyJob());
		
		hoderView.companyName.setText(mEntity.getCompanyName());
		// One fixed placeholder string is shown as it is; every other value is reformatted by
		// TimestampUtils with the yyyy-MM-dd pattern.
		if (!"发送中...".equals(time)) {
			time = TimestampUtils.getTimeState(time, "yyyy-MM-dd");
		}
		hoderView.timeAdd.setText(time);
		
		// The default avatar is set before the asynchronous load. A recycled row therefore does
		// not keep showing the previous user's picture while the new one downloads.
		hoderView.icon.setImageResource(R.drawable.dynamic_head_dy);
       if(!Utility.isNull(mEntity.getIcon())){
		imageLoader.displayImage(icon,hoderView.icon, mOptions);
       }else {
    	   hoderView.icon.setImageResource(R.drawable.dynamic_head_dy);
       }

       
       // The badge image is shown only when its URL is non-empty, and hidden otherwise, so a
       // recycled row never keeps another user's badge.
       if(!StringUtils.isEmpty(mEntity.getExCompanyPackageIcon())){
    	   imageLoader.displayImage(mEntity.getExCompanyPackageIcon(),hoderView.weibo_vip_img, mOptions);
    	   hoderView.weibo_vip_img.setVisibility(View.VISIBLE);
       }else {
    	   hoderView.weibo_vip_img.setVisibility(View.GONE);
       }
		
		hoderView.deviceTv.setText(Utility.replaceBankNull(phoneType));
		hoderView.company_and_job_name.setText(companyAndJobName);
	}
	
	/**
	 * Shows the normal layout with placeholder text and hides the location, images, voice, forward
	 * text, menu and action bar. It also shows ll_delete. The normal and long binders set the
	 * menu, action bar and ll_delete back, so a recycled row recovers from this state.
	 */
	private void initDeletedBlogData(ViewHoder hoderView,TrendsItemEntity mEntity){
	
		hoderView.normalBlogLayout.setVisibility(View.VISIBLE);
		hoderView.longBlogLayout.setVisibility(View.GONE);
		hoderView.mAiteText.setVisibility(View.VISIBLE);
		hoderView.mAiteText.setText("该火种已经被删除。");
		
		hoderView.location.setVisibility(View.GONE);
		hoderView.imageGrid.setVisibility(View.GONE);
		hoderView.voiceLayout.setVisibility(View.GONE);
		hoderView.transmitTv.setVisibility(View.GONE);
		hoderView.spinner.setVisibility(View.GONE);
		hoderView.ll_actionbar.setVisibility(View.GONE);
		hoderView.ll_delete.setVisibility(View.VISIBLE);
		
	}
	
	private void initNormalBlogData(ViewHoder hoderView,TrendsItemEntity mEntity){
		String originalId = mEntity.getOriginalMid();
		String originalName=mEntity.getOriginalName();
		String originalUserId=mEntity.getToCOUid();
		String locationStr = mEntity.getLocation();
		String voiceUrl = mEntity.getVoice();
		String zfNum=mEntity.getQuoteCount();
		String plNum=mEntity.getCommentNums();
		String musicTime=String.valueOf(mEntity.getTotalTime());
		
		hoderView.normalBlogLayout.setVisibility(View.VISIBLE);
		hoderView.longBlogLayout.setVisibility(View.GONE);
		hoderView.mAiteText.setVisibility(View.VISIBLE);
		hoderView.spinner.setVisibility(View.VISIBLE);
		hoderView.ll_actionbar.setVisibility(View.VISIBLE);
		hoderView.ll_delete.setVisibility(View.GONE);
		// A post counts as forwarded when the original id is non-null and not "0". For example
		// null or "0" gives false, and "1534" gives true.
		isTransmit=(originalId!=null && !("0".equals(originalId)))?true:false;
		hoderView.mAiteText.setTrendsText(mEntity.getBlogTextList(), originalName, isTransmit, originalUserId);
		
		//地址
		if(Utility.isNullLocation(locationStr)){
			hoderView.location.setVisibility(View.GONE);
		}else{
			hoderView.location.setVisibility(View.VISIBLE);
		}
		hoderView.locationName.setText(locationStr);
		
		//图片
		if(mEntity.getImageUrlLis()!=null && mEntity.getImageUrlLis().size()>0){
			
			TrendsItemGridAdapter adapter= new TrendsItemGridAdapter(mContext, mEntity.getImageUrlLis(),imageLoader,mOptions);
			hoderView.imageGrid.setAdapter(adapter);
			hoderView.imageGrid.setVisibility(View.VISIBLE);
		} else {
			hoderView.imageGrid.setVisibility(View.GONE);
		}
		
		//语音
		if(Utility.isNull(voiceUrl)){
			hoderView.voiceLayout.setVisibility(View.GONE);
		}else{
			hoderView.voiceLayout.setVisibility(View.VISIBLE);
		}
		
		//转发  	
		if (isTransmit) {
			hoderView.isTransmitLayout.setBackgroundResource(R.drawable.dynamic_forwarding_bg);
			hoderView.transmitTv.setVisibility(View.VISIBLE);
			hoderView.transmitTv.setTrendsText("煽风：" + mEntity.getTransmitContent());
		} else {
			hoderView.transmitTv.setVisibility(View.GONE);
			hoderView.isTransmitLayout.setBackgroundResource(R.color.white);
		}
		
		// When the count string is null the text view is left as it was; it is not cleared.
		if(!Utility.isNull(zfNum)){
			hoderView.transNumTv.setText(zfNum);
		}
		
		if(!Utility.isNull(plNum)){
			hoderView.comNumTv.setText(plNum);
		}
		
		// Which phone type is checked depends on the post: a forward uses the original post's
		// type, any other post uses its own. If that type is not the web label, the voice duration
		// is shown, with 0 shown as empty; for example a totalTime of 0 gives "". A web-origin
		// post shows a fixed label instead.
		if((isTransmit ? !"web端".equals(mEntity.getOriginalPhoneType()) : !"web端".equals(mEntity.getPhoneType()))){
			if(!musicTime.equals("0")){
				hoderView.timeVnum.setText(musicTime);
			}else{
				hoderView.timeVnum.setText("");
			}
		}else{
			hoderView.timeVnum.setText("音乐");
		}
		
		// Both of these read the isTransmit field computed just above for this entity.
		initProductData(hoderView,mEntity);
		initDanYeData(hoderView,mEntity);
		
		//转发评论赞's counts
		int totalCount = 0;
		String forwardCount = mEntity.getForwardCount();//转发
		if(!StringUtils.isEmpty(forwardCount)){
			int fcount =Integer.parseInt(forwardCount);
			totalCount+=fcount;
			if(fcount>0){
				hoderView.transmit_list_rl.setVisibility(View.VISIBLE);
				hoderView.transmit_list_count.setText(new StringBuilder("等").append(fcount).append("人").toString());
				hoderView.transmit_list_text.setTrendsText(mEntity.getForwardTextList(), "", false, "");
			}else{
				hoderView.transmit_list_rl.setVisibility(View.GONE);
			}
			
		}
		
		String praiseCount =mEntity.getPraiseCount();//赞
		if(!StringUtils.isEmpty(praiseCount)){
			int pcount =Integer.parseInt(praiseCount);
			totalCount+=pcount;
			if(pcount>0){
				hoderView.zanbtm_list_rl.setVisibility(View.VISIBLE);
				hoderView.zanbtm_list_count.setText(new StringBuilder("等").append(pcount).append("人").toString());
				hoderView.zanbtm_list_text.setTrendsText(mEntity.getPraiseTextList(), "", false, "");
			}else{
				hoderView.zanbtm_list_rl.setVisibility(View.GONE);
			}
			
		}
		
		
		String commentCount = mEntity.getCommitCount();//评论
		if(!StringUtils.isEmpty(commentCount)){
			int ccount =Integer.parseInt(commentCount);
			totalCount+=ccount;
			if(ccount>0){
				hoderView.commit_list_rl.setVisibility(View.VISIBLE);
				// The "view all" link appears only above 5 comments. For example 6 shows it and 5
				// hides it, but its text is set either way.
				if (ccount > 5) {
					hoderView.comment_list_count.setText(new StringBuilder("查看全部 ").append(ccount).append(" 条评论").toString());
					hoderView.comment_list_count.setVisibility(View.VISIBLE);
				} else {
					hoderView.comment_list_count.setText(new StringBuilder("查看全部 ").append(ccount).append(" 条评论").toString());
					hoderView.comment_list_count.setVisibility(View.GONE);
				}
				
				hoderView.commit_listview.setDate(mEntity.getTrendDetailList(),mEntity.getId(),mEntity.getUserId());
			}else{
				hoderView.commit_list_rl.setVisibility(View.GONE);
				hoderView.comment_list_count.setText("");
				// Passing a null list lets the comment view clear entries left over from a
				// recycled row.
				hoderView.commit_listview.setDate(null,mEntity.getId(),mEntity.getUserId());
			}
			
		}
		
		isShowTCZll(totalCount,hoderView.blog_t_c_z_ll);
	}
	
	/**
	 * Long-post (article) body. It hides the normal layout and fills the title, name, summary and
	 * cover from the long-post fields. The mention text shows only for a forward. Products and
	 * single pages are not bound on this path.
	 */
	private void initLongBlogData(ViewHoder hoderView,TrendsItemEntity mEntity){
		String originalName=mEntity.getOriginalName();
		String originalUserId=mEntity.getToCOUid();
		String originalId = mEntity.getOriginalMid();
		String iconUrl=mEntity.getLongBlogIcon();
		String zfNum=mEntity.getQuoteCount();
		String plNum=mEntity.getCommentNums();
		
		isTransmit=(originalId!=null && !("0".equals(originalId)))?true:false;
		
		hoderView.normalBlogLayout.setVisibility(View.GONE);
		hoderView.longBlogLayout.setVisibility(View.VISIBLE);
		hoderView.spinner.setVisibility(View.VISIBLE);
		hoderView.ll_actionbar.setVisibility(View.VISIBLE);
		hoderView.ll_delete.setVisibility(View.GONE);
		
		hoderView.longTitle.setText("发表文章《"+mEntity.getLongBlogTitle()+"》");
		hoderView.longName.setText(mEntity.getLongBlogName());
		hoderView.longContent.setText(mEntity.getLongBlogContent());
		
		//icon字段为空时显示默认图片
		if(Utility.isNull(iconUrl)){
			
			hoderView.longIcon.setImageResource(R.drawable.product_default);
		}else{
			
			imageLoader.displayImage(iconUrl,hoderView.longIcon, mOptions);
		}
		
		//转发  	
		if (isTransmit) {
			hoderView.isTransmitLayout.setBackgroundResource(R.drawable.zf_bg);
			hoderView.transmitTv.setVisibility(View.VISIBLE);
			hoderView.transmitTv.setTrendsText("煽风：" + mEntity.getTransmitContent());
			hoderView.mAiteText.setVisibility(View.VISIBLE);
			hoderView.mAiteText.setTrendsText(mEntity.getBlogTextList(), originalName, isTransmit, originalUserId);
		} else {
			hoderView.mAiteText.setVisibility(View.GONE);
			hoderView.transmitTv.setVisibility(View.GONE);
			hoderView.isTransmitLayout.setBackgroundResource(R.color.white);
		}
		
		if(!Utility.isNull(zfNum)){
			hoderView.transNumTv.setText(zfNum);
		}
		
		if(!Utility.isNull(plNum)){
			hoderView.comNumTv.setText(plNum);
		}
		
		//转发评论赞's counts
		int totalCount = 0;
		String forwardCount = mEntity.getForwardCount();//转发
		if(!StringUtils.isEmpty(forwardCount)){
			int fcount =Integer.parseInt(forwardCount);
			totalCount+=fcount;
			if(fcount>0){
				hoderView.transmit_list_rl.setVisibility(View.VISIBLE);
				hoderView.transmit_list_count.setText("等"+fcount+"人");
				hoderView.transmit_list_text.setTrendsText(mEntity.getForwardTextList(), "", false, "");
			}else{
				hoderView.transmit_list_rl.setVisibility(View.GONE);
			}
			
		}
		
		String praiseCount =mEntity.getPraiseCount();//赞
		if(!StringUtils.isEmpty(praiseCount)){
			int pcount =Integer.parseInt(praiseCount);
			totalCount+=pcount;
			if(pcount>0){
				hoderView.zanbtm_list_rl.setVisibility(View.VISIBLE);
				hoderView.zanbtm_list_count.setText("等"+pcount+"人");
				hoderView.zanbtm_list_text.setTrendsText(mEntity.getPraiseTextList(), "", false, "");
			}else{
				hoderView.zanbtm_list_rl.setVisibility(View.GONE);
			}
			
		}
		
		String commentCount = mEntity.getCommitCount();//评论
		if(!StringUtils.isEmpty(commentCount)){
			int ccount =Integer.parseInt(commentCount);
			totalCount+=ccount;
			if(ccount>0){
				hoderView.commit_list_rl.setVisibility(View.VISIBLE);
				if (ccount > 5) {
					hoderView.comment_list_count.setText("查看全部 " +ccount+ " 条评论");
					hoderView.comment_list_count.setVisibility(View.VISIBLE);
				} else {
					hoderView.comment_list_count.setText("查看全部 " +ccount+ " 条评论");
					hoderView.comment_list_count.setVisibility(View.GONE);
				}
				hoderView.commit_listview.setDate(mEntity.getTrendDetailList(),mEntity.getId(),mEntity.getUserId());
			}else{
				hoderView.commit_list_rl.setVisibility(View.GONE);
				hoderView.comment_list_count.setText("");
				hoderView.commit_listview.setDate(null,mEntity.getId(),mEntity.getUserId());
			}
			
		}
		
		isShowTCZll(totalCount,hoderView.blog_t_c_z_ll);
		
	}
	
	
	/**
	 * The product pager shows only when the list is non-empty. It receives the current isTransmit
	 * field, so it must run after the caller has computed that field.
	 */
	private void initProductData(ViewHoder hoderView,TrendsItemEntity mEntity){
		ArrayList<Product> productList=mEntity.getProductList();
		if(productList!=null&&productList.size()!=0){
			hoderView.longBlogProductLv.setVisibility(View.VISIBLE);
			hoderView.longBlogProductLv.setDate(productList,isTransmit);
		}else{
			hoderView.longBlogProductLv.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * Same pattern as initProductData, applied to the single-page list.
	 */
	private void initDanYeData(ViewHoder hoderView,TrendsItemEntity mEntity){
		ArrayList<DanYeEntity> danyeList= mEntity.getDanyeList();
		if(danyeList!=null&&danyeList.size()!=0){
			hoderView.blogDanYelv.setVisibility(View.VISIBLE);
			hoderView.blogDanYelv.setDate(danyeList,isTransmit);
		}else{
			hoderView.blogDanYelv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Attaches every click and check listener for one row. They capture this bind's entity, holder
	 * and position, and each bind replaces the listeners left on a recycled row.
	 */
	private void addListener(final ViewHoder hoder,final TrendsItemEntity mEntity,final int position) {
		// Cleared before setChecked runs below. On a recycled row the previous bind's
		// checked-change listener is still attached, and with isClick false it ignores that
		// programmatic change.
		isClick = false;
		hoder.icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 Intent intent = new Intent();
	        	 intent.putExtra("userid", mEntity.getUserId());
	        	 intent.setClass(mContext, UserCenterActivity.class);
	        	 mContext.startActivity(intent);
			}
		});
		
		// Opening the user page from the name row is blocked for deleted posts. The avatar above
		// opens it unconditionally.
		hoder.rl_name.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mEntity.getStatus()!=0){
					 Intent intent = new Intent();
		        	 intent.putExtra("userid", mEntity.getUserId());
		        	 intent.setClass(mContext, UserCenterActivity.class);
		        	 mContext.startActivity(intent);
				}
			}
		});
		
		hoder.mAiteText.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(mEntity.getStatus()!=0){
					 Intent intent = new Intent();
		        	 intent.putExtra("trensDetailEntity", mEntity);
		        	 intent.setClass(mContext, TrendsDetailActivity.class);
		        	 mContext.startActivity(intent);
				}
				
			}
		});
		
		hoder.transmitTv.setOnClickListener(new  View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 Intent intent = new Intent();
	        	 intent.putExtra("trensDetailEntity", mEntity);
	        	 intent.setClass(mContext, TrendsDetailActivity.class);
	        	 mContext.startActivity(intent);
			}
		});

		// The login state is read from preferences at tap time, so logging in after the bind takes
		// effect without a rebind. A guest is sent to VisitorOperatorActivity instead of the reply
		// screen.
		hoder.comment.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String currentLoginUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
				if(!StringUtils.isLogin(currentLoginUserid)){
					Intent intent = new Intent();
	   	        	intent.setClass(mContext, VisitorOperatorActivity.class);
	   	        	mContext.startActivity(intent);
				}else{
					v.setFocusable(true);
					v.setFocusableInTouchMode(true);
					v.requestFocus();
					
					 Intent intent = new Intent();
					 intent.putExtra("fromstr", "0");
					 intent.putExtra("replyUserid", "0");
					 intent.putExtra("replyUserAlias", "");
					 intent.putExtra("blogId", mEntity.getId());
					 intent.putExtra("blogUserId", mEntity.getUserId());
					 intent.setClass(mContext, ReplyComment.class);
					 mContext.startActivity(intent);
				}
			}
		});

		// 增加播放器 动画listener
		addVoiceListener(hoder,position,mEntity);
		
		// The plain text of the post is computed once per bind and captured for the forward
		// payload.
		final String content=FhtTrendsTextView.getContent(mEntity.getBlogTextList());
		
		// 转发listener
		hoder.transmit.setOnClickListener(new  View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String currentLoginUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
				if(!StringUtils.isLogin(currentLoginUserid)){
					Intent intent = new Intent();
	   	        	intent.setClass(mContext, VisitorOperatorActivity.class);
	   	        	mContext.startActivity(intent);
				}else{
					Intent intent = new Intent();
					
					// Packs the post's id, author, text, preview image and original-post ids for
					// TransmitActivity. getTransmitUrl chooses the preview image.
					TransmitEntity mEntitys = new TransmitEntity(); // 转发实体类
					mEntitys.setBlogId(mEntity.getId());
					mEntitys.setUserId(mEntity.getUserId());
					mEntitys.setFromContent(content);
					mEntitys.setIcon(getTransmitUrl(mEntity));
					mEntitys.setUserName(mEntity.getCompanyName());
					mEntitys.setOriginalId(mEntity.getOriginalMid());
					mEntitys.setOriginalUserId(mEntity.getToCOUid());
					mEntitys.setTransMit(mEntity.isTransmit());
					if(isTransmit){
						mEntitys.setOriginalId(mEntity.getOriginalMid());
						mEntitys.setOriginalUserId(mEntity.getToCOUid());
					}
					intent.putExtra("transmit", mEntitys);
					intent.setClass(mContext, TransmitActivity.class);
					mContext.startActivity(intent);
				}
			}
		});

		// 设置底部
		hoder.spinner.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String currentLoginUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
				if(!StringUtils.isLogin(currentLoginUserid)){
					Intent intent = new Intent();
	   	        	intent.setClass(mContext, VisitorOperatorActivity.class);
	   	        	mContext.startActivity(intent);
				}else{
					// Only a logged-in user reaches the menu. The menu decides for itself whether
					// to offer delete.
					showAttentionDialog(mEntity);
				}
			}
		});
		
//////////////////////////////////////////// 赞 start
		// 设置赞按钮
		try {
			// A null or non-numeric like count falls back to 0 for display.
			zanNum = Integer.parseInt(mEntity.getZanNum());
		} catch (Exception e1) {
			zanNum = 0;
			e1.printStackTrace();
		}
		if(zanNum>0){
			hoder.num.setText(String.valueOf(zanNum));
		}else{
			hoder.num.setText("0");
		}
		String mStatus = mEntity.getIsDig();
		// If the flag does not parse, isDigg keeps the value the previous bind left in it.
		try {
			isDigg =(Integer.parseInt(mStatus)>0);
		} catch (Exception e) {
		}
		// The checkbox does not take taps itself. Taps land on the praise layout, which finds the
		// checkbox through its tag and toggles it.
		hoder.zan.setClickable(false);
		if (isDigg) {
			hoder.zan.setChecked(true);
			hoder.zan.setBackgroundResource(R.drawable.zan_highlighted);
			hoder.num.setTextColor(mContext.getResources().getColor(R.color.logout_btn));
		} else {
			hoder.zan.setChecked(false);
			hoder.zan.setBackgroundResource(R.drawable.zan);
			hoder.num.setTextColor(mContext.getResources().getColor(R.color.zan_num_text));
		}
		
		
		hoder.praise.setTag(hoder.zan);
		hoder.praise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String currentLoginUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
				if(!StringUtils.isLogin(currentLoginUserid)){
					Intent intent = new Intent();
	   	        	intent.setClass(mContext, VisitorOperatorActivity.class);
	   	        	mContext.startActivity(intent);
				}else{
					isClick = true;
					CheckBox cb = (CheckBox) hoder.praise.getTag();
					// Scales from 0 to 1.6 times about the checkbox centre over 300 ms, as
					// feedback for each like tap.
					final Animation scaleAnimation = new ScaleAnimation(0f, 1.6f, 0f,
							1.6f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(300);
					cb.startAnimation(scaleAnimation);
					// Flipping the checked state fires the checked-change listener below, which
					// does the actual like or unlike.
					if (cb.isChecked()) {
						cb.setChecked(false);
					} else {
						cb.setChecked(true);
					}
				}
			}
		});
		hoder.zan.setClickable(false);
		// The like or unlike direction comes from the entity's isDig string, not from the checkbox
		// state. For example, with isDig "0" and a count of "3", a tap stores "1" and 4 and sends
		// zanBlog. The next tap sees "1", stores "0" and 3, and sends cancelZanBlog.
		hoder.zan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				String zanNums = mEntity.getZanNum();
				String mStatus = mEntity.getIsDig();
				if ("0".equals(mStatus)) {
					isDigg = false;
				} else {
					isDigg = true;
				}
				if (isClick) {
					try {
						zanNum = Integer.parseInt(zanNums);
					} catch (Exception e) {
					}
					if (!isDigg) {
						mEntity.setIsDig("1");
						zanNum++;
						mEntity.setZanNum(String.valueOf(zanNum));
						hoder.num.setText(String.valueOf(zanNum));
						blogId = mEntity.getId();
						hoder.zan.setBackgroundResource(R.drawable.zan_highlighted);
						hoder.num.setTextColor(mContext.getResources().getColor(R.color.logout_btn));
						// The count and icon are updated before the request. Both callbacks only
						// log or ignore the response, so nothing is restored if the request fails.
						HttpHelper.zanBlog(mContext, userId, blogId,  "1",
								new IHttpResponseListener() {
									@Override
									public void onError(String errStr,int requestCode) {
									}

									@Override
									public void doHttpResponse(String json, int requestCode) {
										Log.d(TAG, "ZAN RETURN JSON = "+ json);
									}
								});
					} else {
						mEntity.setIsDig("0");
						blogId = mEntity.getId();
						hoder.zan.setBackgroundResource(R.drawable.zan);
						hoder.num.setTextColor(mContext.getResources().getColor(R.color.zan_num_text));
						HttpHelper.cancelZanBlog(mContext, userId, blogId, "1",new IHttpResponseListener() {
											@Override
											public void onError(String errStr,int requestCode) {
											}
											@Override
											public void doHttpResponse(String json,int requestCode) {
												Log.d(TAG, "ZAN RETURN JSON = "+ json);
											}
										});
						zanNum--;
						mEntity.setZanNum(String.valueOf(zanNum));
						hoder.num.setText(String.valueOf(zanNum));
					}
					 //赞 数字不为0显示列表
					mEntity.setZanNum(String.valueOf(zanNum));
					if (zanNum > 0) {
						hoder.zanbtm_list_rl.setVisibility(View.VISIBLE); //显示赞 列表
						// The count is copied into praiseCount in both branches; the list row is
						// shown only while it is positive.
						mEntity.setPraiseCount(String.valueOf(zanNum));
					} else {
						hoder.zanbtm_list_rl.setVisibility(View.GONE); //不显示赞 列表
						mEntity.setPraiseCount(String.valueOf(zanNum));
					}
					
					hoder.zanbtm_list_count.setText("等"+zanNum+"人");
					// Rebuilds the liker names. It passes !isDigg, which is true when this tap
					// added a like, with the current user's id and alias, and stores the result
					// back on the entity so later binds show it.
					ArrayList<BlogTextTypeEntity> listBlogText = StringUtils
							.blogTextList(mEntity.getPraiseTextList(),!isDigg,SharedPreferenceUtil.getUserDate(mContext, "UserId"), SharedPreferenceUtil.getUserDate(mContext, "Alias"));
					mEntity.setPraiseTextList(listBlogText);
					
					hoder.zanbtm_list_text.setTrendsText(listBlogText,"",false,"");
					//更新转发评论赞总数
					 int totalCount = StringUtils.countFromStr(mEntity.getForwardCount(),0)+StringUtils.countFromStr(mEntity.getCommitCount(),0)+zanNum;
					 isShowTCZll(totalCount,hoder.blog_t_c_z_ll);
				}
			}
		});
//////////////////////////////////////////// 赞 end
		
		hoder.shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShareProduct.class);
				
				ShareInfo mInfo=new ShareInfo();
				mInfo.setSharetype("0");
				mInfo.setTitle("分享火种");
				mInfo.setSharetitle("分享 "+ hoder.companyName.getText() + " 的火种");
				if(!mEntity.isLongBlog()){
					mInfo.setSharecontent(hoder.mAiteText.getText().toString().trim());
				}else{
					mInfo.setSharecontent(hoder.longContent.getText().toString().trim());
				}
				
				if (mEntity.getImageUrlLis() == null|| mEntity.getImageUrlLis().size() == 0) {
					mInfo.setShareimage(Constants.HEADINNETURL);
				} else {
					mInfo.setShareimage(mEntity.getImageUrlLis().get(0));
				}
				
				mInfo.setTitleUrl("http://www.sharesite.example/APP/Detail/WeiboDetail?blogid="+mEntity.getId());
				intent.putExtra("shareinfo", mInfo);
				intent.putExtra("blogId", mEntity.getId());
				intent.putExtra("blogUserId", mEntity.getUserId());
				mContext.startActivity(intent);
			}
		});
		// Removes the entry from trendsList and refreshes the adapter at once, which needs list
		// mode. It then sends the same type-1 unfavorite request used by the menu and ignores both
		// callbacks.
		hoder.ll_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				trendsList.remove(mEntity);
				mAdapter.notifyDataSetChanged();
				
				MyGuanzhuHttpManager.getInstance(mContext).cancelUserFavorite(userId, mEntity.getId(), 1, new IHttpResponseListener() {
					
					@Override
					public void onError(String errStr, int requestCode) {
						
					}
					
					@Override
					public void doHttpResponse(String json, int requestCode) {
						
					}
				});
			}
		});

		//详情点击 评论 （查看全部n条评论）
		hoder.comment_list_count.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("trensDetailEntity", mEntity);
					intent.putExtra("from_coment_key", true);
					intent.putExtra(TrendsDetailActivity.DETAIL_FROM_TYPE, "1");
					intent.setClass(mContext, TrendsDetailActivity.class);
					mContext.startActivity(intent);
				}
		});
		
		//详情点击 转发列表 等多少人转发
		hoder.transmit_list_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 Intent intent = new Intent();
				 intent.putExtra("trensDetailEntity", mEntity);
				 intent.setClass(mContext,TrendsDetailActivity.class);
				 mContext.startActivity(intent);
			}
		});
		
		//详情点击 赞列表
		hoder.zanbtm_list_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 Intent intent = new Intent();
				 intent.putExtra("trensDetailEntity", mEntity);
				 intent.putExtra(TrendsDetailActivity.DETAIL_FROM_TYPE, "2");
				 intent.setClass(mContext,TrendsDetailActivity.class);
				 mContext.startActivity(intent);
			}
		});
				
	}
	
	/**
	 * Preview image priority: the long-post cover, then the first picture, then the first product
	 * with a non-empty picture, then the author avatar. When products exist but none has a
	 * picture, the loop finds nothing and the result stays null rather than falling back to the
	 * avatar.
	 */
	private String getTransmitUrl(TrendsItemEntity entity){
		String url = null;
		
		ArrayList<String> mImageList = entity.getImageUrlLis();
		ArrayList<Product> mProduct = entity.getProductList();
		String icon = entity.getIcon();
		
		if(entity.isLongBlog()){
			url = entity.getLongBlogIcon();
		}else if(mImageList!=null && mImageList.size()>0){
			//第一张图片
			url = mImageList.get(0);
		}else if(mProduct!=null && mProduct.size()>0){
			//多个产品 
			for (int i = 0; i < mProduct.size(); i++) {// 取第一个有图片路径的产品图片
				if(!StringUtils.isEmpty(mProduct.get(i).getPicUrl())){
					url = mProduct.get(i).getPicUrl();
					break;
				}
			}
		}else{
			url = icon;
		}
		return url;
	}
	
	
	/**
	 * Builds a new bottom-anchored menu at screen width on each call. It is stored in
	 * clAttentionDialog so that closeDialog can cancel it from any of its buttons.
	 */
	private void showAttentionDialog(final TrendsItemEntity trendsItemEntity) {
		
	    clAttentionDialog = new Dialog(mContext, R.style.custom_dialog_style);
		clAttentionDialog.setContentView(R.layout.cancel_attention_dialog);
		clAttentionDialog.getWindow().setLayout(getScreenWidth(),
				LayoutParams.WRAP_CONTENT);
		collect = (TextView) clAttentionDialog.findViewById(R.id.collect);
		clAttention = (TextView) clAttentionDialog
				.findViewById(R.id.delete);
		cancel = (TextView) clAttentionDialog
				.findViewById(R.id.cancel);
		intervalTv = (TextView) clAttentionDialog.findViewById(R.id.divi);
		ju_report = (TextView) clAttentionDialog.findViewById(R.id.ju_report);
		// Delete and its divider are hidden when the post has a non-empty author id that differs
		// from userId. When the author id is empty, delete stays visible.
		if (!Utility.isNull(trendsItemEntity.getUserId())  && !trendsItemEntity.getUserId().equals(userId)) {
			clAttention.setVisibility(View.GONE);
			intervalTv.setVisibility(View.GONE);
		}
		ju_report.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				closeDialog();
				showjuReportDialog(trendsItemEntity);
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeDialog();
			}
		});
		// 删除 (仅自己的火种显示)
		clAttention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialog();
				deleteMineBlog(trendsItemEntity);
			}
		});
		// 收藏／取消收藏
		if (trendsItemEntity.isSc()) {
			collect.setText("取消收藏");
			isCollect = true;
		} else {
			collect.setText("收藏");
			isCollect = false;
		}
		
		// The menu closes before the request is sent. On success the entity and isCollect are
		// updated first, then WHAT_SHOUCANG is sent so mHandler redraws the label and shows the
		// toast.
		collect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeDialog();
				if (isCollect) {
					MyGuanzhuHttpManager.getInstance(mContext).cancelUserFavorite(userId, trendsItemEntity.getId(), 1, new IHttpResponseListener() {
						
						@Override
						public void onError(String errStr, int requestCode) {
							Utility.showToast(mContext,"取消收藏失败，请稍后重试！");
						}
						
						@Override
						public void doHttpResponse(String json, int requestCode) {
							isCollect = false;
							trendsItemEntity.setSc(false);
							mHandler.sendEmptyMessage(WHAT_SHOUCANG);
						}
					});
				} else {
					MyGuanzhuHttpManager.getInstance(mContext).addUserFavorite(userId, trendsItemEntity.getId(), "", 0, "", 1, new IHttpResponseListener() {
						
						@Override
						public void onError(String errStr, int requestCode) {
							Utility.showToast(mContext,"收藏失败，请稍后重试！");
						}
						
						@Override
						public void doHttpResponse(String json, int requestCode) {
							isCollect = true;
							trendsItemEntity.setSc(true);
							mHandler.sendEmptyMessage(WHAT_SHOUCANG);
						}
					});
				}
			}
		});
		clAttentionDialog.getWindow().setGravity(Gravity.BOTTOM);
		clAttentionDialog.show();
	}

	/**
	 * Asks for confirmation before sending delBlog. On success, list mode removes the entry and
	 * refreshes the adapter. Single mode broadcasts DELETE_TRENDS_ITEM_ACTION with the id, so a
	 * screen in the same process can drop it.
	 */
	private void deleteMineBlog(final TrendsItemEntity mEntity) {
		final CustomDialog dialog_delete = new CustomDialog(mContext, R.style.custom_dialog_style, 0); 
		dialog_delete.setDefaultDialog("扑灭", "确定扑灭火种？",new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				final String blogId= mEntity.getId(); // 删除博客id
				HttpHelper.delBlog(mContext, userId, blogId, new IHttpResponseListener() {
					
					@Override
					public void onError(String errStr, int requestCode) {
						// Error handling is posted to the UI thread through the handler (the menu's views
						// are detached by then); the success path shows its toast and closes the dialogs
						// directly from the callback.
						mHandler.post(new Runnable() {
							public void run() {
								Utility.showToast(mContext, "扑灭失败，请重试！");	
								dialog_delete.cancel();
								closeDialog();
							}
						});
					}
					
					@Override
					public void doHttpResponse(String json, int requestCode) {
						   Utility.showToast(mContext, "扑灭成功！");
						   dialog_delete.cancel();
						   closeDialog();
						   
						   if(isListView){
							   trendsList.remove(mEntity);
							   mAdapter.notifyDataSetChanged();
						   }else {
							   Intent intent = new Intent(DELETE_TRENDS_ITEM_ACTION);
							   intent.putExtra("id", mEntity.getId());
							   LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						   }
						   
					}
				});
			}
		});
		dialog_delete.show();

	}
	
	/**
	 * Action for the in-process LocalBroadcastManager intent that deleteMineBlog sends in single
	 * mode. The extra "id" carries the deleted post's id.
	 */
	public static final String DELETE_TRENDS_ITEM_ACTION = "delete.trends.item.action";

	/**
	 * Report dialog (CustomDialog type 2). The typed text is read from the static
	 * Constants.edittext field rather than from this dialog. When the input is empty the user sees
	 * a toast and the dialog stays open.
	 */
	private void showjuReportDialog(final TrendsItemEntity trendsItemEntity) {
		
		final CustomDialog dialog_feedback = new CustomDialog(mContext,
				R.style.custom_dialog_style, 2); // type 2 规定为举报窗口

		dialog_feedback.setInputDialog("举报", "发送", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String edittext = Constants.edittext.getText().toString()
						.trim();
				if (!StringUtils.isEmpty(edittext)) {
					dialog_feedback.dismiss(); // 不同于cancel
					new HttpHelper();
					HttpHelper.DoComplaint(mContext, userId, trendsItemEntity.getUserId(),trendsItemEntity.getId(),"2","11", edittext, new IHttpResponseListener() {

						@Override
						public void onError(final String errStr, int requestCode) {
							mHandler.post(new Runnable() {
								public void run() {
									Utility.showToast(mContext, errStr);
								}
							});
							}

						@Override
						public void doHttpResponse(String json, int requestCode) {
							// The response's "Data" field decides the message: "0" means reported,
							// "-1" means failed, and any other value means already reported.
							Map<String, Object> generalMap = GsonUtil
									.jsonStringToMap(json, "3", null, null);
							String data = (String) generalMap.get("Data");
							if (data.equals("0")) {
								reminderMsg = "举报成功！";
							} else if (data.equals("-1")) {
								reminderMsg = "举报失败！";
							} else {
								reminderMsg = "已举报！";
							}
							mHandler.post(new Runnable() {
								public void run() {
									Utility.showToast(mContext, reminderMsg);
								}
							});
						}

						

					});
				} else {
					Utility.showToast(mContext, "请输入举报内容！");
				}

			}
		});
		dialog_feedback.show();
	}
	
	// 关闭dialog
	private void closeDialog() {
		// Safe to call before any menu has been created, and more than once.
		if (clAttentionDialog != null) {
			clAttentionDialog.cancel();
		}
	}
	
	protected int getScreenWidth() {
    	// Index 0 of the pair Utility returns is used as the width for the menu window.
    	return Utility.getDisplayWidthAndHeight(mContext)[0];
    }

	// 音频dialog
	private void showMediaDialog() {
	
	}

	/**
	 * Toggles the tapped entry's playing flag and clears the flag on every other entry, so at most
	 * one entry is marked as playing. It then starts or stops playback on the given manager.
	 * notifyDataSetChanged rebinds the rows so every icon redraws from its flag. For example, with
	 * flags false, true, false, a tap on 0 gives true, false, false and starts playback.
	 */
	private void resetTheListStatus(int position, ListAnimationManager mAnimation,ImageView voice) {
		boolean isPlaying ;
		TrendsItemEntity mEntity  = trendsList.get(position);
		if(mEntity.isPlaying()){
			isPlaying = false;
		    trendsList.get(position).setPlaying(false);
		}else{
			isPlaying = true;
			trendsList.get(position).setPlaying(true);
		}
		 
		for (int i = 0; i < trendsList.size(); i++) {
			if(i !=position){
				trendsList.get(i).setPlaying(false);
			}
		}
		if(isPlaying){
			mAnimation.FhtVoicePlay(mEntity.getVoiceGuid(), mEntity.getVoice());
		}else {
			mAnimation.stopPlay();
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Play state for single mode only. List mode keeps it on each entity instead, and the local
	 * variable in addVoiceListener hides this field.
	 */
	private boolean isPlaying = false;
	/**
	 * In list mode the position's shared manager sets the voice icon animation from the entity
	 * flag. A tap registers a finish callback that clears the flag, then calls resetTheListStatus.
	 * Single mode toggles the isPlaying field instead.
	 */
	private void addVoiceListener(final ViewHoder hoder,final int position,final TrendsItemEntity mEntity) {
		if(isListView){
			if(!Utility.isNull(mEntity.getVoice())){
				boolean isPlaying = mEntity.isPlaying();
				ListAnimationManager mAnimation;
				if (mediaMap.containsKey(String.valueOf(position))) {
						mAnimation = mediaMap.get(String.valueOf(position));
				} else {
						mAnimation = new ListAnimationManager(mContext);
						mediaMap.put(String.valueOf(position), mAnimation);
				}
				mAnimation.setAnimatio(isPlaying, hoder.voice);
				Log.d(TAG, "isplaying = " + isPlaying);
			}
			
			hoder.voiceLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 ListAnimationManager mAnimation ;
					 if (mediaMap.containsKey(String.valueOf(position))) {
							mAnimation = mediaMap.get(String.valueOf(position));
					 } else {
							mAnimation = new ListAnimationManager(mContext);
							mediaMap.put(String.valueOf(position), mAnimation);
					 }
					 
					 mAnimation.setOnPlayerStatus(new OnPlayerStatus() {
					
						@Override
						public void onPlaying(int currentTimeNum) {
						}
						
						@Override
						public void onPlayFinish() {
							mEntity.setPlaying(false);
						}
						
						@Override
						public void onBufferStart() {
						}
						
						@Override
						public void onBufferFinish() {
						}
					});
					
					resetTheListStatus(position, mAnimation, hoder.voice);
				}
			});
		}else {
			hoder.voiceLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new manager is created on every tap, so the toggle state lives only in the
					// isPlaying field.
					ListAnimationManager mAnimation = new ListAnimationManager(mContext);
					if(!isPlaying){
						isPlaying = true;
						mAnimation.FhtVoicePlay(mEntity.getVoiceGuid(), mEntity.getVoice());
					}else {
						isPlaying = false;
						mAnimation.stopPlay();
					}
				
					mAnimation.setAnimatio(isPlaying, hoder.voice);
				}
			});
		}
		
		
	}
	
	/**
	 * 判断赞/转发/评论的数量 操作 
	 * @param totalCount
	 * @param ll
	 */
	private void isShowTCZll(int totalCount,final LinearLayout ll){
		
		if(totalCount>0){
			ll.setVisibility(View.VISIBLE);
		}else{
			ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Holds the child views of one inflated row. It is attached with setTag, so a recycled row
	 * skips the findViewById lookups, and it is filled by initHoderView.
	 */
	static class ViewHoder {
		private ImageView icon, voice;
		
		private ImageView weibo_vip_img;
		private TextView company_and_job_name;
		private TextView companyName, timeAdd, transNumTv, comNumTv,deviceTv;
		
		private LinearLayout spinner;
		private RelativeLayout commit_list_rl; // 評論
		private LinearLayout voiceLayout, location, transmit_list_rl,zanbtm_list_rl,blog_t_c_z_ll;
		private FhtGridView imageGrid;
		private TextView locationName,content,timeVnum, transmit_list_count,zanbtm_list_count;
		private TextView comment_list_count;
		private CommitLayoutView commit_listview; // 評論列表
		private RelativeLayout transmit, comment;
		private LinearLayout praise;
		private CheckBox zan;
		private TextView num;
		private LinearLayout isTransmitLayout;
		private FhtTrendsTextView transmitTv, mAiteText ,transmit_list_text,zanbtm_list_text;
		private LinearLayout ll_actionbar;
		private ProgressBar mVoiceProgress;
		private MediaManager mediaManager;
		// 长博
		private FhtTrendsTextView longTitle;
		private ImageView longIcon;
		private TextView longName;
		private TextView longContent;
		
		private ProductViewPager longBlogProductLv;
		private DanYeViewPager blogDanYelv;
		private LinearLayout shareBtn; // 分享
		private LinearLayout longBlogLayout, normalBlogLayout,ll_delete;

		private View rl_name;
		
	}


}
