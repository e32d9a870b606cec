/*
 * Shows emoticons in a grid. Each cell's image is the drawable resource whose name equals the
 * entity's image string, and that name is looked up in the app package every time a cell is bound.
 */
package com.zendenor.fhtNative.ui.activity.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.EmoticonEntity;

import java.util.List;

public class ExpressionAdapter extends BaseAdapter {
	private List<EmoticonEntity> imageList;
	private Context mContext;
	private LayoutInflater inflater;

	public ExpressionAdapter(Context context, List<EmoticonEntity> list) {
		this.imageList = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public EmoticonEntity getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A recycled cell is reused as it is. Only a fresh cell is inflated, with no parent, from
		// the grid item layout.
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.grid_picture_item,
					null);
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.main_picture);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		EmoticonEntity so = getItem(position);
		String filename = so.getImage();
		// The image string is used as a drawable resource name in this app's package, so it must
		// be given without a file extension.
		int resId = mContext.getResources().getIdentifier(filename, "drawable",
				mContext.getPackageName());
		imageView.setImageResource(resId);
		return convertView;
	}

}
