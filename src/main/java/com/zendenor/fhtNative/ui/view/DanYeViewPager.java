/*
 * Pages through a list of DanYeEntity items, one BlogDanYeView per item, inside the ViewPager from
 * view_danye_viewpager. Callers pass the list and the isTransmit flag to setDate, which rebuilds
 * viewList and hands it to a new BlogDanYeAdapter. Each page receives this view's ImageLoader
 * rather than setting up its own.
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
import com.zendenor.fhtNative.entity.DanYeEntity;
import com.zendenor.fhtNative.ui.activity.adapter.BlogDanYeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class DanYeViewPager extends RelativeLayout {

	private Context mcontext;
	private ViewPager viewPager; // 滑动的ViewPager
	private LinearLayout viewGroup; // 用于显示页面小点的LinearLayout
	private TextView[] textViews; // 页面小点数组
	private BlogDanYeAdapter danyeAdapter;//我的叶子Adapter
	private BlogDanYeView danYeView; // 大叶自定义View
	private TextView textView;

	private ArrayList<DanYeEntity> danyeList = new ArrayList<DanYeEntity>(); // 我的叶子数据集合
	private ArrayList<View> viewList = new ArrayList<View>();

	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	private boolean isTransmit = false;

	public DanYeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext = context;
		initImageLoader();
		initView();
	}

	public DanYeViewPager(Context context) {
		super(context);
		this.mcontext = context;
		initImageLoader();
		initView();
	}

	/**
	 * 设置数据
	 */
	public void setDate(ArrayList<DanYeEntity> danyeList, boolean isTransmit) {
		// Keeps a reference to the caller's list rather than a copy, then rebuilds the pages
		// immediately.
		this.danyeList = danyeList;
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
		// Clears any existing children so that the inflated layout is the only content before the
		// lookups below.
		this.removeAllViews();
		LayoutInflater.from(mcontext).inflate(R.layout.view_danye_viewpager,
				this, true);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
	}

	/**
	 * 加载并渲染数据
	 */
	private void initDate() {
		// A null or empty list leaves the ViewPager and its current adapter unchanged.
		if (null != danyeList && danyeList.size() > 0) {

			// Cleared first so that repeated setDate calls replace the pages instead of adding to
			// them; a second call with 3 items leaves exactly 3 views.
			viewList.clear();
			for (int i = 0; i < danyeList.size(); i++) {
				// The danYeView field is overwritten on each pass and ends up holding the last
				// page.
				danYeView = new BlogDanYeView(mcontext);
				danYeView.setDate(danyeList.get(i), imageLoader,isTransmit);
				viewList.add(danYeView);
			}
			try {
				danyeAdapter = new  BlogDanYeAdapter(
						viewList);
				viewPager.setAdapter(danyeAdapter);
			} catch (Exception e) {
				Log.e("错误", e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
