/*
 * Lists the user's cloud-space entries, fetched once when the fragment is created, and lets
 * callers filter them by entry type. getData shows the loading dialog and calls getMyCloud. The
 * reply goes through getParseList, which fills mycloudList and cacheMycloudList, then posts to
 * mHandler to refresh MyCloudAdapter or show the error toast. inflateData rebuilds mycloudList
 * from the cache for one type, and tapping a row opens a detail activity with that entry's fields.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.MyCloudEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;
import com.zendenor.fhtNative.ui.activity.UserPer_MyCloud_DetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的云空间
 * 
 */

public class UserPer_MyCloudFragment extends AbsFragment {

	private static final String TAG = "UserPer_MyCloudFragment";
	private PullToRefreshListView mListView;
	private MyCloudAdapter mAdapter;

	/**
	 * Rows the adapter draws.
	 */
	private ArrayList<MyCloudEntity> mycloudList = new ArrayList<MyCloudEntity>();
	/**
	 * Copy of the last parsed list, so that inflateData can restore entries it filtered out.
	 */
	private ArrayList<MyCloudEntity> cacheMycloudList = new ArrayList<MyCloudEntity>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts before the view exists, which is why the handler checks mAdapter for
		// null.
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.userper_myfans_fragment, null);
		initListView(view);

		return view;
	}

	private void getData() {
		showLoadingDialog(null);
		// The three string arguments are passed to the HTTP manager as given.
		UserCenterHttpManager.getInstance(getActivity()).getMyCloud(userId,
				"3", "1", "10", new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						Message msg = new Message();
						msg.what = WHAT_HTTPERR;
						msg.obj = errStr;
						mHandler.sendMessage(msg);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						getParseList(json);
					}
				});
	}

	private void initListView(View view) {
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.userper_myfans_fragment_listview);
		mAdapter = new MyCloudAdapter();
		mListView.setAdapter(mAdapter);
		// Pull gestures are turned off, so the list shows only what the single getData call
		// loaded.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Runs for every message, so the dialog from getData closes on success, error or the
			// -101 message.
			closeLoadingDialog();
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GETDATA:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_HTTPERR:
				Utility.showToast(getActivity(), (String) msg.obj);
				break;
			}
		};
	};

	private class MyCloudAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mycloudList == null ? 0 : mycloudList.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.userper_mycloud_fragment_adapter, null);
			}
			// Final so that the click listener below opens the entry bound to this row.
			final MyCloudEntity mycloudEntity = mycloudList.get(position);
			ImageView iconIV = (ImageView) convertView
					.findViewById(R.id.userper_mycloud_fragment_adapter_icon);
			TextView titleTV = (TextView) convertView
					.findViewById(R.id.userper_mycloud_fragment_adapter_title);
			TextView dateTV = (TextView) convertView
					.findViewById(R.id.userper_mycloud_fragment_adapter_date);

			// Type 3 gets the red message icon and type 2 the red email icon; other types set no
			// background here.
			if (mycloudEntity.getType() == 3) {
				iconIV.setBackgroundResource(R.drawable.icon_message_red);
			} else if (mycloudEntity.getType() == 2) {
				iconIV.setBackgroundResource(R.drawable.icon_email_red);
			}

			titleTV.setText(StringUtils
					.replaceNullString(mycloudEntity.getContent()));
			dateTV.setText(StringUtils.replaceNullString(mycloudEntity
					.getCreateTime()));

			// A new listener is set on each bind, so a reused row opens the entry it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d(TAG, "tagId: " + mycloudEntity.getTagId());
					Intent intent = new Intent();
					intent.putExtra("type", mycloudEntity.getType());
					intent.putExtra("content", mycloudEntity.getContent());
					intent.putExtra("date", mycloudEntity.getCreateTime());
					intent.putExtra("tagId", mycloudEntity.getTagId());
					intent.setClass(getActivity(), UserPer_MyCloud_DetailActivity.class);
					getActivity().startActivity(intent);
				}
			});

			return convertView;
		}

	}

	/**
	 * 给adapter填充数据
	 */
	private void getParseList(String json) {
		ArrayList<MyCloudEntity> _list = ParseJson.parseMyCloudList(json);
		// Both lists are cleared and refilled, so a second reply replaces the data rather than
		// adding to it.
		if (_list != null && mycloudList != null) {
			mycloudList.clear();
			mycloudList.addAll(_list);
			cacheMycloudList.clear();
			cacheMycloudList.addAll(_list);
			Message msg = new Message();
			msg.what = WHAT_GETDATA;
			mHandler.sendMessage(msg);
		} else {
			// A null parse still posts a message, so the loading dialog closes.
			mHandler.sendEmptyMessage(-101);
		}
	}

	/**
	 * 按类型过滤数据，-1表示全部
	 */
	public void inflateData(int type) {
		// Copies the cache back, then removes rows of any other type, with -1 meaning all. For
		// example, types [3,2,3] filtered with 3 leave two rows.
		if (mycloudList != null && cacheMycloudList != null) {
			mycloudList.clear();
			mycloudList.addAll(cacheMycloudList);

			if (type != -1) {
				// Iterating backward keeps the indices still to be checked valid after each
				// removal.
				for (int i = mycloudList.size() - 1; i >= 0; i--) {
					if (type != mycloudList.get(i).getType()) {
						mycloudList.remove(i);
					}
				}
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
