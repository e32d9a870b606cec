/*
 * A search screen that sends a typed query to a paged company search and lists the company names
 * it returns. Submitting a query resets the page to 1, empties the list, shows the loading layout
 * and calls getData. The response callback parses the JSON in getParseList, appends the rows,
 * advances pageIndex and posts to mHandler, which does all view updates. Once a first page has
 * loaded, pulling from the end of the list fetches the next page with the same searchStr.
 * usercloudList, pageIndex and searchStr are shared by the listener, the callback, the Handler and
 * SearchAdapter.
 */
package com.zendenor.fhtNative.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.CompanyNewEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCloudHttpManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class ZZ_MySearchActivity extends BasicActivity {
	/**
	 * Intent extra read in getMyIntent; when it is absent the type defaults to
	 * SEARCH_TYPE_COMPANY.
	 */
	public static final String SEARCH_TYPE_KEY = "search_type";
	public static final int SEARCH_TYPE_COMPANY = 1;//搜索公司
	private static final String TAG = "ZZ_MySearchActivity";
	private SearchView mSearchView;
	private ImageButton backIV;
	private LinearLayout loadingLayout, nodataLayout;
	private PullToRefreshListView mListView;
	private SearchAdapter mAdapter;
	
	/**
	 * Each request, parse and adapter branch acts only when this equals SEARCH_TYPE_COMPANY, so
	 * with any other value no request is sent and the list stays empty.
	 */
	private int curSearchType;
	/**
	 * Holds the results of every page loaded for the current query. resetPageIndex empties it,
	 * getParseList appends to it and SearchAdapter reads it directly.
	 */
	private ArrayList<CompanyNewEntity> usercloudList = new ArrayList<CompanyNewEntity>();//公司数据
	private InputMethodManager inputMethodManager;
	
	/**
	 * Pull-to-load-more reuses the last submitted query, so later pages belong to the same search.
	 */
	private String searchStr = "";
	/**
	 * The 1-based page sent with the next request. It advances only after a non-empty page is
	 * parsed, so after an error or an empty reply the next pull asks for the same page again.
	 */
	private int pageIndex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zz_search);
		
		// getMyIntent must set curSearchType before any loading runs, and findView must run before
		// initView and initListView, which use the views it looks up.
		getMyIntent();
		findView();
		initView();
		initListView();
	}
	
	/**
	 * 获取intent
	 */
	private void getMyIntent(){
		Intent _intent = getIntent();
		this.curSearchType = _intent.getIntExtra(SEARCH_TYPE_KEY, SEARCH_TYPE_COMPANY);
		
		inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window resizes for the keyboard and shows it on open, so the user can type at once.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	/**
	 * findview
	 */
	private void findView(){
		backIV = (ImageButton)findViewById(R.id.zz_search_back);
		loadingLayout = (LinearLayout)findViewById(R.id.zz_search_loadinglayout);
		nodataLayout = (LinearLayout)findViewById(R.id.zz_search_nodatalayout);
		mListView = (PullToRefreshListView)findViewById(R.id.zz_search_listview);
		mSearchView = (SearchView)findViewById(R.id.zz_search_searchview);
	}
	
	/**
	 * 初始化控件
	 */
	@SuppressLint("NewApi")
	private void initView(){
		backIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Expands the SearchView so its text field shows without a tap on the icon.
		mSearchView.onActionViewExpanded();
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Returning false keeps SearchView's default close behaviour.
				return false;
			}
		});
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// An empty query only shows a toast; no request is made and the current list
				// stays.
				if(query == null || query.length() == 0){
					Utility.showToast(ZZ_MySearchActivity.this, R.string.search_nodata);
					return false;
				}
				
				//隐藏键盘
				hideSoftInput();
				//显示加载中，并等待
				resetPageIndex();
				showLoadingLayout();
				// getData reads this field, so it must be set first. resetPageIndex above has
				// already set page 1 and emptied the list, so a new query never adds to the old
				// results.
				searchStr = query;
				getData();
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				Log.d(TAG, "onQueryTextChange");
				return false;
			}
		});
	}
	
	/**
	 * 初始化listview
	 */
	private void initListView(){
		mAdapter = new SearchAdapter();
		mListView.setAdapter(mAdapter);
		//默认不能下拉
		mListView.setMode(Mode.DISABLED);
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling from the start does nothing. Pulling from the end loads page pageIndex
				// for the current searchStr.
				if(refreshView.getCurrentMode() == Mode.PULL_FROM_START){
				}else if(refreshView.getCurrentMode() == Mode.PULL_FROM_END){
					getData();
				}
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens UserCenterActivity with no extras, so the clicked row's company is not
				// passed on.
				Intent intent = new Intent();
				intent.setClass(ZZ_MySearchActivity.this, UserCenterActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 重置页面下标
	 */
	private void resetPageIndex(){
		pageIndex = 1;
		//清空数据
		if(curSearchType == SEARCH_TYPE_COMPANY && usercloudList != null){
			usercloudList.clear();
			if(mAdapter != null){
				// Notifies at once so the ListView drops the cleared rows before the loading
				// layout shows.
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void getData(){
		if(curSearchType == SEARCH_TYPE_COMPANY){
			//公司
			UserCloudHttpManager.getInstance(this).searchCompany(
					userId, "", pageIndex + "", "20", 0, 0, 0.0, 0.0, 0.0, searchStr, 
					new IHttpResponseListener() {
				
				@Override
				public void onError(String errStr, int requestCode) {
					// Both callbacks pass their results to the UI only through mHandler.
					sendHttpErrMessage(mHandler, errStr);
				}
				
				@Override
				public void doHttpResponse(String json, int requestCode) {
					getParseList(json);
				}
			});
		}
	}
	
	private void getParseList(String json){
		if(curSearchType == SEARCH_TYPE_COMPANY){
			//公司
			ArrayList<CompanyNewEntity> _list = ParseJson.parseMyGuanzhuData(json);
			// A non-empty page is appended and pageIndex advances, for example from 1 to 2. A null
			// or empty page goes to sendHttpErrMessage with a no-more-data text.
			if(_list != null && usercloudList != null && _list.size() > 0){
				usercloudList.addAll(_list);
				pageIndex++;
				Message msg = new Message();
				// A what of 1 tells the Handler to refresh the adapter.
				msg.what = 1;
				mHandler.sendMessage(msg);
			}else{
				sendHttpErrMessage(mHandler, "无更多数据");
			}
		}
	}
	
	/**
	 * 显示加载中布局
	 */
	private void showLoadingLayout(){
		// The three show methods make exactly one of the loading, no-data and list views visible.
		if(this.loadingLayout != null && this.nodataLayout != null && this.mListView != null){
			loadingLayout.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示无数据布局
	 */
	private void showNodataLayout(){
		if(this.loadingLayout != null && this.nodataLayout != null && this.mListView != null){
			loadingLayout.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示内容布局
	 */
	private void showContentLayout(){
		if(this.loadingLayout != null && this.nodataLayout != null && this.mListView != null){
			loadingLayout.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(){
		if(this.inputMethodManager != null){
			// Hiding the keyboard needs a window token from the focused view. With nothing
			// focused, the keyboard stays.
			View _view = getCurrentFocus();
			if(_view != null){
				inputMethodManager.hideSoftInputFromWindow(_view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * Created on the main thread with the no-arg constructor, so handleMessage runs there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first shows the list and ends any pull-refresh, so the loading state
			// clears on both success and error.
			showContentLayout();
			if(mListView != null){
				mListView.onRefreshComplete();
			}
			switch (msg.what) {
			case -1:
				// The -1 case shows msg.obj, cast to String, as a toast.
				Utility.showToast(ZZ_MySearchActivity.this, (String)msg.obj);
				break;
			case 1:
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				Log.d(TAG, "usercloudList: " + usercloudList.size());
				//没有数据就显示提示语
				if(curSearchType == SEARCH_TYPE_COMPANY){
					if(usercloudList == null || usercloudList.size() <= 0){
						showNodataLayout();
					}else{
						//有数据,设置下拉
						if(mListView.getMode() == Mode.DISABLED){
							mListView.setMode(Mode.PULL_FROM_END);
						}
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Reads usercloudList directly, so getCount and the rows always follow the activity's list.
	 */
	private class SearchAdapter extends BaseAdapter{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Recycled rows are reused, and the name text is set on every call.
				convertView = LayoutInflater.from(ZZ_MySearchActivity.this).inflate(R.layout.search_adapter, null);
			}
			TextView nameTV = (TextView)convertView.findViewById(R.id.search_adapter_text);
			if(curSearchType == SEARCH_TYPE_COMPANY){
				CompanyNewEntity entity = usercloudList.get(position);
				nameTV.setText(entity.getCompanyName());
			}
			return convertView;
		}
		
		@Override
		public int getCount() {
			if(curSearchType == SEARCH_TYPE_COMPANY && usercloudList != null){
				return usercloudList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
}
