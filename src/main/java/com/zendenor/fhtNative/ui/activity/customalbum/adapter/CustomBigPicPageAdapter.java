package com.zendenor.fhtNative.ui.activity.customalbum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.gallery.PhotoView;
import com.zendenor.fhtNative.ui.activity.customalbum.entity.PhotoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CustomBigPicPageAdapter extends PagerAdapter implements
		ImageLoadingListener{

	private Context mcontext;
	private List<PhotoEntity> photoList;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public CustomBigPicPageAdapter(Context context,
			List<PhotoEntity> photoList, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super();
		this.mcontext = context;
		this.photoList = photoList;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// This works because instantiateItem returns the inflated root itself as the page key.
		return v == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same root that instantiateItem added.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		View view=LayoutInflater.from(mcontext).inflate(R.layout.viewimage, container,false);

		PhotoView imageView = (PhotoView)view. findViewById(R.id.image);
		ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);

		// The spinner is stored as the image view's tag because the ImageLoadingListener methods
		// receive only the view.
		imageView.setTag(spinner);
		imageView.setVisibility(View.VISIBLE);

		imageLoader.displayImage("file://"+photoList.get(position).getPath(), imageView,
				options);

		container.addView(view,0);
		return view;

	}

	/**
	 * Each callback casts the tag directly, so the view passed in must carry a ProgressBar as its
	 * tag.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		((ProgressBar) view.getTag()).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		((ProgressBar) view.getTag()).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		((ProgressBar) view.getTag()).setVisibility(View.GONE);
	}



	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		((ProgressBar) view.getTag()).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingRegionComplete(String imageUri, View view, Object decoder) {
		
	}

}
