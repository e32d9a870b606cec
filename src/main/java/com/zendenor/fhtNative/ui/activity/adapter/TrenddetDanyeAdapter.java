/*
 * Backs a list of single-page push items: each row shows an item's title and its QR-code image,
 * and tapping a row opens WebActivity on the item's URL with a fixed page title. Images go through
 * the shared ImageLoader with memory and disk caching. Rows are recycled through a ViewHoder kept
 * in the view tag. setData only swaps the list reference, so the caller must trigger the refresh
 * itself.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.DanYeEntity;
import com.zendenor.fhtNative.ui.activity.WebActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 单页推送列表适配器
 * 
 */
public class TrenddetDanyeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<DanYeEntity> danyeList;
	/**
	 * Process-wide ImageLoader instance; mOptions tells it to keep loaded images in its memory and
	 * disk caches.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	public TrenddetDanyeAdapter(Context context, List<DanYeEntity> danyeList) {
		this.inflater = LayoutInflater.from(context);
		this.danyeList = danyeList;
		this.mContext = context;
		/** 图片缓存和显示 **/
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		// Initialises the ImageLoader singleton with a default configuration built from this
		// context; the other adapters here do the same in their constructors.
		imageLoader.init(config);
	}

	public void setData(List<DanYeEntity> danyeList) {
		this.danyeList = danyeList;
	}

	@Override
	public int getCount() {
		// Counts the current list, so after setData the new size is used on the next layout pass.
		return danyeList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoder hoder = null;
		// Child views are inflated and looked up only for a new row; a recycled row takes the
		// holder stored in its tag.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.add_danye_item, null);
			hoder.iv = (ImageView) convertView.findViewById(R.id.head);
			hoder.title = (TextView) convertView.findViewById(R.id.name);
			hoder.bt_edit = (ImageView) convertView.findViewById(R.id.bt_edit);
			// The edit button is hidden once, at inflation; recycled rows stay hidden because
			// nothing here shows it again.
			hoder.bt_edit.setVisibility(View.GONE);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		// Final so the click listener below captures this row's entity.
		final DanYeEntity danYeEntity = danyeList.get(position);
		// 标题
		String titleStr = danYeEntity.getTitle();
		hoder.title.setText(titleStr);

		// 二维码图片
		String url = danYeEntity.getQrCodeUrl();
		imageLoader.displayImage(url, hoder.iv, mOptions);

		// A fresh listener replaces the old one on every bind, so a recycled row opens the URL of
		// the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 单页推送
				Intent mypackageIntent = new Intent();
				mypackageIntent.putExtra("web_titlename", "电子宣传单");
				mypackageIntent.putExtra("web_url", danYeEntity.getUrl());
				mypackageIntent.setClass(mContext, WebActivity.class);
				mContext.startActivity(mypackageIntent);
			}
		});

		return convertView;
	}

	static class ViewHoder {
		ImageView iv;
		TextView title;
		ImageView bt_edit;
	}

	/**
	 * Keeps the text before the first comma and maps null to an empty string, e.g. "a.png,b.png"
	 * gives "a.png".
	 */
	private String getUrl(String url) {
		if (url == null) {
			url = "";
		} else if (url.contains(",")) {
			url = url.split(",")[0];
		}
		return url;
	}
}
