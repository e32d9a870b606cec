/*
 * Requests the device location through a Baidu LocationClient without any map. location() builds
 * the client once. Each callback either reports a failure for a null fix, or saves the coordinates
 * through SharedPreferenceUtil and then passes the fix to the caller's locationListener. The same
 * inner listener also handles POI results, but it forwards them without saving.
 */
package com.zendenor.fhtNative.framework.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;

public class MyLocation {

	private static final String TAG = MyLocation.class.getSimpleName();
	private Context mContext;
	private LocationClient mLocClient;

	/**
	 * Overwritten by each location call; callbacks always go to the most recent listener.
	 */
	private locationListener listener;

	public MyLocation(Context context) {
		this.mContext = context;
	}

	public void location(locationListener listener) {
		this.listener = listener;
		// The client and its options are set up only on the first call; later calls just request
		// and start again.
		if (mLocClient == null) {
			mLocClient = new LocationClient(mContext);
			MyLocationListenner locationListener = new MyLocationListenner();
			mLocClient.registerLocationListener(locationListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			mLocClient.setLocOption(option);
			option.setAddrType("all");
		}
		mLocClient.requestLocation();
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is reported as a failure with a fixed message rather than ignored, and
			// nothing is saved.
			if (location == null) {
				listener.locationDataFail("\u5b9a\u4f4d\u5931\u8d25");
			} else {
				// 保存数据
				float lat = (float) location.getLatitude();
				float lng = (float) location.getLongitude();
				SharedPreferenceUtil.setMapData(mContext, 0, lat, lng);

				listener.locationDataSuc(location);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				listener.locationDataFail("\u5b9a\u4f4d\u5931\u8d25");
			} else {
				listener.locationDataSuc(poiLocation);
			}
		}

	}

	public interface locationListener {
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
