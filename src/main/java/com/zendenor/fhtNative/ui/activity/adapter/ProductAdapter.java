/*
 * Binds a list of Product items to product_manager_item rows with title, keywords and first
 * picture. The list is held by reference and replaced through setData; pictures go through the
 * shared ImageLoader singleton, which is given a default configuration each time an adapter is
 * built.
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
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 产品列表（产品管理、搜索结果）：图片、标题、关键字；点击由列表自己处理
 */
public class ProductAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Product> productlist;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	public ProductAdapter(Context context, List<Product> list) {
		inflater = LayoutInflater.from(context);
		productlist = list;
		imageLoader = ImageLoader.getInstance();
		// Loaded pictures are kept in memory and on disk, so scrolling back does not fetch them
		// again.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		imageLoader.init(new ImageLoaderConfiguration.Builder(context).build());
	}

	/**
	 * 只换数据，调用者随后 notifyDataSetChanged
	 */
	public void setData(List<Product> list) {
		productlist = list;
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
		// Recycled rows are rebound in full, picture included, so nothing from the previous
		// product stays visible.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.product_manager_item, null);
		Product product = productlist.get(position);
		((TextView) convertView.findViewById(R.id.product_manager_item_title)).setText(product.getTitle());
		((TextView) convertView.findViewById(R.id.product_manager_item_guanjian)).setText(product.getKeyWords());
		ImageView iv = (ImageView) convertView.findViewById(R.id.product_manager_item_iv);
		// An empty first-picture address shows product_default; otherwise the first picture loads
		// asynchronously into the reused view.
		if (StringUtils.isEmpty(product.getFirstPicUrl()))
			iv.setImageResource(R.drawable.product_default);
		else
			imageLoader.displayImage(product.getFirstPicUrl(), iv, mOptions);
		return convertView;
	}
}
