/*
 * Shows a list of image URLs as center-cropped images, one per row. The constructor configures the
 * shared ImageLoader with memory and disk caching, and each getView call inflates a fresh row and
 * starts loading the URL at that position.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendenor.fhtNative.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ImagesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<String> imageslist;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	@SuppressWarnings("unchecked")
	public ImagesAdapter(Context context, List<String> list) {
		inflater = LayoutInflater.from(context);
		imageslist = list;
		imageLoader = ImageLoader.getInstance();
		
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader.init(configuration);
	}

	@Override
	public int getCount() {
		return imageslist.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers read URLs from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		convertView = inflater.inflate(R.layout.product_images_item, null);
		ImageView iv= (ImageView) convertView.findViewById(R.id.iv);
		// CENTER_CROP fills the view and trims the overflow, so images of any aspect ratio show at
		// the same size.
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// Logs each URL at error level on every bind, and adding the empty string turns a null
		// entry into the text "null" for the log call.
		Log.e("imageslist.get(position)", imageslist.get(position)+"");
		imageLoader.displayImage(imageslist.get(position), iv, mOptions);
		return convertView;
	}
}
