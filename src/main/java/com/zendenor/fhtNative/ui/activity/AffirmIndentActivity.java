package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.Address;
import com.zendenor.fhtNative.entity.AffirmIndent;
import com.zendenor.fhtNative.entity.AllFirmProduct;
import com.zendenor.fhtNative.entity.FirmProduct;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.adapter.AllFirmProductAdapter;

import java.util.List;

/**
 * 确认订单：ShoppingCardActivity 传入 "allfirmproduct"（选中的一家企业的产品），
 * 选择收货地址后提交订单，再到 AffirmPayActivity 支付。
 * 结果：300 已支付，200 已下单未支付（都让购物车关闭）。
 */
public class AffirmIndentActivity extends BasicActivity implements View.OnClickListener {

	private static final int REQUEST_ADDRESS = 1;
	private static final int REQUEST_PAY = 2;
	private FirmProduct firm;
	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affirm_indent);
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);

		List<FirmProduct> firmlist = ((AllFirmProduct) getIntent().getSerializableExtra("allfirmproduct"))
				.getFirmproductlist();
		// 购物车只允许选一家企业；AllFirmProductAdapter 需要小计
		firm = firmlist.get(0);
		double money = 0;
		int number = 0;
		for (Product pd : firm.getProductlist()) {
			int n = Integer.parseInt(pd.getProductnumber());
			money += Double.parseDouble(pd.getPrice()) * n;
			number += n;
		}
		firm.setCount_money("" + money);
		firm.setCount_number("" + number);
		((ListView) findViewById(R.id.affirm_indent_list)).setAdapter(new AllFirmProductAdapter(this, firmlist));
		((TextView) findViewById(R.id.affirm_indent_count_money)).setText("￥" + Math.round(money * 100) / 100.0);
		findViewById(R.id.affirm_indent_address_layout).setOnClickListener(this);
		findViewById(R.id.affirm_indent_submit).setOnClickListener(this);

		// 默认地址排在第一个
		showLoadingDialog(getString(R.string.loadingdata));
		HttpHelper.getAddress(this, userId, new Listener() {
			@Override
			public void doHttpResponse(String json, int requestCode) {
				closeLoadingDialog();
				List<Address> list = ParseJson.getAddress(json);
				if (list != null)
					setAddress(list.get(0));
			}
		});
	}

	private void setAddress(Address ad) {
		address = ad;
		((TextView) findViewById(R.id.affirm_indent_consignee)).setText(ad.getConsignee() + "  " + ad.getTel());
		((TextView) findViewById(R.id.affirm_indent_address)).setText(ad.getAddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.affirm_indent_address_layout:
			Intent it = new Intent(this, MyAddressActivity.class);
			if (address != null)
				it.putExtra("address", address);
			startActivityForResult(it, REQUEST_ADDRESS);
			break;
		case R.id.affirm_indent_submit:
			if (address == null) {
				Utility.showToast(this, "请选择收货地址");
				break;
			}
			// 产品与数量，如 "12,3;15,1;"
			String productNums = "";
			for (Product pd : firm.getProductlist())
				productNums += pd.getProductId() + "," + pd.getProductnumber() + ";";
			showLoadingDialog(getString(R.string.loadingdata));
			HttpHelper.AddOrder(this, userId, address.getId(), firm.getCompanyId(), productNums, new Listener() {
				@Override
				public void doHttpResponse(String json, int requestCode) {
					closeLoadingDialog();
					AffirmIndent indent = ParseJson.getAffirmIndent(json);
					if (indent != null) {
						Intent pay = new Intent(AffirmIndentActivity.this, AffirmPayActivity.class);
						pay.putExtra("orderid", indent.getId());
						pay.putExtra("state", 0);
						startActivityForResult(pay, REQUEST_PAY);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
			setAddress((Address) data.getSerializableExtra("address"));
		} else if (requestCode == REQUEST_PAY) {
			// 订单已提交，不论是否支付都回到购物车的上一级
			setResult(resultCode == 300 ? 300 : 200);
			finish();
		}
	}

	@Override
	public void onError(final String errStr, int requestCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeLoadingDialog();
				Utility.showToast(AffirmIndentActivity.this, errStr);
			}
		});
	}

	private abstract class Listener implements IHttpResponseListener {
		@Override
		public void onError(String errStr, int requestCode) {
			AffirmIndentActivity.this.onError(errStr, requestCode);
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
		return "确认订单";
	}

	@Override
	public void onBackAction() {
		finish();
	}
}
