/*
 * Adapter that shows each TrendsDetailEntity as a row with a title, content and publish time,
 * reusing rows through a view holder. Its constructor also sets up the global ImageLoader instance
 * with a default configuration.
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
import com.zendenor.fhtNative.entity.TrendsDetailEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {
	private  LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ArrayList<TrendsDetailEntity> detailList;
	private DisplayImageOptions mOptions;
	private Context mContext;
	
	public CustomListAdapter(Context context,ArrayList<TrendsDetailEntity> detailList) {
		this.detailList = detailList;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// getInstance returns the process-wide loader, so the init below acts on the single shared
		// instance.
		imageLoader = ImageLoader.getInstance();
		// Display options that cache images both in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// New rows are inflated once and their views cached in the tag, while recycled rows take
		// the holder back from the tag.
		ViewHoder hoder;
		if(view == null){
			view = inflater.inflate(R.layout.comment_list_item, null);
			hoder = new ViewHoder();
			hoder.image = (ImageView) view.findViewById(R.id.comment_icon);
			hoder.title = (TextView) view.findViewById(R.id.name);
			hoder.content = (TextView) view.findViewById(R.id.content);
			hoder.time = (TextView) view.findViewById(R.id.time);
			view.setTag(hoder);
		}else{
			hoder = (ViewHoder) view.getTag();
		}
		// Only the three text views are bound for each row.
		hoder.title.setText(detailList.get(position).getTitle());
		hoder.content.setText(detailList.get(position).getContent());
		hoder.time.setText(detailList.get(position).getPublishTime());
		return view;
		
	}
	
	class ViewHoder{
		ImageView image;
		TextView title;
		TextView content;
		TextView time;
	}

}
