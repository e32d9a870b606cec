/*
 * Shows a pull-to-refresh list of trends, built for now from locally made sample entries.
 * Separately, onCreate asks NotificationHttpManager for trends of type 0 in pages of 20 and logs
 * each reply. mHandler ends the refresh animation and shows errors as toasts, and it tracks paging
 * from the Boolean carried by WHAT_GETDATA messages.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.TrendsEntity;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.NotificationHttpManager;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 动态
 *
 */
public class Notification_MyDongtai_Fragment extends AbsFragment {
	private static final String TAG="Notification_MyDongtai_Fragment";

	private ArrayList<TrendsEntity> trendsList=new ArrayList<TrendsEntity>();
	private int pageIndex=1;
	
	private PullToRefreshListView mListView;
	private TrendsListAdapter mAdapter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before the view exists; mHandler checks mListView and mAdapter for null before
		// it uses them.
		getData(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.notify_mydongtai, null);
		
		initListView(view);
		return view;
	}
	
	private void initListView(View view){
		mListView=(PullToRefreshListView)view.findViewById(R.id.notification_mydongtai_fragment_listview);
		// The adapter is given the nine sample items from getTestData.
		mAdapter=new TrendsListAdapter(getActivity(), getTestData());
		mListView.setAdapter(mAdapter);
	}
	private void getData(final boolean isClear){
		int type=0;
		int sendIndex;
		// A clearing load always asks for page 1; otherwise the current pageIndex is requested.
		if(isClear){
			sendIndex=1;
		}else{
			sendIndex=pageIndex;
		}
		NotificationHttpManager.getInstance(getActivity()).getMyDongtaiList(userId, type, sendIndex, 20, new IHttpResponseListener() {
			@Override
			public void onError(String errStr, int requestCode) {
				Message msg=new Message();
				msg.what=WHAT_HTTPERR;
				msg.obj=errStr;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void doHttpResponse(String json, int requestCode) {
				// The raw reply is logged at debug level before it is parsed.
				Log.d(TAG, json);
				getParseList(json,isClear);
			}
		});
	}
	private void getParseList(String json,boolean isClear){
	}
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			if(mListView!=null){
				mListView.onRefreshComplete();
			}
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GETDATA://刷新列表
				// msg.obj must be a Boolean here. true resets paging to 1; false advances it, e.g.
				// from 1 to 2.
				boolean isClear=(Boolean)msg.obj;
				if(isClear){
					pageIndex=1;
				}else{
					pageIndex++;
				}
				if(mAdapter!=null){
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_HTTPERR://网络错误
				// After the toast, control falls into default, which only breaks.
				Utility.showToast(getActivity(), (String)msg.obj);
			default:
				break;
			}
		};
	};
	
	
	private  ArrayList<TrendsItemEntity> getTestData(){
		ArrayList<TrendsItemEntity> list=new ArrayList<TrendsItemEntity>();
		String[] images=new String[]{"http://img2.imgtn.bdimg.com/it/u=2930928903,827152949&fm=21&gp=0.jpg"
				,"http://img2.imgtn.bdimg.com/it/u=2930928903,827152949&fm=21&gp=0.jpg"
				,"http://img2.imgtn.bdimg.com/it/u=2930928903,827152949&fm=21&gp=0.jpg"
				,"http://img2.imgtn.bdimg.com/it/u=2930928903,827152949&fm=21&gp=0.jpg"};
		// Each of the nine items gets its own ArrayList holding the four image URLs, so no list is
		// shared between items.
		for(int i=0;i<9;i++){
			ArrayList<String> imageList=new ArrayList<String>();
			TrendsItemEntity entity=new TrendsItemEntity();
			entity.setIcon("http://img2.imgtn.bdimg.com/it/u=2930928903,827152949&fm=21&gp=0.jpg");
			entity.setCompanyName("示例科技公司");
			entity.setContent("生活变得美好并不是偶然，而是你努力改变的结果了解更多精彩请关注热门情感榜。");
			entity.setAddTime("5月1日  15:30");
			imageList.addAll(Arrays.asList(images));
			entity.setImageUrlLis(imageList);
			list.add(entity);
		}
		return list;
	}
	
	
}
