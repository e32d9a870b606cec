/*
 * Pages through Product items, one BlogProductView per item, in the ViewPager from
 * view_product_viewpager, with a row of dot views in viewGroup that marks the current page.
 * setDate stores the list and the isTransmit flag and calls initDate, which rebuilds the page
 * views, the dots and the adapter together. A page-change listener keeps the dots in step with the
 * ViewPager by index, so textViews and viewList share positions.
 */
package com.zendenor.fhtNative.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.ui.activity.adapter.BlogProductAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ProductViewPager extends RelativeLayout {

	private Context mcontext;
	private ViewPager viewPager; // 滑动的ViewPager
	private LinearLayout viewGroup; // 用于显示页面小点的LinearLayout
	private TextView[] textViews; // 页面小点数组
	private BlogProductAdapter blogProductAdapter;//产品Adapter
	private BlogProductView blogProductView; // 产品自定义View
	private TextView textView;

	private ArrayList<Product> productList = new ArrayList<Product>(); // 产品数据集合
	private ArrayList<View> viewList = new ArrayList<View>();

	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	private boolean isTransmit = false;

	public ProductViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext = context;
		initImageLoader();
		initView();
	}

	public ProductViewPager(Context context) {
		super(context);
		this.mcontext = context;
		initImageLoader();
		initView();
	}

	/**
	 * 设置数据
	 */
	public void setDate(ArrayList<Product> productList, boolean isTransmit) {
		// Keeps a reference to the caller's list rather than a copy, then rebuilds everything
		// immediately.
		this.productList = productList;
		this.isTransmit = isTransmit;
		initDate();
		
	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mcontext).build();
		imageLoader.init(config);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Clears any existing children so the inflated layout is the only content before viewpager
		// and viewGroup are looked up.
		this.removeAllViews();
		LayoutInflater.from(mcontext).inflate(R.layout.view_product_viewpager,
				this, true);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
	}

	/**
	 * 加载并渲染数据
	 */
	private void initDate() {
		// A null or empty list leaves the pages, dots and listener unchanged.
		if (null != productList && productList.size() > 0) {

			// Sized to the list so that dot i matches page i; the old dots and pages are cleared
			// next so repeated calls do not pile up.
			textViews=new TextView[productList.size()];
			viewGroup.removeAllViews();
			viewList.clear();
			for (int i = 0; i < productList.size(); i++) {
				blogProductView = new BlogProductView(mcontext);
				blogProductView.setDate(productList.get(i), imageLoader,isTransmit);
				viewList.add(blogProductView);
				// 初始化点
				if(productList.size()>1){
					textView = new TextView(mcontext);
					// Each dot is 8 by 8 pixels with 5 pixels of margin on each side, so 3 dots
					// span 3 × 18 = 54 pixels.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							8, 8);
					layoutParams.setMargins(5, 0, 5, 0);
					textView.setLayoutParams(layoutParams);
					textViews[i] = textView;
					// The ViewPager shows page 0 first after setAdapter, so dot 0 starts
					// highlighted.
					if (i == 0) {
						textViews[i].setBackgroundResource(R.drawable.dynamic_product_point_highlighted);
					} else {
						textViews[i].setBackgroundResource(R.drawable.dynamic_product_point_normal);
					}
					viewGroup.addView(textViews[i]);
				}
			}
         
			try {
				blogProductAdapter = new  BlogProductAdapter(
						viewList);
				viewPager.setAdapter(blogProductAdapter);
				// 点页
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						Log.e("Test---------->", arg0 + "");
						// Each pass highlights the selected dot again and resets dot i whenever it
						// differs from the selection, so only arg0 ends up highlighted; selecting
						// page 2 of 4 leaves dots 0, 1 and 3 normal.
						for (int i = 0; i < textViews.length; i++) {
							textViews[arg0].setBackgroundResource(R.drawable.dynamic_product_point_highlighted);
							if (arg0 != i) {
								textViews[i].setBackgroundResource(R.drawable.dynamic_product_point_normal);
							}
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
			} catch (Exception e) {
				// The exception is logged under the 错误 tag and swallowed, and any dots already
				// added stay in viewGroup.
				Log.e("错误", e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
