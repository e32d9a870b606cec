/*
 * Shows a pull-to-refresh list of companies from a company search around the last stored location,
 * twenty per page. getData reads direction, latitude and longitude from shared preferences and
 * sends the request. On reply, getParseList parses the JSON and either clears or appends to
 * companyList, then posts a message to mHandler. The handler closes the loading dialog, ends the
 * pull animation, refreshes the adapter and moves pageIndex. Tapping a row opens that company
 * admin's user center, and its phone button starts a call.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.CompanyNewEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCloudHttpManager;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class UserCloud_MyPosition_ListFragment extends AbsFragment{

	
	private static final String TAG = "UserCloud_MyPosition_ListFragment";
	
	/**
	 * Filled only by getParseList and read directly by the adapter. A refresh clears it first,
	 * while a load-more appends to it.
	 */
	private ArrayList<CompanyNewEntity> companyList = new ArrayList<CompanyNewEntity>();
	private PullToRefreshListView mListView;
	private MyPositionAdapter mAdapter;
	/**
	 * Next page to request when pulling from the end. It becomes 2 after a first-page load and
	 * grows by one after each successful load-more.
	 */
	private int pageIndex = 1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog stays up until mHandler handles any reply, error or success.
		showLoadingDialog(null);
		// Runs before the view exists. The handler checks mListView and mAdapter for null, and the
		// adapter reads companyList when it is built later.
		getData("1" , false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.usercloud_myposition_list_fragment, null);
		
		
		initListView(view);
		
		return view;
	}
	
	/**
	 * 初始化视图
	 * @param view
	 */
	private void initListView(View view){
		
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.usercloud_myposition_list_fragment_listview);
		mListView.setMode(Mode.BOTH);
		mAdapter = new MyPositionAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Mode.BOTH allows both pulls, so the current mode picks a full reload or the next
				// page.
				if(refreshView.getCurrentMode() == Mode.PULL_FROM_START){
					getData("1" , false);
				}else if(refreshView.getCurrentMode() == Mode.PULL_FROM_END){
					// For example, after the first page pageIndex is 2, so pulling up requests
					// "2"; on success it becomes 3.
					getData(""+ pageIndex , true);
				}
				
			}
		});
		
	}
	
	private class MyPositionAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return companyList == null ? 0 : companyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// A layout is inflated only when there is no recycled row. Text and both click
				// listeners are rebound on every call, so a reused row acts for its current
				// position.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.usercloud_myposition_list_adapter , null);
			}
			final TextView nameTV = (TextView) convertView.findViewById(R.id.usercloud_myposition_list_adapter_name);
			final TextView contentTV = (TextView) convertView.findViewById(R.id.usercloud_myposition_list_adapter_content);
			
			Button phoneBtn = (Button) convertView.findViewById(R.id.usercloud_myposition_list_adapter_phone);
			nameTV.setText(companyList.get(position).getCompanyName());
			contentTV.setText(companyList.get(position).getAddress());
			final String phoneNumber = companyList.get(position).getTel();
			phoneBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utility.gotoCallActivity(getActivity() , phoneNumber);
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					Intent intent = new Intent();
					// Opens UserCenterActivity for the company's admin user id, passed under the
					// "userid" extra.
					intent.putExtra("userid", companyList.get(position).getAdminUserId());
					intent.setClass(getActivity(), UserCenterActivity.class);
					getActivity().startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	
	private void getData(String curPage , final boolean isLoadMore){
		 // The array order is direction, latitude, longitude, the order
		 // UserCloud_MyPosition_MapFragment stores them in.
		 float[] arrFloat = SharedPreferenceUtil.getMapData(getActivity());
		 float direction = arrFloat[0];
		 float latitude = arrFloat[1];
		 float longitude = arrFloat[2];
		// The page number and the page size of "20" are sent as strings, and longitude is passed
		// before latitude.
		UserCloudHttpManager.getInstance(getActivity()).searchCompany(userId,
				"", "" + curPage, "20", 0, 0, direction, longitude,
				latitude, "", new IHttpResponseListener() {
					
					@Override
					public void onError(String errStr, int requestCode) {
						// The error text goes through mHandler so the toast is shown from the
						// handler.
						Message msg = new Message();
						msg.what = -1;
						msg.obj = errStr;
						mHandler.sendMessage(msg);
					}
					
					@Override
					public void doHttpResponse(String json, int requestCode) {
						Log.d(TAG, json);
						// Parsing and the list change happen here in the callback, and only the
						// adapter refresh waits for the handler.
						getParseList(json , isLoadMore);
					}
				});
	}
	
	
	private void getParseList(String json , boolean isLoadMore){
		int what = WHAT_GETDATA;
		ArrayList<CompanyNewEntity> _list = ParseJson.parseMyGuanzhuData(json);
		// On a null parse result the list is left unchanged and an empty message still closes
		// the dialog and the pull animation.
		if(_list != null){
			if(!isLoadMore){
				// Pulling from the start replaces the whole list with the returned first page.
				companyList.clear();
				what = WHAT_GETDATA;
			}else{
				what = WHAT_GETMOREDATA;
			}
			companyList.addAll(_list);
			
			Message msg = new Message();
			msg.what = what;
			mHandler.sendMessage(msg);
		
		}else{
			mHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * listview 的 handler
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so a failed request still clears the spinner and the pull
			// state.
			closeLoadingDialog();
			if(mListView != null){
				mListView.onRefreshComplete();
			}
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case -1:
				String toastMsg = (String) msg.obj;
				Utility.showToast(getActivity() , toastMsg == null ? "" : toastMsg);
				break;
			case WHAT_GETDATA:
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
					// Page 1 was just loaded, so the next pull from the end asks for page 2.
					pageIndex = 2;
				}
				break;
			case WHAT_GETMOREDATA:
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
					// The page counter advances only when data arrived and the adapter exists.
					pageIndex++;
				}
				break;
			}
		}
	};

}
