/*
 * Shows the user's favourites as a four-title tab strip over a swipeable ViewPager holding
 * UserPer_MyShoucang_View pages built with indices 0 to 2. Title clicks and page swipes both end
 * in the same pair of calls: selectedTitle recolours the titles and moves the underline, and
 * loadCurrentData asks the matching view to load, guarded by its hasInitData flag. curIndex is the
 * shared record of the active tab. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, reloads the first page when one of four actions arrives while that
 * tab is active.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.ui.activity.adapter.MyShoucangPageAdapter;
import com.zendenor.fhtNative.ui.view.UserPer_MyShoucang_View;

import java.util.ArrayList;

public class UserPer_MyShoucang_Pager extends BasicActivity {
	
	private static final String TAG = "UserPer_MyShoucang_Pager";
	
	private LinearLayout dongtaiLayout;
	private LinearLayout chanpinLayout;
	private LinearLayout newsLayout;
	private LinearLayout danyeLayout;
	
	private TextView dongtaiTV;
	private TextView chanpinTV;
	private TextView newsTV;
	private TextView danyeTV;
	
	private TextView dongtaiUnderlineTV;
	private TextView chanpinUnderlineTV;
	private TextView newsUnderlineTV;
	private TextView danyeUnderlineTV;
	
	private ViewPager viewPager;
	
	/**
	 * Pages in adapter order, so a page's position in this list equals its tab index; the receiver
	 * relies on this when it takes element 0.
	 */
	private ArrayList<View> viewList=new ArrayList<View>();
	
	private UserPer_MyShoucang_View dongtaiView;//动态
	private UserPer_MyShoucang_View chanpinView;//产品
	private UserPer_MyShoucang_View newsView;//新闻
	/**
	 * No code in this class assigns this field, so it stays null and loadCurrentData checks for
	 * null before using it.
	 */
	private UserPer_MyShoucang_View danyeView;//单页
	
	/**
	 * Tab shown on open and the tab the receiver checks before reloading; title clicks and swipes update it.
	 */
	private int curIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshoucang_pager);
		
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		
		findView();
		initTitleBtnView();
		initViewPager();
		selectedTitle(curIndex);
		// Loads the first tab directly, because ViewPager does not call onPageSelected for the
		// page shown when the adapter is first set.
		loadCurrentData(curIndex);
		
		// 注册本地广播
		IntentFilter mFilter = new IntentFilter();
		// resultReceiver tests these same four action strings again, so a new action has to be
		// added in both places.
		mFilter.addAction("zan.success.action");
		mFilter.addAction("sc.status.change.action");
		mFilter.addAction("transmit.success.action");
		mFilter.addAction("comment.success.action");
		// Uses the local manager, so only broadcasts sent in-process through LocalBroadcastManager
		// reach this receiver.
		LocalBroadcastManager.getInstance(UserPer_MyShoucang_Pager.this).registerReceiver(resultReceiver, mFilter);
	}
	
	private void findView(){
		dongtaiLayout = (LinearLayout) findViewById(R.id.myshoucang_pager_dongtai_layout);
		chanpinLayout = (LinearLayout) findViewById(R.id.myshoucang_pager_chanpin_layout);
		newsLayout = (LinearLayout) findViewById(R.id.myshoucang_pager_news_layout);
		danyeLayout = (LinearLayout) findViewById(R.id.myshoucang_pager_danye_layout);
		
		dongtaiTV = (TextView) findViewById(R.id.myshoucang_pager_dongtai_text);
		chanpinTV = (TextView) findViewById(R.id.myshoucang_pager_chanpin_text);
		newsTV = (TextView) findViewById(R.id.myshoucang_pager_news_text);
		danyeTV = (TextView) findViewById(R.id.myshoucang_pager_danye_text);
		
		
		dongtaiUnderlineTV = (TextView) findViewById(R.id.myshoucang_pager_dongtai_underline);
		chanpinUnderlineTV = (TextView) findViewById(R.id.myshoucang_pager_chanpin_underline);
		newsUnderlineTV = (TextView) findViewById(R.id.myshoucang_pager_news_underline);
		danyeUnderlineTV = (TextView) findViewById(R.id.myshoucang_pager_danye_underline);
		
		viewPager = (ViewPager) findViewById(R.id.myshoucang_pager_viewpager);
	}
	
	/**
	 * Each handler sets curIndex, updates the strip, loads data, then animates the pager. When the
	 * page actually changes, setCurrentItem also fires onPageSelected, which repeats selectedTitle
	 * and loadCurrentData for the same index.
	 */
	private void initTitleBtnView(){
		dongtaiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "dongtaiLayout");
				curIndex = 0;
				selectedTitle(curIndex);
				loadCurrentData(curIndex);
				viewPager.setCurrentItem(curIndex, true);
			}
		});
		chanpinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "chanpinLayout");
				curIndex = 1;
				selectedTitle(curIndex);
				loadCurrentData(curIndex);
				viewPager.setCurrentItem(curIndex, true);
			}
		});
		newsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "newsLayout");
				curIndex = 2;
				selectedTitle(curIndex);
				loadCurrentData(curIndex);
				viewPager.setCurrentItem(curIndex, true);
			}
		});
		danyeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "danyeLayout");
				curIndex = 3;
				selectedTitle(curIndex);
				loadCurrentData(curIndex);
				viewPager.setCurrentItem(curIndex, true);
			}
		});
	}
	
	private void initViewPager(){
		// The second constructor argument matches each page's tab index and its position in
		// viewList.
		dongtaiView = new UserPer_MyShoucang_View(this, 0);
		chanpinView = new UserPer_MyShoucang_View(this, 1);
		newsView = new UserPer_MyShoucang_View(this, 2);
		viewList.add(dongtaiView);
		viewList.add(chanpinView);
		viewList.add(newsView);
		
		// The adapter gets viewList itself, so the page count is the three views added above.
		MyShoucangPageAdapter _adapter = new MyShoucangPageAdapter(viewList);
		viewPager.setAdapter(_adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 当滑动状态改变时调用
            @Override  
            public void onPageScrollStateChanged(int arg0) {  
                 
            }  
            // 当前页面被滑动时调用  
            @Override  
            public void onPageScrolled(int arg0, float arg1, int arg2) {  
                 
            }  
              
            // 当新的页面被选中时调用  
            @Override  
            public void onPageSelected(int index) {  
                Log.d(TAG, "onPageSelected: " + index);
                // curIndex follows swipes as well, so it always holds the visible tab.
                curIndex = index;
                selectedTitle(index);
                loadCurrentData(index);
            }  
		});
	}
	
	/**
	 * Lazy loading: initData runs only while that view's hasInitData is false, so returning to a
	 * tab does not reload it. An index outside 0 to 3 does nothing.
	 */
	private void loadCurrentData(int which){
		if(which == 0){
			if(!dongtaiView.hasInitData)
				dongtaiView.initData();
		}else if(which == 1){
			if(!chanpinView.hasInitData)
				chanpinView.initData();
		}else if(which == 2){
			if(!newsView.hasInitData)
				newsView.initData();
		}else if(which == 3){
			// 单页视图未创建
			if(danyeView != null && !danyeView.hasInitData)
				danyeView.initData();
		}
	}
	
	/**
	 * Highlights one title. The chosen one gets the text_title colour and a visible underline,
	 * while the other three get text_content and INVISIBLE underlines. INVISIBLE rather than GONE
	 * keeps each underline's space in the layout. Any index other than 0 to 3 leaves the strip
	 * unchanged.
	 */
	private void selectedTitle(int which){
		if(which == 0){
			dongtaiTV.setTextColor(getResources().getColor(R.color.text_title));
			chanpinTV.setTextColor(getResources().getColor(R.color.text_content));
			newsTV.setTextColor(getResources().getColor(R.color.text_content));
			danyeTV.setTextColor(getResources().getColor(R.color.text_content));
			
			dongtaiUnderlineTV.setVisibility(View.VISIBLE);
			chanpinUnderlineTV.setVisibility(View.INVISIBLE);
			newsUnderlineTV.setVisibility(View.INVISIBLE);
			danyeUnderlineTV.setVisibility(View.INVISIBLE);
		}else if(which == 1){
			dongtaiTV.setTextColor(getResources().getColor(R.color.text_content));
			chanpinTV.setTextColor(getResources().getColor(R.color.text_title));
			newsTV.setTextColor(getResources().getColor(R.color.text_content));
			danyeTV.setTextColor(getResources().getColor(R.color.text_content));
			
			dongtaiUnderlineTV.setVisibility(View.INVISIBLE);
			chanpinUnderlineTV.setVisibility(View.VISIBLE);
			newsUnderlineTV.setVisibility(View.INVISIBLE);
			danyeUnderlineTV.setVisibility(View.INVISIBLE);
		}else if(which == 2){
			dongtaiTV.setTextColor(getResources().getColor(R.color.text_content));
			chanpinTV.setTextColor(getResources().getColor(R.color.text_content));
			newsTV.setTextColor(getResources().getColor(R.color.text_title));
			danyeTV.setTextColor(getResources().getColor(R.color.text_content));
			
			dongtaiUnderlineTV.setVisibility(View.INVISIBLE);
			chanpinUnderlineTV.setVisibility(View.INVISIBLE);
			newsUnderlineTV.setVisibility(View.VISIBLE);
			danyeUnderlineTV.setVisibility(View.INVISIBLE);
		}else if(which == 3){
			dongtaiTV.setTextColor(getResources().getColor(R.color.text_content));
			chanpinTV.setTextColor(getResources().getColor(R.color.text_content));
			newsTV.setTextColor(getResources().getColor(R.color.text_content));
			danyeTV.setTextColor(getResources().getColor(R.color.text_title));
			
			dongtaiUnderlineTV.setVisibility(View.INVISIBLE);
			chanpinUnderlineTV.setVisibility(View.INVISIBLE);
			newsUnderlineTV.setVisibility(View.INVISIBLE);
			danyeUnderlineTV.setVisibility(View.VISIBLE);
		}
	}
	
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {  
		@Override
		public void onReceive(Context context, Intent intent) {
			String ACTION = intent.getAction();
			if("zan.success.action".equals(ACTION)
					|| "sc.status.change.action".equals(ACTION)
					|| "transmit.success.action".equals(ACTION)
					|| "comment.success.action".equals(ACTION)){
				// Only the first tab is refreshed, and only while it is active. This path calls
				// initData directly and skips the hasInitData check, so it reloads even after an
				// earlier load.
				if(curIndex == 0){
					// This local shadows the dongtaiView field but refers to the same object,
					// since initViewPager added that field's view first.
					UserPer_MyShoucang_View dongtaiView = (UserPer_MyShoucang_View)viewList.get(0);
					dongtaiView.initData();
				}
			}
		}
	};  
	
	@Override
	public int getTitleOperation() {
		return 3;
	}
	
	@Override
	public CharSequence returnTitleName() {
		return "我的收藏";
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
	public void onDestroy() {
		super.onDestroy();
		if(resultReceiver != null){
			// Balances the registration in onCreate, so the local manager drops its reference to
			// this activity's receiver.
			LocalBroadcastManager.getInstance(UserPer_MyShoucang_Pager.this).unregisterReceiver(resultReceiver);
		}
	}
}
