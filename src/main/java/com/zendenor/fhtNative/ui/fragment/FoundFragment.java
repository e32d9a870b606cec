/*
 * Shows location-based posts: a Baidu map sits in the header of a pull-to-refresh list, and the
 * list holds posts fetched by HttpHelper.GetLocationBolgLists for the last recorded latitude and
 * longitude. A location fix moves the map, puts the address in the centre info window and reloads
 * the list. Panning the map only records new coordinates and reverse-geocodes the address; the
 * info window's search button sends the query. Every response comes back through doHttpResponse,
 * where the pulldown flag chooses between appending and replacing, and lastTime becomes the next
 * start point. Local broadcasts patch like, favourite and comment data in place or trigger a full
 * reload.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.TrendsDetailEntity;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.location.MyBaiduMapManager;
import com.zendenor.fhtNative.framework.location.OverlayEntity;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.ui.activity.PhoneLoginActivity;
import com.zendenor.fhtNative.ui.activity.TrendsSearchActivity;
import com.zendenor.fhtNative.ui.fragment.adapter.FoundListAdapter;
import com.zendenor.fhtNative.ui.view.FoundMapInfoWindowView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现功能页面
 */
public class FoundFragment extends AbsFragment implements OnTouchListener {
	
	private final String TAG = "FoundFragment";
	
	private Context mContext;
	private TitleView titleView;
	private AutoCompleteTextView inputEdt;
	private PullToRefreshListView foundListView;
	private FoundListAdapter foundListAdapter;
	
	View view;
	/**
	 * Shared with foundListAdapter and changed only in place (cleared, appended, patched by the
	 * receiver), so one notifyDataSetChanged is enough after each change.
	 */
	private List<TrendsItemEntity> trendsList;
	private MyBaiduMapManager mapManager;
	private BaiduMap baiduMap ;  
	public MapView bmapView; 
	private RelativeLayout bmapviewRl;
	private FoundMapInfoWindowView centerInfowindow;
	
	
	private ArrayList<OverlayEntity> overlayList = new ArrayList<OverlayEntity>();  
	private Button handLocaBut;
	View mapViewContent ;
	
	private LinearLayout showhideLL;
	private TextView showhideTv;
	private boolean isshow = true;
	
	private LocationClient mLocationClient = null;  
	private BDLocationListener myListener = new MyLocationListener();  
	
	private OnMapStatusChangeListener myOnMapStatusChangeListener = new MyOnMapStatusChangeListener();   
    private InfoWindow infoWindow; 
    
    private OnGetGeoCoderResultListener myonGetGeoCoderResultListener = new MyonGetGeoCoderResultListener();
    private GeoCoder mSearch = null;
    
    
    
    private String sort ="0";//排序类型
	/**
	 * Set to the current time before each replacing request, and to the add time of the last
	 * received item after each non-empty response.
	 */
	private String lastTime;//查询的时间起点
    /**
     * Both stay empty strings until the first fix or map pan, so a request sent before then
     * carries empty coordinates.
     */
    private String recentlyLongitude = "";//最近一次的经度
    private String recentlyLatitude = "";//最近一次的纬度
    private String rang="10000";//周边多少距离
    /**
     * page and count never change, so every request asks for page 1 with 10 items; moving further
     * through the results relies on lastTime instead.
     */
    private String page = "1";
    private String count = "10";
    /**
     * When true, doHttpResponse appends the response; when false, it clears the list first. Only a
     * pull from the end sets it to true.
     */
    private boolean pulldown = false;
    
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		mContext = getActivity();
		// The Baidu SDK is initialised before the layout that contains the MapView is inflated.
		SDKInitializer.initialize(getActivity().getApplicationContext());
		lastTime = StringUtils.getCurrentTime();
		baiduMap = null;
		view = inflater.inflate(R.layout.found_fragment_new, null);
		initView(savedInstanceState);
		
