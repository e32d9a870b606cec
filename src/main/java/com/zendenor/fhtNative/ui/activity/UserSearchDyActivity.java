/*
 * Searches the entries of the user's company, whose id is read from shared preferences, and lists
 * the results with bottom-only paging. The first load has an empty keyword, so it is unfiltered.
 * After that, the search button runs a new query while the field has text and closes the screen
 * while it is empty. Every request goes through HttpHelper with this activity as listener.
 * isPulltoDown tells doHttpResponse whether to replace or append rows.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.DanYeEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.ui.activity.adapter.DanYeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserSearchDyActivity extends BasicActivity {
	private Context mcontext;
	private EditText search_edit;
	private Button search_btn;
	private ImageView bt_delete_iv;
	private DanYeAdapter danYeAdapter;
	private PullToRefreshListView dy_gridview_list;
	private List<DanYeEntity> dyList = new ArrayList<DanYeEntity>();
	private String companyId;
	private int currentPage = 1;
	private int pageSize = 10;
	private String keywords = "";
	/**
	 * True for a first load or a new search, where results replace dyList, and false for
	 * load-more, where they are appended.
	 */
	private boolean isPulltoDown = true;
	private boolean isShortCut = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		setContentView(R.layout.search_dy_activity);
		companyId = SharedPreferenceUtil.getUserDate(mcontext, "CompanyId");
		
		initView();
		initData();
	}
	
	private void initView(){
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_btn = (Button) findViewById(R.id.search_btn);
		bt_delete_iv = (ImageView) findViewById(R.id.bt_delete_iv);
		dy_gridview_list = (PullToRefreshListView) findViewById(R.id.dy_gridview_list);
		dy_gridview_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		danYeAdapter = new DanYeAdapter(mcontext,dyList,imgLoader,mOptions);
		dy_gridview_list.setAdapter(danYeAdapter);
		bt_delete_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the text also fires the watcher, which hides this icon and sets the
				// button to cancel.
				search_edit.setText("");
				search_btn.setText("取消");
			}
		});
		search_edit.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				if(arg0.length()>0){
					search_btn.setText("搜索");
					bt_delete_iv.setVisibility(View.VISIBLE);
				}else{
					search_btn.setText("取消");
					bt_delete_iv.setVisibility(View.GONE);
				}
			}
			
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		search_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button label doubles as state. Any label other than the cancel text starts a
				// search, and the cancel text closes the screen.
				if(!search_btn.getText().equals("取消")){
					keywords = search_edit.getText().toString().trim();
					// A new search restarts at page 1 and replaces the list. Later load-more
					// requests reuse the keyword stored here.
					currentPage = 1;
					isPulltoDown = true;
					showLoadingDialog("");
					HttpHelper.getWeiViewList(mcontext, companyId, currentPage+"", pageSize+"",keywords,UserSearchDyActivity.this);
				}else{
					finish();
				}
			}
		});
		dy_gridview_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only loading from the bottom is enabled. That request sends the last searched
				// keyword.
				if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END){
					// The page is advanced before sending, so after a search on page 1 the first
					// pull-up requests page 2.
					currentPage += 1;
					isPulltoDown = false;
					HttpHelper.getWeiViewList(mcontext, companyId, currentPage+"", pageSize+"",keywords,UserSearchDyActivity.this);
				}
			}

		});
		
	}
	
	private void initData(){
		showLoadingDialog("");
		// Uses the field defaults, page 1 and isPulltoDown true, with an empty keyword, so the
		// initial list is unfiltered.
		HttpHelper.getWeiViewList(mcontext, companyId, currentPage+"", pageSize+"","",UserSearchDyActivity.this);
	}
	
	
	@Override
	public void doHttpResponse(String json, int requestCode) {
		closeLoadingDialog();
		dy_gridview_list.onRefreshComplete();
		List<DanYeEntity> dyListResult = ParseJsonTrends.getWeiViewList(json);
		// The list is cleared before the result is checked. A new search with no matches therefore
		// leaves an empty list along with the no-more-data toast, while an empty load-more page
		// keeps the existing rows.
		if(isPulltoDown)
			dyList.clear();
		if (dyListResult!=null&&dyListResult.size() > 0) {
			dyList.addAll(dyListResult);
		} else {
			Utility.showToast(mcontext, "暂无更多数据");
		}
		danYeAdapter.notifyDataSetChanged();
	}


	@Override
	public void onError(String errStr, int requestCode) {
		// An error leaves dyList and currentPage as they were and only ends the loading dialog and
		// refresh gesture before showing the message.
		super.onError(errStr, requestCode);
		closeLoadingDialog();
		dy_gridview_list.onRefreshComplete();
		Utility.showToast(mcontext, errStr);
	}

}
