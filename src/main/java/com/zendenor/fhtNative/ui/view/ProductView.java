/*
 * Product tile with picture, title and price. setdata binds the product and two clicks: the tile
 * opens ProductDetailActivity with the product id, and the add-to-cart button sends an add request
 * for the stored UserId. On success it toasts and shows the shopcar entry if one was passed; on
 * error it toasts the server's message.
 */
package com.zendenor.fhtNative.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.ProductDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 产品格子：图片、标题、价格；点击看产品详情，"加入购物车"成功后显示购物车入口 shopcar
 */
public class ProductView extends LinearLayout {
	private ImageView iv;
	private TextView titleTV, priceTV;
	private View addcardBtn;

	public ProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.product_view, this);
		iv = (ImageView) findViewById(R.id.product_view_iv);
		titleTV = (TextView) findViewById(R.id.product_view_title);
		priceTV = (TextView) findViewById(R.id.product_view_price);
		addcardBtn = findViewById(R.id.product_view_addcard);
	}

	/**
	 * @param shopcar 购物车入口，可为 null
	 */
	public void setdata(final Product product, final TextView shopcar) {
		titleTV.setText(product.getTitle());
		// The value from getPrice is shown with a ￥ prefix; no formatting is applied here.
		priceTV.setText("￥" + product.getPrice());
		if (StringUtils.isEmpty(product.getFirstPicUrl()))
			iv.setImageResource(R.drawable.product_default);
		else
			ImageLoader.getInstance().displayImage(product.getFirstPicUrl(), iv);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ProductDetailActivity.class);
				intent.putExtra("productid", product.getProductId());
				getContext().startActivity(intent);
			}
		});
		addcardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read when tapped, so it reflects the login at that moment rather than when the
				// tile was bound.
				String userid = SharedPreferenceUtil.getUserDate(getContext(), "UserId");
				HttpHelper.AddProductNums(getContext(), userid, product.getProductId(), "1",
						new IHttpResponseListener() {
							@Override
							public void doHttpResponse(String json, int requestCode) {
								Utility.showToast(getContext(), "已加入购物车");
								// Callers may pass null, and then only the toast is shown.
								if (shopcar != null)
									shopcar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onError(final String errStr, int requestCode) {
								// 可能在后台线程
								post(new Runnable() {
									@Override
									public void run() {
										// Runs from this view's message queue, i.e. on the UI
										// thread, because it was posted.
										Utility.showToast(getContext(), errStr);
									}
								});
							}
						});
			}
		});
	}
}
