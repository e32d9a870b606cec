/*
 * Lets the user pick a product category and returns it to the caller. getData fetches the custom
 * categories for userId, stores them in sortlist and sends message 1 to mHandler. The handler
 * copies them into dataList, the list SortAdapter reads, and switches between the list and the
 * no-data view. A tap sets RESULT_OK with the category id and name and finishes. The title action
 * opens AddCustomSortActivity, and a successful return from it fetches the list again.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.entity.Sort;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

public class ProductSortActivity extends BasicActivity {

	private ListView listView;
	private View layout_nodata;
	private SortAdapter adapter;
	private List<Sort> sortlist;
	/**
	 * Backing list for the adapter, changed only inside mHandler so the adapter sees updates on
	 * the thread that built the activity.
	 */
	private ArrayList<Sort> dataList = new ArrayList<>();
	private static final int ADD_CUSTOM_SORT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_sort);
		init();
	}

	private void init() {
		TitleView title = (TitleView) this.findViewById(R.id.title_view);
		title.setWindow(this);
		layout_nodata = findViewById(R.id.layout_nodata);

		listView = (ListView) findViewById(R.id.listView);

		adapter = new SortAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes dataList directly; the caller reads the extras CategoryId
				// and name from the result.
				Sort sort = dataList.get(position);
				Intent intent = new Intent();
				intent.putExtra("CategoryId", sort.getCategoryId());
				intent.putExtra("name", sort.getCategoryName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		getData();
	}

	private void getData() {
		// A failed request changes nothing, so the list and the no-data view stay as they were.
		HttpHelper.get_ProductSortCustom(this, userId, new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
				
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				sortlist = ParseJson.getProductSortCustom(ProductSortActivity.this, json);
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A null or empty result hides the list and shows the no-data view; dataList keeps
				// its previous rows until the next non-empty result replaces them.
				if(sortlist != null && sortlist.size() > 0){
					dataList.clear();
					dataList.addAll(sortlist);
					listView.setVisibility(View.VISIBLE);
					layout_nodata.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}else{
					listView.setVisibility(View.GONE);
					layout_nodata.setVisibility(View.VISIBLE);
				}
				
				break;
			default:
				break;
			}
		};
	};

	public class SortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view to reuse, then sets the category
			// name on it.
			if (convertView == null) {
				convertView = LayoutInflater.from(ProductSortActivity.this).inflate(R.layout.adapter_sortlist,
						null);
			}
			TextView depitemtext = (TextView) convertView.findViewById(R.id.tv_name);
			depitemtext.setText(dataList.get(position).getCategoryName());
			return convertView;
		}

	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	@Override
	public CharSequence returnTitleName() {
		return "分类选择";
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_go_add;
	}

	@Override
	public void onGoAction() {
		Intent intent = new Intent(this, AddCustomSortActivity.class);
		startActivityForResult(intent, ADD_CUSTOM_SORT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the add screen triggers a new fetch, so the new category shows up in
		// the list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_CUSTOM_SORT:
				getData();
				break;
			default:
				break;
			}
		}
	}

}
