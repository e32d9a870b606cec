/*
 * Shows one of four paged, pull-to-refresh feeds chosen by the FROM_KEY extra, which defaults to
 * FROM_MYSHOUCANG; the title text, the request in getData and the parser in getParseList all
 * branch on fromWhich. Pages of 20 are requested where the API takes a size; a pull from the top
 * reloads page 1 and clears, a pull from the bottom requests pageIndex and appends. Results go
 * into shoucangList, which the TrendsListAdapter shares, and responses post to mHandler, which
 * ends the loading dialog and refresh animation. A local broadcast receiver reloads page 1 on four
 * of its actions and updates comment counts in place on the fifth.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.TrendsDetailEntity;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.NotificationHttpManager;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class UserPer_MyShoucang_Activity extends BasicActivity{
	private static final String TAG = "UserPer_MyShoucang_Fragment";
	public static final String FROM_KEY="from_key";
	public static final int FROM_MYDONGTAI=1;
	public static final int FROM_MYZAN=2;
	public static final int FROM_MYSHOUCANG=3;
	public static final int FROM_MYWEIBO=4;
	private int fromWhich;
	private TextView titleName;
	private PullToRefreshListView mListView;
	private TrendsListAdapter mAdapter;
	private ArrayList<TrendsItemEntity> shoucangList = new ArrayList<TrendsItemEntity>();
	private boolean needClear;
	/**
	 * Next page to ask for; reset to 1 and then incremented on each non-empty result, so after a
	 * clearing load of page 1 it is 2.
	 */
	private int pageIndex = 1;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshoucang);
		// Any source value outside the four constants leaves the title unchanged and makes getData
		// send no request.
		fromWhich=getIntent().getIntExtra(FROM_KEY, FROM_MYSHOUCANG);
		showLoadingDialog(null);
		TitleView title  = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		titleName = (TextView) title.findViewById(R.id.title_name);
		if(fromWhich == FROM_MYDONGTAI){
			titleName.setText("烧到我的");
			PushReceiverConfig.getInstance().sendBroadcast(UserPer_MyShoucang_Activity.this,0, 0);
		}else if(fromWhich == FROM_MYSHOUCANG){
			titleName.setText("我的收藏");
		}else if(fromWhich == FROM_MYZAN){
			titleName.setText("我的赞");
			PushReceiverConfig.getInstance().sendBroadcast(UserPer_MyShoucang_Activity.this,22, 0);
		}else if(fromWhich == FROM_MYWEIBO){
			titleName.setText("我的火种");
		}
		// The adapter must exist before the first load so mHandler can notify it.
		initListView();
		needClear=true;
		getData(1, needClear);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("zan.success.action");
		mFilter.addAction("sc.status.change.action");
		mFilter.addAction("transmit.success.action");
		mFilter.addAction("comment.success.action");
		mFilter.addAction("recomment_success_action");
		// Registered after the first request is started and unregistered in onDestroy, so reloads
		// from broadcasts stop with the activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, mFilter);
		
	}
	private void getParseList(String json, boolean isClear){
		ArrayList<TrendsItemEntity> _list=null;
		// The likes and favourites sources share one parser and differ only in its last argument.
		if(fromWhich == FROM_MYDONGTAI){
			_list=ParseJsonTrends.getMyDongtaiTrendsList(json);
		}else if(fromWhich == FROM_MYZAN){
			_list=ParseJsonTrends.getTrendsList(true, json, false);
		}else if(fromWhich == FROM_MYSHOUCANG){
			_list=ParseJsonTrends.getTrendsList(true, json, true);
		}else if(fromWhich == FROM_MYWEIBO){
			_list=ParseJsonTrends.getWeiboTrendsList(json);
		}

		// A null or empty result is reported as no more data: the list is untouched and pageIndex
		// does not advance, so the next bottom pull asks for the same page again.
		if(_list != null && shoucangList != null && _list.size()>0){
			if(isClear){
				shoucangList.clear();
				// Starts page counting over; the increment below then sets it to 2 for the next
				// bottom pull.
				pageIndex = 1;
			}
			shoucangList.addAll(_list);
			pageIndex++;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = isClear;
			mHandler.sendMessage(msg);
		}else{
			sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
		}
	}
	private void getData(int loadPage, final boolean isClear){
		if(fromWhich == FROM_MYDONGTAI){
			int type=0;
			NotificationHttpManager.getInstance(UserPer_MyShoucang_Activity.this).getSystemList(userId, type, loadPage, 20, new IHttpResponseListener() {
				
				@Override
				public void onError(String errStr, int requestCode) {
					sendHttpErrMessage(mHandler, errStr);
				}
				
				@Override
				public void doHttpResponse(String json, int requestCode) {
					Log.d(TAG, json);
					getParseList(json, isClear);
				}
			});
		}else if(fromWhich == FROM_MYSHOUCANG){
			String gid = "0";
			UserCenterHttpManager.getInstance(UserPer_MyShoucang_Activity.this).getMyShoucang(userId, gid, loadPage, 20, new IHttpResponseListener() {
				
				@Override
				public void onError(String errStr, int requestCode) {
					// When a clearing favourites load reports exactly this text, the list is
					// emptied and refreshed so entries no longer present disappear; the error
					// toast is then still shown.
					if(isClear&&"无更多数据".equals(errStr)
							&&shoucangList!=null){
						shoucangList.clear();
						mHandler.sendEmptyMessage(1);
					}
					sendHttpErrMessage(mHandler, errStr);
				}
				
				@Override
				public void doHttpResponse(String json, int requestCode) {
					getParseList(json, isClear);
				
				}
			});
		}else if(fromWhich == FROM_MYZAN){
			int type=6;
			NotificationHttpManager.getInstance(UserPer_MyShoucang_Activity.this).getSystemList(userId, type, loadPage, 20, new IHttpResponseListener() {
				
				@Override
				public void onError(String errStr, int requestCode) {
					sendHttpErrMessage(mHandler, errStr);
				}
				
				@Override
				public void doHttpResponse(String json, int requestCode) {
					Log.d(TAG, json);
					getParseList(json, isClear);
				}
			});
		}else if(fromWhich == FROM_MYWEIBO){
			// Here the page number is passed as text and no page size is given.
			HttpHelper.BrowseMiniBlog(UserPer_MyShoucang_Activity.this, userId, userId, loadPage+"", new IHttpResponseListener() {
				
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
	
	}
	private void initListView(){
		mListView = (PullToRefreshListView) findViewById(R.id.myshoucang_listview);
		mAdapter = new TrendsListAdapter(this, shoucangList);
		mListView.setAdapter(mAdapter);
		// A transparent cache colour hint keeps the list background from being painted over while
		// scrolling.
		mListView.getRefreshableView().setCacheColorHint(getResources().getColor(R.color.transparent));
		// Enables both pulls; onRefresh tells them apart by the current mode.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
				    // 下拉操作
					needClear=true;
					getData(1, needClear);
				}else if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
				    // 上拉操作
					needClear=false;
					getData(pageIndex, needClear);
				}
			}
		});
	}

	

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, success or error, ends both the loading dialog and the pull
			// animation.
			closeLoadingDialog();
			if(mListView!=null){
				mListView.onRefreshComplete();
			}
			switch(msg.what){
			case -1:
				String errStr = (String) msg.obj;
				Utility.showToast(UserPer_MyShoucang_Activity.this, errStr);
				break;
			case 1:
				if(mAdapter!=null){
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
		
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(resultReceiver!=null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
		}
	}
	//广播接收更新数据至集合，通知刷新
	private BroadcastReceiver resultReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String ACTION=intent.getAction();
			if("zan.success.action".equals(ACTION)||
					"sc.status.change.action".equals(ACTION)||
					"transmit.success.action".equals(ACTION)
					||"comment.success.action".equals(ACTION)){
					needClear = true;
					getData(1, needClear);
			}else if("recomment_success_action".equals(ACTION)){
				String blogId = intent.getStringExtra("blogId");
				TrendsDetailEntity mdetailEntity = (TrendsDetailEntity) intent.getSerializableExtra("comment");
				// Each item whose id equals blogId gets its count recomputed with countFromStr and
				// written to both count fields; a null blogId matches nothing.
				for(TrendsItemEntity mEntity:shoucangList){
					if(blogId!=null&&blogId.equals(mEntity.getId())){
						String num = (StringUtils.countFromStr(mEntity.getCommitCount(), 1))+"";
						mEntity.setCommitCount(num);
						mEntity.setCommentNums(num);
						// The reply is inserted at index 0 so it is listed first among the item's
						// replies.
						if(mdetailEntity!=null)
							mEntity.getTrendDetailList().add(0, mdetailEntity);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};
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
	

}
