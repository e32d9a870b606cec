/*
 * Supplies one ProductView per product and hands every view the same shopcar text view; the
 * product list is held by reference, not copied.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.ui.view.ProductView;

import java.util.List;

/**
 * 产品格子（产品中心、收藏的产品）：每格一个 ProductView；shopcar 为购物车入口，可为 null
 */
public class ProductCenterAdapter extends BaseAdapter {
	private Context mContext;
	private List<Product> productlist;
	private TextView shopcar;

	public ProductCenterAdapter(Context context, List<Product> list, TextView shopcar) {
		mContext = context;
		productlist = list;
		this.shopcar = shopcar;
	}

	@Override
	public int getCount() {
		return productlist.size();
	}

	@Override
	public Object getItem(int position) {
		return productlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is cast back to ProductView and rebound through setdata, so convertView
		// must come from this adapter; new cells are built with a null attribute set.
		ProductView view = convertView == null ? new ProductView(mContext, null) : (ProductView) convertView;
		view.setdata(productlist.get(position), shopcar);
		return view;
	}
}
