/*
 * Shows the user's sell orders in a list that is fetched once when the fragment is created, and
 * lets callers filter the rows by order state. onCreate shows the loading dialog and starts the
 * request. The HTTP callback parses the JSON into orderList and cacheOrderList, then posts to
 * mHandler, which closes the dialog and either refreshes the adapter or shows the error toast.
 * GoodsHandleAdapter draws orderList and item clicks index it, while cacheOrderList keeps the
 * parsed orders that filterList copies back before dropping rows. Tapping a row opens a detail
 * screen or a payment-confirm screen, depending on the order's state.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.MyOrderEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;
import com.zendenor.fhtNative.ui.activity.AffirmPayActivity;
import com.zendenor.fhtNative.ui.activity.GoodsHandleDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 出售订单处理
 * 
 */

public class UserPer_GoodsHandleFragment extends AbsFragment {

	private static final String TAG = "UserPer_GoodsHandleFragment";

	private ListView mListView;
	private GoodsHandleAdapter mAdapter;

	/**
	 * Rows currently shown; positions in the ListView index straight into this list.
	 */
	private ArrayList<MyOrderEntity> orderList = new ArrayList<MyOrderEntity>();
	/**
	 * Orders kept unfiltered, so that filterList can rebuild orderList for any state.
	 */
	private ArrayList<MyOrderEntity> cacheOrderList = new ArrayList<MyOrderEntity>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The request starts before onCreateView, so the reply can arrive before mAdapter exists;
		// the handler checks for null to cover that case.
		showLoadingDialog(null);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.userper_myorder_fragment, null);
		initListView(view);
		return view;
	}

	private void initListView(View view) {
		mListView = (ListView) view
				.findViewById(R.id.userper_myorder_fragment_listview);
		mAdapter = new GoodsHandleAdapter();
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// State 0 opens the detail screen with the whole entity, state 1 opens the
				// pay-confirm screen with the order id and state 1, and any other state does
				// nothing.
				if (orderList.get(position).getOrderState() == 0) {
					Intent intent = new Intent();
					// The cast needs MyOrderEntity to implement Serializable, or a
					// ClassCastException is thrown at runtime.
					intent.putExtra("entity", (Serializable) orderList.get(position));
					intent.setClass(getActivity(), GoodsHandleDetailActivity.class);
					getActivity().startActivity(intent);
				}else if (1 == orderList.get(position).getOrderState()) {
					Intent intent = new Intent();
					intent.putExtra("orderid", orderList.get(position).getOrderid());
					intent.putExtra("state", 1);
					intent.setClass(getActivity(), AffirmPayActivity.class);
					getActivity().startActivity(intent);
				}
				
			}
		});
	}

	private void initData() {
		// userId is an inherited field, and the reply or error arrives through the listener below.
		UserCenterHttpManager.getInstance(getActivity()).getMySellData(userId,
				new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						Message msg = new Message();
						// WHAT_HTTPERR is the error code and WHAT_GETDATA the success code; both handlers
						// in this package compare against these two values.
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
		ArrayList<MyOrderEntity> _list = ParseJson.parseGoodsHandlerData(json);
		// A null parse result sends an empty message so the loading dialog still closes.
		if (_list != null) {
			// orderList is replaced by the parsed orders, while the cache only has them added to
			// it.
			orderList.clear();
			orderList.addAll(_list);
			cacheOrderList.addAll(_list);
			mHandler.sendEmptyMessage(WHAT_GETDATA);
		} else {
			mHandler.sendEmptyMessage(0);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// The dialog closes for every message, including the one sent after a null parse.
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

	/**
	 * 过滤数据
	 */
	public void filterList(int state) {
		// Copies the full cache back, then drops rows whose state differs, with -1 meaning keep
		// all. For example, cached states [0,1,0] filtered with 1 leave one row.
		if (orderList != null && cacheOrderList != null) {
			orderList.clear();
			orderList.addAll(cacheOrderList);

			if (state != -1) {
				// Walking from the end keeps the indices not yet visited valid after each remove.
				// In the example, i=2 is removed, i=1 is kept and i=0 is removed.
				for (int i = orderList.size() - 1; i >= 0; i--) {
					if (state != orderList.get(i).getOrderState()) {
						orderList.remove(i);
					}
				}
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private class GoodsHandleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderList == null ? 0 : orderList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from orderList directly, so getItem and getItemId return fixed values.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, so every field below has to be set again on
			// each call.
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
			LinearLayout handleLayout = (LinearLayout) convertView
					.findViewById(R.id.userper_myorder_fragment_adapter_handlelayout);
			// Reset to visible here; the branches below then hide or keep it for this row.
			handleLayout.setVisibility(View.VISIBLE);
			TextView handletimeTV = (TextView) convertView
					.findViewById(R.id.userper_myorder_fragment_adapter_handletime);
			TextView handlepeopleTV = (TextView) convertView
					.findViewById(R.id.userper_myorder_fragment_adapter_handlepeople);

			idTV.setText(StringUtils.replaceNullString(entity
					.getDingDanBianHao()));
			// Concatenating with "" turns the number into text, so 5 becomes "5" before the null
			// check.
			countTV.setText(StringUtils.replaceNullString(""
					+ entity.getNumber()));
			int orderType = entity.getOrderType();// 订单类型
			int orderState = entity.getOrderState();// 交易状态
			// Three type and state pairs set a status; any other pair clears the status and
			// hides the next-step icon and the pickup details.
			if (orderType == 0 && orderState == 0) {
				statusTV.setText(R.string.userper_myorder_state_not_pay);
				xiayiyeIV.setVisibility(View.GONE);// 隐藏
				handleLayout.setVisibility(View.GONE);
			} else if (orderType == 1 && orderState == 0) {
				statusTV.setText(R.string.userper_myorder_state_not_send);
				xiayiyeIV.setVisibility(View.VISIBLE);// 显示下一步
				handleLayout.setVisibility(View.GONE);
			} else if (orderType == 1 && orderState == 1) {
				statusTV.setText(R.string.userper_myorder_state_send);
				xiayiyeIV.setVisibility(View.GONE);// 隐藏下一步
				handleLayout.setVisibility(View.VISIBLE);
				handletimeTV.setText(StringUtils.replaceNullString(""
						+ entity.getConsignerTime()));// 提货时间
				handlepeopleTV.setText(StringUtils.replaceNullString(""
						+ entity.getConsigner()));// 提货人

			} else {
				statusTV.setText("");
				xiayiyeIV.setVisibility(View.GONE);
				handleLayout.setVisibility(View.GONE);
			}
			// The default portrait is set first, so a row with an empty or null picture URL shows
			// it rather than a picture left from a reused row.
			iconIV.setImageResource(R.drawable.enterprise_headportrait);
			try {
				String iconUrl = entity.getPicUrl();
				if (iconUrl != null && iconUrl.length() > 0) {
					// Only the first of several comma-separated URLs is loaded, so "a.jpg,b.jpg"
					// loads "a.jpg".
					if (iconUrl.contains(",")) {
						iconUrl = iconUrl.split(",")[0];
					}
					imgLoader.displayImage(iconUrl, iconIV, mOptions);
				}
			} catch (Exception e) {
				// An exception from the picture lookup is printed, and the row still gets its text
				// fields below.
				e.printStackTrace();
			}

			titleTV.setText(StringUtils.replaceNullString(entity.getTitle()));
			timeTV.setText(StringUtils.replaceNullString(entity
					.getChengJiaoShiJian()));
			priceTV.setText(StringUtils.replaceNullString(entity
					.getDingDanTotalPrice()));

			return convertView;
		}
	}
}
