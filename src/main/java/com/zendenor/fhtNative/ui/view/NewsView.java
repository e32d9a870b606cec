/*
 * Shows one NewsInfo as a clickable row with its title, summary and picture, and a tap opens
 * NewsDetailActivity for the item's news id. The two-argument constructor sets up the ImageLoader
 * and inflates news_view. setdata works on the widgets that constructor looks up, so it needs an
 * instance built with an AttributeSet.
 */
package com.zendenor.fhtNative.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.NewsInfo;
import com.zendenor.fhtNative.ui.activity.NewsDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class NewsView extends LinearLayout {
	private Context mContext;
	ImageView icon;
	TextView newsnoiv_item_title;
	TextView newsnoiv_item_intro, newsnoiv_item_time;
	LinearLayout newsiv_all;

	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	public NewsView(Context context) {
		super(context);
	}

	public NewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initImageLoader();
		findView();
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).build();
		imageLoader.init(config);
	}

	private void findView() {
		LayoutInflater.from(mContext).inflate(R.layout.news_view, this);
		icon = (ImageView) findViewById(R.id.icon);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		newsnoiv_item_title = (TextView) findViewById(R.id.newsnoiv_item_title);
		newsnoiv_item_intro = (TextView) findViewById(R.id.newsnoiv_item_intro);
		newsnoiv_item_time = (TextView) findViewById(R.id.newsnoiv_item_time);
		newsiv_all = (LinearLayout) findViewById(R.id.newsiv_all);
	}

	public void setdata(final NewsInfo nws) {

		// An empty title or summary is written as an empty string, so a row that is bound again
		// drops the text of its earlier item.
		if (!StringUtils.isEmpty(nws.getTitle())) {
			newsnoiv_item_title.setText(nws.getTitle());
		} else {
			newsnoiv_item_title.setText("");
		}
		
		if (!StringUtils.isEmpty(nws.getSummary())) {
			newsnoiv_item_intro.setText(nws.getSummary() + "");
		} else {
			newsnoiv_item_intro.setText("");
		}
		// An empty picture URL shows news_default instead of loading.
		if (StringUtils.isEmpty(nws.getPicUrl())) {
			icon.setImageResource(R.drawable.news_default);
		} else {
			imageLoader.displayImage(nws.getPicUrl(), icon, mOptions);
		}
		newsiv_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context is cast to FragmentActivity to start the detail screen with request
				// code 1000, so this view must sit inside a FragmentActivity or the tap throws
				// ClassCastException.
				Intent newsit = new Intent();
				newsit.setClass(mContext, NewsDetailActivity.class);
				newsit.putExtra("newsid", nws.getNewsId());
				((FragmentActivity) mContext).startActivityForResult(newsit, 1000);
			}
		});
		
	}
}
