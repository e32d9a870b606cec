/*
 * Searches companies by keyword and shows the results in a pull-to-refresh list, with a title bar
 * action that opens PerfectCompanyCreateActivity. This activity is itself the listener for every
 * HttpHelper search request and is also handed to BusinessAdapter, so doHttpResponse and onError
 * dispatch on requestCode. Each request first sets pageIndex and isPulltoDown, and the response
 * reads isPulltoDown to replace or append mArrayLisData. A reply with code 55 whose Data is "true"
 * calls exit(false) and opens HomeActivity by class name.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.SearchResult;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.json.GsonUtil;
import com.zendenor.fhtNative.ui.activity.adapter.BusinessAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class PerfectCompanySearchActivity extends BasicActivity implements View.OnClickListener{

	private TextView searchBtn;
	private PullToRefreshListView listviewQy;
	private AutoCompleteTextView searchEdit;
	private ImageView deleteBtn;
	private Context mcontext;
	private BusinessAdapter mGroupAda;
	
	/**
	 * Shared with mGroupAda; every change here is followed by notifyDataSetChanged so the list
	 * redraws.
	 */
	private ArrayList<SearchResult> mArrayLisData = new ArrayList<SearchResult>();
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * True means the pending response replaces the list; false means it is appended as a further
	 * page.
	 */
	private boolean isPulltoDown = true;
	/**
	 * Kept in a field so the posted Runnable can read the message chosen just before posting.
	 */
	private String msg;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_company_search_activity);
		mcontext = this;
		initTitleView();
		initView();
		initListView();

		
	}
	
	private void initTitleView(){
		TitleView titleView = (TitleView)findViewById(R.id.title_view);
		titleView.setWindow(this);
	}
	
	private void initView(){
		searchEdit = (AutoCompleteTextView)findViewById(R.id.bt_edit);
		deleteBtn = (ImageView)findViewById(R.id.bt_delete);
		searchBtn = (TextView)findViewById(R.id.bt_search);
		listviewQy = (PullToRefreshListView)findViewById(R.id.group_qy);
		deleteBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the IME "done" action starts a search; other actions are left to the
				// system.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					doSearch();
					handled = true;
				}
				return handled;
			}
		});
		searchEdit.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = true;
				// Acting on ACTION_UP gives one search per Enter press; every other key event,
				// including Enter down, is not consumed.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
					doSearch();
				}else{
					handled = false;
				}
				return handled;
			}
			
		});
		searchEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear button whenever the box holds text and hides it when empty.
				if(s != null && s.length() > 0){
					deleteBtn.setVisibility(View.VISIBLE);
				}else{
					deleteBtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
	}
	
	private void initListView(){
		// BOTH allows pulling down to reload page 1 and pulling up to load the next page.
		listviewQy.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		mGroupAda=new BusinessAdapter(mcontext, mArrayLisData,
				imgLoader,this);
		listviewQy.setAdapter(mGroupAda);
		listviewQy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
					isPulltoDown = true;
					pageIndex = 1;
					HttpHelper.searchCompany(mcontext, userId, searchEdit.getText().toString().trim(), "1", pageSize + "", PerfectCompanySearchActivity.this);
				}else{
					isPulltoDown = false;
					// Each pull-up asks for the following page, e.g. after page 1 the requests
					// send "2" then "3", each with page size 10.
					pageIndex++;
					HttpHelper.searchCompany(mcontext, userId, searchEdit.getText().toString().trim(), pageIndex + "", pageSize + "", PerfectCompanySearchActivity.this);
				}
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.bt_delete:
				searchEdit.setText("");
				deleteBtn.setVisibility(View.GONE);
				break;
			case R.id.bt_search:
				doSearch();
				break;
		}
	}
	
	/**
	 * 执行搜索操作
	 */
	private void doSearch(){
		// The dialog is closed at the start of doHttpResponse or onError, whichever the reply
		// reaches.
		showLoadingDialog("");
		// A button or keyboard search always asks for page 1 and replaces the list. pageIndex
		// is reset to 1 here.
		isPulltoDown = true;
		pageIndex = 1;
		HttpHelper.searchCompany(mcontext, userId, searchEdit.getText().toString().trim(), "1", pageSize + "", PerfectCompanySearchActivity.this);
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
	public void onBackAction() {
		finish();
	}

	@Override
	public CharSequence returnTitleName() {
		return "加入企业";
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_right_companycreate;
	}

	@Override
	public void onGoAction() {
		Intent intent = new Intent(mcontext,PerfectCompanyCreateActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void doHttpResponse(final String json,int requestCode) {
		// Runs for every request code, so any reply closes the dialog.
		closeLoadingDialog();
		// Code 18 is handled as a page of search results; only then is the refresh spinner stopped
		// here.
		if(requestCode == 18){
			listviewQy.onRefreshComplete();
			ArrayList<SearchResult> mResultList = (ArrayList<SearchResult>) ParseJsonTrends
					.analysisSearchResult(json,false);
			
			// On replace, an empty or null page still clears the old results and shows a "no data"
			// toast.
			if(isPulltoDown){
				if (mResultList == null || mResultList.size() == 0) {
					Utility.showToast(mcontext, "暂无数据！");
				}
				mArrayLisData.clear();
				if (mResultList != null) {
					mArrayLisData.addAll(mResultList);
				}
			}else{
				// On append, an empty page leaves the current list unchanged and shows an "all
				// loaded" toast.
				if(mResultList == null || mResultList.size() == 0){
					Utility.showToast(mcontext, "已经全部加载！");
				}else{
					mArrayLisData.addAll(mResultList);
				}
			}
			mGroupAda.notifyDataSetChanged();
		}else if(requestCode ==  55){
			//解析返回的json信息
			Map<String,Object> jsonMap = GsonUtil.jsonStringToMap(json, "3", null, null);
			if(jsonMap != null){
				String date = (String)jsonMap.get("Data");
				// Only the exact string "true" counts as success; any other value, including
				// empty, shows the "already applied" message.
				if(!StringUtils.isEmpty(date) && date.equals("true")){
					msg = "申请成功!";
					finish();
					FhtApplicationManager applicationManager = FhtApplicationManager.getApplicationInstance();
					applicationManager.exit(false);
					toActivity("com.zendenor.fhtNative.ui.activity.HomeActivity");
				}else{
					msg = "已申请，请不要重复申请！";
				}
				listviewQy.post(new Runnable(){
					@Override
					public void run() {
						Utility.showToast(mcontext,msg);
					}
				});
			}
			
		}
	}
	
	@Override
	public void onError(final String errStr,int requestCode) {
		closeLoadingDialog();
		listviewQy.onRefreshComplete();
		// This exact error text clears the shown results; any other error keeps them and only
		// shows the toast.
		if(errStr.equals("无更多数据")){
			mArrayLisData.clear();
			mGroupAda.notifyDataSetChanged();
		}
		listviewQy.post(new Runnable(){

			@Override
			public void run() {
				Utility.showToast(mcontext,errStr);
			}
			
		});
	}
	
	

}
