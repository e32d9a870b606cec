package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.OrderInfo;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.adapter.MyAffirmAdapter;

import java.util.ArrayList;
import java.util.List;

import pay.PayService;

/**
 * 订单详情与支付：extra "orderid" 订单，"state" 为 0（未付款）时可去支付。
 * 通过支付服务付款，成功后告知后台并到 PayScuessActivity，其结果 300 原样返回给调用者。
 */
public class AffirmPayActivity extends BasicActivity implements View.OnClickListener {

	private static final int REQUEST_PAY_SUCCESS = 1;
	/** 订单的公共信息取第一条 */
	private OrderInfo order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affirm_pay);
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		View payBtn = findViewById(R.id.affirm_pay_btn);
		payBtn.setVisibility(getIntent().getIntExtra("state", 0) == 0 ? View.VISIBLE : View.GONE);
		payBtn.setOnClickListener(this);

		showLoadingDialog(getString(R.string.loadingdata));
		HttpHelper.GetOrderInfo(this, getIntent().getStringExtra("orderid"), new Listener() {
			@Override
			public void doHttpResponse(String json, int requestCode) {
				closeLoadingDialog();
				List<OrderInfo> list = ParseJson.getOrderInfo(json);
				if (list != null && list.size() > 0)
					initData(list);
			}
		});
	}

	/**
	 * 每条 OrderInfo 是订单中的一种产品
	 */
	private void initData(List<OrderInfo> list) {
		order = list.get(0);
		((TextView) findViewById(R.id.affirm_pay_trade)).setText("订单号：" + order.getOut_trade_no());
		((TextView) findViewById(R.id.affirm_pay_consignee)).setText(order.getConsignee() + "  " + order.getTel());
		((TextView) findViewById(R.id.affirm_pay_address)).setText(order.getAddress());
		((TextView) findViewById(R.id.affirm_pay_total)).setText("￥" + order.getDingDanTotalPrice());
		List<Product> products = new ArrayList<Product>();
		for (OrderInfo info : list) {
			Product pd = new Product();
			pd.setTitle(info.getProductname());
			pd.setPrice(info.getTotal_fee());
			pd.setProductnumber(info.getNumber());
			pd.setPicUrl(info.getPicUrl());
			products.add(pd);
		}
		((ListView) findViewById(R.id.affirm_pay_list)).setAdapter(new MyAffirmAdapter(this, products));
	}

	@Override
	public void onClick(View v) {
		if (order == null)
			return;
		if (!PayService.pay(order.getOut_trade_no(), order.getDingDanTotalPrice())) {
			Utility.showToast(this, "支付未完成");
			return;
		}
		showLoadingDialog(getString(R.string.loadingdata));
		HttpHelper.PayOrder(this, order.getOut_trade_no(), new Listener() {
			@Override
			public void doHttpResponse(String json, int requestCode) {
				closeLoadingDialog();
				Intent it = new Intent(AffirmPayActivity.this, PayScuessActivity.class);
				it.putExtra("trade", order.getOut_trade_no());
				startActivityForResult(it, REQUEST_PAY_SUCCESS);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY_SUCCESS && resultCode == 300) {
			setResult(300);
			finish();
		}
	}

	@Override
	public void onError(final String errStr, int requestCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeLoadingDialog();
				Utility.showToast(AffirmPayActivity.this, errStr);
			}
		});
	}

	private abstract class Listener implements IHttpResponseListener {
		@Override
		public void onError(String errStr, int requestCode) {
			AffirmPayActivity.this.onError(errStr, requestCode);
		}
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
	public CharSequence returnTitleName() {
		return "订单详情";
	}

	@Override
	public void onBackAction() {
		finish();
	}
}
