/*
 * Lists a company's product categories and returns the one the user picks. When the intent carries
 * companyid, the Get_Screen request starts before the views are looked up. The response is parsed
 * into Sort items, an all-categories entry is prepended, and the result is bound to the list.
 * Picking a row returns that Sort under result code 100, while tapping the outer layout closes
 * without a result. Errors go through a Handler under code 30000, which toasts the text and
 * reveals the toast and toastline views.
 */
package com.zendenor.fhtNative.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.entity.Sort;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

import java.io.Serializable;
import java.util.List;

public class Filterproduct extends Activity {
	private RelativeLayout all;
	private ListView listview;
	private TextView toast, sortline, toastline;
	private List<Sort> sortlist;
	private SortAdapter sortAdapter;
	private String companyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filterproduct);
		init();
	}

	private void init() {
		Intent it = getIntent();
		// Without a companyid no request is made, so the list never gets an adapter and row taps
		// never fire.
		if (it.getStringExtra("companyid") != null) {
			companyid = it.getStringExtra("companyid");
			getscreen();
		}
		all = (RelativeLayout) findViewById(R.id.all);
		sortline = (TextView) findViewById(R.id.sortline);
		toast = (TextView) findViewById(R.id.toast);
		toastline = (TextView) findViewById(R.id.toastline);
		all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		listview = (ListView) findViewById(R.id.list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent();
				// arg2 indexes sortlist directly. This matches adapter positions because the
				// adapter was built over this same list, including the entry at index 0.
				it.putExtra("sort", (Serializable) sortlist.get(arg2));
				setResult(100, it);
				finish();
			}
		});
	}

	/**
	 * Created as a field, so it is bound to the thread that constructs the activity. Error text
	 * posted from the HTTP callback is shown on that thread.
	 */
	private Handler myhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 请求失败
			case 30000:
				String errStr = (String) msg.obj;
				Toast.makeText(Filterproduct.this, errStr, Toast.LENGTH_SHORT)
						.show();
				toastline.setVisibility(View.VISIBLE);
				toast.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	private void getscreen() {
		HttpHelper.Get_Screen(getApplicationContext(), companyid,
				new IHttpResponseListener() {
					@Override
					public void onError(String errStr, int requestCode) {
						Message msg = new Message();
						msg.what = 30000;
						msg.obj = errStr;
						myhandler.sendMessage(msg);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						Log.e("Get_Screenjson", json);
						sortlist = ParseJson.getProductScreen(
								getApplicationContext(), json);
						// A null or empty parse result leaves the list without an adapter and the
						// sort divider hidden.
						if (sortlist != null && sortlist.size() > 0) {
							Sort sort = new Sort();
							sort.setCategoryName("全部");
							sort.setCategoryId("999999");
							// Inserted after parsing, so 3 parsed categories become 4 rows, with
							// this entry first and carrying the fixed id 999999.
							sortlist.add(0, sort);
							sortline.setVisibility(View.VISIBLE);
							sortAdapter = new SortAdapter(
									getApplicationContext(), sortlist);
							listview.setAdapter(sortAdapter);
						}
					}
				});
	}

	class SortAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Sort> sortlist;

		public SortAdapter(Context context, List<Sort> sortlist) {
			inflater = LayoutInflater.from(context);
			this.sortlist = sortlist;
		}

		@Override
		public int getCount() {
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
		public View getView(int position, View view, ViewGroup arg2) {
			// Inflates a new row on each call and sets it to white. The + "" turns a null category
			// name into the text "null".
			view = inflater.inflate(R.layout.sort_item, null);
			view.setBackgroundColor(Color.WHITE);
			TextView tv = (TextView) view.findViewById(R.id.sorttv);
			tv.setText(sortlist.get(position).getCategoryName() + "");
			return view;
		}

	}

}
