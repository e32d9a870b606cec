/*
 * Lets the user pick a place name on a Baidu map screen and hands it back to the calling activity.
 * A name passed in by the caller can seed the list. Each location fix then recenters the map,
 * appends the current address, and starts a nearby POI search whose results are appended to that
 * same list, which the adapter reads. Tapping a row returns its name under result code 7, while
 * onGoAction returns an empty name under the same code. mapEvent, run from onCreate through
 * initView and setupMap, creates the location client and POI search that onDestroy later stops and
 * destroys.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.LocationEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.location.MyBaiduMapManager;
import com.zendenor.fhtNative.ui.view.FoundMapInfoWindowView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar hooks at the bottom supply the layouts, title text and back/go actions that
 * TitleView.setWindow(this) picks up from this activity.
 */
public class LocationActivity extends BasicActivity {

    private Context mcontext;

    public MapView bmapView;
    private BaiduMap baiduMap = null;

    private MyBaiduMapManager mapManager;

    /**
     * Used as a plain list, since pull-to-refresh is switched off in initView.
     */
    private PullToRefreshListView found_listview;//listview

    private LocationAdapter adapter;

    private FoundMapInfoWindowView centerInfowindow;//地图的弹出图

    private PoiSearch mPoiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mcontext = this;

        setContentView(R.layout.actiivity_location);

        initTitleView();//初始化标题头

        // This fills locationlist, the list that initView hands to the adapter.
        initDate();//初始化数据源

