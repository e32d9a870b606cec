/*
 * Supplies one BlogProductView per product from a list held by reference, creating a view only
 * when none is recycled.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.ui.view.BlogProductView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 火种详情中附带的产品：每行一个 BlogProductView，点击看产品详情
 */
public class SearchProductAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Product> productList;

	public SearchProductAdapter(Context context, ArrayList<Product> list) {
		mContext = context;
		productList = list;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlogProductView view = convertView == null ? new BlogProductView(mContext) : (BlogProductView) convertView;
		// Each bind passes the ImageLoader singleton and false to setDate; recycled views are
		// rebound exactly as new ones are.
		view.setDate(productList.get(position), ImageLoader.getInstance(), false);
		return view;
	}
}
