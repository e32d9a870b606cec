/*
 * Shows a pull-to-refresh list of trend items fetched page by page, 20 per request, through
 * NotificationHttpManager.getTransmitList. onCreate shows a loading dialog, wires the list,
 * requests page 1 with clearing on and sends a push-config broadcast. Each response goes from
 * getData's listener to getParseList, which parses the items, appends them and advances pageIndex.
 * It then posts to mHandler, which closes the dialog, ends the refresh animation and either
 * refreshes the adapter or shows a toast.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.NotificationHttpManager;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class UserPer_MyTransmit_Activity extends BasicActivity {

	private static final String TAG = "UserPer_MyTransmit_Activity";
	
	private ArrayList<TrendsItemEntity> mTrendsList;
	private TrendsListAdapter mTrendsAdapter;
	private PullToRefreshListView mListView;
	/**
	 * The next page to request when pulling from the end. Example: a clearing load sets it to 1,
	 * then adds 1 for a non-empty page, giving 2. The next bottom pull asks for page 2, which
	 * moves it to 3.
	 */
	private int pageIndex=1;
	private boolean needClear;//点击头部刷新为true，点击尾部刷新为false
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshoucang);
		
		showLoadingDialog(null);
		mTrendsList=new ArrayList<TrendsItemEntity>();
		
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		
		TextView titleName = (TextView) titleView.findViewById(R.id.title_name);
		titleName.setText("帮我煽风的");
		initListView();
		
		needClear = true;
		getData(1, needClear);
		
		PushReceiverConfig.getInstance().sendBroadcast(this, 2, 0);
	}

	@Override
	public int getTitleOperation() {
		return 3;
	}
	
	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}
	
	@Override
	public void onBackAction() {
		finish();
	}
	
	private void initListView() {
		mListView = (PullToRefreshListView) findViewById(R.id.myshoucang_listview);
		// The adapter shares the mTrendsList instance, so clearing or appending to it and then
		// calling notifyDataSetChanged updates the list.
		mTrendsAdapter = new TrendsListAdapter(this, mTrendsList);
		mListView.setAdapter(mTrendsAdapter);
		mListView.getRefreshableView().setCacheColorHint(getResources().getColor(R.color.transparent));
		// BOTH enables a pull from the top, which reloads page 1 and clears the list, and a pull
		// from the bottom, which appends the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START){
					needClear = true;
					getData(1, needClear);
				}else if(refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_END){
					needClear = false;
					getData(pageIndex, needClear);
				}
			}
		});
	}
	
	/**
	 * 数据解析,isClear下拉刷新，清除原数据
	 * */
	private void getParseList(String json, boolean isClear) {
		ArrayList<TrendsItemEntity> _list = ParseJsonTrends.getBlogList(this, userId, json);
		// A null or empty result is reported as no more data and leaves both the list and
		// pageIndex unchanged, so the next bottom pull asks for the same page again.
		if(_list != null && mTrendsList != null && _list.size() > 0){
			if(isClear){
				mTrendsList.clear();
				// The reset comes before the increment below, so a clearing load always leaves
				// pageIndex at 2.
				pageIndex = 1;
			}
			mTrendsList.addAll(_list);
			pageIndex += 1;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = isClear;
			// Posting through mHandler moves the adapter refresh and the toast to the thread that
			// created the handler, the main thread that built this activity.
			mHandler.sendMessage(msg);
		}else{
			sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
		}
	}
	
	/**
	 * @param loadPage 页数
	 * @param isClear 是否清空
	 * */
	private void getData(int loadPage, boolean isClear) {
		NotificationHttpManager.getInstance(this).getTransmitList(userId, loadPage, 20, new IHttpResponseListener() {
			@Override
			public void onError(String errStr, int requestCode) {
				sendHttpErrMessage(mHandler, errStr);
			}
			
			@Override
			public void doHttpResponse(String json, int requestCode) {
				getParseList(json, isClear);
			}
		});
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// This runs for every message, success or error, so the loading dialog and the pull
			// indicator are always dismissed.
			closeLoadingDialog();
			if(mListView != null)
				mListView.onRefreshComplete();
			switch (msg.what) {
			// For -1, msg.obj holds the error text shown as a toast.
			case -1:
				String errStr = (String)msg.obj;
				Utility.showToast(UserPer_MyTransmit_Activity.this, errStr);
				break;
			case 1:
				if(mTrendsAdapter != null)
					mTrendsAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
}
