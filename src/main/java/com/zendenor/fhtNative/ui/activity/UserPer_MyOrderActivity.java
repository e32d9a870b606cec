/*
 * Shows the user's orders in a list and lets the user filter them by payment state from a
 * title-bar popup. onCreate builds the popup entries, the title bar and the list, then starts an
 * HTTP request whose response is parsed into orderList (what the adapter shows) and cacheOrderList
 * (the full copy). Results and errors are posted to mHandler, which closes the loading dialog and
 * refreshes the adapter. Filtering always rebuilds orderList from cacheOrderList, so each filter
 * starts from the full set. Tapping a row opens AffirmPayActivity with that order's state and id.
 */
package com.zendenor.fhtNative.ui.activity;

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
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.MyOrderEntity;
import com.zendenor.fhtNative.entity.TitlePopEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.widget.TitlePopWindowManage;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;

import java.util.ArrayList;

/**
 * 个人中心-我的订单
 *
 */
public class UserPer_MyOrderActivity extends BasicActivity {
	private static final String TAG = "UserPer_MyOrderActivity";
	private TitleView titleView;
	private ListView mListView;
	private OrderAdapter mAdapter;
	private ArrayList<MyOrderEntity> orderList = new ArrayList<MyOrderEntity>();
	/**
	 * Holds the last full parsed result; filterList only reads it, so switching filters never
	 * loses orders.
	 */
	private ArrayList<MyOrderEntity> cacheOrderList = new ArrayList<MyOrderEntity>();
	private TextView titleRightTV;
	private ArrayList<TitlePopEntity> titlePopList = new ArrayList<TitlePopEntity>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userper_myorder_fragment);
		// Must run before initTitleView, which reads titlePopList.get(0) for the initial title
		// text.
		initTitlePopData();
		initTitleView();
		initListView();
		showLoadingDialog(getString(R.string.progress_loading));
		initData();
	}
	/**
	 * Entry order matters: popup position p becomes filter state p - 1, so index 0 means all (-1),
	 * index 1 unpaid (0) and index 2 paid (1).
	 */
	private void initTitlePopData() {
		TitlePopEntity p1 = new TitlePopEntity();
		p1.setTitle(getString(R.string.userper_myorder_state_buxian));
		TitlePopEntity p2 = new TitlePopEntity();
		p2.setTitle(getString(R.string.userper_myorder_state_not_pay));
		TitlePopEntity p3 = new TitlePopEntity();
		p3.setTitle(getString(R.string.userper_myorder_state_pay));
		titlePopList.add(p1);
		titlePopList.add(p2);
		titlePopList.add(p3);
	}

	private void initTitleView() {
		LinearLayout title = (LinearLayout) findViewById(R.id.userper_myorder_fragment_titlelayout);
		title.setVisibility(View.VISIBLE);
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		titleRightTV = (TextView) titleView.findViewById(R.id.go);
		titleRightTV.setText(titlePopList.get(0).getTitle());
		titleRightTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMyOrderPop();
			}
		});
	}
	private void initData(){
		// Both callbacks end by posting to mHandler, so the UI work runs on the thread that
		// created the handler; errors use what -1 with the message text in obj.
		UserCenterHttpManager.getInstance(this).getMyOrderData(userId, new IHttpResponseListener() {
			
			@Override
			public void onError(String errStr, int requestCode) {
				Message msg = new Message();
				msg.what = -1;
				msg.obj = errStr;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void doHttpResponse(String json, int requestCode) {
				getParseList(json);
			}
		});
	}
	/**
	 * A null parse result changes nothing and sends an error message, so the loading dialog closes
	 * in that case too.
	 */
	private void getParseList(String json){
		// Only null counts as failure; an empty list is accepted and empties the view.
		ArrayList<MyOrderEntity> _list = ParseJson.parseMyOrderData(json);
		if(_list != null){
			// Both lists get the same contents, so a fresh load shows every order until a filter
			// is applied again.
			orderList.clear();
			orderList.addAll(_list);
			cacheOrderList.clear();
			cacheOrderList.addAll(_list);
			mHandler.sendEmptyMessage(1);
		}else{
			Message msg = new Message();
			msg.what = -1;
			msg.obj = "数据解析失败";
			mHandler.sendMessage(msg);
		}
	}
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so the dialog from onCreate closes on success and on error
			// alike.
			closeLoadingDialog();
			switch(msg.what){
			case -1:
				String errorInfo = (String) msg.obj;
				Toast.makeText(UserPer_MyOrderActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	private void initListView(){
		mListView = (ListView) findViewById(R.id.userper_myorder_fragment_listview);
		mAdapter = new OrderAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Position indexes the filtered orderList, so it matches the row the user sees.
				intent.putExtra("state", orderList.get(position).getOrderState());
				intent.putExtra("orderid", orderList.get(position).getOrderid());
				intent.setClass(UserPer_MyOrderActivity.this, AffirmPayActivity.class);
				startActivity(intent);
			}
		});
	}
	private class OrderAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return orderList == null ? 0 : orderList.size();
		}

		@Override
		public Object getItem(int position) {
			// The adapter hands out no items or ids; the click handler reads orderList directly
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view below is set again on each call rather than only
			// when inflated.
			if(convertView == null){
				convertView = LayoutInflater.from(UserPer_MyOrderActivity.this).inflate(R.layout.userper_myorder_fragment_adapter, null);
			}
			MyOrderEntity entity = orderList.get(position);
			ImageView iconIV = (ImageView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_icon);
			TextView idTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_id);
			TextView countTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_count);
			TextView statusTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_status);
			TextView titleTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_title);
			TextView timeTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_time);
			TextView priceTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_price);
			ImageView xiayiyeIV = (ImageView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_xiayiye);
			// Example: type 0 shows unpaid with the arrow visible, 1 shows paid with it hidden,
			// and any other value such as 2 is shown as unpaid.
			int orderType = entity.getOrderType();
			if(orderType == 0){
				statusTV.setText(R.string.userper_myorder_state_not_pay);
				xiayiyeIV.setVisibility(View.VISIBLE);
			}else if(1 == orderType){
				statusTV.setText(R.string.userper_myorder_state_pay);
				xiayiyeIV.setVisibility(View.GONE);
			}else{
				statusTV.setText(R.string.userper_myorder_state_not_pay);
				xiayiyeIV.setVisibility(View.VISIBLE);
			}
			// Set first so a recycled row never keeps the previous order's picture when the URL is
			// empty.
			iconIV.setImageResource(R.drawable.icon);
			try {
				String iconUrl = entity.getPicUrl();
				if(iconUrl != null && iconUrl.length() > 0){
					// A picture field may hold several comma-separated URLs; only the first is
					// loaded, so "a.jpg,b.jpg" loads "a.jpg".
					if(iconUrl.contains(",")){
						String _icon[] = iconUrl.split(",");
						iconUrl = _icon[0];
					}
					imgLoader.displayImage(iconUrl, iconIV, mOptions);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			idTV.setText(StringUtils.replaceNullString(entity.getDingDanBianHao()));
			// The empty-string concatenation turns the count into text before null replacement.
			countTV.setText(StringUtils.replaceNullString(entity.getNumber()+""));
			titleTV.setText(StringUtils.replaceNullString(entity.getTitle()));
			timeTV.setText(entity.getChengJiaoShiJian());
			priceTV.setText(StringUtils.replaceNullString(entity.getDingDanTotalPrice()));
			return convertView;
		}
		
	}
	/**
	 * filter data, state -1:所有状态 0:未付款 1:已付款
	 * @param state
	 */
	public void filterList(int state){
		// State -1 keeps every order; any other state keeps only orders whose orderType equals it.
		if(null==orderList || null==cacheOrderList){
			return;
		}
		orderList.clear();
		orderList.addAll(cacheOrderList);
		if(state != -1){
			// Walks backwards so each removal shifts only indexes already visited; for cached
			// types [0,1,0] and state 1, index 2 then index 0 are removed, leaving [1].
			for(int i=orderList.size()-1;i>=0;i--){
				if(state != orderList.get(i).getOrderType()){
					orderList.remove(i);
				}
			}
		}
		if(null != mAdapter){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getTitleOperation() {
		return 7;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public CharSequence returnTitleName() {
		return "我的订单";
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public int returnActionView() {
		return R.layout.userper_title_rightbtn;
	}
	private void showMyOrderPop(){
		// A new popup manager is built on each tap, with the current title entries and this title
		// bar.
		TitlePopWindowManage manager = new TitlePopWindowManage(this, titlePopList, titleRightTV, titleView, 1);
		manager.setPopWindowListener(new TitlePopWindowManage.PopWindowListener() {
			
			@Override
			public void onitemClicked(int position) {
				titleRightTV.setText(titlePopList.get(position).getTitle());
				// Converts the popup position to a filter state, e.g. position 0 gives -1 (all).
				filterList(position - 1);
			}
		});
		manager.showPopWindow(titleRightTV, manager.getRightPopWindowX(), 0);
	}
}
