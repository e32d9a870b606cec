/*
 * Lists news for the user passed in the "userinfo" extra, fetching pages of 30 through
 * HttpHelper.GetNewsList and appending each page to newsinfolist, which NewsAdapter displays.
 * Replies become handler messages: 20000 refreshes the list and advances the page, 30000 shows a
 * message, 10000 fetches the next page after a pull, and 40000 redraws after an item comes back
 * from the detail screen. The isgetdata flag is cleared when a pull starts a request and set again
 * by either reply, so pulls during a pending request are ignored. Without the extra, nothing is
 * bound or loaded.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.entity.AllNewsInfo;
import com.zendenor.fhtNative.entity.NewsInfo;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.adapter.NewsAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsCenterActivity extends BasicActivity {

	private List<NewsInfo> newsinfolist;
	private NewsAdapter newsadapter;
	private PullToRefreshListView newslistview;
	private UserInfo    userinfo;
	private AllNewsInfo  allNewsInfo;
	/**
	 * Page to request next. It advances only after a page with news arrives, so a failed or empty
	 * page is requested again on the next pull.
	 */
	private int         pageindex=1;
	private int         pagesize=30;
	/**
	 * Stays false until the first reply arrives, so pulls before then start no request.
	 */
	private boolean     isgetdata=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newscenter);
		init();
	}
	private void init(){
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		Intent it=getIntent();
		if(it!=null){
			if(it.getSerializableExtra("userinfo")!=null){
				userinfo=(UserInfo)it.getSerializableExtra("userinfo");
				newslistview=(PullToRefreshListView)findViewById(R.id.news_list);
				// initdata must run before the first request, since the reply appends to
				// newsinfolist.
				initdata();
				showLoadingDialog(getString(R.string.loadingdata));
				getnewslist(pageindex, pagesize);
			}
			
		}
	}
	private void getnewslist(int index,int size){
		HttpHelper.GetNewsList(getApplicationContext(), userinfo.getCompanyId(),userinfo.getUserId(), index+"", size+"", new IHttpResponseListener() {
			
			@Override
			public void onError(String errStr, int requestCode) {
				Message msg=new Message();
				msg.what=30000;
				msg.obj=errStr;
				myhandler.sendMessage(msg);
			}
			
			@Override
			public void doHttpResponse(String json, int requestCode) {
				allNewsInfo=ParseJson.getNewsList(json,false);
				// A null parse result (no news, or none left) or a missing news list ends the
				// dialog and pull animation through message 30000, which also lets paging go on.
				if(allNewsInfo!=null){
					Log.e("allNewsInfo.getTotalCount()---", allNewsInfo.getTotalCount());
					List<NewsInfo> newslist=allNewsInfo.getNewslist();
					if(newslist!=null){
						for(int i=0;i<newslist.size();i++){
							newsinfolist.add(newslist.get(i));
						}
						myhandler.sendEmptyMessage(20000);
					}else{
						myhandler.sendMessage(myhandler.obtainMessage(30000, "已无更多新闻！"));
					}
				}else{
					myhandler.sendMessage(myhandler.obtainMessage(30000, "已无更多新闻！"));
				}
			}
		});
	}
	private void initdata(){
		newsinfolist=new ArrayList<NewsInfo>();
		allNewsInfo=new AllNewsInfo();
		newsadapter=new NewsAdapter(getApplicationContext(),newsinfolist);
		newslistview.setAdapter(newsadapter);
		newslistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it=new Intent();
				it.setClass(getApplicationContext(), NewsDetailActivity.class);
				// Subtracts one so that list position 1 maps to the first news item at index 0.
				it.putExtra("newsid", newsinfolist.get(position-1).getNewsId());
				// Request code 10000 is matched in onActivityResult to take back an updated copy
				// of this item.
				startActivityForResult(it,10000);
			}
		});
		newslistview.setMode(Mode.PULL_FROM_END);
		newslistview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(isgetdata){//避免上一次请求未完成时重复请求
					// Clearing the flag keeps further pulls idle until a reply, success or error,
					// sets it again.
					isgetdata=false;
					myhandler.sendEmptyMessage(10000);
				}
			}
		});
	}
	
	private Handler myhandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 20000:
				closeLoadingDialog();
				newslistview.onRefreshComplete();
				newsadapter.notifyDataSetChanged();
				// Reopens pulling and moves to the next page, for example from 1 to 2 after the
				// first page loads.
				isgetdata=true;
				pageindex++;
				break;
			case 10000:
				showLoadingDialog(getString(R.string.loadingdata));
				getnewslist(pageindex,pagesize);
				break;
			case 30000:
				closeLoadingDialog();
				newslistview.onRefreshComplete();
				String errStr = (String) msg.obj;
				Toast.makeText(NewsCenterActivity.this, errStr, Toast.LENGTH_SHORT).show();
				isgetdata=true;
				break;
			case 40000:
				// Hands the same list back to the adapter after an item was replaced in place.
				newsadapter.setdata(newsinfolist);
				newsadapter.notifyDataSetChanged();
				break;
			}
		}
	};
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
		return R.layout.titlebar_go;
	}

	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.news_center);
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public void onGoAction() {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10000:
			if(resultCode==RESULT_OK){
				NewsInfo ndinfo=(NewsInfo)data.getSerializableExtra("newsinfo");
				for(int i=0;i<newsinfolist.size();i++){
					// Only the first item with the same news id is replaced, at the same index, so
					// the list order is kept.
					if((newsinfolist.get(i).getNewsId()).equals(ndinfo.getNewsId())){
						newsinfolist.remove(i);
						newsinfolist.add(i,ndinfo);
						myhandler.sendEmptyMessage(40000);
						break;
					}
				}
			}
			break;
		}
	}

}
