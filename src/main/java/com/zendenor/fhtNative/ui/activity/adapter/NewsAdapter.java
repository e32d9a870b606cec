/*
 * Binds a list of NewsInfo items to news_view rows, showing title, summary and picture. The list
 * is held by reference and swapped by setdata; pictures go through the shared ImageLoader
 * singleton, which the constructor initialises with a default configuration.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.NewsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 新闻列表：图片、标题、摘要（行布局同 NewsView）；点击由列表自己处理
 */
public class NewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NewsInfo> newslist;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	public NewsAdapter(Context context, List<NewsInfo> list) {
		inflater = LayoutInflater.from(context);
		newslist = list;
		imageLoader = ImageLoader.getInstance();
		// Loaded pictures are kept in memory and on disk, so scrolling back does not fetch them
		// again.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		imageLoader.init(new ImageLoaderConfiguration.Builder(context).build());
	}

	/**
	 * 只换数据，调用者随后 notifyDataSetChanged
	 */
	public void setdata(List<NewsInfo> list) {
		newslist = list;
	}

	@Override
	public int getCount() {
		return newslist.size();
	}

	@Override
	public Object getItem(int position) {
		return newslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are rebound in full, picture included, so nothing from the previous item
		// stays visible.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.news_view, null);
		NewsInfo nws = newslist.get(position);
		((TextView) convertView.findViewById(R.id.newsnoiv_item_title)).setText(nws.getTitle());
		((TextView) convertView.findViewById(R.id.newsnoiv_item_intro)).setText(nws.getSummary());
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		// Without a picture address the default drawable is set directly; otherwise the picture
		// loads asynchronously into the same view.
		if (StringUtils.isEmpty(nws.getPicUrl()))
			icon.setImageResource(R.drawable.news_default);
		else
			imageLoader.displayImage(nws.getPicUrl(), icon, mOptions);
		return convertView;
	}
}
