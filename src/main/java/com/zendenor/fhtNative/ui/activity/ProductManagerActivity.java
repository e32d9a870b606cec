/*
 * Lists a company's products in a pull-up-to-load list, fetching them from the server page by
 * page, and lets the user search, add, edit and delete them. The HTTP callbacks add to
 * productinfolist and then post a message to myhandler. Message 10000 means success; 30000 carries
 * a toast text for a failure or the end of the data. The handler redraws the adapter, switches the
 * no-data view and clears isgetdata. pageindex moves forward only in the 10000 case, so code that
 * reuses that message just to redraw takes one off it first. Add, edit and delete run in other
 * activities started for a result, and onActivityResult folds their outcome back into the list.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.adapter.ProductAdapter;
import com.zendenor.fhtNative.ui.dialog.Confirm;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ProductManagerActivity extends BasicActivity implements
		View.OnClickListener {

	/**
	 * Next 1-based page to request; it is reset to 1 whenever the list is rebuilt from scratch.
	 */
	private int pageindex = 1;
	private int pagesize = 20;
	/**
	 * isgetdata marks a load in flight for the pull and the search button; issearch marks that the
	 * list holds search results rather than paged data.
	 */
	private boolean isgetdata = false,issearch = false;
	private PullToRefreshListView listView;
	private View view_nodata;
	private TextView search_product;
	private EditText search;

	private List<Product> productinfolist;
	private ProductAdapter productadapter;
	/**
	 * Created on the thread that builds the activity, so list and view updates posted from the
	 * HTTP callbacks run on that thread.
	 */
	private Handler myhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The list already holds the new items; the page advances, and the no-data view shows
			// only when the list is empty.
			case 10000:
				closeLoadingDialog();
				listView.onRefreshComplete();
				productadapter.setData(productinfolist);
				productadapter.notifyDataSetChanged();
				pageindex = pageindex + 1;
				isgetdata = false;
				if (view_nodata != null) {
					if (productinfolist != null
							&& productinfolist.size() > 0) {
						view_nodata.setVisibility(View.GONE);
					} else {
						view_nodata.setVisibility(View.VISIBLE);
					}
				}
				break;
			// msg.obj carries the text to toast; pageindex stays put, so the next pull asks for
			// the same page again.
			case 30000:
				closeLoadingDialog();
				listView.onRefreshComplete();
				productadapter.setData(productinfolist);
				productadapter.notifyDataSetChanged();
				String errStr = (String) msg.obj;
				Toast.makeText(ProductManagerActivity.this, errStr,
						Toast.LENGTH_SHORT).show();
				isgetdata = false;
				if (view_nodata != null) {
					if (productinfolist != null
							&& productinfolist.size() > 0) {
						view_nodata.setVisibility(View.GONE);
					} else {
						view_nodata.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}

	};

	private UserInfo userinfo;
	/**
	 * Reused for each local "update.product" broadcast sent after an add or an edit.
	 */
	Intent receiver = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.product_manager);
		initView();
	}

	private void initView() {

		TitleView title = (TitleView) this.findViewById(R.id.title_view);
		title.setWindow(this);

		Intent it = getIntent();
		if (it != null) {
			// Supplies the company id used by every request and passed to the add and edit
			// screens.
			userinfo = (UserInfo) it.getSerializableExtra("userinfo");
		}

		view_nodata = this.findViewById(R.id.layout_nodata);

		search_product = (TextView) this.findViewById(R.id.search_product);
		search_product.setOnClickListener(this);

		search = (EditText) this.findViewById(R.id.search);
		// The keyboard Done action runs doSearch directly, whatever isgetdata holds.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doSearch();
					return true;
				}
				return false;
			}
		});

		search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// 松开回车键时执行搜索
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {

					doSearch();

					return true;
				} else {
					return false;
				}

			}
		});

		listView = (PullToRefreshListView) this.findViewById(R.id.product_list);
		// This is the same list object the adapter is built with and is handed again by setData,
		// so it is filled and emptied in place and never replaced.
		productinfolist = new ArrayList<>();
		productadapter = new ProductAdapter(getApplicationContext(),
				productinfolist);
		listView.setAdapter(productadapter);

		// Rows are offset by one from productinfolist, so position 1 opens the product at index 0;
		// request code 20000 is matched in onActivityResult.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent();
				it.setClass(getApplicationContext(), AddProductActivity.class);
				it.putExtra("title", "编辑产品");
				Log.e("ProductId",
						productinfolist.get(position - 1).getProductId()
								+ "");
				it.putExtra("ProductId",
						productinfolist.get(position - 1).getProductId());
				it.putExtra("CompanyId", userinfo.getCompanyId());
				startActivityForResult(it, 20*1000);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent();
				// The product id goes to the confirm screen as a string and comes back in its
				// result, where onActivityResult compares it with each product id to delete.
				it.putExtra("productId", productinfolist.get(position - 1)
						.getProductId() + "");
				it.setClass(getApplicationContext(), Confirm.class);
				startActivityForResult(it, 30 * 1000);

				// Returning true consumes the press, so the edit screen does not open as well.
				return true;
			}
		});

		// First load of page 1; the loading dialog is closed by either handler case.
		showLoadingDialog(getString(R.string.loadingdata));
		getproductlist();

		// Only pulling up at the end of the list triggers onRefresh, so the list grows by adding
		// pages and never reloads from the top.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isgetdata) {
					isgetdata = true;
					// A search result is a single page, so pulling up under it only ends the
					// pull and clears isgetdata through message 30000.
					if(!issearch){
						getproductlist();
					}else{
						myhandler.sendMessage(myhandler.obtainMessage(30000, "已无更多产品信息！"));
					}
					
				}
			}

		});
	}

	/**
	 * Requests page pageindex of pagesize products. A non-empty page is appended and answered with
	 * 10000; an empty one gets 30000 and a no-more-products text, so pageindex stops at the first
	 * empty page. Example: after pages 1 and 2 load, pageindex is 3; if page 3 is empty it stays
	 * 3.
	 */
	private void getproductlist() {
		HttpHelper.GetProductList(ProductManagerActivity.this,
				userinfo.getCompanyId(), pageindex + "", pagesize + "",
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
						List<Product> productlist = ParseJson
								.getProductList(json, false).getProductlist();
						if (productlist != null && productlist.size() > 0) {
							for (int i = 0; i < productlist.size(); i++) {
								productinfolist.add(productlist.get(i));
							}
							myhandler.sendEmptyMessage(10000);
						} else {
							Message msg = new Message();
							msg.what = 30000;
							msg.obj = "已无更多产品信息！";
							myhandler.sendMessage(msg);
						}

					}

				});
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int returnActionView() {
		return R.layout.title_appent;
	}

	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.product_manage);
	}

	@Override
	public void onBackAction() {
		finish();
	}

	/**
	 * Opens the add screen with request code 10000; its RESULT_OK reloads the list in
	 * onActivityResult.
	 */
	@Override
	public void onGoAction() {
		Intent it = new Intent();
		it.setClass(getApplicationContext(), AddProductActivity.class);
		it.putExtra("title", "添加产品");
		it.putExtra("CompanyId", userinfo.getCompanyId());
		startActivityForResult(it, 10 * 1000);
	}

	// 刷新页面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10 * 1000:// 添加产品
			if (resultCode == RESULT_OK) {
				// Clears the list and fetches again from page 1 so the new product appears in
				// server order, then notifies listeners of "update.product".
				pageindex = 1;
				productinfolist.clear();
				getproductlist();// 添加产品后重新获取数据.

				receiver.setAction("update.product");
				LocalBroadcastManager.getInstance(getApplicationContext())
						.sendBroadcast(receiver);
			}
			break;
		case 20 * 1000:// 编辑产品
			if (resultCode == RESULT_OK && data.getSerializableExtra("product") != null) {
				
				receiver.setAction("update.product");
				LocalBroadcastManager.getInstance(getApplicationContext())
						.sendBroadcast(receiver);
				
				Product product = (Product) data.getSerializableExtra("product");
				for (int i = 0; i < productinfolist.size(); i++) {// 遍历产品列表，找到productid相同的删去，添加生产后的该产品
					if (productinfolist.get(i).getProductId()
							.equals(product.getProductId())) {
						productinfolist.remove(i);
						productinfolist.add(i, product);
						// Reuses the success message to redraw; pageindex is taken back first, as
						// that message adds one to it.
						pageindex = pageindex - 1;
						myhandler.sendEmptyMessage(10000);// 刷新界面
						break;
					}
				}
			}
			break;
		case 30 * 1000:// 删除产品
			// Removes only the first product whose id equals the returned one; the list then
			// redraws without a server call.
			if (resultCode == RESULT_OK && data != null) {
				String pid = data.getStringExtra("productId");

				for (int i = 0; i < productinfolist.size(); i++) {
					if (productinfolist.get(i).getProductId().equals(pid)) {
						productinfolist.remove(i);
						// Redraws through the success case, which adds back the one taken here.
						pageindex = pageindex - 1;
						myhandler.sendEmptyMessage(10000);
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_product:
			// The flag blocks a second search press while a load runs; either handler case clears
			// it.
			if (!isgetdata) {
				isgetdata = true;
				doSearch();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * An empty key leaves search mode and reloads paged data from page 1; any other key clears the
	 * list and fetches the matching products into it. Only the search branch shows the loading
	 * dialog.
	 */
	private void doSearch() {
		String key = search.getText().toString();
		if(key==null||key.length()<=0){
			pageindex = 1;
			issearch = false;
			productinfolist.clear();
			getproductlist();
		}else{
			showLoadingDialog(getString(R.string.loadingdata));
			pageindex = 1;
			issearch = true;
			productinfolist.clear();
			getserchlist(key);
		}
	}
	
	private void getserchlist(String key){
		// Fetches the search results for page pageindex, always 1 here, and posts 10000 even when
		// nothing matches, so an empty result shows the no-data view rather than a toast.
		HttpHelper.getSortProduct(this, "99999", userinfo.getCompanyId(), key,pageindex+"", new IHttpResponseListener(){

			@Override
			public void onError(String errStr, int requestCode) {
				Message msg = new Message();
				msg.what = 30000;
				msg.obj = errStr;
				myhandler.sendMessage(msg);					
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				List<Product> productlist = ParseJson.getProductList(json,false).getProductlist();
				
				for (int i = 0; i < productlist.size(); i++) {
					productinfolist.add(productlist.get(i));
					
				}
				myhandler.sendEmptyMessage(10000);
			}
			
		});
	}
}