		// 注册本地广播
		IntentFilter mFilter = new IntentFilter();
		// The receiver reads trendsList and foundListAdapter, which initView creates above, so
		// registration has to stay after initView.
		mFilter.addAction("zan.success.action");
		mFilter.addAction("sc.status.change.action");
		mFilter.addAction("transmit.success.action");
		mFilter.addAction("comment.success.action");
		mFilter.addAction("recomment_success_action");
		// This receiver is registered on each onCreateView and unregistered in onDestroyView.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(resultReceiver, mFilter);
		
		return view;
	}
	
	private BroadcastReceiver resultReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String ACTION = intent.getAction();

			if ("zan.success.action".equals(ACTION)) {
				String blogId = intent.getStringExtra("blogId");
				String zanNum = intent.getStringExtra("zanNum");
				boolean isDigg = intent.getBooleanExtra("isdigg", false);
				
				// isdigg is turned into the string status that setIsDig stores: "1" for liked and
				// "0" for not liked.
				String digStatus = "0";
				if(isDigg){
					//点赞
					digStatus = "1";
				}else{
					//取消点赞
					digStatus = "0";
				}
				
				//更新点赞信息
				for(TrendsItemEntity mEntity:trendsList){
					// There is no break here, so every entry with this id gets the new count and
					// status.
					if((blogId!=null && blogId.equals(mEntity.getId()))){
						mEntity.setZanNum(zanNum);
						mEntity.setIsDig(digStatus);
					}
				}
				foundListAdapter.notifyDataSetChanged();
			} else if ("sc.status.change.action".equals(ACTION)) {
				// The extra named position carries the post id compared with getId, not a list
				// index.
				String id = intent.getStringExtra("position");
				boolean isSc = intent.getBooleanExtra("isSc", false);
				
				//更新收藏状态
				for(TrendsItemEntity mEntity:trendsList){
					if((id!=null && id.equals(mEntity.getId()))){
						mEntity.setSc(isSc);
					}
				}
				foundListAdapter.notifyDataSetChanged();
				
			} else if ("transmit.success.action".equals(ACTION)
					|| "comment.success.action".equals(ACTION)) {
				//刷新列表数据
				foundListView.setCurrentMode(Mode.PULL_FROM_START);
				// Switching to PULL_FROM_START before setRefreshing makes the refresh listener
				// take its reload branch, which resets lastTime to now and replaces the list.
				foundListView.setRefreshing(true);
				
			} else if("recomment_success_action".equals(ACTION)){
				//更新评论信息
				String blogId = intent.getStringExtra("blogId");
				TrendsDetailEntity mdetailEntity = (TrendsDetailEntity) intent.getSerializableExtra("comment");
				for(TrendsItemEntity mEntity:trendsList){
					if((blogId!=null && blogId.equals(mEntity.getId()))){
						// The value StringUtils.countFromStr returns for the current commit count
						// and 1 is written to both the commit count and the comment number,
						// keeping them equal.
						int count = StringUtils.countFromStr(mEntity.getCommitCount(), 1);
						String countStr = count+"";
						mEntity.setCommitCount(countStr);
						mEntity.setCommentNums(countStr);
						if(mdetailEntity!=null){
							// The new comment goes to index 0 of the post's detail list. A null
							// extra only updates the counts.
							mEntity.getTrendDetailList().add(0, mdetailEntity);
						}
						// Stops at the first matching post, unlike the like and favourite
						// branches.
						break;
					}
				}
				foundListAdapter.notifyDataSetChanged();
				
			}
		}
	};
	
	public void initView(Bundle savedInstanceState ){  
		
		titleView = (TitleView) view.findViewById(R.id.title_view);
		// 用户没有登录时显示titleView
		String userId = SharedPreferenceUtil.getUserDate(mContext, "UserId");
		// With no stored UserId the title bar is shown and handed this fragment. A logged-in user
		// gets no title bar.
		if (StringUtils.isEmpty(userId)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setWindow(this);
		}else {
			titleView.setVisibility(View.GONE);
		}
		inputEdt = (AutoCompleteTextView)view.findViewById(R.id.found_bt_edit);
		foundListView = (PullToRefreshListView) view.findViewById(R.id.found_listview);
		View headView  = LayoutInflater.from(mContext).inflate(R.layout.view_found_mapview, null);
		// The map lives in a list header view, so it scrolls together with the posts.
		foundListView.getRefreshableView().addHeaderView(headView);
		
		centerInfowindow = (FoundMapInfoWindowView) headView.findViewById(R.id.centerInfowindow);
		// Stays hidden until the first location fix makes it visible.
		centerInfowindow.setVisibility(View.GONE);
		bmapView = (MapView) headView.findViewById(R.id.bmapView); 
		handLocaBut = (Button)headView.findViewById(R.id.requestlocaBut);
		baiduMap = bmapView.getMap();  
		mapManager = new MyBaiduMapManager(mContext, baiduMap);
		
		// setupMap needs the bmapView and baiduMap assigned above, and initViewEvent attaches
		// listeners to the views found here, so both run last.
		setupMap();
	    initViewEvent();
	}  
	
	/** 初始化列表和控件事件 */   
    private void initViewEvent() {   		
        trendsList = new ArrayList<TrendsItemEntity>();
        foundListAdapter = new FoundListAdapter(trendsList, mContext);
        // Pulls from the end append the next batch. When a broadcast switches the mode to
        // PULL_FROM_START, the refresh it triggers reloads the list from the current time.
        foundListView.setMode(Mode.PULL_FROM_END);
        foundListView.setAdapter(foundListAdapter);
        foundListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the end keeps lastTime and appends. For example, after a response
				// whose tenth item has add time T, the next pull sends T. A pull from the start
				// resets lastTime to now and replaces the list.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					pulldown = true;
					HttpHelper.GetLocationBolgLists(mContext, userId,lastTime, sort,recentlyLongitude,recentlyLatitude,rang,page,count, FoundFragment.this);
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					lastTime = StringUtils.getCurrentTime();
					pulldown = false;
					HttpHelper.GetLocationBolgLists(mContext, userId,lastTime, sort,recentlyLongitude,recentlyLatitude,rang,page,count, FoundFragment.this);
				}
			}
		});
        
        
        inputEdt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TrendsSearchActivity.class);
				// Any exception from starting the search screen is dropped and nothing is shown.
				try{
					startActivity(intent);
				}catch (Exception e) {
				}
			}
		});
        
        
        handLocaBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mLocationClient is null until mapEvent runs. The fix arrives through
				// MyLocationListener, which reloads the list.
				if (mLocationClient!=null) {
					mLocationClient.requestLocation();
				}
			}
		});
        
        
		centerInfowindow.setSearchButLinstener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The query uses the coordinates last set by a fix or a map pan. The loading
				// dialog shown below is closed in doHttpResponse or onError.
				lastTime = StringUtils.getCurrentTime();
				// 新的查询替换列表内容
				pulldown = false;
				HttpHelper.GetLocationBolgLists(mContext, userId,lastTime, sort,recentlyLongitude,recentlyLatitude,rang,page,count, FoundFragment.this);
				showLoadingDialog("努力加载中...");
			}
		});
         
    }    
	
	
	 /**  
     * 初始化地图  
     */   
    private void setupMap() {   
        // Hides every ImageView that is a direct child of the MapView. INVISIBLE keeps their
        // layout space, unlike GONE.
        int iLen = bmapView.getChildCount();   
        for (int i = 0; i < iLen; i++) {   
            View child = bmapView.getChildAt(i);   
            if (child instanceof ImageView) {   
                child.setVisibility(View.INVISIBLE);   
            }   
        }   
        mapEvent();   
    }   
    
    /**
     * 定位当前位置，获取周边信息
     */   
    private void mapEvent() {
    	 
       baiduMap.setMyLocationEnabled(true);
       
       // The client is built on the application context rather than the activity.
       mLocationClient = new LocationClient(getActivity().getApplicationContext());     //声明LocationClient类  
       LocationClientOption locatoption = new LocationClientOption();
       locatoption.setAddrType("all");//返回的定位结果包含地址信息  
       locatoption.setProdName("通过GPS定位我当前的位置");  //设置产品线名称
       locatoption.disableCache(true);//禁止启用缓存定位  
       locatoption.setPriority(1);  //GPS定位优先
       // bd09ll is Baidu's latitude/longitude system, the same one the map uses, so a fix can be
       // passed to the map without conversion.
       locatoption.setCoorType("bd09ll");
       mLocationClient.setLocOption(locatoption);
       // The listener is registered before start so that the first fix has somewhere to go.
       mLocationClient.registerLocationListener( myListener );     //注册监听函数
       baiduMap.setOnMapStatusChangeListener(myOnMapStatusChangeListener);
       mSearch = GeoCoder.newInstance();
       mSearch.setOnGetGeoCodeResultListener(myonGetGeoCoderResultListener);
       //定位初始化 
       if (mLocationClient != null && !mLocationClient.isStarted()) { 
    	   mLocationClient.requestLocation();
    	   mLocationClient.start(); 
       }  
       
     
    }   
    
    @Override   
    public void onResume() {   
        super.onResume();   
        // The MapView must receive the fragment's lifecycle calls; onPause below forwards the
        // matching pause.
        bmapView.onResume();   
    }   
    
    @Override
    public void onDestroyView() {
     	super.onDestroyView();
     	// Teardown order: the receiver goes first, then location updates stop, the location layer
     	// is switched off and the map view is destroyed.
     	LocalBroadcastManager.getInstance(mContext).unregisterReceiver(resultReceiver);
     	mLocationClient.stop(); 	
     	baiduMap.setMyLocationEnabled(false);  
     	bmapView.onDestroy();  
     	// Nulling bmapView makes onDestroy skip its own teardown, so the client and the map are
     	// released only once when onDestroyView has already run.
     	bmapView = null;  
    }
  
    
    @Override   
    public void onDestroy() {   
        super.onDestroy();  
        // Teardown runs here only if onDestroyView did not already clear bmapView.
        if (bmapView!=null) {
        	mLocationClient.stop(); 	
         	baiduMap.setMyLocationEnabled(false);  
         	bmapView.onDestroy();  
         	bmapView = null;  
		}
    }   
    
    @Override   
    public void onPause() {   
        super.onPause();   
        bmapView.onPause();   
    }   
    
    @Override   
    public void onSaveInstanceState(Bundle outState) {   
        super.onSaveInstanceState(outState);   
    }   
    
	@Override
	public void onStart() {
		super.onStart();
	
	}
	
	
    

	@Override
	public boolean onTouch(View v, MotionEvent event) {
				
		// Returning false leaves the touch event unconsumed, so normal handling continues.
		return false;
	}
	
	
	@Override
	public void doHttpResponse(String json, int requestCode) {
		closeLoadingDialog();
		// Both the loading dialog and the list's refresh indicator end on every response, whatever
		// it contains.
		foundListView.onRefreshComplete();
		ArrayList<TrendsItemEntity> mAddList = ParseJsonTrends.getTrendsListFromUserCenter(true, json, false);
		if (mAddList != null && mAddList.size() > 0) {
			// The last item's add time becomes the start point for the next pull from the end.
			lastTime = mAddList.get(mAddList.size() - 1).getAddTime();
			if (pulldown) {
				trendsList.addAll(mAddList);
			}else {
				trendsList.clear();
				trendsList.addAll(mAddList);
			}
			foundListAdapter.notifyDataSetChanged();
		}else{
			// An empty or unparsable response leaves the list and lastTime unchanged and shows the
			// all-loaded toast, even after a replacing request.
			Utility.showToast(mContext, "已全部加载完成！");
		}
	}
	
	@Override
	public void onError(String errStr, int requestCode) {
		// Closes the dialog before AbsFragment handles the error.
		closeLoadingDialog();
		super.onError(errStr, requestCode);
	}
	
	// 设置右边功能按钮
	@Override
	public int getTitleOperation() {
		return 6;
	}

	@Override
	public CharSequence returnTitleName() {
		return "发现";
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_right_found;
	}

	@Override
	public void onGoAction() {
		// Opens the phone login screen using the fragment's stored context.
		Intent intent = new Intent(mContext, PhoneLoginActivity.class);
		mContext.startActivity(intent);
	}
	
	
	
	//定位时，第一次移动过去，
	public class MyLocationListener implements BDLocationListener {   

	    @Override   
	    public void onReceiveLocation(BDLocation location) {   

	        if (location != null) {   
		      LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());//保存当前的经纬度的位置	      
		      
		      // Centres the map on the fix at zoom level 15.
		      MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(15).build();    
		      MapStatusUpdate   mapst = MapStatusUpdateFactory.newMapStatus(mMapStatus);  
		      if(mapst!=null) {   
			 	     if (baiduMap!=null) {
			 	    	try {
			 	    		// A failure here is printed and not rethrown, so the info window
			 	    		// update and the request below still happen.
			 	    		baiduMap.setMapStatus(mapst);  
						} catch (Exception e) {
							e.printStackTrace();
						}
			 	    	centerInfowindow.setVisibility(View.VISIBLE);
			 	    	centerInfowindow.setSnippet(location.getAddrStr());
			 	    	// Coordinates are kept as strings because HttpHelper takes every query
			 	    	// parameter as a string.
			 	    	recentlyLongitude = Double.toString(location.getLongitude());
			 	    	recentlyLatitude = Double.toString(location.getLatitude());
			 	    	// Every fix delivered by the client, including ones from the relocate
			 	    	// button, sends a new request from the current time, and its results
			 	    	// replace the list.
			 	    	lastTime = StringUtils.getCurrentTime();
			 	    	pulldown = false;
			 	    	HttpHelper.GetLocationBolgLists(mContext, userId,lastTime, sort,recentlyLongitude,recentlyLatitude,rang,page,count, FoundFragment.this);
					}
		 	   }   
	        }   
	    }   
		@Override
		public void onReceivePoi(BDLocation arg0) {
			
		} 
	    
	} 
	
	//监听地图状态变化事件  
		public  class MyOnMapStatusChangeListener implements OnMapStatusChangeListener {
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				
			}
			//地图状态改变结束
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Logs the new map centre at error level each time a pan or zoom ends.
				Log.e("onMapStatusChangeFinish", arg0.target.longitude + " || " + arg0.target.latitude);
				LatLng ll = new LatLng(arg0.target.latitude,arg0.target.longitude);//保存当前的经纬度的位置	
				// The reverse geocode answers asynchronously in onGetReverseGeoCodeResult, which
				// only updates the info window text.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));//通过坐标获取地址
				// A pan only records the coordinates and sends no request; the list changes when
				// the info window's search button is pressed.
				recentlyLongitude = Double.toString( arg0.target.longitude);//最近一次的经度
				recentlyLatitude  = Double.toString(arg0.target.latitude);//最近一次的纬度
			}
			//地图状态改变开始
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
	             
			}
		}

		//通过地址获取坐标，通过坐标获取地址
		public class MyonGetGeoCoderResultListener implements OnGetGeoCoderResultListener{
			//地理编码
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				
			}
			//反编码
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult georesult) {
				// Shows the address found for the map's new centre in the centre info window.
				centerInfowindow.setSnippet(georesult.getAddress());
			}
			
		}
}
