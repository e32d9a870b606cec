/*
 * Lists cart groups from FirmProduct items. Each row shows the group name, item count and total
 * money above a grid of that group's products. Every row builds its own ShoppingAdapter on the
 * same Handler. As a result, product messages from every group reach one handler, and msg.obj
 * identifies the product.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.FirmProduct;
import com.zendenor.fhtNative.framework.FhtGridView;

import java.util.List;

public class ShoppingcardAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mycontext;
	private List<FirmProduct> firmproductlist;
	private Handler myhandler;

	public ShoppingcardAdapter(Context context,
			List<FirmProduct> firmproductlist, Handler myhandler) {
		inflater = LayoutInflater.from(context);
		mycontext = context;
		this.firmproductlist = firmproductlist;
		this.myhandler = myhandler;

	}

	/**
	 * Only swaps the list; callers must call notifyDataSetChanged.
	 */
	public void setdata(List<FirmProduct> firmproductlist) {
		this.firmproductlist = firmproductlist;
	}

	@Override
	public int getCount() {

		// A null list counts as empty.
		return (firmproductlist == null) ? 0 : firmproductlist.size();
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
		// A fresh row is inflated on every call, ignoring the recycled view.
		final View view1 = inflater.inflate(R.layout.shopping_card_item, null);
		final TextView scitem_product_name = (TextView) view1
				.findViewById(R.id.scitem_product_name);
		scitem_product_name.setText(firmproductlist.get(position).getName());
		final TextView scitem_count = (TextView) view1
				.findViewById(R.id.scitem_count);
		scitem_count.setText(firmproductlist.get(position).getCount_number());

		final TextView scitem_count_money = (TextView) view1
				.findViewById(R.id.scitem_count_money);
		scitem_count_money.setText(firmproductlist.get(position)
				.getCount_money());

		FhtGridView fhtgridview;
		fhtgridview = (FhtGridView) view1.findViewById(R.id.shopping_list);
		// A new nested adapter is created on each getView, which repeats the ImageLoader setup in
		// ShoppingAdapter's constructor.
		ShoppingAdapter shopAdapter = new ShoppingAdapter(mycontext,
				firmproductlist.get(position).getProductlist(), myhandler);
		fhtgridview.setAdapter(shopAdapter);

		return view1;
	}

}
