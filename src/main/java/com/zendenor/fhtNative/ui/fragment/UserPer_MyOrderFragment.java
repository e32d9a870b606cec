/*
 * Fetches the order list for userId once in onCreate, parses the reply into orderList and
 * cacheOrderList, and redraws the ListView through a Handler bound to the thread that created the
 * fragment. The network callbacks never touch the adapter directly. They post WHAT_GETDATA or
 * WHAT_HTTPERR to mHandler, which closes the loading dialog and then refreshes the list or shows a
 * toast. filterList narrows orderList to one order state by rebuilding it from cacheOrderList, and
 * tapping a row opens AffirmPayActivity for that row's order.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.MyOrderEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;
import com.zendenor.fhtNative.ui.activity.AffirmPayActivity;

import java.util.ArrayList;

public class UserPer_MyOrderFragment extends AbsFragment {
	private static final String TAG = "UserPer_MyOrderFragment";
	private OrderAdapter mAdapter;
	private ListView mListView;
	/**
	 * orderList is what the adapter and the click listener read; cacheOrderList holds the
	 * unfiltered orders that filterList copies back from.
	 */
	private ArrayList<MyOrderEntity> orderList = new ArrayList<MyOrderEntity>();
	private ArrayList<MyOrderEntity> cacheOrderList = new ArrayList<MyOrderEntity>();

	/**
	 * Handler() binds to the looper of the thread that builds the fragment, so handleMessage runs
	 * there whichever thread the HTTP listener calls back on. The dialog closes for every message,
	 * including the what 0 that getParseList sends.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {

			// WHAT_GETDATA means new data is ready; WHAT_HTTPERR carries an error string in obj.
			case WHAT_GETDATA:
				// The reply can arrive before onCreateView has built the adapter; orderList is
				// then already filled when initListView creates it, so getCount picks the data up
				// on first draw.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;

			case WHAT_HTTPERR:
				String err = (String) msg.obj;
				Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts here, before onCreateView, so the dialog is showing and data is
		// loading while the view is still being built.
		showLoadingDialog(getString(R.string.progress_loading));
		initData();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.userper_myorder_fragment, null);
		initListView(view);
		return view;
	}

	private void initData() {
		// A server error goes to WHAT_HTTPERR with its text in obj; a successful reply is parsed
		// in getParseList.
		UserCenterHttpManager.getInstance(getActivity()).getMyOrderData(
				userId, new IHttpResponseListener() {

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

	private void getParseList(String json) {
		ArrayList<MyOrderEntity> _list = ParseJson.parseMyOrderData(json);
		// A null parse result leaves both lists as they were and sends an empty message so the
		// loading dialog still closes.
		if (_list != null) {
			orderList.clear();
			orderList.addAll(_list);
			// Both lists get the same parsed orders, so right after a load the filtered and the
			// cached views agree.
			cacheOrderList.addAll(_list);
			mHandler.sendEmptyMessage(WHAT_GETDATA);
		} else {
			mHandler.sendEmptyMessage(0);
		}
	}

	private void initListView(View view) {
		mListView = (ListView) view
				.findViewById(R.id.userper_myorder_fragment_listview);
		mAdapter = new OrderAdapter();
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes orderList, so after filterList the extras belong to the
				// visible, filtered row.
				intent.putExtra("state", orderList.get(position).getOrderState());
				intent.putExtra("orderid", orderList.get(position).getOrderid());
				intent.setClass(getActivity(), AffirmPayActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	private class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderList == null ? 0 : orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row layout is inflated only when the ListView has none to
			// reuse, so every field below is set on each call to overwrite the previous order's
			// values.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.userper_myorder_fragment_adapter, null);
			}
			MyOrderEntity entity = orderList.get(position);
			ImageView iconIV = (ImageView) convertView
					.findViewById(R.id.userper_myorder_fragment_adapter_icon);
			TextView idTV = (TextView) convertView
					.findViewById(R.id.userper_myorder_fragment_adapter_id);
			TextView countTV = (TextView) convertView
					.findViewById(R.id.userper_myorder_fragment_adapter_count);
			TextView statusTV = (TextView) convertView
					.findViewById(R.id.userper_myorder_fragment_adapter_status);
			TextView titleTV = (TextView) convertView
					.findViewById(R.id.userper_myorder_fragment_adapter_title);
			TextView timeTV = (TextView) convertView
					.findViewById(R.id.userper_myorder_fragment_adapter_time);
			TextView priceTV = (TextView) convertView
					.findViewById(R.id.userper_myorder_fragment_adapter_price);
			ImageView xiayiyeIV = (ImageView) convertView
					.findViewById(R.id.userper_myorder_fragment_adapter_xiayiye);
			Log.d(TAG, " position : " + position + "  state: "
					+ entity.getOrderState());
			// State 1 is paid; 0 and any other state show the not-paid text and the arrow.
			if (entity.getOrderState() == 0) {
				statusTV.setText(R.string.userper_myorder_state_not_pay);
				xiayiyeIV.setVisibility(View.VISIBLE);
			} else if (entity.getOrderState() == 1) {
				statusTV.setText(R.string.userper_myorder_state_pay);
				xiayiyeIV.setVisibility(View.GONE);
			} else {
				statusTV.setText(R.string.userper_myorder_state_not_pay);
				xiayiyeIV.setVisibility(View.VISIBLE);
			}
			// The default portrait is set first so a recycled row whose order has no picture URL
			// does not keep the previous order's image; a URL, when present, loads over it.
			iconIV.setImageResource(R.drawable.enterprise_headportrait);
			try {
				String iconUrl = entity.getPicUrl();
				if (iconUrl != null && iconUrl.length() > 0) {
					if (iconUrl.contains(",")) { //多图 逗号分隔字符串
						// For example, "a.jpg,b.jpg" shows only a.jpg.
						iconUrl = iconUrl.split(",")[0];
					} 
					imgLoader.displayImage(iconUrl, iconIV,
							mOptions);
				}
			} catch (Exception e) {
				// Any exception while picking or loading the picture is printed, and the row still
				// fills its text fields below.
				e.printStackTrace();
			}
			idTV.setText(StringUtils
					.replaceNullString(entity.getDingDanBianHao()));
			// Concatenating with "" turns the number into text before the null check, for example
			// 3 becomes "3".
			countTV.setText(StringUtils.replaceNullString("" + entity.getNumber()));
			titleTV.setText(StringUtils.replaceNullString(entity.getTitle()));
			timeTV.setText(entity.getChengJiaoShiJian());
			priceTV.setText(StringUtils
					.replaceNullString(entity.getDingDanTotalPrice()));
			return convertView;
		}
	}

	/**
	 * Rebuilds orderList from cacheOrderList, then drops the orders whose state differs. For
	 * example, with cached states [0, 1, 0] and state 1, i=2 is removed, i=1 is kept and i=0 is
	 * removed, which leaves one order.
	 */
	public void filterList(int state) {
		if (orderList != null && cacheOrderList != null) {
			orderList.clear();
			orderList.addAll(cacheOrderList);
			if (state != -1) {//-1 表示查询所有
				// Walking from the end keeps the indices of unvisited items stable when one is
				// removed.
				for (int i = orderList.size() - 1; i >= 0; i--) {
					if (state != orderList.get(i).getOrderState()) {
						orderList.remove(i);
					}
				}
			}
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
		}
	}
}
