/*
 * Saves each location fix from MapFragment to shared preferences as direction, latitude and
 * longitude, which is the order the list fragment's getData reads them back; failures are ignored.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.util.Log;

import com.baidu.mapapi.map.MyLocationData;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;

/**
 *获取当前坐标
 */
public class UserCloud_MyPosition_MapFragment extends MapFragment{

	
	private static final String TAG = "UserCloud_MyPosition_MapFragment";
	
	private float direction;
	private float latitude;
	private float longitude;
	
	
	@Override
	public void getLocationDataSuc(MyLocationData locData) {
		Log.d(TAG ,"getLocationData");
		direction = locData.direction;
		// Latitude and longitude are narrowed from double to float for storage.
		latitude = (float) locData.latitude;
		longitude = (float) locData.longitude;
		
		SharedPreferenceUtil.setMapData(getActivity(), direction, latitude, longitude);
	}

	@Override
	public void getLocationDataFail(String errStr) {
	}

}
