/*
 * Binds a list of flyer entries to rows that show a cover image and a title, and opens an entry's
 * page in WebActivity when its row is tapped. The constructor keeps the list by reference and
 * configures the shared ImageLoader. getView reuses rows through a tag-held Viewhoder and rebinds
 * the image, title and click target for each position.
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
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.DanYeEntity;
import com.zendenor.fhtNative.ui.activity.WebActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 电叶单中心，适配器，
 * 
 * 用展示从后台请求到的电叶单信息
 */
public class DanYeCenterAdapter extends BaseAdapter {

	/**
	 * Kept so the click listener has a context to start WebActivity from.
	 */
	private Context mcontext;
	private LayoutInflater inflater;
	private List<DanYeEntity> danyelist;
	private static final String TAG = "DanYeCenterAdapter";
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	
	@SuppressWarnings("unchecked")
	public DanYeCenterAdapter(Context context, List<DanYeEntity> list) {
		this.mcontext = context;
		inflater = LayoutInflater.from(mcontext);
		danyelist = list;
		// getInstance returns one process-wide loader, so the init call below configures the same
		// instance that the other adapters use.
		imageLoader = ImageLoader.getInstance();

		// Caching covers in memory and on disk lets rows that scroll back into view load from
		// cache instead of the network.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader.init(configuration);
	}
	
	@Override
	public int getCount() {
		return danyelist.size();
	}

	@Override
	public Object getItem(int position) {
		return danyelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final DanYeEntity entity = danyelist.get(position);
		Viewhoder viewhoder;

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and stored in the tag.
		if (convertView == null) {
			viewhoder= new Viewhoder();
			convertView = inflater.inflate(R.layout.adapter_center_danye, null);
			// 用来装载电叶单封面图片
			viewhoder.dayen_cover_iv = (ImageView) convertView.findViewById(R.id.dayen_cover_iv);
			viewhoder.dayen_title = (TextView) convertView.findViewById(R.id.dayen_title);
			convertView.setTag(viewhoder);
		}else{		
			viewhoder = (Viewhoder) convertView.getTag();
		}
		
		// 电叶单的封面图片
		String danyen_cover_iv = entity.getPicture();
		// Rows are recycled, so an entry without a picture must set the default drawable itself,
		// or the previous entry's cover would stay visible.
		if (StringUtils.isEmpty(danyen_cover_iv)) {
			viewhoder.dayen_cover_iv.setImageResource(R.drawable.product_bigdefault);

		} else {
			imageLoader.displayImage(danyelist.get(position).getPicture(), viewhoder.dayen_cover_iv,mOptions);
		}

		viewhoder.dayen_title.setText(danyelist.get(position).getTitle());
		
		
		// The listener is replaced on every bind so that a recycled row opens the URL of the entry
		// now at this position, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mypackageIntent =new Intent();
				mypackageIntent.putExtra("web_titlename", "电子宣传单");
				mypackageIntent.putExtra("web_url",
						danyelist.get(position).getUrl());
				mypackageIntent.setClass(mcontext, WebActivity.class);
				mcontext.startActivity(mypackageIntent);
			}
		});
		
		return convertView;
	}

	/**
	 * Holds a row's two child views so recycled rows skip findViewById.
	 */
	static class Viewhoder {

		ImageView dayen_cover_iv;
		TextView dayen_title;
	}
}
