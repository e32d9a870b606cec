/*
 * Wraps a Baidu map and a Baidu LocationClient. startLocation builds the client once; each fix
 * then reaches the inner listener, which updates the map's my-location layer, saves the
 * coordinates through SharedPreferenceUtil, recenters the map and forwards the fix to the caller's
 * BaiduMapLocationListener. Separate helpers add one marker per overlay entity, attach a marker
 * click handler, clear the overlays and animate the map to a point.
 */
package com.zendenor.fhtNative.framework.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.ui.activity.FhtMapActivity;

import java.util.ArrayList;

public class MyBaiduMapManager {
	/**
	 * Null until the first startLocation call; after that the same client is reused.
	 */
	private LocationClient mLocClient;
	/**
	 * Overwritten on every startLocation call, and the single registered inner listener reads this
	 * field at callback time, so results go to the most recent listener.
	 */
	private BaiduMapLocationListener listener;
	private Context mContext;
	private BaiduMap baiduMap;

	public MyBaiduMapManager(Context context, BaiduMap map) {
		this.mContext = context;
		this.baiduMap = map;
	}

	public void startLocation(BaiduMapLocationListener listener) {
		this.baiduMap.setMyLocationEnabled(true);
		this.listener = listener;
		// Options are applied only when the client is first built, so later calls cannot change
		// them and only request and start again.
		if (mLocClient == null) {
			mLocClient = new LocationClient(mContext);
			mLocClient.registerLocationListener(new MyLocationListenner());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setAddrType("all");
			mLocClient.setLocOption(option);
		}
		mLocClient.requestLocation();
		mLocClient.start();
	}
	
	public void initOverlay(ArrayList<OverlayEntity> overLayList){
		if (overLayList != null){
			int iLen = overLayList.size();
			for(int i = 0; i < iLen; ++i){
				LatLng latlng = overLayList.get(i).getLatLng();
				
				//准备 marker option 添加 marker 使用
				MarkerOptions markerOptions = new MarkerOptions().position(latlng)
						.icon(FhtMapActivity.POSITONICON);
				//获取添加的 marker 这样便于后续的操作
				overLayList.get(i).setMarker((Marker) baiduMap.addOverlay(markerOptions));
			}
		}
	}
	
	public void setMarkerOnclickListener(BaiduMap.OnMarkerClickListener markerOnClickListener){
		baiduMap.setOnMarkerClickListener(markerOnClickListener);
	}

	/**
	 * Removes every overlay from the map, including the markers added by initOverlay.
	 */
	public void clearOverlay() {
		baiduMap.clear();
	}
	
	public void moveTo(LatLng ll){
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        baiduMap.animateMapStatus(u);
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is dropped silently, and the caller's listener gets neither success nor
			// failure for it.
			if (location == null || baiduMap == null) {
				return;
			}
			try {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);

				// 保存数据
				float lat = (float) location.getLatitude();
				float lng = (float) location.getLongitude();

				SharedPreferenceUtil.setMapData(mContext, 0, lat, lng);

				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);

				// Success is reported only after the map update and the save have finished. An
				// exception from those steps, or from the listener's own success handler, is
				// routed to locationDataFail instead.
				listener.locationDataSuc(location);
			} catch (Exception e) {
				e.printStackTrace();
				listener.locationDataFail(e.getMessage());
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// A null POI result is reported as a failure with a fixed message; unlike
			// onReceiveLocation, this path does not touch the map.
			if (poiLocation == null) {
				listener.locationDataFail("\u5b9a\u4f4d\u5931\u8d25");
			} else {
				listener.locationDataSuc(poiLocation);
			}
		}
	}

	public interface BaiduMapLocationListener {
		/**
		 * 定位失败
		 */
		public void locationDataFail(String msg);

		/**
		 * 定位成功
		 */
		public void locationDataSuc(BDLocation location);
	}
}
