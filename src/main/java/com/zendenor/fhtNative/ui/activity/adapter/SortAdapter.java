/*
 * Lists category names from Sort items, one text row each.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.Sort;

import java.util.List;

public class SortAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Sort> sortlist;

	public SortAdapter(Context context, List<Sort> sortlist) {
		inflater = LayoutInflater.from(context);
		this.sortlist = sortlist;
	}

	@Override
	public int getCount() {
		// The list must be non-null.
		return sortlist.size();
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
		// Each call inflates a new row instead of reusing the recycled view.
		final View view1 = inflater.inflate(R.layout.sort_item, null);
		final TextView tv = (TextView) view1.findViewById(R.id.sorttv);
		// Prefixing "" turns a null category name into the text "null".
		tv.setText(""+sortlist.get(position).getCategoryName());
		return view1;
	}
}
