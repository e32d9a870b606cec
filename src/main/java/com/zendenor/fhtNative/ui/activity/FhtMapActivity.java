/*
 * Puts a list of companies on a map as markers and lets the user pick one to see its name, call
 * its phone or open its user page. onCreate initialises the map SDK before the layout holding the
 * MapView is inflated. It then reads the list from the intent, hides the map's built-in widgets,
 * starts locating the device and builds the markers. A marker click highlights that marker,
 * centres the map on it and fills a bottom panel whose listeners use the picked company's phone
 * and id. The MapView's resume, pause and destroy are forwarded from the matching activity
 * callbacks.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.CompanyNewEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.location.MyBaiduMapManager;
import com.zendenor.fhtNative.framework.location.OverlayEntity;

import java.util.ArrayList;

/**
 * 在地图上标注企业位置
 */
public class FhtMapActivity extends BasicActivity {
	private static final String TAG = "FhtMapActivity";
	/**
	 * Icon for an unselected marker; POSITONICON_CLICKED replaces it on the marker last tapped,
	 * and each click sets every other marker back to this icon.
	 */
	public static final BitmapDescriptor POSITONICON = BitmapDescriptorFactory.fromResource(R.drawable.location_target);
	public static final BitmapDescriptor POSITONICON_CLICKED = BitmapDescriptorFactory.fromResource(R.drawable.location_determine);

	public MapView mBaiduMap;
	private LinearLayout bottomLayout;
	private ImageButton bottomPhone;
	private TextView bottomTV;
	private MyBaiduMapManager mapManager;
	
	private ArrayList<CompanyNewEntity> usercloudList = new ArrayList<CompanyNewEntity>();
	private ArrayList<OverlayEntity> overlayList = new ArrayList<OverlayEntity>();
	
	/**
	 * Id of the company last picked, reset and set by the marker click handler; the bottom panel's
	 * listener reads it at tap time, so the panel opens the page of the latest pick.
	 */
	private String comuserid= "";
	private float latitude;
	private float longitude;
	private float direction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SDKInitializer.initialize(getApplicationContext());
		
		setContentView(R.layout.usercloud_myposition_map_fragment);
		getMyIntent();
		initTitleView();
		initMapView();
		initBottomView();
		locationMyPosition();
		markPoints();
	}
	
	private void getMyIntent() {
		// Replaces the empty default list; this must run before markPoints, which reads the list.
		usercloudList = (ArrayList<CompanyNewEntity>) getIntent().getSerializableExtra("list");
	}
	
	private void initTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
	}
	
	private void initMapView() {
		mBaiduMap = (MapView) findViewById(R.id.usercloud_myposition_map_mapview);
		mapManager = new MyBaiduMapManager(FhtMapActivity.this, mBaiduMap.getMap());
		
		int iLen = mBaiduMap.getChildCount();
        for (int i = 0; i < iLen; i++) {
            View child = mBaiduMap.getChildAt(i);
            if (child instanceof ImageView || child instanceof ZoomControls) {// 隐藏ImageView(比例尺图标)以及缩放控件
                // 4 is View.INVISIBLE, so the hidden widgets keep their space in the layout.
                child.setVisibility(4);
            }
        }
	}
	
	private void initBottomView() {
		bottomLayout = (LinearLayout) findViewById(R.id.usercloud_myposition_map_fragment_bottomlayout);
		bottomPhone = (ImageButton) findViewById(R.id.usercloud_myposition_map_fragment_bottomlayout_phone);
		bottomTV = (TextView) findViewById(R.id.usercloud_myposition_map_fragment_bottomlayout_name);
	}
	
	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int getTitleOperation() {
		return 3;
	}
	
	@Override
	public CharSequence returnTitleName() {
		return "地图";
	}
	
	@Override
	public void onBackAction() {
		this.finish();
	}

	private void locationMyPosition() {
		// A successful location is only logged; a failure is shown to the user as a toast with the
		// error text.
		mapManager.startLocation(new MyBaiduMapManager.BaiduMapLocationListener() {
			@Override
			public void locationDataSuc(BDLocation bdLocation) {
				Log.d(TAG,"locationDataSuc");
			}
			
			@Override
			public void locationDataFail(String errStr) {
				Utility.showToast(FhtMapActivity.this, errStr);
			}
		});
	}
	
	public void markPoints() {
		int iLen = usercloudList.size();
		// Copies each company's position, name, admin user id, logo and phone into an
		// OverlayEntity; overlayList keeps them in list order so the click handler can later find
		// the entity whose marker was tapped.
		for (int i=0;i<iLen;i++) {
			OverlayEntity entity = new OverlayEntity();
			LatLng latlng = new LatLng(usercloudList.get(i).getLatitude(), usercloudList.get(i).getLongitude());
			entity.setLatLng(latlng);
			entity.setName(usercloudList.get(i).getCompanyName());
			entity.setId(usercloudList.get(i).getAdminUserId());
			entity.setImgUrl(usercloudList.get(i).getLogoUrl());
			entity.setPhoneNumber(usercloudList.get(i).getTel());
			overlayList.add(entity);
		}
		mapManager.initOverlay(overlayList);	
		mapManager.setMarkerOnclickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				int iLen = overlayList.size();
				String phone = "";
				LatLng ll = null;
				String title = "";
				comuserid = "";
				for (int i=0;i<iLen;i++) {
					OverlayEntity entity = overlayList.get(i);
					// Markers are matched by identity. If none matches, the title and id stay
					// empty and the map does not move, but the panel is still shown.
					if (marker == entity.getMarker()) {
						title = entity.getName();
						comuserid = entity.getId();
						phone = entity.getPhoneNumber();
						ll = entity.getLatLng();
						entity.getMarker().setIcon(POSITONICON_CLICKED);
					}else {
						entity.getMarker().setIcon(POSITONICON);
					}
				}
				if (ll != null) {
					mapManager.moveTo(ll);
				}
				bottomLayout.setVisibility(View.VISIBLE);
				bottomTV.setText(title);
				// Both panel listeners are replaced on every click, so the call button dials the
				// phone captured for the latest pick.
				final String phones = phone;
				bottomPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Utility.gotoCallActivity(FhtMapActivity.this,phones);
					}
				});
				
				bottomLayout.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("userid", comuserid);
						intent.setClass(FhtMapActivity.this, UserCenterActivity.class);
						startActivity(intent);
					}
				});
				// Returning true marks the marker click as handled.
				return true;
			}
		});
	}
	
	public MapView getMapView(){
		return mBaiduMap;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBaiduMap != null) {
			mBaiduMap.onDestroy();
		}
    }

    @Override
    public void onResume() {
		super.onResume();
		if (mBaiduMap != null) {
	        mBaiduMap.onResume();
		}
    }

    @Override
    public void onPause() {
		super.onPause();
		if (mBaiduMap != null) {
	        mBaiduMap.onPause();
		}
    }
}
