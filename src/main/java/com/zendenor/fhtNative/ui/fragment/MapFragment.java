/*
 * Base fragment for map screens. It sets up the map SDK, creates a location manager bound to the
 * map, and turns each location result into MyLocationData for the subclass's getLocationDataSuc,
 * or passes an error text to getLocationDataFail. The MapView's resume, pause and destroy are
 * forwarded from the fragment lifecycle.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.location.MyBaiduMapManager;

/**
 * 百度地图页：显示地图并定位到当前位置，每次定位结果交给子类。
 * 标题栏由所在的页面提供。
 */
public abstract class MapFragment extends AbsFragment {

	/**
	 * Created in onCreateView; the lifecycle methods below assume the view already exists.
	 */
	private MapView mMapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 地图SDK要在含MapView的布局加载前初始化
		SDKInitializer.initialize(getActivity().getApplicationContext());
		View view = inflater.inflate(R.layout.usercloud_myposition_map_fragment, null);
		((TitleView) view.findViewById(R.id.title_view)).setWindow(this);
		mMapView = (MapView) view.findViewById(R.id.usercloud_myposition_map_mapview);
		MyBaiduMapManager mapManager = new MyBaiduMapManager(getActivity(), mMapView.getMap());
		mapManager.startLocation(new MyBaiduMapManager.BaiduMapLocationListener() {
			@Override
			public void locationDataSuc(BDLocation location) {
				// Only the fix radius, latitude and longitude are copied, so subclasses never see
				// the raw BDLocation.
				getLocationDataSuc(new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build());
			}

			@Override
			public void locationDataFail(String msg) {
				getLocationDataFail(msg);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map resumes after the fragment and pauses before it, mirroring the fragment order.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Destroyed together with the view, not the fragment, because a new MapView is made each
		// time the view is created.
		mMapView.onDestroy();
		super.onDestroyView();
	}

	/**
	 * 定位成功
	 */
	public abstract void getLocationDataSuc(MyLocationData locData);

	/**
	 * 定位失败
	 */
	public abstract void getLocationDataFail(String errStr);
}