        initView(); //初始化页面布局

    }

    @Override
    public void onResume() {
        // MapView must be told about each lifecycle step, so resume, pause and destroy are
        // forwarded to it.
        bmapView.onResume();

        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // mPoiSearch and mLocationClient are both created in mapEvent during onCreate, so here
        // they are set whenever onCreate finished.
        mPoiSearch.destroy();
        //停止定位客户端
        mLocationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        //销毁地图
        bmapView.onDestroy();
        bmapView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        bmapView.onPause();
        super.onPause();
    }

    /**
     * 初始化数据源
     *
     * @Title: initDate()
     */
    private void initDate() {
        // A name already chosen by the caller; it is skipped when empty or when it is still the
        // literal placeholder text.
        String mylocationstr = getIntent().getStringExtra("mylocationstr");

        if (!StringUtils.isEmpty(mylocationstr)
                && !(mylocationstr.equals("插入位置"))) {
            // When added, this entry becomes row 0 and is shown by getView with the "我在：" prefix.
            // Otherwise row 0 will be the first location-fix address.
            LocationEntity entityFirst = new LocationEntity();
            entityFirst.setName(mylocationstr);
            locationlist.add(entityFirst);
        }
    }

    /**
     * 初始化标题头
     *
     * @Title: initTitleView()
     */
    private void initTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(this);
        TextView gotv = (TextView) titleView.findViewById(R.id.go);
        // Label for the title bar's action view; onGoAction answers it by returning an empty
        // location.
        gotv.setText("删除");
    }

    /**
     * 初始化页面布局
     *
     * @Title: initView()
     */
    private void initView() {
        found_listview = (PullToRefreshListView) findViewById(R.id.found_listview);
        // The list only shows results here, so pulling to refresh is turned off.
        found_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new LocationAdapter(locationlist);
        found_listview.setAdapter(adapter);

        centerInfowindow = (FoundMapInfoWindowView) findViewById(R.id.centerInfowindow);
        centerInfowindow.setVisibility(View.GONE);
        centerInfowindow.setButShowOrHide(false);


        bmapView = (MapView) this.findViewById(R.id.bmapView);
        baiduMap = bmapView.getMap();
        mapManager = new MyBaiduMapManager(mcontext, baiduMap);

        setupMap();

    }    //设置地图

    private void setupMap() {

        // Hides every ImageView and ZoomControls child of the MapView, leaving the bare map.
        int iLen = bmapView.getChildCount();
        for (int i = 0; i < iLen; i++) {
            View child = bmapView.getChildAt(i);
            if (child instanceof ImageView || child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
        }

        mapEvent();//给地图注册监听
    }

    /**
     * Shared by initDate, both listeners and the adapter. Rows are only ever appended, so row
     * order is seed name, then each fix's address and its POIs.
     */
    private List<LocationEntity> locationlist = new ArrayList<LocationEntity>();//集合

    private LocationClient mLocationClient = null;

    private BDLocationListener myListener = new MyLocationListener();

    /**
     * 给地图注册监听
     *
     * @Title: mapEvent()
     */
    private void mapEvent() {
        /** 开启定位图层 */
        baiduMap.setMyLocationEnabled(true);

        mLocationClient = new LocationClient(this);     //声明LocationClient类
        LocationClientOption locatoption = new LocationClientOption();
        // "all" asks the location SDK for full address data, which onReceiveLocation reads through
        // getAddrStr.
        locatoption.setAddrType("all");
        locatoption.setProdName("通过GPS定位我当前的位置");
        locatoption.disableCache(true);//禁止缓存
        locatoption.setPriority(1);//GPS优先
        // bd09ll coordinates match what BaiduMap expects, so the fix can be used as a map target
        // without conversion.
        locatoption.setCoorType("bd09ll");
        mLocationClient.setLocOption(locatoption);
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        // Only starts the client if it is not already running. Location results arrive later
        // through myListener.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
            mLocationClient.start();
        }

        // The POI search reports back through poiListener, which appends its hits to locationlist.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    /**
     * poi检索
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult result) {
            Log.e("onGetPoiResult", "onGetPoiResult");
            // getAllPoi can be null when a search finds nothing, so both null and empty results
            // leave the list and adapter untouched.
            List<PoiInfo> infos = result.getAllPoi();
            if (infos != null && infos.size() > 0) {
                for (int i = 0; i < infos.size(); i++) {
                    LocationEntity entity = new LocationEntity();
                    entity.setName(infos.get(i).name);
                    entity.setAddress(infos.get(i).address);
                    // Hits are appended in result order after any rows already present. A second
                    // location fix therefore adds another address row and another batch of POIs.
                    locationlist.add(entity);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            Log.e("onGetPoiDetailResult", "onGetPoiDetailResult");

        }
    };

    class LocationAdapter extends BaseAdapter {

        private List<LocationEntity> entities;

        public LocationAdapter(List<LocationEntity> entities) {
            // The list is kept by reference, not copied, so entries added later by the listeners
            // appear once notifyDataSetChanged is called.
            this.entities = entities;
        }

        @Override
        public int getCount() {
            return entities.size();
        }

        @Override
        public Object getItem(int arg0) {
            return entities.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Rows have no stable key, so the position serves as the id.
            return arg0;
        }

        @Override
        public View getView(int position, View viewconv, ViewGroup arg2) {
            final ViewHoder viewHoder;
            final LocationEntity locationEntity = entities.get(position);
            // A new row inflates the layout once and caches its three TextViews in a holder kept
            // on the view's tag. Recycled rows reuse that holder.
            if (viewconv == null) {
                viewHoder = new ViewHoder();
                viewconv = LayoutInflater.from(mcontext).inflate(R.layout.location_list_adapter, null);
                viewHoder.snippet = (TextView) viewconv.findViewById(R.id.snippet);
                viewHoder.title = (TextView) viewconv.findViewById(R.id.title);
                viewHoder.select_item = (TextView) viewconv.findViewById(R.id.select_item);
                viewconv.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) viewconv.getTag();
            }

            //设置标题
            if (position == 0) {
                viewHoder.select_item.setVisibility(View.VISIBLE);
                viewHoder.title.setVisibility(View.GONE);
                viewHoder.snippet.setText("我在：" + locationEntity.getName());
            } else {
                viewHoder.select_item.setVisibility(View.GONE);
                viewHoder.title.setVisibility(View.VISIBLE);
                viewHoder.snippet.setText(locationEntity.getName());
            }
            //设置子标题
            viewHoder.title.setText(locationEntity.getAddress());

            // The listener is set again on every bind, so a recycled view always returns the
            // entity of the position it now shows.
            viewconv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent data = new Intent();
                    data.putExtra("locationtxt", locationEntity.getName());
                    // Same code 7 as onGoAction. The caller can only tell a pick from a clear by
                    // whether "locationtxt" is empty.
                    setResult(7, data);
                    finish();
                }
            });
            return viewconv;
        }

        class ViewHoder {

            TextView snippet;//标题
            TextView title;//副标题
            TextView select_item;//选中

        }
    }

    /**
     * 地图当前位置
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceivePoi(BDLocation poiLocation) {


        }

        @Override
        public void onReceiveLocation(BDLocation location) {

            // A null fix is ignored, leaving the map, list and search untouched.
            if (location != null) {
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // Centers the map on the fix at zoom level 12.
                MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(12.0f).build();

                MapStatusUpdate mapst = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                baiduMap.setMapStatus(mapst);
                centerInfowindow.setVisibility(View.VISIBLE);
                centerInfowindow.setSnippet(location.getAddrStr());

                LocationEntity locationentitySenc = new LocationEntity();
                locationentitySenc.setName(location.getAddrStr());
                // The address text goes in as the row name, and the fixed label goes in as its
                // subtitle.
                locationentitySenc.setAddress("当前位置");
                locationlist.add(locationentitySenc);
                adapter.notifyDataSetChanged();

                // Searches within 5000 m of the fix for the keyword "公司". Only the first page of
                // at most 20 results is requested, so each fix adds no more than 20 POI rows.
                PoiNearbySearchOption pso = new PoiNearbySearchOption()
                        .radius(5000)//检索半径，单位米
                        .location(ll)
                        .pageCapacity(20).keyword("公司");
                mPoiSearch.searchNearby(pso);

            }
        }

    }


    @Override
    public int getTitleOperation() {
        return 7;
    }

    @Override
    public int returnBackView() {
        return R.layout.titlebar_canle;
    }

    @Override
    public int returnActionView() {
        return R.layout.titlebar_go;
    }

    @Override
    public CharSequence returnTitleName() {
        return "当前位置";
    }

    @Override
    public void onBackAction() {
        finish();
    }

    @Override
    public void onGoAction() {
        // An empty "locationtxt" under result code 7 tells the caller the location was cleared
        // rather than chosen.
        Intent data = new Intent();
        data.putExtra("locationtxt", "");
        setResult(7, data);
        finish();
    }
}
