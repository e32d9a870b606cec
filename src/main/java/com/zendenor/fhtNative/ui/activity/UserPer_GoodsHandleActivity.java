/*
 * Shows the orders returned by UserCenterHttpManager.getMySellData in a list, with a title-bar
 * popup that filters them by shipping state. onCreate builds the popup entries, title bar and
 * list, then initData starts the request. getParseList copies the parsed response into orderList
 * (what the adapter shows) and cacheOrderList (the full copy), then asks mHandler to redraw.
 * filterList rebuilds orderList from cacheOrderList each time, so filters never stack on each
 * other. Tapping a row opens GoodsHandleDetailActivity for unsent orders (state 0) or
 * AffirmPayActivity for sent ones (state 1).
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

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.MyOrderEntity;
import com.zendenor.fhtNative.entity.TitlePopEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.widget.TitlePopWindowManage;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发货处理
 */
public class UserPer_GoodsHandleActivity extends BasicActivity {

    private static final String TAG = UserPer_GoodsHandleActivity.class.getSimpleName();

    private TitleView titleView;
    private TextView titleRightTV;
    private ListView mListView;
    private GoodsHandleAdapter mAdapter;

    /**
     * Rows currently shown by GoodsHandleAdapter; filterList prunes this list in place, so after
     * any filter it holds a subset of cacheOrderList.
     */
    private ArrayList<MyOrderEntity> orderList = new ArrayList<MyOrderEntity>();
    /**
     * Unfiltered copy of the last successfully parsed response, the list every filter starts from.
     */
    private ArrayList<MyOrderEntity> cacheOrderList = new ArrayList<MyOrderEntity>();

    /**
     * Public and static so it can be set without a reference to this activity; onResume checks it,
     * clears it and reloads, so setting it once causes one reload.
     */
    public static boolean refreshAdapter = false;

    private ArrayList<TitlePopEntity> titlePopList = new ArrayList<TitlePopEntity>();
    /**
     * Created on the main thread, so UI work runs there whichever thread the HTTP callbacks post
     * from. Every message first closes the loading dialog; only -1 (toast the error string in obj)
     * and 1 (redraw the list) do more.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            closeLoadingDialog();
            switch (msg.what) {
                case -1:
                    String errMsg = (String) msg.obj;
                    Utility.showToast(UserPer_GoodsHandleActivity.this, errMsg);
                    break;
                case 1:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userper_myorder_fragment);
        initTitlePopData();
        initTitleView();
        initListView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(refreshAdapter){
            refreshAdapter = false;
            initData();
        }
    }

    /**
     * The order of these entries matters: the popup listener passes pos - 1 to filterList, so
     * index 0 shows every order, index 1 unsent orders (state 0) and index 2 sent orders (state
     * 1).
     */
    private void initTitlePopData() {
        TitlePopEntity tpe1 = new TitlePopEntity();
        tpe1.setTitle(getString(R.string.userper_myorder_state_buxian));

        TitlePopEntity tpe2 = new TitlePopEntity();
        tpe2.setTitle(getString(R.string.userper_myorder_state_not_send));

        TitlePopEntity tpe3 = new TitlePopEntity();
        tpe3.setTitle(getString(R.string.userper_myorder_state_send));

        titlePopList.add(tpe1);
        titlePopList.add(tpe2);
        titlePopList.add(tpe3);
    }

    private void initTitleView() {
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.userper_myorder_fragment_titlelayout);
        titleLayout.setVisibility(LinearLayout.VISIBLE);
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setWindow(this);

