/*
 * Adapter for a list in which each row shows one FirmProduct's name, count and money, rounded to
 * two decimals, plus a nested grid of its products. The grid is filled by a new FirmProductAdapter
 * built over that entry's product list.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.FirmProduct;
import com.zendenor.fhtNative.framework.FhtGridView;

import java.util.List;

public class AllFirmProductAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FirmProduct> firmproductlist;
	private Context mycontext;

	public AllFirmProductAdapter(Context context,
			List<FirmProduct> firmproductlist) {
		inflater = LayoutInflater.from(context);
		mycontext = context;
		this.firmproductlist = firmproductlist;
	}

	@Override
	public int getCount() {
		return firmproductlist.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored. Because of this, the
		// INVISIBLE dividers set below for the first and last rows never carry over to other rows.
		convertView = inflater.inflate(R.layout.shopping_card_item, null);
		
		TextView scitem_product_name = (TextView) convertView
				.findViewById(R.id.scitem_product_name);
		scitem_product_name.setText(firmproductlist.get(position).getName());
		
	    TextView scitem_count = (TextView) convertView
	    		.findViewById(R.id.scitem_count);
	    scitem_count.setText(firmproductlist.get(position).getCount_number());

		TextView scitem_count_money = (TextView) convertView
				.findViewById(R.id.scitem_count_money);
		
		TextView line=(TextView)convertView.findViewById(R.id.card_item_line);
		TextView topline=(TextView)convertView.findViewById(R.id.card_item_topline);
	    
		// The first row hides its top line and the last row hides its bottom line. A one-item list
		// hides both.
		if(position==0){
		topline.setVisibility(View.INVISIBLE);	
		}
		if (position==firmproductlist.size()-1) {
			line.setVisibility(View.INVISIBLE);
		}
		
		// Rounds to two decimals. "1.006" gives 100.6, rounds to 101 and shows as ￥1.01, while
		// "2.5" shows as ￥2.5 with no trailing zero. A null or non-numeric string throws.
		Double price=Double.parseDouble(firmproductlist.get(position).getCount_money());
		long l = Math.round(price*100);
		double     ret= (double)l/100;
		scitem_count_money.setText("￥"+ret);
		
		FhtGridView fhtgridview = (FhtGridView) convertView
				.findViewById(R.id.shopping_list);

		// Each bind builds a new nested adapter over this entry's products.
		FirmProductAdapter shopAdapter = new FirmProductAdapter(mycontext,
				firmproductlist.get(position).getProductlist());
		fhtgridview.setAdapter(shopAdapter);

		return convertView;
	}

}
