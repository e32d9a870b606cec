/*
 * Shows a company's products as a paged grid and lets the user filter them by category, open a
 * product or go to the shopping cart. The company comes from the "userinfo" extra; on create the
 * first page of products and the category list are requested. Pulling up at the bottom of the grid
 * loads the next page, from the full list or from the chosen category depending on isselectsort.
 * HTTP callbacks only post messages to myhandler, which updates the grid, dialogs and toasts and
 * moves page forward after a successful load. Choosing a category in SortDialog clears the list
 * and restarts paging at page 1.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.entity.FirmProduct;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.entity.Sort;
import com.zendenor.fhtNative.entity.SortList;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.adapter.ProductCenterAdapter;
import com.zendenor.fhtNative.ui.dialog.SortDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品中心
 * 
 * 
 */
public class ProductCenterActivity extends BasicActivity {
	//请求的时候默认加载20张图
	private int page_count = 20;
	//请求的页数
	private int page = 1;
	/**
	 * Image loading setup made in init; mOptions caches in memory and on disc.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	private PullToRefreshGridView product_list;
	/**
	 * One list instance shared with the adapter, so new pages show once notifyDataSetChanged is
	 * called.
	 */
	private List<Product> productlist;
	private UserInfo userinfo;
	private FirmProduct firmproduct;
	/**
	 * True while a page request is in flight, so extra pulls do not start a second request.
	 */
	private boolean isgetdata = false;
	private ProductCenterAdapter productadapter;
	/**
	 * Set once a category is chosen; no code here sets it back to false, so later pulls stay on
	 * that category.
	 */
	private boolean isselectsort = false;
	private List<Sort> sortlist;
	private Sort sort;
	private TextView product_center_card;
	private String companyid;
	/**
	 * The Handler is built on the thread that creates the activity, so these cases touch views on
	 * the main thread whatever thread the callbacks use.
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10000:
				closeLoadingDialog();
				product_list.onRefreshComplete();
				productadapter.notifyDataSetChanged();
				isgetdata = false;
				// page only advances on success; after an error (30000) the next pull asks for the
				// same page again, for example page 2 after page 1 loaded.
				page++;
				break;
			// Shows a toast only, used for the add-to-cart outcome.
			case 40000:
				String Str = (String) msg.obj;
				Toast.makeText(ProductCenterActivity.this, Str,
						Toast.LENGTH_SHORT).show();
				break;
			case 30000:
				closeLoadingDialog();
				product_list.onRefreshComplete();
				isgetdata = false;
				String errStr = (String) msg.obj;
				Toast.makeText(ProductCenterActivity.this, errStr,
						Toast.LENGTH_SHORT).show();
				break;
			// 之后直接产品加入进购物车
			case 20000:
				// arg1 carries the grid position of the product; one unit of it is added to the
				// cart for the user id stored in shared preferences.
				final int postion = msg.arg1;
				String userid = SharedPreferenceUtil.getUserDate(
						ProductCenterActivity.this, "UserId");
				HttpHelper.AddProductNums(ProductCenterActivity.this, userid,
						productlist.get(postion).getProductId(), "1",
						new IHttpResponseListener() {

							@Override
							public void onError(String errStr, int requestCode) {
								Message msg = new Message();
								msg.what = 40000;
								msg.obj = "添加失败！";
								myhandler.sendMessage(msg);

							}

							@Override
							public void doHttpResponse(String json,
									int requestCode) {
								Message msg = new Message();
								msg.what = 40000;
								msg.obj = "添加成功！";
								myhandler.sendMessage(msg);
							}
						});
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productcenter);
		init();
	}

	private void init() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		Intent it = getIntent();
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).build();
		imageLoader.init(config);
		// Both lists must exist before initdata, because the adapter is built there around
		// productlist.
		productlist = new ArrayList<Product>();
		sortlist=new ArrayList<Sort>();
		initdata();
		// Without a userinfo extra nothing is loaded, and companyid stays null.
		if (it != null && it.getSerializableExtra("userinfo") != null) {
			userinfo = (UserInfo) it.getSerializableExtra("userinfo");
			if (userinfo != null) {
				Log.e("userinfo.getCompanyId()-----", userinfo.getCompanyId()
						+ "");
				companyid=userinfo.getCompanyId();
				page = 1;
				showLoadingDialog(getString(R.string.loadingdata));
				getproductlist();
				//获取分类数据
				getscreen();
			}
		}
	}
	//获取分类数据
	private void getscreen(){
		// The result replaces sortlist, which onGoAction hands to SortDialog; until it arrives the
		// dialog gets the empty list from init.
		Log.e("userinfo.getCompanyId()", userinfo.getCompanyId());
		HttpHelper.Get_Screen(getApplicationContext(), userinfo.getCompanyId(),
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
						sortlist=ParseJson.getProductScreen(getApplicationContext(),json);	
					}
				});
	}
	//获取产品列表
	private void getproductlist() {
		Log.e("page-----", page + "");
		showLoadingDialog(getString(R.string.loadingdata));
		// Requests page number page with page_count items, so the first call asks for page 1 of
		// 20.
		HttpHelper.GetProductList(getApplicationContext(),
				userinfo.getCompanyId(), page + "", page_count + "",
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
						Log.e("json", json + "");
						firmproduct = ParseJson.getProductList(json, false);
						// Each product of the response is appended to productlist, then message
						// 10000 refreshes the grid and advances page.
						firmproduct.setName(userinfo.getCompanyName());
						List<Product> getproductlist = firmproduct
								.getProductlist();
						for (int i = 0; i < getproductlist.size(); i++) {
							Product pd = getproductlist.get(i);
							productlist.add(pd);
						}
						myhandler.sendEmptyMessage(10000);
					}
				});

	}

	private void initdata() {
		product_list = (PullToRefreshGridView) findViewById(R.id.product_list);
		product_center_card = (TextView) findViewById(R.id.product_center_card);
		productadapter = new ProductCenterAdapter(this, productlist,product_center_card);
		product_list.setAdapter(productadapter);
		product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent();
				it.putExtra("productid", productlist.get(position)
						.getProductId());
				it.setClass(ProductCenterActivity.this,
						ProductDetailActivity.class);
				startActivity(it);
			}
		});
		// Only pulling up from the end triggers a refresh, so the gesture always means loading the
		// next page.
		product_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		product_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// A pull while a request is running is ignored.
						if (!isgetdata) {
							isgetdata = true;
							if(isselectsort){
								getSortProductlist(sort);	
							}
							else{
								getproductlist();
							}
							
						}

					}
				});
		product_center_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				it.setClass(getApplicationContext(), ShoppingCardActivity.class);
				it.putExtra("companyid", userinfo.getCompanyId());
				startActivity(it);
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
		return R.layout.titlebar_screen;
	}

	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.product_center);
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public void onGoAction() {
		// The category list is wrapped in a SortList to travel as an extra; request code 10000 is
		// what onActivityResult matches.
		Intent it=new Intent();
		SortList s=new SortList();
		s.setSortlist(sortlist);
		it.putExtra("sortlist", s);
		it.setClass(this, SortDialog.class);
		startActivityForResult(it, 10000);
	}

	// 根据分类id获取产品列表
	private void getSortProductlist(Sort sort) {
		showLoadingDialog(getString(R.string.loadingdata));
		// Sends the category id, company id, an empty string and the page number, and adds the
		// results to the same productlist as the unfiltered load.
		HttpHelper.getSortProduct(this, sort.getCategoryId(), companyid, "",
				page + "", new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						Message msg = new Message();
						msg.what = 30000;
						msg.obj = errStr;
						myhandler.sendMessage(msg);

					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						firmproduct = ParseJson.getProductList(json, false);
						firmproduct.setName(userinfo.getCompanyName());
						List<Product> getproductlist = firmproduct
								.getProductlist();
						for (int i = 0; i < getproductlist.size(); i++) {
							Product pd = getproductlist.get(i);
							productlist.add(pd);
						}
						myhandler.sendEmptyMessage(10000);
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10000:
			if (resultCode == RESULT_OK) {
				// Switching to a category restarts at page 1 and clears the old products first, so
				// results from the two sources never mix; the grid is only redrawn when message
				// 10000 arrives.
				isselectsort=true;
				page=1;
				productlist.clear();
				sort=(Sort) data.getSerializableExtra("sort");
				getSortProductlist(sort);
			}
			break;

		default:
			break;
		}
	}
}
