/*
 * Shows a list of products as rows with a stretched picture, title, price and quantity. Each
 * getView call inflates a new row, fills it from the product at that position and hides the
 * divider on the last row. The constructor configures the shared ImageLoader with memory and disk
 * caching, and setdata swaps the list.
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
import com.zendenor.fhtNative.entity.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class MyAffirmAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mycontext;
	List<Product> productlist;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;


	@SuppressWarnings("unchecked")
	public MyAffirmAdapter(Context context, List<Product> list) {
		inflater = LayoutInflater.from(context);
		mycontext=context;
		productlist = list;

		imageLoader = ImageLoader.getInstance();

		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader.init(configuration);
	}
	
	/**
	 * Swaps only the reference, so the caller must call notifyDataSetChanged to refresh the rows.
	 */
	public  void setdata(List<Product> list ){
		productlist = list;
	}

	@Override
	public int getCount() {
		return productlist.size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		convertView = inflater.inflate(R.layout.myaffirm_item, null);
		ImageView product_iv = (ImageView) convertView.findViewById
				(R.id.product_iv);
		TextView line = (TextView) convertView.findViewById
				(R.id.line);
		// FIT_XY stretches the picture to the view's exact size and ignores its aspect ratio.
		product_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		TextView product_title = (TextView) convertView.findViewById
				(R.id.product_title);
		TextView product_price = (TextView) convertView.findViewById
				(R.id.product_price);
		TextView product_number = (TextView) convertView.findViewById
				(R.id.product_number);
		
		product_title.setText(productlist.get(position).getTitle());
		product_price.setText("￥"+productlist.get(position).getPrice());
		// A quantity of 2 shows as "x2", and the price above gets a leading "￥".
		product_number.setText("x"+productlist.get(position).getProductnumber());
		
		//商品图片
		imageLoader.displayImage(productlist.get(position).getPicUrl(), product_iv, mOptions);
		
		// With three products the check is true only at position 2, so only the final row loses
		// its divider, and other rows are newly inflated and keep theirs visible.
		if (position==productlist.size()-1) {
			//最后一项将line隐藏
			line.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
