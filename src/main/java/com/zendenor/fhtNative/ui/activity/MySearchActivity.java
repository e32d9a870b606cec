/*
 * Shows company search results in a list, loaded page by page from
 * UserCloudHttpManager.searchCompany. A search starts in one of two ways: from the typed keyword
 * when the button is pressed, or at startup from an advanced-search intent that also carries
 * region and industry ids and hides the search box. getParseList handles each response. It updates
 * the shared usercloudList and pageIndex, then posts to mHandler, which refreshes the adapter and
 * enables pull-up loading once results exist. Pulling from the end requests the next page with the
 * same keyword and filters.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.CompanyNewEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCloudHttpManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * @Description: 搜索
 */
public class MySearchActivity extends BasicActivity {

	private static final String TAG = MySearchActivity.class.getSimpleName();

	private LinearLayout searchLayout; // 搜索框布局
	private EditText editText; // 搜索框

	private Button searchBtn; // 搜索按钮
	private PullToRefreshListView mListView; // 列表
	private SearchAdapter mAdapter;

	/**
	 * Next page to request when loading more. After a fresh search that returns data it becomes 2,
	 * because getParseList resets it to 1 and then increments it.
	 */
	private int pageIndex = 1; // 当前页码
	// 上个页面传递过来的搜索条件
	private int industryId; // 行业Id
	/**
	 * Both ids stay 0 unless an advanced-search intent sets them, and they are sent with every
	 * request.
	 */
	private int regionId; // 区域id

	/**
	 * Starts empty, so the first non-empty keyword always differs and triggers a search. It is
	 * also compared against to skip repeating the same search.
	 */
	private String searchStr = ""; // 搜索字符串

	private ArrayList<CompanyNewEntity> usercloudList = new ArrayList<CompanyNewEntity>(); // 搜索结果列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		// findView must run before getMyIntent, which hides searchLayout and may already start a
		// request.
		this.findView();
		this.getMyIntent();
		
		this.initView();
	}

	private void getMyIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			boolean isAdvSearch = intent.getBooleanExtra("advSearch", false);
			if (isAdvSearch) {
				regionId = intent.getIntExtra("regionId", 0);
				industryId = intent.getIntExtra("industryId", 0);
				/********** 高级搜索的关键字 ***********/
				searchStr = intent.getStringExtra("keyWord");
				searchLayout.setVisibility(View.GONE);
				
				// Requests without clearing, because the list is still empty and pageIndex is
				// still 1, so page 1 is sent.
				getData(false);
			}
		}

	}
	/**
	 * 查找界面控件
	 */
	private void findView() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);

		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		editText = (EditText) findViewById(R.id.search_edittext);
		searchBtn = (Button) findViewById(R.id.search_btn);
		
		mListView = (PullToRefreshListView) findViewById(R.id.search_list);
	}

	/**
	 * 初始化列表
	 */
	private void initView() {
		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String inputStr = editText.getText().toString();
				if (inputStr == null || inputStr.length() == 0) {
					Utility.showToast(MySearchActivity.this, R.string.search_nodata);
				} else {
					// 判断搜索条件是否重复
					if (!inputStr.equals(searchStr)) {
						searchStr = inputStr;

						/********************* 获取数据 ***************************/
						showLoadingDialog(null);
						// A changed keyword always sends page 1. Old results are cleared only once
						// that page parses with data.
						getData(true);
					}
				}	
			}
		});
		
		/********** 为列表控件设置适配器 ********/
		mAdapter = new SearchAdapter();
		mListView.setAdapter(mAdapter);

		// Pulling stays off until the handler sees at least one result and switches to
		// PULL_FROM_END.
		mListView.setMode(Mode.DISABLED);
		// 设置下拉刷新，加载更多监听
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					// 下拉时不做处理
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					getData(false);
				}
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			// 进入用户中心
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MySearchActivity.this, UserCenterActivity.class);
				startActivity(intent);
			}
		});
	}

	private void getData(final boolean isClear) {

		//为方法传入参数的类型为String，故将pageIndex和pageSize转换为String类型
		String sendIndex = "" + (isClear ? 1 : pageIndex);
		String sendSize = "20";
		
		// 判断搜索条件是否修改，修改则重置pageIndex和usercloudList,如果搜索条件不发生改变，会自动继续分页加载
		UserCloudHttpManager.getInstance(this).searchCompany(super.userId, searchStr, sendIndex, sendSize,
				regionId, industryId, 0.0, 0.0, 0.0, null, new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						Message msg = new Message();
						msg.what = -1;
						msg.obj = errStr;
						mHandler.sendMessage(msg);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						// Updates the list here and leaves the screen refresh to mHandler.
						getParseList(json, isClear);
					}
				});
	}

	private void getParseList(String json, boolean isClear) {
		ArrayList<CompanyNewEntity> parsedList = ParseJson.parseMyGuanzhuData(json);

		// An empty or unparsed page leaves both the list and pageIndex unchanged, so a later pull
		// asks for the same page again.
		if (parsedList != null && usercloudList != null && parsedList.size() > 0) {
			// 搜索规则是否重置
			if (isClear) {
				// Old results are dropped only after the new search returned data, so a search
				// with no hits keeps the previous list on screen.
				usercloudList.clear();
				pageIndex = 1;
			}
			pageIndex++;
			usercloudList.addAll(parsedList);

			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		} else {
			sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message ends the loading dialog and any pull animation, whether the request
			// succeeded or failed.
			closeLoadingDialog();
			if (mListView != null) {
				mListView.onRefreshComplete();
			}
			switch (msg.what) {
			case 1:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// 实现加载更多
				if (usercloudList != null && usercloudList.size() > 0) {
					mListView.setMode(Mode.PULL_FROM_END);
				}
				break;
			case -1:
				Utility.showToast(MySearchActivity.this, (String) msg.obj);
				break;
			}
		};
	};

	/**
	 * 搜索结果列表适配器
	 */
	private class SearchAdapter extends BaseAdapter {
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public int getCount() {
			return usercloudList == null ? 0 : usercloudList.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MySearchActivity.this).inflate(R.layout.search_adapter, null);
			}
			// Rows are read straight from usercloudList, the same list getCount sizes, so
			// positions always match.
			final CompanyNewEntity entity = usercloudList.get(position);

			TextView nameTV = (TextView) convertView.findViewById(R.id.search_adapter_text);
			nameTV.setText(entity.getCompanyName());
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Passes the company id under the "userid" extra to UserCenterActivity.
					intent.putExtra("userid", entity.getCompanyId());
					intent.setClass(MySearchActivity.this, UserCenterActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**************************************************** Override Method ***************************************************/
	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public CharSequence returnTitleName() {
		return "搜索结果";
	}

	@Override
	public void onBackAction() {
		finish();
	}
}
