/*
 * Builds share-option rows, each pairing an icon resource with the label at the same index.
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

import java.util.List;

public class ShareAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Integer> imageslist;
	private List<String>tvlist;

	public ShareAdapter(Context context, List<Integer> imageslist,List<String>tvlist) {
		inflater = LayoutInflater.from(context);
		this.imageslist = imageslist;
		this.tvlist=tvlist;
		
	}

	@Override
	public int getCount() {
		// The row count comes from the labels, so imageslist must hold at least as many entries or
		// getView throws for the extra rows.
		return tvlist.size();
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
		// A new row is inflated on each call; the recycled view is ignored.
		final View view1 = inflater.inflate(R.layout.share_item, null);
		final ImageView share_iv= (ImageView) view1.findViewById(R.id.share_iv);
	
		final TextView share_tv= (TextView) view1.findViewById(R.id.share_tv);
		// Entries are drawable resource ids, applied as the background of the icon.
		share_iv.setBackgroundResource(imageslist.get(position));
		share_tv.setText(tvlist.get(position));
		return view1;
	}

}
