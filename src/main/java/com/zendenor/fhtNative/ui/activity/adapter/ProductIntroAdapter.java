/*
 * Shows a strip of picture thumbnails from a list of image URLs. An entry equal to "+" is drawn as
 * the add-picture slot. Real pictures load through the shared ImageLoader. Each one gets a delete
 * button that posts a message with its position and this adapter's type to the Handler given at
 * construction.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

public class ProductIntroAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<String> imageslist;

	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	private Handler myhandler;
	/**
	 * Sent back as arg2 of each delete message, so a handler shared by several strips can tell
	 * them apart.
	 */
	private int type;

	public ProductIntroAdapter(Context context, List<String> imageslist,
			Handler handler, int type) {
		inflater = LayoutInflater.from(context);
		this.imageslist = imageslist;
		imageLoader =ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		myhandler = handler;
		imageLoader.init(config);
		this.type = type;
	}

	public void setdata(List<String> imageslist) {
		this.imageslist = imageslist;
	}

	@Override
	public int getCount() {
		// The list must be non-null.
		return imageslist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final View view1 = inflater.inflate(R.layout.product_intro_item_iv,
				null);
		final ImageView product_introitem_iv_cover = (ImageView) view1
				.findViewById(R.id.product_introitem_iv_cover);
		final ImageView product_introitem_iv_delete = (ImageView) view1
				.findViewById(R.id.product_introitem_iv_delete);
		product_introitem_iv_cover.setScaleType(ImageView.ScaleType.FIT_XY);

		// The "+" entry gets no delete action; its delete icon is invisible but still takes up
		// layout space.
		if (imageslist.get(position).equals("+")) {
			product_introitem_iv_delete.setVisibility(View.INVISIBLE);
			product_introitem_iv_cover
					.setBackgroundResource(R.drawable.icon_addpic_focused);
		} else {
			imageLoader.displayImage(imageslist.get(position),
					product_introitem_iv_cover, mOptions);
			product_introitem_iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The message has what 10000, arg1 set to the row position, and arg2 set to
					// the type; for example, arg1 is 2 for the third picture. The handler must be
					// non-null.
					Message msg = new Message();
					msg.what = 10000;
					msg.arg1 = position;
					msg.arg2 = type;
					myhandler.sendMessage(msg);
				}
			});
		}

		return view1;
	}

}
