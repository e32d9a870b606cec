/*
 * Shows the comment entries of one product as a list that loads further pages when pulled up at
 * the bottom. The product id comes from the "productid" extra; without it only the title bar is
 * set up and nothing loads. getProductBlog appends each page to productbloglist and posts 10000,
 * or posts 30000 through sendError; myhandler then updates the list on the main thread and moves
 * pageindex forward only on success. Tapping an entry opens its detail screen, and the title
 * action opens the add-product screen.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.adapter.ProductCommentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 产品评论
 * 
 * 
 */
public class ProductCommentActivity extends BasicActivity implements
		View.OnClickListener {
	private PullToRefreshListView fhtgridview;

	private String productid;
	private ArrayList<TrendsItemEntity> productbloglist;
	/**
	 * The next page to request; it starts at 1 and grows by one after each page that returned
	 * entries.
	 */
	private int pageindex = 1;
	/**
	 * Guards against starting a second load while one is in flight.
	 */
	private boolean isgetdata = false;
	private ProductCommentAdapter productcommentadapter;
	private Handler myhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10000:
				closeLoadingDialog();
				isgetdata = false;
				fhtgridview.onRefreshComplete();
				// The adapter gets the same list that the responses append to.
				productcommentadapter.setdata(productbloglist);
				productcommentadapter.notifyDataSetChanged();
				pageindex++;
				break;
			case 30000:
				closeLoadingDialog();
				isgetdata = false;
				fhtgridview.onRefreshComplete();
				String errStr = (String) msg.obj;
				Toast.makeText(getApplicationContext(), errStr,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_comment);
		initView();
	}

	private void initView() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		Intent it = getIntent();
		if (it.getStringExtra("productid") != null) {
			productid = it.getStringExtra("productid");
			fhtgridview = (PullToRefreshListView) findViewById(R.id.product_commentlist);
			productbloglist = new ArrayList<TrendsItemEntity>();
			productcommentadapter = new ProductCommentAdapter(this,
					productbloglist,2);
			fhtgridview.setAdapter(productcommentadapter);
			fhtgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked position counts a header row ahead of the data, so tapping
					// position 1 opens entry 0.
					TrendsItemEntity te=productbloglist.get(position-1);
					Intent intent=new Intent();
					// Stores the list index in the entry before it is passed to the detail screen.
					te.setPosition(position-1);
					intent.putExtra("trensDetailEntity", te);
					intent.setClass(ProductCommentActivity.this, TrendsDetailActivity.class);
					startActivity(intent);
				}
			});
			showLoadingDialog(getString(R.string.loadingdata));
			getProductBlog();
			// Only pulling up from the end triggers a refresh, so every pull means loading the
			// next page.
			fhtgridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

			fhtgridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					if (!isgetdata) {
						isgetdata = true;
						showLoadingDialog(getString(R.string.loadingdata));
						getProductBlog();
					}

				}
			});
		}
	}

	private void getProductBlog() {
		HttpHelper.GetProductBlog(this, productid, pageindex + "",
				new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						// The server's no-more-data message is mapped to its own text; any other
						// error gets the generic failure text.
						if (errStr.equals("无更多数据")) {
							sendError(getString(R.string.get_noproducttrends_fail));
						} else {
							sendError(getString(R.string.get_producttrends_fail));
						}
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						ArrayList<TrendsItemEntity> productblog = ParseJsonTrends
								.getTrendsList(true, json, true);
						// A null or empty page is reported like the no-more-data error, so
						// pageindex does not advance and the next pull asks for the same page.
						if (productblog != null && productblog.size() > 0) {
							for (int i = 0; i < productblog.size(); i++) {
								productbloglist.add(productblog.get(i));
							}
							myhandler.sendEmptyMessage(10000);
						} else {
							sendError(getString(R.string.get_noproducttrends_fail));

						}
					}
				});
	}

	/**
	 * Wraps the text in a 30000 message, so errors end the refresh and close the dialog on the
	 * handler's thread.
	 */
	private void sendError(String error) {
		Message msg = new Message();
		msg.what = 30000;
		msg.obj = error;
		myhandler.sendMessage(msg);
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
		return R.layout.title_appent;
	}

	@Override
	public CharSequence returnTitleName() {
		return "产品火种";
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public void onGoAction() {
		Intent it=new Intent();
		it.setClass(getApplicationContext(), AddProductActivity.class);
		it.putExtra("title", "添加产品");
		startActivityForResult(it, 10000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Coming back from the add-product screen does not reload the list.
		case 10000:
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