        titleRightTV = (TextView) titleView.findViewById(R.id.go);
        // The button starts with entry 0's label, matching the unfiltered list that the first load
        // shows.
        titleRightTV.setText(titlePopList.get(0).getTitle());
        titleRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGooodHandlerPop();
            }
        });
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.userper_myorder_fragment_listview);
        mAdapter = new GoodsHandleAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // position indexes orderList directly, because getItem returns null and this plain
                // ListView adds no header rows; the lookup therefore follows the current filter.
                int state = orderList.get(position).getOrderState();
                //未发货
                if (state == 0) {
                    Intent intent = new Intent();
                    // The whole order object is passed, which needs MyOrderEntity to be
                    // Serializable at runtime; otherwise the cast throws ClassCastException.
                    intent.putExtra("entity", (Serializable) orderList.get(position));
                    intent.setClass(UserPer_GoodsHandleActivity.this, GoodsHandleDetailActivity.class);
                    startActivity(intent);
                }
                //已发货
                else if (state == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("orderid", orderList.get(position).getOrderid());
                    // Sent orders pass only the order id plus a fixed state of 1 to
                    // AffirmPayActivity.
                    intent.putExtra("state", 1);
                    intent.setClass(UserPer_GoodsHandleActivity.this, AffirmPayActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 获取网络数据
     */
    private void initData() {
        // mHandler closes this dialog on whichever message the response or the error path sends.
        showLoadingDialog(null);
        UserCenterHttpManager.getInstance(this).getMySellData(userId, new IHttpResponseListener() {
            @Override
            public void onError(String errStr, int requestCode) {
                android.os.Message msg = new android.os.Message();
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


    private void getParseList(String json) {
        // A null result counts as a parse failure: both lists keep their previous contents and an
        // error toast is queued instead.
        ArrayList<MyOrderEntity> _list = ParseJson.parseGoodsHandlerData(json);
        if (_list != null) {
            // Both lists get the same items, so the list is unfiltered again until the user picks
            // a popup entry.
            orderList.clear();
            orderList.addAll(_list);
            cacheOrderList.clear();
            cacheOrderList.addAll(_list);
            mHandler.sendEmptyMessage(1);
        } else {
            android.os.Message msg = new android.os.Message();
            msg.what = -1;
            msg.obj = "数据解析失败";
            mHandler.sendMessage(msg);
        }
    }

    /**
     * state is an order state, or -1 for no filter. Example: picking popup entry 2 calls
     * filterList(1), which restores every cached order and then removes each one whose state is
     * not 1.
     */
    public void filterList(int state) {
        if (orderList != null && cacheOrderList != null) {
            orderList.clear();
            orderList.addAll(cacheOrderList);
            if (state != -1) {
                // Walks backwards so that remove(i) never shifts an index that is still to be
                // checked.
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


    /**
     * Binds each orderList entry to a recycled row; getItem and getItemId return placeholders, so
     * callers index orderList themselves.
     */
    private class GoodsHandleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderList == null ? 0 : orderList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Inflates only when there is no view to reuse. A reused row keeps the text and
            // visibility from its previous order, so the state branches below set the views they
            // depend on again.
            if (convertView == null) {
                convertView = LayoutInflater.from(UserPer_GoodsHandleActivity.this).inflate(
                        R.layout.userper_myorder_fragment_adapter, null);
            }
            MyOrderEntity entity = orderList.get(pos);
            ImageView iconIV = (ImageView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_icon);
            TextView idTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_id);
            TextView countTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_count);
            TextView statusTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_status);
            TextView titleTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_title);
            TextView timeTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_time);
            TextView priceTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_price);
            ImageView xiayiyeIV = (ImageView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_xiayiye);

            LinearLayout handleLayout = (LinearLayout) convertView.findViewById(R.id.userper_myorder_fragment_adapter_handlelayout);
            handleLayout.setVisibility(View.VISIBLE);
            TextView handletimeTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_handletime);
            TextView handlepeopleTV = (TextView) convertView.findViewById(R.id.userper_myorder_fragment_adapter_handlepeople);

            idTV.setText(StringUtils.replaceNullString(entity.getDingDanBianHao()));
            // Appending an empty string turns the number into text before the null replacement.
            countTV.setText(StringUtils.replaceNullString(entity.getNumber() + ""));

            int orderState = entity.getOrderState();
            //未发货
            if (orderState == 0) {
                statusTV.setText(R.string.userper_myorder_state_not_send);
                xiayiyeIV.setVisibility(View.VISIBLE);
                handleLayout.setVisibility(View.GONE);
            }
            //已发货
            else if (orderState == 1) {
                statusTV.setText(R.string.userper_myorder_state_send);
                xiayiyeIV.setVisibility(View.GONE);
                handleLayout.setVisibility(View.VISIBLE);
                handletimeTV.setText(StringUtils.replaceNullString(entity.getConsignerTime() + ""));
                handlepeopleTV.setText(StringUtils.replaceNullString(entity.getConsigner() + ""));
            }
            // Reset to the default portrait first, so a recycled row does not show the previous
            // order's picture while the new one loads.
            iconIV.setImageResource(R.drawable.enterprise_headportrait);
            // Any exception while picking the URL or starting the load is printed, and the row
            // keeps the default image.
            try {
                String iconUrl = entity.getPicUrl();
                if (iconUrl != null && iconUrl.length() > 0) {
                    // picUrl may hold several URLs separated by commas; only the first is shown,
                    // e.g. "a.jpg,b.jpg" becomes "a.jpg".
                    if (iconUrl.contains(",")) {
                        iconUrl = iconUrl.split(",")[0];
                    }
                    imgLoader.displayImage(iconUrl, iconIV, mOptions);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            titleTV.setText(StringUtils.replaceNullString(entity.getTitle()));
            timeTV.setText(StringUtils.replaceNullString(entity.getChengJiaoShiJian()));
            priceTV.setText(StringUtils.replaceNullString(entity.getDingDanTotalPrice()));

            return convertView;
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
        return "发货处理";
    }

    /**
     * The title bar's back action closes this screen.
     */
    @Override
    public void onBackAction() {
        finish();
    }

    @Override
    public int returnActionView() {
        return R.layout.userper_title_rightbtn;
    }

    /**
     * Builds a new popup over titlePopList on every tap, anchored to the title's right button.
     */
    private void showGooodHandlerPop() {
        TitlePopWindowManage popManager = new TitlePopWindowManage(
                UserPer_GoodsHandleActivity.this, titlePopList,
                titleRightTV, titleView, 1);
        popManager.setPopWindowListener(
                new TitlePopWindowManage.PopWindowListener() {

                    @Override
                    public void onitemClicked(int pos) {
                        // Updates the button label, then maps entry 0 to -1 (all), entry 1 to 0
                        // (unsent) and entry 2 to 1 (sent).
                        titleRightTV.setText(titlePopList.get(pos).getTitle());
                        filterList(pos - 1);
                    }
                });
        popManager.showPopWindow(titleRightTV, popManager.getRightPopWindowX(), 0);

    }
}
