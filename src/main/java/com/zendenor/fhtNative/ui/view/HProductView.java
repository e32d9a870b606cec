/*
 * Shows one Product as a row with an image, title and keyword text, plus a line view that
 * setnoline can hide. Only the two-argument constructor sets up the ImageLoader and inflates
 * hproduct, so setdata and setnoline need an instance built with an AttributeSet.
 */
package com.zendenor.fhtNative.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class HProductView extends LinearLayout {
	private Context mContext;
	ImageView iv;
	TextView product_manager_item_title;
	TextView product_manager_item_guanjian;
	TextView product_manager_line_fill;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	public HProductView(Context context) {
		super(context);
	}

	public HProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initImageLoader();
		findView();
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// The no-argument cacheInMemory and cacheOnDisc calls switch both caches on, just as the
		// true forms would.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).build();
		imageLoader.init(config);
	}

	private void findView() {
		LayoutInflater.from(mContext).inflate(R.layout.hproduct, this);
		iv = (ImageView) findViewById(R.id.product_manager_item_iv);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		product_manager_item_title = (TextView) findViewById(R.id.product_manager_item_title);
		product_manager_item_guanjian = (TextView) findViewById(R.id.product_manager_item_guanjian);
		product_manager_line_fill = (TextView) findViewById(R.id.product_manager_line_fill);

	}

	public void setdata(Product product) {
		// Appending an empty string makes a null title or keyword list show as the text "null".
		product_manager_item_title.setText(product.getTitle() + "");
		product_manager_item_guanjian.setText(product.getKeyWords() + "");
		// An empty first picture URL shows product_default instead of loading.
		if (StringUtils.isEmpty(product.getFirstPicUrl())) {
			iv.setImageResource(R.drawable.product_default);
		} else {
			imageLoader.displayImage(product.getFirstPicUrl(), iv, mOptions);
		}
	}

	
	/**
	 * INVISIBLE hides the line but keeps its space, so this row stays the same height as rows that
	 * still show it.
	 */
	public void setnoline(){
		product_manager_line_fill.setVisibility(View.INVISIBLE);
	}

	
	
}
