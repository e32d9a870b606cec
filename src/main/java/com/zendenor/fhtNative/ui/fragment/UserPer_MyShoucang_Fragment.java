/*
 * Lists trend items from one of three sources, chosen by the FROM_KEY argument, in a
 * pull-to-refresh list. A pull from the top reloads page 1, and a pull from the bottom loads page
 * pageIndex. getData picks the HTTP call by source, and each reply goes through getParseList,
 * which picks a parser for the same source and fills shoucangList. mHandler then redraws the list
 * or shows a toast. The static favState flag makes the next onResume reload from page 1.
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
import android.widget.ListView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.NotificationHttpManager;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class UserPer_MyShoucang_Fragment extends AbsFragment {
	private static final String TAG = "UserPer_MyShoucang_Fragment";
	public static final String FROM_KEY = "from_key";
	public static final int FROM_MYDONGTAI = 1 ;
	public static final int FROM_MYZAN = 2;
	public static final int FROM_MYSHOUCANG = 3;
	/**
	 * Static, so one flag is shared by every instance; when it is true, onResume clears it and
	 * reloads page 1.
	 */
	public static boolean favState = false;
	private View view;
	private PullToRefreshListView mListView;
	private TrendsListAdapter mAdapter;
	private ArrayList<TrendsItemEntity> shoucangList = new ArrayList<TrendsItemEntity>();
	/**
	 * Next page to request with a pull from the end; it stays 1 until the first non-empty reply.
	 */
	private int pageIndex = 1;
	private int fromWhich;// FROM_MYDONGTAI / FROM_MYZAN / FROM_MYSHOUCANG
	private boolean needClear;// 是否重载数据 是否清除已有数据

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			// Stops the pull indicator for success, error and empty replies alike, since each of
			// them ends in a message here.
			if (mListView != null)
				mListView.onRefreshComplete();
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GETDATA:
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
				break;
			case WHAT_HTTPERR:
				String errStr = (String) msg.obj;
				Utility.showToast(getActivity(), errStr);
				break;
			}
		}
	};

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no FROM_KEY in the arguments, getInt gives 0, which matches no source, so getData
		// sends no request and the loading dialog stays open.
		fromWhich = getArguments().getInt(FROM_KEY);
		showLoadingDialog(null);
		favState = false;
		needClear = true;
		getData(1, needClear);
		// Only the FROM_MYDONGTAI and FROM_MYZAN sources send a broadcast, each with its own code;
		// FROM_MYSHOUCANG sends none.
		if(fromWhich == FROM_MYDONGTAI){
			PushReceiverConfig.getInstance().sendBroadcast(getActivity(), 0, 0);
		} else if(fromWhich == FROM_MYZAN){
			PushReceiverConfig.getInstance().sendBroadcast(getActivity(), 22, 0);
		}
	}
	
	public void onResume() {
		super.onResume();
		if(favState) {//收藏状态有改变
			favState = false;
			needClear = true;
			getData(1, needClear);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notify_mydongtai, null);
		initListView(view);
		return view;
	}

	private void initListView(View view) {
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.notification_mydongtai_fragment_listview);
		mAdapter = new TrendsListAdapter(getActivity(), shoucangList);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the start replaces the list with page 1; a pull from the end appends
				// page pageIndex.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					needClear = true;
					getData(1, needClear);
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					needClear = false;
					getData(pageIndex, needClear);
				}
			}

		});
	}

	private void getParseList(String json, boolean isClear) {
		ArrayList<TrendsItemEntity> _list = null;
		if (fromWhich == FROM_MYDONGTAI)
			_list = ParseJsonTrends.getMyDongtaiTrendsList(json);
		else if (fromWhich == FROM_MYZAN)
			_list = ParseJsonTrends.getTrendsList(false, json, false);
		else if (fromWhich == FROM_MYSHOUCANG)
			_list = ParseJsonTrends.getTrendsList(true, json, true);

		// An empty or unparsed reply changes nothing and keeps pageIndex, so the next pull from
		// the end asks for the same page again.
		if (_list != null && shoucangList != null && _list.size() > 0) {
			if (isClear) {
				shoucangList.clear();
				// Example: a reload sets this to 1 and the increment below makes it 2, so the next
				// pull from the end asks for page 2; after that reply it becomes 3.
				pageIndex = 1;
			}
			shoucangList.addAll(_list);
			pageIndex++;
			Message msg = new Message();
			msg.what = WHAT_GETDATA;
			msg.obj = isClear;
			mHandler.sendMessage(msg);
		} else if (getActivity() != null) { // getString needs the activity, which a late reply may have lost
			sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
		}
	}

	// 获取数据
	private void getData(int loadPage, final boolean isClear) {
		// The listeners capture isClear as final, so a reply applies the mode of the pull that
		// sent it even if needClear has changed since. Every source asks for 20 items per page.
		if (fromWhich == FROM_MYDONGTAI) {
			int type = 0;
			NotificationHttpManager.getInstance(getActivity()).getSystemList(
					userId, type, loadPage, 20,
					new IHttpResponseListener() {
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

		} else if (fromWhich == FROM_MYSHOUCANG) {
			String gid = "0";
			UserCenterHttpManager.getInstance(getActivity()).getMyShoucang(
					userId, gid, loadPage, 20, new IHttpResponseListener() {

						@Override
						public void onError(String errStr, int requestCode) {
							if(isClear) {
								if("无更多数据".equals(errStr)) { 
									//刚刚把列表收藏清空了，下拉刷新就提示没数据，应该把界面收藏列表也清空
									if(shoucangList != null) {
										shoucangList.clear();
										mHandler.sendEmptyMessage(WHAT_GETDATA);//刷新下界面
									}
								}
							}
							// Sent whether or not the list was just cleared, so the user sees the
							// server text as well as the emptied list.
							sendHttpErrMessage(mHandler, errStr);
						}

						@Override
						public void doHttpResponse(String json, int requestCode) {
							getParseList(json, isClear);
						}

					});
		} else if (fromWhich == FROM_MYZAN) {
			int type = 6;
			NotificationHttpManager.getInstance(getActivity()).getSystemList(
					userId, type, loadPage, 20,
					new IHttpResponseListener() {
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
		}

	}

}
