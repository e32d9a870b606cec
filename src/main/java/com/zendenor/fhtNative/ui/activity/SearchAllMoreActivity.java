/*
 * Shows a paged list of further search results for one category, chosen by the "title" extra, with
 * the query taken from the "searchvalue" extra. init compares the title against five fixed labels
 * and picks one list and adapter pair. It then sends the first-page request with this activity as
 * the response listener, and sends the same request again when the user pulls up from the end of
 * the list. doHttpResponse branches on the request code and appends each non-empty parsed page to
 * the matching list. isgetdata stops a second pull-up request from going out until a response or
 * an error clears it.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.MyFriendEntity;
import com.zendenor.fhtNative.entity.NewsInfo;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.entity.SearchResult;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.ui.activity.adapter.GroupAdapter;
import com.zendenor.fhtNative.ui.activity.adapter.NewsAdapter;
import com.zendenor.fhtNative.ui.activity.adapter.ProductAdapter;
import com.zendenor.fhtNative.ui.activity.adapter.UserInfoAdapter;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 查看相关的更多内容的公共页{相关产品、相关新闻、相关用户、相关动态、相关企业更多}
 */
public class SearchAllMoreActivity extends BasicActivity {
	/**
	 * Picks the category branch in both init and onRefresh, and is also returned as the title bar
	 * text. It stays null when the "title" extra is absent.
	 */
	private String title;
	private String searchvalue;

	/**
	 * Set to PULL_FROM_END only, so the sole gesture is pulling up to load the next page.
	 */
	private PullToRefreshListView datalist;
	/**
	 * Each backing list is handed to its adapter once and then grown in place by doHttpResponse.
	 * Only the list matching the title is used in a given instance.
	 */
	private ArrayList<TrendsItemEntity> mTrendsList = new ArrayList<TrendsItemEntity>();
	private ArrayList<SearchResult> mArrayLisData = new ArrayList<SearchResult>();

	private List<Product> productinfolist = new ArrayList<Product>();
	private List<NewsInfo> newslist = new ArrayList<NewsInfo>();
	private List<MyFriendEntity> userinfoList = new ArrayList<MyFriendEntity>();

	private TrendsListAdapter mTrendsAdapter;
	private GroupAdapter mGroupAda;
	private ProductAdapter productadapter;
	private NewsAdapter newsAdapter;
	private UserInfoAdapter userInfoAdapter;

	/**
	 * The page number for the next request, starting at 1 and sent as a string. It advances only
	 * after a non-empty page arrives, so an empty or failed page is asked for again with the same
	 * number. For example, after two filled pages it is 3.
	 */
	private int pageindex = 1;

