/*
 * Shows system notification messages in a pull-to-refresh list. On creation it loads the messages
 * cached in the local database, shows them at once, and in every case then requests the first page
 * from the server. Each non-empty page is appended to the shared list and written to the database
 * on a background thread. A handler message then closes the loading dialog, ends the refresh
 * animation and redraws the adapter. Pulling down reloads page 1 and replaces both the list and
 * the cached rows, pulling up asks for the page held in pageIndex, and tapping a row opens a
 * detail screen.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.SysMessageDBManager;
import com.zendenor.fhtNative.entity.SysMsgEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.NotificationHttpManager;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.zendenor.fhtNative.ui.activity.NotifySysMsgDetailActivity;
import com.zendenor.fhtNative.ui.activity.ToFollowActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class Notification_SysMsg_Fragment extends AbsFragment {

	private static final String TAG = "Notification_SysMsg_Fragment";

	private View view;

	private PullToRefreshListView mListView;

	private SysMsgAdapter mAdapter;

	private ArrayList<SysMsgEntity> sysmsgList = new ArrayList<SysMsgEntity>();

	/**
	 * Next page to request on pull-up. A clearing load resets it to 1 and then increments it, so
	 * after the first page it is 2; a second page of results makes it 3, and an empty reply leaves
	 * it unchanged.
	 */
	private int pageIndex = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is closed either by the handler or by the empty-reply branch of parseList.
		showLoadingDialog(null);
		getDBData();
		PushReceiverConfig.getInstance().sendBroadcast(getActivity(), 3, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		view = inflater.inflate(R.layout.notify_sysmsg, null);
		initListView(view);
		return view;
	}

	private void initListView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.notify_sysmsg_listview);
		mAdapter = new SysMsgAdapter();
		// BOTH enables pull from the start (full reload) and pull from the end (next page);
		// onRefresh below tells the two apart by the current mode.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list header takes position 0
				Intent intent = new Intent();
				// All three extras read the same entry, so the detail screen gets the title,
				// description and added time of the tapped row.
				intent.putExtra("title", sysmsgList.get(position - 1).getTitle());
				intent.putExtra("content", sysmsgList.get(position - 1).getDescription());
				intent.putExtra("date", sysmsgList.get(position - 1).getAddedTime());
				intent.setClass(getActivity(), NotifySysMsgDetailActivity.class);
				getActivity().startActivity(intent);
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getData(1, true, 0);
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					int lastNoticeId = 0;
					try {
						// On an empty list this get throws, the catch swallows it, and
						// lastNoticeId stays 0.
						lastNoticeId = sysmsgList.get(sysmsgList.size() - 1).getNoticeID();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Pull-up passes isClear false, so parseList appends the new page instead of
					// replacing the list.
					getData(pageIndex, false, lastNoticeId);
				}
			}
		});
	}

	private void getDBData() {
		SysMessageDBManager dbManager = SysMessageDBManager.getInstance(getActivity());
		ArrayList<SysMsgEntity> msgList = dbManager.getMessageList(userId, 0, -1);
		Log.d(TAG, "msgList: " + (msgList == null ? " null " : msgList.size()));
		if (msgList == null || msgList.size() == 0) {
			getData(1, true, 0);
		} else {
			sysmsgList.clear();
			sysmsgList.addAll(msgList);
			// Cached rows are drawn right away through the handler, which also closes the loading
			// dialog; the network reload that follows replaces them only if it returns data.
			mHandler.sendEmptyMessage(WHAT_GETDATA);
			getData(1, true, 0);
		}
	}

	/**
	 * Asks for 20 messages per page. Errors reach the handler through sendHttpErrMessage, and
	 * replies go to parseList with the caller's isClear.
	 */
	private void getData(int sendIndex, final boolean isClear, final int noticeID) {
		NotificationHttpManager.getInstance(getActivity()).getSystemList2(userId, sendIndex, 20, new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
				sendHttpErrMessage(mHandler, errStr);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				parseList(json, isClear);
			}
		});
	}

	private void parseList(String json, final boolean isClear) {
		final ArrayList<SysMsgEntity> _list = ParseJson.parseSysMessage(json);
		// Only a non-empty reply changes anything. A null or empty result leaves the list,
		// pageIndex and the database untouched.
		if (_list != null && _list.size() > 0 && sysmsgList != null) {
			if (isClear) {
				sysmsgList.clear();
				pageIndex = 1;
				// Cached rows for this user are wiped only once a non-empty first page has
				// arrived, so a failed reload keeps the old cache.
				SysMessageDBManager.getInstance(getActivity()).clearMessage(userId);
			}
			pageIndex++;
			sysmsgList.addAll(_list);
			// Database inserts run on their own thread, while the in-memory list has already been
			// updated and the redraw is queued through the handler.
			new Thread() {
				@Override
				public void run() {
					int iLen = _list.size();
					for (int i = 0; i < iLen; i++) {
						SysMessageDBManager.getInstance(getActivity()).insertMessage(_list.get(i));
					}
				}
			}.start();
			mHandler.sendEmptyMessage(WHAT_GETDATA);
		} else {
			// An empty reply sends no handler message, so the dialog and the refresh animation are
			// stopped here directly.
			closeLoadingDialog();
			if (mListView != null) {
				mListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Rows read sysmsgList by position, so the count and every bound row follow that shared list.
	 */
	private class SysMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sysmsgList == null ? 0 : sysmsgList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.notify_sysmsg_adapter, null);
				holder = new ViewHolder();
				holder.titleTV = (TextView) convertView.findViewById(R.id.notify_sysmsg_adapter_title);
				holder.contentTV = (TextView) convertView.findViewById(R.id.notify_sysmsg_adapter_content);
				holder.dateTV = (TextView) convertView.findViewById(R.id.notify_sysmsg_adapter_date);
				holder.btn_scan = (Button) convertView.findViewById(R.id.button1);
				
				// The listener is attached only when a row view is first inflated. It reads the
				// row from the button's tag, which getView resets on each bind, so a recycled view
				// acts on its current message.
				holder.btn_scan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int position_v = (Integer) v.getTag();
						String Type = sysmsgList.get(position_v).getType();
						// Only type "2" opens the follow screen, matching the rule below that
						// shows the button just for that type.
						if("2".equals(Type)){
							Intent intent = new Intent(getActivity(), ToFollowActivity.class);
							getActivity().startActivity(intent);
						}

					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SysMsgEntity entity = sysmsgList.get(position);
			
			holder.btn_scan.setTag(position);
			holder.titleTV.setText(StringUtils.replaceNullString(entity.getTitle()));
			holder.contentTV.setText(StringUtils.replaceNullString(entity.getDescription()));
			holder.dateTV.setText(StringUtils.replaceNullString(entity.getAddedTime()));
			
			if("2".equals(entity.getType())){
				holder.btn_scan.setVisibility(View.VISIBLE);
			}else{
				holder.btn_scan.setVisibility(View.GONE);
			}
			
			return convertView;
		}

	}

	class ViewHolder {
		TextView titleTV;
		TextView contentTV;
		TextView dateTV;
		Button btn_scan;
	}

	/**
	 * Every message closes the dialog and ends the refresh before the activity check, so the
	 * spinner stops even after the fragment is detached.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			if (mListView != null) {
				mListView.onRefreshComplete();
			}
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_HTTPERR:
				Utility.showToast(getActivity(), (String) msg.obj);
				break;
			case WHAT_GETDATA:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

}
