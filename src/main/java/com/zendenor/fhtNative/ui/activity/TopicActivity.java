/*
 * Shows the posts of one topic in a list that can be pulled in both directions; the topic id comes
 * from the launching intent's "topicid" extra. The activity passes itself to
 * HttpHelper.Gettopicofblog as the response listener, so the first load and every pull end in
 * doHttpResponse or onError. isPulltoDown is set just before each request and tells those
 * callbacks whether to replace mTrendsList or append to it. pageIndex tracks the last page asked
 * for.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class TopicActivity extends BasicActivity {
	
	private PullToRefreshListView  mCompanyLiv;
	private TrendsListAdapter mTrendsAdapter;
	
	private ArrayList<TrendsItemEntity> mTrendsList = new ArrayList<TrendsItemEntity>();
	
	Context mContext;
	
	private int pageSize = 10;
	
	
	/**
	 * Starts true so that the first response, from initDate, replaces the empty list.
	 */
	private boolean isPulltoDown = true;
	private int pageIndex = 1;

	private String topicid="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_activity);
		mContext=this;
		
		TitleView mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.setWindow(this);
		topicid = getIntent().getExtras().getString("topicid");
		initView();
		
		initDate();
	}
	
	private void initView(){
		
		mCompanyLiv = (PullToRefreshListView)findViewById(R.id.group);
		mCompanyLiv.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		mTrendsAdapter = new TrendsListAdapter(this, mTrendsList);
		mCompanyLiv.setAdapter(mTrendsAdapter);

		mCompanyLiv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				if(refreshView.getCurrentMode()==com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START){
					isPulltoDown = true;
					// A pull down always restarts at page 1, and its response replaces the whole
					// list.
					pageIndex=1;
					HttpHelper.Gettopicofblog(mContext,topicid,pageIndex+"",pageSize+"",TopicActivity.this);
					showLoadingDialog(null);
					
				}else if(refreshView.getCurrentMode()==com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END){
					isPulltoDown = false;
					// The page number is raised before the request and lowered again when the
					// result is empty or fails, so the next pull up asks for the same page.
					pageIndex++;
					HttpHelper.Gettopicofblog(mContext,topicid,pageIndex+"",pageSize+"",TopicActivity.this);
					showLoadingDialog(null);
				}
			}
		});
		
	}
	private void initDate(){
		showLoadingDialog(null);
		// Sends page "1" as a literal; pageIndex is already 1, so the two agree.
		HttpHelper.Gettopicofblog(mContext,topicid,"1",pageSize+"",TopicActivity.this);
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public CharSequence returnTitleName() {
		return "话题";
	}

	@Override
	public void onBackAction() {
		finish();
	}
	
	@Override
	public void doHttpResponse(String json, int requestCode) {
		closeLoadingDialog();
		mCompanyLiv.onRefreshComplete();
		ArrayList<TrendsItemEntity> mAddList = new ArrayList<TrendsItemEntity>();
		mAddList.addAll(ParseJsonTrends.getTrendsList(true, json, true));				
		// On a refresh the list is replaced even when the new page is empty.
		if(isPulltoDown){
			this.mTrendsList.clear();
			this.mTrendsList.addAll(mAddList);
		}else{
		// Example: with pages 1 and 2 loaded, a pull up sends page 3. An empty reply lowers
		// pageIndex back to 2 and returns before notifyDataSetChanged, so the list stays as it
		// was.
		if(mAddList.size()==0)
		{
			if(pageIndex > 1){
				pageIndex--;
			}
			Utility.showToast(mContext, "无下一页数据！");
			return;
		}
		mTrendsList.addAll(mAddList);
		}
		this.mTrendsAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onError(final String errStr, int requestCode) {
		closeLoadingDialog();
		if(!isPulltoDown && pageIndex > 1){
			pageIndex--;
		}
		// post queues the indicator reset and the toast on the view's UI thread, so they touch
		// views from there.
		mCompanyLiv.post(new Runnable() {
			@Override
			public void run() {
				mCompanyLiv.onRefreshComplete();
				Utility.showToast(mContext, errStr);
			}
		});
	}
}
