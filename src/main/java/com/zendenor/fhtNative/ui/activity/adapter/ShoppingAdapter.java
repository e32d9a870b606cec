/*
 * Shows the products of one cart group. Each row has a checkbox, quantity, picture, title,
 * keywords and price, and every user action becomes a Message for the Handler passed in. Each
 * message carries the Product as obj. It uses what 10000 for selection, 20000 for quantity changes
 * and 50000 for removal. The adapter changes no product state itself.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ShoppingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Product> productlist;
	private Handler myhandler;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	public ShoppingAdapter(Context context, List<Product> productlist,
			Handler myhandler) {
		inflater = LayoutInflater.from(context);
		this.productlist = productlist;
		this.myhandler = myhandler;
		imageLoader =ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		// The shared ImageLoader singleton gets a default configuration built from this context on
		// each construction.
		imageLoader.init(config);

	}

	@Override
	public int getCount() {
		// The list must be non-null.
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
	public View getView(final int position, View view, ViewGroup parent) {
		Log.e("position2-----", position + "");
		final View view1 = inflater.inflate(R.layout.shopping_item, null);
		final Product product = productlist.get(position);
		final TextView number = (TextView) view1.findViewById(R.id.number);
		number.setText(product.getProductnumber());

		final TextView tianjia = (TextView) view1.findViewById(R.id.tianjia);
		final TextView jianshao = (TextView) view1.findViewById(R.id.jianshao);
		final CheckBox checkbox = (CheckBox) view1
				.findViewById(R.id.check_product);
		final ImageView delete_shopping = (ImageView) view1.findViewById(R.id.delete_shopping);
		// The checkbox is set from the product before its listener is attached, so restoring the
		// saved state posts no message.
		if (product.isIsselect()) {
			checkbox.setChecked(true);
		} else {
			checkbox.setChecked(false);
		}
		final ImageView spitem_product_iv = (ImageView) view1
				.findViewById(R.id.spitem_product_iv);
		final TextView spitem_product_name = (TextView) view1
				.findViewById(R.id.spitem_product_name);
		final TextView spitem_product_guanjian = (TextView) view1
				.findViewById(R.id.spitem_product_guanjian);
		final TextView spitem_product_price = (TextView) view1
				.findViewById(R.id.spitem_product_price);

		spitem_product_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// The first picture URL loads asynchronously, cached in memory and on disc.
		imageLoader.displayImage(product.getFirstPicUrl(),
				spitem_product_iv, mOptions);
		spitem_product_name.setText(productlist.get(position).getTitle());
		spitem_product_guanjian.setText(productlist.get(position)
				.getKeyWords());
		spitem_product_price.setText(productlist.get(position).getPrice());

		// arg1 is 1 when checked and 2 when unchecked; for example, ticking a row sends what
		// 10000, arg1 1, and that product as obj.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Message msg = new Message();
				msg.what = 10000;
				msg.obj = product;
				if (isChecked) {
					msg.arg1 = 1;
				} else {
					msg.arg1 = 2;
				}
				myhandler.sendMessage(msg);

			}
		});

		// The add control sends what 20000 with arg1 1; the reduce control below sends the same
		// code with arg1 2.
		tianjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 20000;
				msg.obj = product;
				msg.arg1 = 1;
				myhandler.sendMessage(msg);
			}
		});

		jianshao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 20000;
				msg.obj = product;
				msg.arg1 = 2;
				myhandler.sendMessage(msg);
			}
		});
		// Delete sends what 50000 with only the product attached; arg1 stays at its default.
		delete_shopping.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 50000;
				msg.obj = product;
				myhandler.sendMessage(msg);
			}
		});

		return view1;
	}

}
