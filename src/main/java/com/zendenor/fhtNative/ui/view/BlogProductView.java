/*
 * Product attached to a trend, drawn with the product-manager row layout. The constructor inflates
 * that layout into this LinearLayout and keeps its three views. setDate fills title, keywords and
 * picture, picks the background by isTransmit, and sets a click that opens ProductDetailActivity
 * with the product id.
 */
package com.zendenor.fhtNative.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.ui.activity.ProductDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 火种中附带的一个产品：图片、名称、简介（行布局同产品管理），点击看产品详情
 */
public class BlogProductView extends LinearLayout {
	private ImageView iv;
	private TextView titleTV, contentTV;

	public BlogProductView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.product_manager_item, this);
		iv = (ImageView) findViewById(R.id.product_manager_item_iv);
		titleTV = (TextView) findViewById(R.id.product_manager_item_title);
		contentTV = (TextView) findViewById(R.id.product_manager_item_guanjian);
	}

	/**
	 * @param isTransmit 转发的火种（灰底）中用白底，否则用浅灰底
	 */
	public void setDate(final Product product, ImageLoader imageLoader, boolean isTransmit) {
		setBackgroundResource(isTransmit ? R.color.white : R.color.custom_activity_bg);
		titleTV.setText(product.getTitle());
		contentTV.setText(product.getKeyWords());
		// With an empty picture URL the default drawable is shown without calling the loader;
		// otherwise the loader fetches the picture with its default display options.
		if (StringUtils.isEmpty(product.getPicUrl()))
			iv.setImageResource(R.drawable.product_default);
		else
			imageLoader.displayImage(product.getPicUrl(), iv);
		// Each call replaces the previous listener, so a reused view always opens the product
		// bound last.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ProductDetailActivity.class);
				intent.putExtra("productid", product.getProductId());
				getContext().startActivity(intent);
			}
		});
	}
}