	/**
	 * True while a pull-up request is outstanding. doHttpResponse and onError reset it to false.
	 */
	private boolean isgetdata = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchall);
		init();
	}

	private void init() {
		datalist = (PullToRefreshListView) findViewById(R.id.searchall_list);
		datalist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// With no title extra, nothing is set up at all. With a title but no search value, only
		// the title bar is bound: no adapter, no request and no refresh listener.
		if (getIntent().getSerializableExtra("title") != null) {
			title = (String) getIntent().getSerializableExtra("title");
			if (getIntent().getSerializableExtra("searchvalue") != null) {
				searchvalue = (String) getIntent().getSerializableExtra(
						"searchvalue");
				Log.e("searchvalue------", searchvalue + "");
				// Closed again in doHttpResponse or in onError. A title that matches none of the
				// labels below sends no request at all.
				showLoadingDialog(null);
				if (title.equals("相关产品")) {
					productadapter = new ProductAdapter(
							getApplicationContext(), productinfolist);
					datalist.setAdapter(productadapter);

					datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent it = new Intent();
							it.setClass(SearchAllMoreActivity.this,
									ProductDetailActivity.class);
							// The click position is one higher than the row's index in
							// productinfolist, so the first product row, reported as position 1,
							// is read at index 0.
							it.putExtra("productid", productinfolist.get(
									position - 1).getProductId());
							startActivity(it);
						}
					});

					// Unlike the other four requests, the product request passes no page size.
					HttpHelper.getSortProduct(this, "0", "0", searchvalue,
							pageindex + "", this);
				} else if (title.equals("相关新闻")) {
					newsAdapter = new NewsAdapter(this, newslist);
					datalist.setAdapter(newsAdapter);

					HttpHelper.FoundXW(this, userId, searchvalue, pageindex
							+ "", "10", this);
				} else if (title.equals("相关动态")) {
					mTrendsAdapter = new TrendsListAdapter(this, mTrendsList);
					datalist.setAdapter(mTrendsAdapter);

					HttpHelper.FoundDT(this, userId, "0", searchvalue, pageindex
							+ "", "10", this);
				} else if (title.equals("相关用户")) {
					userInfoAdapter = new UserInfoAdapter(this, userinfoList,
							this);
					datalist.setAdapter(userInfoAdapter);

					HttpHelper.FoundYH(this, userId, searchvalue, pageindex
							+ "", "10", this);
				} else if (title.equals("相关企业")) {
					mGroupAda = new GroupAdapter(this, mArrayLisData, imgLoader,
							this);
					datalist.setAdapter(mGroupAda);

					HttpHelper.searchCompany(this, userId, searchvalue,
							pageindex + "", "10", this);
				}

				// Each branch resends the same request as init with the current pageindex. Because
				// successful responses advance pageindex, each pull asks for the page after the
				// last one shown.
				datalist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							// 下拉
						} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							// 向上滑动获取下一页数据
							if (isgetdata == false) {
								// Set before the request goes out, so that pulling again while it
								// is pending cannot fetch the same page twice.
								isgetdata = true;
								// 请求更多的数据
								if (title.equals("相关产品")) {
									HttpHelper.getSortProduct(
											SearchAllMoreActivity.this, "0", "0",
											searchvalue, pageindex + "",
											SearchAllMoreActivity.this);
								} else if (title.equals("相关新闻")) {
									HttpHelper.FoundXW(SearchAllMoreActivity.this,
											userId, searchvalue, pageindex + "",
											"10", SearchAllMoreActivity.this);
								} else if (title.equals("相关动态")) {
									HttpHelper.FoundDT(SearchAllMoreActivity.this,
											userId, "0", searchvalue, pageindex
													+ "", "10",
											SearchAllMoreActivity.this);
								} else if (title.equals("相关用户")) {
									HttpHelper.FoundYH(SearchAllMoreActivity.this,
											userId, searchvalue, pageindex + "",
											"10", SearchAllMoreActivity.this);
								} else if (title.equals("相关企业")) {
									HttpHelper.searchCompany(
											SearchAllMoreActivity.this, userId,
											searchvalue, pageindex + "", "10",
											SearchAllMoreActivity.this);
								}
							}
						}
					}
				});
			}
			// Runs whenever a title extra is present, even if no search value came with it.
			TitleView titleView = (TitleView) findViewById(R.id.title_view);
			titleView.setWindow(this);
		}
	}

	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int returnActionView() {
		return R.layout.titleleft_save;
	}

	@Override
	public CharSequence returnTitleName() {
		// Comes from the intent, so the title bar text is null if the extra was missing.
		return title;
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public void doHttpResponse(String json, int requestCode) {
		super.doHttpResponse(json, requestCode);
		closeLoadingDialog();
		isgetdata = false;
		if (67 == requestCode) {
			datalist.onRefreshComplete();

			ArrayList<TrendsItemEntity> mAddList = ParseJsonTrends
					.getTrendsList(true, json, true);
			if (mAddList != null && mAddList.size() != 0) {
				mTrendsList.addAll(mAddList);
				pageindex = pageindex + 1;
				mTrendsAdapter.setdata(mTrendsList);
				mTrendsAdapter.notifyDataSetChanged();
			} else {
				Utility.showToast(this, "无下一页数据！");
			}

		} else if (40 == requestCode) {
			datalist.onRefreshComplete();

			// Only the inner product list is checked for null. The wrapper returned by
			// getProductList is dereferenced directly.
			List<Product> productlist_do = ParseJson.getProductList(json, false)
					.getProductlist();
			if (productlist_do != null && productlist_do.size() != 0) {
				productinfolist.addAll(productlist_do);
				pageindex = pageindex + 1;
				productadapter.setData(productinfolist);
				productadapter.notifyDataSetChanged();
			} else {
				Utility.showToast(this, "无下一页数据！");
			}

		} else if (18 == requestCode) {
			datalist.onRefreshComplete();

			List<SearchResult> mResultList = ParseJsonTrends
					.analysisSearchCompany(json, false);
			if (mResultList == null || mResultList.size() == 0) {
				Utility.showToast(this, "无下一页数据！");
			} else {
				mArrayLisData.addAll(mResultList);
				pageindex = pageindex + 1;
				mGroupAda.setdata(mArrayLisData);
				mGroupAda.notifyDataSetChanged();
			}
		} else if (68 == requestCode) {
			datalist.onRefreshComplete();

			List<NewsInfo> newslist_result = ParseJson.getNewsList(json, false)
					.getNewslist();
			if (newslist_result == null || newslist_result.size() == 0) {
				Utility.showToast(this, "无下一页数据！");
			} else {
				newslist.addAll(newslist_result);
				pageindex = pageindex + 1;
				newsAdapter.setdata(newslist);
				newsAdapter.notifyDataSetChanged();
			}

		} else if (69 == requestCode) {
			datalist.onRefreshComplete();

			List<MyFriendEntity> userinfoList_result = ParseJson
					.parseFriendList(json, false);
			if (userinfoList_result == null || userinfoList_result.size() == 0) {
				Utility.showToast(this, "无下一页数据！");
			} else {
				userinfoList.addAll(userinfoList_result);
				pageindex = pageindex + 1;
				userInfoAdapter.setdata(userinfoList);
				userInfoAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * The work is posted to the list view so that it runs on the main thread, whichever thread
	 * reports the error. Clearing isgetdata lets the next pull retry the same pageindex.
	 */
	@Override
	public void onError(final String errStr, int requestCode) {
		super.onError(errStr, requestCode);
		datalist.post(new Runnable() {
			
			@Override
			public void run() {
				closeLoadingDialog();
				datalist.onRefreshComplete();
				isgetdata = false;
				Utility.showToast(SearchAllMoreActivity.this, errStr);
			}
		});
		
	}

}
