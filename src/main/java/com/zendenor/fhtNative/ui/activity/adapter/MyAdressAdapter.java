/*
 * Lists saved addresses, each row with consignee, phone and address text and an edit icon. Tapping
 * the icon starts AddNewAddressActivity for a result from the activity given at construction,
 * passing the Address and a title. The row at position zero gets the text_cheng color and a hidden
 * edit icon, and because every row is freshly inflated, that styling stays on the first row only.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.Address;
import com.zendenor.fhtNative.ui.activity.AddNewAddressActivity;

import java.util.List;

public class MyAdressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mycontext;
	List<Address> myaddresslist;
	/**
	 * startActivityForResult needs an Activity, so one is kept beside the plain Context used for
	 * resources.
	 */
	private Activity myactivity;

	
	@SuppressWarnings("unchecked")
	public MyAdressAdapter(Context context, List<Address> list,Activity myactivity) {
		inflater = LayoutInflater.from(context);
		mycontext = context;
		myaddresslist = list;
		this.myactivity = myactivity;
	}

	/**
	 * Replaces the list reference only, so notifyDataSetChanged must follow for the rows to
	 * refresh.
	 */
	public void setdata(List<Address> list) {
		this.myaddresslist = list;
	}
	
	@Override
	public int getCount() {
		return myaddresslist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so the Address for a row is read from the list
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A new row is inflated on each call, so the position-zero color and hidden icon below
		// never need to be undone for other rows.
		convertView = inflater.inflate(R.layout.address_item, null);
		final ImageView cgiv = (ImageView) convertView.findViewById(R.id.edit_address);
		final Address ad = myaddresslist.get(position);
		
		cgiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(myactivity, AddNewAddressActivity.class);
				// An object extra must be Serializable or Parcelable, so the Address travels to
				// the edit screen in one of those forms.
				it.putExtra("address", ad);
				it.putExtra("title", "修改地址");
				// The result comes back to myactivity's onActivityResult with request code 20000.
				myactivity.startActivityForResult(it, 20000);
			}
		});
		
		TextView address_item_recipients  = (TextView) convertView.findViewById
				(R.id.address_item_recipients);
		TextView address_item_recipients_phone  = (TextView) convertView.findViewById
				(R.id.address_item_recipients_phone);
		TextView address_item_recipients_address  = (TextView) convertView.findViewById
				(R.id.address_item_recipients_address);
		TextView js = (TextView) convertView.findViewById
				(R.id.js);
		
		// Position zero is the first address in the list, and only that row gets the highlight
		// color and loses its edit icon.
		if (position == 0) {
			//改变颜色
			address_item_recipients.setTextColor(mycontext.getResources().
					getColor(R.color.text_cheng));
			address_item_recipients_phone.setTextColor(mycontext.getResources().
					getColor(R.color.text_cheng));
			js.setTextColor(mycontext.getResources().
					getColor(R.color.text_cheng));
			address_item_recipients_address.setTextColor(mycontext.getResources().
					getColor(R.color.text_cheng));

			//编辑图标隐藏
			cgiv.setVisibility(View.INVISIBLE);
		}
		
		//收件人
		address_item_recipients.setText("："+myaddresslist.get(position).getConsignee());
		//收件人电话
		address_item_recipients_phone.setText(myaddresslist.get(position).getTel());
		//收件地址
		address_item_recipients_address.setText("收货地址："+myaddresslist.get(position).getAddress());
		// The consignee text starts with a full-width colon, so a consignee A shows as "：A", and
		// the address line carries its own label before the text.
		return convertView;
	}
}
