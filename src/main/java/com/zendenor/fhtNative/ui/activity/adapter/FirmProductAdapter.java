/*
 * Shows a list of products as rows with a picture, title, keywords, price and quantity. Each
 * getView call inflates a new row and fills it from the product at that position, so no row state
 * carries over between positions. The constructor configures the shared ImageLoader with memory
 * and disk caching before any row is drawn.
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

public class FirmProductAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Product> productlist;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	@SuppressWarnings("unchecked")
	public FirmProductAdapter(Context context, List<Product> list) {
		inflater = LayoutInflater.from(context);
		productlist = list;
		// The loader is the process-wide singleton, and init below gives it a default
		// configuration built from this context.
		imageLoader = ImageLoader.getInstance();

		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader.init(configuration);
	}

	@Override
	public int getCount() {
		return productlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so code that needs the product for a position must read it from the
		// list passed to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// convertView is ignored and a fresh row is inflated each time, so findViewById runs for
		// all five views on every call.
		convertView = inflater.inflate(R.layout.affident_shopping_item, null);
		ImageView spitem_product_iv = (ImageView) convertView
				.findViewById(R.id.spitem_product_iv);
		TextView spitem_product_name = (TextView) convertView
				.findViewById(R.id.spitem_product_name);
		TextView spitem_product_guanjian = (TextView) convertView
				.findViewById(R.id.spitem_product_guanjian);
		TextView spitem_product_price = (TextView) convertView
				.findViewById(R.id.spitem_product_price);
		TextView spitem_product_number = (TextView) convertView
				.findViewById(R.id.spitem_product_number);

		imageLoader.displayImage(productlist.get(position).getFirstPicUrl(), spitem_product_iv, mOptions);
		
		spitem_product_name.setText(productlist.get(position).getTitle());
		spitem_product_guanjian.setText(productlist.get(position).getKeyWords());
		// The price follows a currency sign, so a price of 25.0 prints as "￥25.0", and the
		// quantity below prints as "x3" for 3.
		spitem_product_price.setText("￥"+productlist.get(position).getPrice());
		spitem_product_number.setText("x"+productlist.get(position).getProductnumber());
		
		return convertView;
	}
}
