/*
 * Lists the user's collected products, fetched from the server in onCreate, and keeps a full copy
 * so the list can be filtered by title locally. A reply is parsed into both lists, and a handler
 * message then redraws the list and toggles the no-data view. An empty parse result is sent as
 * WHAT_HTTPERR and a request error as what -1 with a toast. Tapping a row either opens the product
 * detail screen or, when launched with "isback" true, broadcasts the product name and finishes the
 * activity.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.entity.ProductEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserContactHttpManager;
import com.zendenor.fhtNative.ui.activity.ProductDetailActivity;

import java.util.ArrayList;

public class ProductFragment extends AbsFragment {

	private static final String TAG = "ProductFragment";
	private ListView mListView;
	private ProductAdapter mAdapter;

	/**
	 * The list the adapter shows; flateSearchData trims it in place.
	 */
	private ArrayList<ProductEntity> productList = new ArrayList<ProductEntity>();
	/**
	 * The last full non-empty server result, used to undo a filter.
	 */
	private ArrayList<ProductEntity> cacheProductList = new ArrayList<ProductEntity>();
	private boolean isBack = false;

	private View view_nodata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// isBack only changes what a row tap does.
		if(getArguments()!=null && getArguments().containsKey("isback")){
			isBack = getArguments().getBoolean("isback", false);
		}
		
		Log.d(TAG, "onCreate");
		// The request starts before any view exists, which is why caseNoData checks view_nodata
		// for null.
		getData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.usercontact_product_fragment, null);
		initListView(view);
		Log.d(TAG, "onCreateView");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The reply may have been handled before the view existed, so the no-data view is set
		// again here.
		caseNoData();
	}

	private void initListView(View view) {
		view_nodata = view.findViewById(R.id.layout_nodata);
		mListView = (ListView) view.findViewById(R.id.usercontact_product_fragment_list);
		mAdapter = new ProductAdapter();
		mListView.setAdapter(mAdapter);
	}

	private void getData() {
		Utility.showLoadingDialog(getActivity(), getString(R.string.progress_loading));
		UserContactHttpManager.getInstance(getActivity()).getCollectionProduct(userId, new IHttpResponseListener() {

			@Override
			public void onError(String errStr, int requestCode) {
				Message msg = new Message();
				// A separate code from WHAT_HTTPERR, so only request errors show a toast; an empty
				// parse result just shows the no-data view.
				msg.what = -1;
				msg.obj = errStr;
				mHandler.sendMessage(msg);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				getParseList(json);
			}
		});
	}

	private void getParseList(String json) {
		ArrayList<ProductEntity> _list = ParseJson.parseContactProduct(getActivity(), json);
		if (_list != null && _list.size() > 0) {
			// Both lists are replaced only on a non-empty result, so an empty reply keeps what was
			// shown before.
			productList.clear();
			productList.addAll(_list);
			cacheProductList.clear();
			cacheProductList.addAll(_list);
			mHandler.sendEmptyMessage(WHAT_GETDATA);
		}else{
			mHandler.sendEmptyMessage(WHAT_HTTPERR);
		}
	}

	private void caseNoData() {
		if (view_nodata != null) {
			if (productList != null && productList.size() > 0) {
				view_nodata.setVisibility(View.GONE);
			} else {
				view_nodata.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Restores the full list, then keeps only titles containing the trimmed text,
	 * case-sensitively. With titles "Blue pump" and "Red valve", the input " pump " becomes "pump"
	 * and keeps only "Blue pump". Null or empty input shows everything, and so does "   ", because
	 * it trims to "", which every title contains.
	 */
	public void flateSearchData(String content) {
		if (productList != null) {
			productList.clear();
			productList.addAll(cacheProductList);
		}

		if (content != null && content.length() > 0) {
			// Walking backwards lets remove(i) drop entries without shifting the ones not yet
			// checked.
			for (int i = productList.size() - 1; i >= 0; i--) {
				if (!productList.get(i).getTitle().contains(content.trim())) {
					productList.remove(i);
				}
			}
		}

		caseNoData();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	private class ProductAdapter extends BaseAdapter {

		public ProductAdapter() {
		}

		@Override
		public int getCount() {
			return productList == null ? 0 : productList.size();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// There is no view holder, so views are looked up on every bind and the listeners are
			// reattached, each capturing the current entity.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.usercontact_product_fragment_adapter, null);
			}
			final ProductEntity entity = productList.get(position);
			ImageView iconIV = (ImageView) convertView.findViewById(R.id.usercontact_product_fragment_adapter_image);
			final TextView nameTV = (TextView) convertView.findViewById(R.id.usercontact_product_fragment_adapter_name);
			TextView contentTV = (TextView) convertView.findViewById(R.id.usercontact_product_fragment_adapter_content);

			// Resetting to the default first keeps a recycled row from showing the previous
			// product's picture while the new one loads or when there is no URL.
			iconIV.setImageResource(R.drawable.product_default);
			try {
				String iconUrl = entity.getPicUrl();

				// several picture URLs may be joined by commas; show the first
				if (iconUrl != null && iconUrl.length() > 0) {
					if (iconUrl.contains(",")) {
						iconUrl = iconUrl.split(",")[0];
					}
					imgLoader.displayImage(iconUrl, iconIV, mOptions);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			nameTV.setText(entity.getTitle() == null ? "" : entity.getTitle());

			// The content text and the call button are hidden in every row.
			contentTV.setVisibility(View.GONE);
			ImageButton phoneBtn = (ImageButton) convertView.findViewById(R.id.usercontact_product_fragment_adapter_phonebtn);
			phoneBtn.setVisibility(View.GONE);
			phoneBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utility.gotoCallActivity(getActivity(), entity.getNum());
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isBack) {
						// The name is read back from the row's text, which holds the title or ""
						// when it is null.
						String mItem=nameTV.getText().toString();
						BlogTextTypeEntity mEntity = new BlogTextTypeEntity();
						mEntity.setContent(mItem);
						mEntity.setId("111");
						mEntity.setType("Product");
						// Sends the product name and an entity with a fixed id and type "Product"
						// under the action "aite_result_action", then closes the calling activity.
						Intent intent = new Intent("aite_result_action");
						intent.putExtra("name", mItem);
						intent.putExtra("blog_text_type_entity", mEntity);
						getActivity().sendBroadcast(intent);
						getActivity().finish();
					} else {
						Intent intent = new Intent();
						intent.putExtra("productid", entity.getProductId());
						intent.setClass(getActivity(), ProductDetailActivity.class);
						getActivity().startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed for every message before the activity check, so it never stays
			// open after the fragment is detached.
			Utility.closeLoadingDialog();
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_HTTPERR:
				caseNoData();
				break;
			case -1:
				caseNoData();
				Utility.showToast(getActivity(), (String) msg.obj);
				break;
			case WHAT_GETDATA:
				mAdapter.notifyDataSetChanged();
				caseNoData();
				break;
			}
		}
	};

}
