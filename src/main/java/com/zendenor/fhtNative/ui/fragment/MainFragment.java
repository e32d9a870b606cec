/*
 * Shows a paged list of trend posts that can be filtered by a group chosen from the title-bar
 * drop-down. onCreateView builds the view once. It then loads page one from the network, or from
 * the local database when offline, requests the group list and registers a local broadcast
 * receiver. doHttpResponse then fills either the group menu (request code 32) or the post list
 * (request code 12). The fields pageIndex, isPulltoDown, currentGroupIndex and GROUPTYPE describe
 * the request in flight, so each must be set before a request is sent. The receiver updates items
 * in place after likes, favourites, comments and group renames, or starts a pull-down refresh.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.dbmanager.WeiboDBManager;
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.entity.GroupEntity;
import com.zendenor.fhtNative.entity.TitlePopEntity;
import com.zendenor.fhtNative.entity.TrendsDetailEntity;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.entity.WeiboDBEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.decode.DecodingActivity;
import com.zendenor.fhtNative.framework.slidingmenu.SlidingMenu;
import com.zendenor.fhtNative.framework.widget.TitlePopWindowManage;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.HttpTask;
import com.zendenor.fhtNative.ui.activity.GroupActivity;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.LeadOperateActivity;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MainFragment extends AbsFragment {

	public static final String TAG = "MainFragment";
	
	private Activity mContext;
	
	private WeiboDBManager blogDbManager;
	
	private View view ,view_nodata;

	private TitlePopWindowManage titlePop;

	private TitleView titleView;

	/**
	 * Built with a single "全部" entry in onCreateView and rebuilt from mGroup names plus an edit
	 * entry when the group list arrives; a selected menu index is turned into a group id through
	 * this list.
	 */
	private ArrayList<TitlePopEntity> titlePopList = new ArrayList<TitlePopEntity>();// 下拉列表数据源

	/**
	 * Groups from the last group response; they are matched to menu entries by name, not by
	 * position.
	 */
	private ArrayList<GroupEntity> mGroup = new ArrayList<GroupEntity>();

	private PullToRefreshListView prList;

	/**
	 * The adapter holds this same list, so changes show only after notifyDataSetChanged.
	 */
	private ArrayList<TrendsItemEntity> mTrendsList = new ArrayList<TrendsItemEntity>();

	private TrendsListAdapter mTrendsAdapter;

	/**
	 * One-based page of the last trends request; pull-up raises it and failures or empty pages
	 * lower it again.
	 */
	private int pageIndex = 1;

	private int pageSize = 20;

	/**
	 * True makes the next trends response replace the list; false makes it append.
	 */
	private boolean isPulltoDown = true; 

	/**
	 * Index into titlePopList of the selected group, reused by pull refreshes so they stay on the
	 * same group.
	 */
	private int currentGroupIndex = 0;

	/**
	 * "0" while the first menu entry is selected and "1" for any other entry; sent as a request
	 * parameter.
	 */
	private String GROUPTYPE = "0";

	/**
	 * Static, so the value read in onCreateView is shared by all instances of this fragment.
	 */
	private static String super_text = "0";

	private static String companyId_text = "0";
	
	/**
	 * Values compared with the FROM_KEY argument; any of these three hides the title bar and
	 * bottom layout.
	 */
	public static final int FROM_VALUE_MYZAN = 1 ;
	public static final int FROM_VALUE_MYSHOUCANG = 2 ;
	public static final int FROM_VALUE_MYDONGTAI = 3 ;
	public static final String FROM_KEY = "from_key" ;
	public static final int requestCode = 1;
	
	private LinearLayout layoutBtom ;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "userId = " + userId);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		
		blogDbManager =  WeiboDBManager.getInstance(getActivity());
		
		// The view is cached in a field, so inflation, the first loads and the receiver
		// registration run only once per fragment instance.
		if (view == null) {
			titlePopList.clear();
			
			// Seeds the menu so index 0 maps to group "0" before the group list has loaded.
			TitlePopEntity entity = new TitlePopEntity();
			entity.setTitle("全部");
			titlePopList.add(entity);

			view = inflater.inflate(R.layout.main_fragment, null);

			//(获取UserData里面的，"Super","CompanyId")
			super_text = SharedPreferenceUtil.getUserDate(mContext, "Super");
			companyId_text = SharedPreferenceUtil.getUserDate(mContext, "CompanyId");
			
			initPullView(view);
			initTitleView(view);
			
			Bundle bundle = getArguments() ;
			if(null != bundle){
				// getInt returns 0 for a missing key, which matches none of the three values, so
				// both bars stay visible.
				boolean iszan = bundle.getInt(FROM_KEY) == FROM_VALUE_MYZAN ;
				boolean isshouocang = bundle.getInt(FROM_KEY) == FROM_VALUE_MYSHOUCANG ;
				boolean isdongtai =  bundle.getInt(FROM_KEY) == FROM_VALUE_MYDONGTAI ;
				
				if(iszan | isshouocang | isdongtai){
					titleView.setVisibility(View.GONE);
					layoutBtom.setVisibility(View.GONE);
				}else{
					titleView.setVisibility(View.VISIBLE);
					layoutBtom.setVisibility(View.VISIBLE) ;
				}
			}
			
			// The dialog is closed by doHttpResponse or onError, or by getDataFromDb on the
			// offline path.
			showLoadingDialog(null);
			if(HttpTask.checkNetwork(getActivity())){
				// First page of all groups: group "0", type "0", page "1", size "20".
				HttpHelper.getTrendsList(mContext, userId, "0",
						"0", "0", "1", pageSize + "", MainFragment.this);
			}else{
				getDataFromDb();
			}
			Log.d(TAG, "userId = " + userId);
			// The group list is requested whether or not the network check passed.
			HttpHelper.getGroupList(mContext, userId, MainFragment.this);
			// Actions handled by resultReceiver; the registration is undone in onDestroy.
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("modify.group.success");
			mFilter.addAction("remove.group.success");
			mFilter.addAction("com.zendenor.fhtNative.ui.activity.AddTrendsActivity.successAction");
			mFilter.addAction("TabFragment.blog.add.success");
			mFilter.addAction("zan.success.action");
			mFilter.addAction("sc.status.change.action");
			mFilter.addAction("com.zendenor.fhtNative.ui.activity.AddTrendsActivity.failAction");
			mFilter.addAction("transmit.success.action");
			mFilter.addAction("comment.success.action");
			mFilter.addAction("recomment_success_action");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(
					resultReceiver, mFilter);
		} else {
			// 防止fragment的onCreateView出现多次加入父布局导致的异常
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	// 回到"全部"分组并重新加载第一页动态
	public void refreshData() {

		// This resets the group selection and forces a replace, not an append, on the next trends
		// response. pageIndex goes back to 1, so a later pull-up continues from page 2.
		currentGroupIndex = 0;
		pageIndex = 1;
		isPulltoDown = true;
		GROUPTYPE = "0";
		showLoadingDialog(null);
		if(HttpTask.checkNetwork(getActivity())){
			HttpHelper.getTrendsList(mContext, userId, "0",
					"0", "0", "1", pageSize + "", MainFragment.this);
		}else{ 
			getDataFromDb();
		} 
	} 

	/**
	 * Offline fallback that rebuilds mTrendsList from the stored rows for userId. Each row's JSON
	 * is split on a marker into post and forwarded-post parts, e.g. "A" + marker + "B" gives
	 * minStr "A" and forwardStr "B". Without the marker, the whole string is minStr and forwardStr
	 * stays null. Rows with null JSON are skipped.
	 */
	private void getDataFromDb() { 
		mTrendsList.clear(); 
		ArrayList<WeiboDBEntity> weiboList = blogDbManager.getWeiboList(userId, 0);
		if(null != weiboList && weiboList.size() > 1){
			Utility.showToast(getActivity(), "LIST SIZE = " + weiboList.size() + "POSITION 0 = "
					+ weiboList.get(0).getWeiboId() + "POSITION 1 = " + weiboList.get(1).getWeiboId());
		}
		
		// An empty result still closes the dialog and refreshes the adapter, so the list shown is
		// the cleared one.
		if(null == weiboList || weiboList.size() == 0){
			closeLoadingDialog();
			mTrendsAdapter.notifyDataSetChanged();
			return;
		} 
    
		for(WeiboDBEntity mEntity : weiboList){ 
			String jsonStr = mEntity.getJsonStr();
			if(null != jsonStr){    
				String[] array = jsonStr.split("mini_forward_blog_spilt"); 
				String minStr = null; 
				String forwardStr = null; 
				if(null != array && array.length > 1){  
					minStr = array[0];  
					forwardStr = array[1];
				}else{      
					minStr = jsonStr; 
				}
				mTrendsList.add(ParseJsonTrends.getMiniBlogEntity(minStr, forwardStr));
			}
		} 
		closeLoadingDialog();
		mTrendsAdapter.notifyDataSetChanged();
	} 

	/**
	 * Mode.BOTH enables pull from the top, which reloads page one, and pull from the bottom, which
	 * loads the next page.
	 */
	private void initPullView(View view) {  
		view_nodata = view.findViewById(R.id.layout_nodata) ; 
		prList = (PullToRefreshListView) view.findViewById(R.id.trends_list);
		prList.setMode(PullToRefreshBase.Mode.BOTH);
		mTrendsAdapter = new TrendsListAdapter(mContext, mTrendsList);
		prList.setAdapter(mTrendsAdapter);

		prList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) { 

				// Pull-down asks for page one of the group that is selected now, using
				// currentGroupIndex and GROUPTYPE.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageIndex = 1;
					isPulltoDown = true;
					
					HttpHelper.getTrendsList(mContext, userId,
							getCurrentGroupId(currentGroupIndex),GROUPTYPE,
							"0", "1", pageSize + "", MainFragment.this);
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// The page number is increased before the request and is rolled back when
					// the request fails or returns nothing, so the next pull-up asks again.
					pageIndex++;
					isPulltoDown = false;
					
					HttpHelper.getTrendsList(mContext, userId,
							getCurrentGroupId(currentGroupIndex),GROUPTYPE,
							"0", pageIndex + "", pageSize + "",
							MainFragment.this);
				}
			}

		});
	}

	private void initTitleView(View view) { 
		Log.d(TAG, "initTitleView --> " + titlePopList.size());
		titleView = (TitleView) view.findViewById(R.id.title_view);
		titleView.setWindow(this);
		centerBtn = (CheckBox) view
				.findViewById(R.id.titlebar_spinner_checkbox);
		titlePop = new TitlePopWindowManage(mContext, titlePopList, centerBtn,
				titleView, 0);
		titlePop.setPopWindowListener(new TitlePopWindowManage.PopWindowListener() {

			@Override
			public void onitemClicked(int index) {
				Log.d(TAG, "size = " + titlePopList.size() + "index = " + index);
				// 编辑我的分组
				if (getString(R.string.edit_mine_group).equals(titlePopList.get(index).getTitle())) {
					startActivity(new Intent(mContext, GroupActivity.class).putExtra(GroupActivity.INTENT_GROUP_DATA, mGroup));
					return;
				}
				// A new selection always restarts at page one and replaces the list; e.g. index 2
				// sends type "1" with the id found by getCurrentGroupId(2).
				currentGroupIndex = index;
				pageIndex = 1;
				if (index == 0) {
					isPulltoDown = true;
					showLoadingDialog("");
					GROUPTYPE = "0";
					HttpHelper.getTrendsList(mContext, userId,
							getCurrentGroupId(index), GROUPTYPE,
							"0", "1", pageSize + "", MainFragment.this);
				} else {
					isPulltoDown = true;
					showLoadingDialog("");

					GROUPTYPE = "1";
					HttpHelper.getTrendsList(mContext, userId,
							getCurrentGroupId(index), GROUPTYPE,
							"0", "1", pageSize + "", MainFragment.this);
				}
			} 
		}, false, -1);
	}

	/**
	 * Casts the host activity, so the fragment must be attached to a HomeActivity.
	 */
	private SlidingMenu getSlidingMenu() {
		SlidingMenu slidingMenu = ((HomeActivity) mContext)
				.getSlidingMenuInstance();
		return slidingMenu;
	}
    
	
	@Override
	public int getTitleOperation() { 
		return 21;
	} 

	@Override
	public int returnActionView() {
		return R.layout.titlebar_right_erweima;
	}

	@Override
	public void onGoAction() {// 这里是Fragment的扩展title栏右边按钮 
		Intent intent = new Intent();
		intent.setClass(getActivity(), DecodingActivity.class);
		// Any exception from starting the scanner activity is caught and ignored.
		try {
			getActivity().startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_back;
	}

	@Override
	public CharSequence returnTitleName() {
		return mContext.getString(R.string.trends);
	}

	@Override
	public void onBackAction() {
		// Opens the side menu. On the first run with no stored PicUrl it also starts the guide
		// screen once and clears the flag, so the guide does not appear again.
		getSlidingMenu().showMenu();
		
		String picUrl = SharedPreferenceUtil.getUserDate(mContext, "PicUrl");
		if(SharedPreferenceUtil.getIsFirstLeadHead(mContext) && StringUtils.isEmpty(picUrl)){
			 Intent intent  = new Intent(getActivity(),LeadOperateActivity.class);
			 startActivity(intent);
			 SharedPreferenceUtil.setIsFirstLeadHead(mContext,false);
		}
	}

	@Override
	public int returnCenterView() {
		return R.layout.titlebar_popwindow_btn;
	}

	@Override
	public void doHttpResponse(String json, int requestCode) {
		// Request code 32 is handled as the group list and 12 as a page of trends; other codes do
		// nothing.
		if (32 == requestCode) {
			// The menu becomes one entry per group name, in mGroup order, followed by the edit
			// entry; e.g. groups A and B give [A, B, edit]. Both the pop window manager and its
			// adapter receive it.
			titlePopList.clear();
			mGroup.clear();
			mGroup.addAll(ParseJsonTrends.getGroupList(json));
			for (int i = 0; i < mGroup.size(); i++) {
				TitlePopEntity entity = new TitlePopEntity();
				entity.setTitle(mGroup.get(i).getName());
				titlePopList.add(entity);
			}
			TitlePopEntity edit = new TitlePopEntity();
			edit.setTitle(getString(R.string.edit_mine_group));
			titlePopList.add(edit);
			titlePop.updateData(titlePopList);
			// 分组列表显示数据
			titlePop.getPopWindowAdapter().updataData(titlePopList);
		} else if (12 == requestCode) { 
			// The spinner and dialog are stopped before parsing, so they end even when the append
			// branch returns early.
			this.onRefreshComplete();
			closeLoadingDialog();
			
			ArrayList<TrendsItemEntity> mAddList = new ArrayList<TrendsItemEntity>();
			mAddList.addAll(ParseJsonTrends.getBlogList(getActivity(),userId,json));  
			if (isPulltoDown) {
				mTrendsList.clear();
				mTrendsList.addAll(mAddList);
			} else {
				Log.d(TAG, "mTrendsList'size = " + mTrendsList.size());
				// An empty page on pull-up rolls pageIndex back, e.g. from 3 to 2, so the next
				// pull-up asks for page 3 again; the list and empty view are left unchanged.
				if(mAddList.size() == 0){
					if (pageIndex > 1) {
						pageIndex--;
					}
					Utility.showToast(mContext,"无下一页数据！");
					return;
				}
				mTrendsList.addAll(mAddList);
			}
			// The no-data view is shown only when the list is empty after the update.
			if(view_nodata != null ){
				if(mTrendsList != null && mTrendsList.size() > 0 ){
					view_nodata.setVisibility(View.GONE);
				}else{
				    view_nodata.setVisibility(View.VISIBLE);
				}
			}
			
			mTrendsAdapter.notifyDataSetChanged(); 
		}
	}

	/**
	 * Maps a menu index to a server group id by matching the entry title against group names.
	 * Returns "0" for an out-of-range index, for the "全部" and "编辑我的分组" titles, and when no name
	 * matches. With duplicate names the first matching group wins.
	 */
	private String getCurrentGroupId(int index) {
		String currentGroup = "0";
		if (titlePopList == null) {
			return currentGroup;
		}
		if (titlePopList.size() <= index) {
			return currentGroup;
		}
		
		if (titlePopList.get(index).getTitle().equals("全部")
				|| titlePopList.get(index).getTitle().equals("编辑我的分组"))
			return "0";

		for (GroupEntity mEntity : mGroup) {
			if (mEntity != null) {
				if (mEntity.getName().equals(
						titlePopList.get(index).getTitle())) {
					currentGroup = mEntity.getId();
					break; 
				}
			}
		} 
		return currentGroup;
	}

	@Override
	public void onError(final String errStr, int requestCode) {
		Log.d(TAG,"ERROR = " + errStr);
		
		// Posting to the list view runs the spinner, dialog and toast updates on the main thread.
		prList.post(new Runnable() {

			@Override
			public void run() {
				onRefreshComplete();
				closeLoadingDialog();
				Utility.showToast(getActivity(), errStr);
			}
		});
		// A failed pull-up undoes its increment, e.g. 3 back to 2, so the same page is requested
		// next time.
		if(12 == requestCode && !isPulltoDown && pageIndex > 1){
			pageIndex--;
		}
		// When a pull-down request fails with "无更多数据", the old items are cleared so the empty
		// state shows.
		if(12 == requestCode && "无更多数据".equals(errStr) && isPulltoDown){
			mTrendsList.clear();
			mTrendsAdapter.notifyDataSetChanged();
		}
		
		if(view_nodata != null ){ 
			if(mTrendsList != null && mTrendsList.size() > 0 ){
				view_nodata.setVisibility(View.GONE);
			}else{
			    view_nodata.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver field is set when the fragment is constructed; any exception from
		// unregistering is caught.
		if (resultReceiver != null) {
			try {
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(resultReceiver);
			} catch (Exception e) {
			    
			}
		}
	}

	private void onRefreshComplete() {
		// prList is set only in initPullView, so this guards calls made before the view exists.
		if (prList != null)
			prList.onRefreshComplete();
	}

	private BroadcastReceiver resultReceiver = new BroadcastReceiver() { 

		@Override
		public void onReceive(Context context, android.content.Intent intent) {

			String ACTION = intent.getAction();
			// Switches the list to pull-from-start and marks it refreshing; onRefresh treats this
			// mode as a page-one reload.
			if ("com.zendenor.fhtNative.ui.activity.AddTrendsActivity.successAction".equals(ACTION)) {
				prList.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
				prList.setRefreshing(true);
			} else if ("remove.group.success".equals(ACTION)) {
				HttpHelper.getGroupList(mContext, userId, MainFragment.this);
			}else if ("modify.group.success".equals(ACTION)) {
				// Finds the group by id, then renames every menu entry whose title equals the
				// group's old name, and renames the group. Exceptions, such as a null id, are
				// caught and logged, and the menu is refreshed either way.
				String groupId = intent.getStringExtra("groupId");
				String name = intent.getStringExtra("groupName");
				try {
					for (int i = 0; i < mGroup.size(); i++) {
						if (mGroup.get(i).getId().equals(groupId)) {
							for (int j = 0; j < titlePopList.size(); j++) {
								if (titlePopList.get(j).getTitle()
										.equals(mGroup.get(i).getName())) {
									titlePopList.get(j).setTitle(name);
									mGroup.get(i).setName(name);
								}
							}
						}
					}
				} catch (Exception e) {
					Log.d(TAG, e.getMessage());
				}
				titlePop.updateData(titlePopList);
			} else if("TabFragment.blog.add.success".equals(ACTION)){
				// The new post goes to the top of the list; the fail action later removes index 0
				// only if that item reports isSending.
				TrendsItemEntity result = (TrendsItemEntity) intent.getSerializableExtra("blog");
				mTrendsList.add(0,result);
				mTrendsAdapter.notifyDataSetChanged();
			}else if ("zan.success.action".equals(ACTION)) {
				String blogId = intent.getStringExtra("blogId");
				String zanNum = intent.getStringExtra("zanNum");
				String intent_userid = intent.getStringExtra("intent_userid");
				String intent_alias = intent.getStringExtra("intent_alias");
				
				boolean isDigg = intent.getBooleanExtra("isdigg", false); 
				String digStatus = "" ;
				if(isDigg){
					digStatus = "1";
				}else{
					digStatus = "0";
				}
				
				// Every item with the given id gets the new like count, a dig status of "1" or "0"
				// and a rebuilt praise text list.
				for (TrendsItemEntity mEntity : mTrendsList) {
					if (blogId != null && blogId.equals(mEntity.getId())) {
						mEntity.setZanNum(zanNum);
						mEntity.setIsDig(digStatus);
						//为了里面的项换位，重新解析一次
						ArrayList<BlogTextTypeEntity> listBlogText = StringUtils.blogTextList(mEntity.getPraiseTextList(), isDigg, intent_userid, intent_alias);
						mEntity.setPraiseCount(zanNum);
						
						mEntity.setPraiseTextList(listBlogText);
					}
				}
				mTrendsAdapter.notifyDataSetChanged();
			}else if ("sc.status.change.action".equals(ACTION)) {
				// The "position" extra is compared with item ids, not list positions.
				String id = intent.getStringExtra("position");
				boolean isSc = intent.getBooleanExtra("isSc", false);
				for (TrendsItemEntity mEntity : mTrendsList) {
					if (id != null && id.equals(mEntity.getId())) {
						mEntity.setSc(isSc);
					}
				}
				mTrendsAdapter.notifyDataSetChanged();
			}else if("com.zendenor.fhtNative.ui.activity.AddTrendsActivity.failAction".equals(ACTION)){
				if(mTrendsList.size() != 0){
					TrendsItemEntity mEntity = mTrendsList.get(0);
				    if(mEntity != null && mEntity.isSending()){
					    mTrendsList.remove(0);
					    mTrendsAdapter.notifyDataSetChanged(); 
				    }
				}
			}else if("comment.success.action".equals(ACTION) || 
					"transmit.success.action".equals(ACTION)){
				prList.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
				prList.setRefreshing(true);
			}else if("recomment_success_action".equals(ACTION)){
				String blogId = intent.getStringExtra("blogId");
				TrendsDetailEntity mdetailEntity = (TrendsDetailEntity) intent.getSerializableExtra("comment");
				
				for (TrendsItemEntity mEntity : mTrendsList) {
					if (blogId != null && blogId.equals(mEntity.getId())) {
						// The new count comes from StringUtils.countFromStr with the current count
						// and 1, and is written to both count fields. The received comment is
						// placed first in the detail list when present.
						String num = StringUtils.countFromStr(mEntity.getCommitCount(), 1)+"";
						mEntity.setCommitCount(num);
						
						mEntity.setCommentNums(num);
						
						if(mdetailEntity != null){
						    mEntity.getTrendDetailList().add(0,mdetailEntity);
						}
					}
				}
				mTrendsAdapter.notifyDataSetChanged();
			} 
		}
	};

}
