/*
 * Shows one order from the "entity" extra and lets the user ship it by entering the sender's name
 * and phone and tapping the title bar's right text. onGoAction checks both fields and sends them,
 * with the current date, through UserCenterHttpManager.sendGoods. The response callback hands the
 * outcome to mHandler, which on success shows a toast, flags the goods list for refresh and closes
 * the screen. Tapping the goods row opens AffirmPayActivity for the same order number.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.MyOrderEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;

import org.json.JSONObject;

/**
 * 个人中心我的货运页面  --发货
 */
public class GoodsHandleDetailActivity extends BasicActivity {

	private static final String TAG = "GoodsHandleDetailActivity";
	
	private MyOrderEntity entity;
	
	private EditText consignerET;
	private EditText phoneNumberET;
	
	private TextView orderidTV;
	private TextView orderNumberTV;
	private TextView priceTV;
	private TextView oderTimeTV;
	private TextView titleTV;
	private ImageView iconIV;
	
	private LinearLayout goodsLayout;
	
	private TextView titleRightText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userper_mygoodshandle_detail);
		getMyIntent();
		initTitleView();
		initView();
	}
	
	private void getMyIntent() {
		// initView and onGoAction both read this entity, so the extra must be present before they
		// run.
		entity = (MyOrderEntity) getIntent().getSerializableExtra("entity");
	}
	
	private void initTitleView() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		titleRightText = (TextView) title.findViewById(R.id.go);
		titleRightText.setText(R.string.userper_mygoodshandle_detail_title_rightbtn);
	}
	
	private void initView() {
		consignerET = (EditText) findViewById(R.id.userper_mygoodshandle_detail_consigner);
		phoneNumberET = (EditText) findViewById(R.id.userper_mygoodshandle_detail_phonenumber);
		
		orderidTV = (TextView) findViewById(R.id.userper_myorder_fragment_adapter_id);
		orderNumberTV = (TextView) findViewById(R.id.userper_myorder_fragment_adapter_count);
		iconIV = (ImageView) findViewById(R.id.userper_myorder_fragment_adapter_icon);
		titleTV = (TextView) findViewById(R.id.userper_myorder_fragment_adapter_title);
		oderTimeTV = (TextView) findViewById(R.id.userper_myorder_fragment_adapter_time);
		priceTV = (TextView) findViewById(R.id.userper_myorder_fragment_adapter_price);
		
		// Prefixing "" turns each value into text, so a non-string getter result is shown in its
		// string form.
		orderidTV.setText("" + entity.getDingDanBianHao());
		orderNumberTV.setText("" + entity.getNumber());
		titleTV.setText("" + entity.getTitle());
		oderTimeTV.setText("" + entity.getChengJiaoShiJian());
		priceTV.setText("" + entity.getDingDanTotalPrice());
		
		// The bundled icon stays as a placeholder unless a picture URL is present.
		iconIV.setImageResource(R.drawable.icon);
		try {
			String iconUrl = entity.getPicUrl();
			if(iconUrl != null && iconUrl.length() > 0) {
				// The picture field may hold several comma-separated URLs, and only the first is
				// shown; for example, "a.jpg,b.jpg" loads "a.jpg".
				if(iconUrl.contains(",")) {
					iconUrl = iconUrl.split(",")[0];
				}
				imgLoader.displayImage(iconUrl, iconIV, mOptions);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		goodsLayout = (LinearLayout) findViewById(R.id.userper_mygoodshandle_detail_goodslayout);
		goodsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The payment screen gets the displayed order number, while sendGoods uses
				// getOrderid.
				intent.putExtra("orderid", entity.getDingDanBianHao());
				intent.setClass(GoodsHandleDetailActivity.this, AffirmPayActivity.class);
				startActivity(intent);
			}
		});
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
	public int returnActionView() {
		return R.layout.titlebar_right_text;
	}
	
	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.userper_mygoodshandle_detail_title);
	}
	
	@Override
	public void onBackAction() {
		finish();
	}
	
	/**
	 * Created on the main thread with the activity, so results posted from the network callbacks
	 * are handled on that thread, where the toasts and finish run.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Raises the static UserPer_GoodsHandleActivity.refreshAdapter flag before showing
				// the toast and closing this screen.
				UserPer_GoodsHandleActivity.refreshAdapter = true;
				Utility.showToast(GoodsHandleDetailActivity.this, R.string.goods_handle_send_suc);
				finish();
				break;
			case -1:
				String errStr = (String) msg.obj;
				Utility.showToast(GoodsHandleDetailActivity.this, errStr);
				break;
			default:
				break;
			}
			
		}
	};
	
	@Override
	public void onGoAction() {
		Log.d(TAG, "orderId: " + entity.getOrderid());
		String consigner = consignerET.getText().toString();
		// The ship time is the current date from Utility.getCurrentDateString, not user input.
		String consignerTime = Utility.getCurrentDateString();
		String consignerMoblie = phoneNumberET.getText().toString();
		// An empty name or phone stops here with a toast, and no request is sent.
		if(consigner == null || consigner.length() == 0)
		{
			Utility.showToast(this, "请输入发货人姓名");
			return;
		}
		if(consignerMoblie == null || consignerMoblie.length() == 0)
		{
			Utility.showToast(this, "请输入发货人联系方式");
			return;
		}
		
		UserCenterHttpManager.getInstance(GoodsHandleDetailActivity.this).sendGoods(entity.getOrderid(), consigner, 
				consignerTime, 
				consignerMoblie, new IHttpResponseListener() {
					
					@Override
					public void onError(String errStr, int requestCode) {
						Message msg = new Message();
						msg.what = -1;
						msg.obj = errStr;
						mHandler.sendMessage(msg);
					}
					
					@Override
					public void doHttpResponse(String json, int requestCode) {
						Log.d(TAG, json);
						try {
							JSONObject jsonObj = new JSONObject(json);
							// Any other code, or a body that is not JSON or lacks "Code", leaves
							// the screen open with no message; a parse failure is only printed.
							int code = jsonObj.getInt("Code");
							// 100 means the request succeeded
							if(100 == code) {
								mHandler.sendEmptyMessage(1);
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		});
	}
}
