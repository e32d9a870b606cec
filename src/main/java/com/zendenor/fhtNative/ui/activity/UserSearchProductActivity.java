/*
 * Shows a product search screen with up to three tabs. A ViewPager holds one
 * UserSearchProductFragment per tab, and tapping a tab header or swiping the pager both go through
 * setSelectPage, so the header styling and the current page stay in step. Above the pager, a
 * search box drives a single button whose label also serves as its mode: with text in the box it
 * restarts the search on the first fragment, and with the box empty it closes the screen. onCreate
 * must run initView before the first product request, because that request reads the search box
 * which initView looks up. The third tab exists only when companyId is non-empty.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.ui.fragment.UserSearchProductFragment;

import java.util.ArrayList;

public class UserSearchProductActivity extends BasicActivity implements View.OnClickListener{
	private final String TAG = "UserSearchProductActivity";
	private Context mContext;
	private ViewPager viewPager;
	/**
	 * This ordered list goes straight to the pager adapter, and index i is the page for tab i, so
	 * the order of the add calls in initView fixes which fragment belongs to which tab.
	 */
	private ArrayList<UserSearchProductFragment> viewList = new ArrayList<UserSearchProductFragment>();
	
	/**
	 * The three tab arrays are parallel: index i in each one refers to the same tab, and
	 * setSelectPage walks them together.
	 */
	private View[] tabView = new View[3];
	private TextView[] tv_tabView = new TextView[3];
	private TextView[] tv_underline = new TextView[3];
	private UserSearchProductFragment fragmentAll;
	private UserSearchProductFragment fragmentMy;
	private UserSearchProductFragment fragmentCompany;
	private EditText mEditPro;
	private Button mSearchBtn;
	private boolean isShortCut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Read from the launching intent, and false when the extra is absent.
		isShortCut = getIntent().getBooleanExtra("is_shortcut", false);
		
		initImageLoader();
		setContentView(R.layout.search_product_activity);
		initView();
		showLoadingDialog("");
		// mEditPro is only assigned in initView, so this call must stay after it.
		HttpHelper.getSortProduct(mContext, "0", "0", mEditPro.getText().toString(), "1", this);
	}

	private void initView() {
		TitleView title_view = (TitleView)findViewById(R.id.title_view);
		title_view.setWindow(this);
		
		tabView[0] = findViewById(R.id.layout_tab0);
		tv_tabView[0] = (TextView) findViewById(R.id.tv_tab0);
		tv_underline[0] = (TextView) findViewById(R.id.tv_underline0);
		tabView[1] = findViewById(R.id.layout_tab1);
		tv_tabView[1] = (TextView) findViewById(R.id.tv_tab1);
		tv_underline[1] = (TextView) findViewById(R.id.tv_underline1);
		tabView[2] = findViewById(R.id.layout_tab2);
		tv_tabView[2] = (TextView) findViewById(R.id.tv_tab2);
		tv_underline[2] = (TextView) findViewById(R.id.tv_underline2);
		tabView[0].setOnClickListener(this);
		tabView[1].setOnClickListener(this);
		tabView[2].setOnClickListener(this);
		
        mEditPro = (EditText) findViewById(R.id.search_edit);
        mSearchBtn = (Button) findViewById(R.id.search_btn);
        mSearchBtn.setText("取消");
	    mEditPro.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The button label is the only record of the button's mode, so changing it here
				// switches what the click listener does.
				if (Utility.isNull(mEditPro.getText().toString())) {
					mSearchBtn.setText("取消");
				}else {
					mSearchBtn.setText("搜索");
				}
			}
		});
	    mSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Compares against the same literal that afterTextChanged sets, so changing one
				// label without the other leaves the button always calling finish.
				if (mSearchBtn.getText().toString().equals("搜索")) {
			    	// Jumps to the first page without animation because only fragmentAll receives
			    	// the new query.
			    	viewPager.setCurrentItem(0, false);
			    	fragmentAll.startSearch(mEditPro.getText().toString());
				}else {
					finish();
				}
			}
		});
		
		fragmentAll = new UserSearchProductFragment(0);
		viewList.add(fragmentAll);
		fragmentMy = new UserSearchProductFragment(1);
		viewList.add(fragmentMy);
		// With no companyId the third header is hidden and only two fragments exist, so the pager
		// has two pages and page index 2 is never reached.
		if(StringUtils.isEmpty(companyId)){
			tabView[2].setVisibility(View.GONE);
		}else{
			fragmentCompany = new UserSearchProductFragment(2);
			viewList.add(fragmentCompany);
		}
		
		// setSelectPage only touches the header arrays, so it can run before viewPager is
		// assigned.
		setSelectPage(0);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the header highlight in step when the user swipes instead of tapping a
				// header.
				setSelectPage(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		viewPager.setAdapter(new MyShoucangPageAdapter(getSupportFragmentManager(), viewList));
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		changeInput();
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
	public CharSequence returnTitleName() {
		return "发布产品";
	}


	@Override
	public void onBackAction() {
		finish();
	}
	
	class MyShoucangPageAdapter extends FragmentPagerAdapter {
		ArrayList<UserSearchProductFragment> fragmentList;
		public MyShoucangPageAdapter(FragmentManager fm, ArrayList<UserSearchProductFragment> viewList) {
			super(fm);
			// Keeps a reference to the activity's list rather than a copy, so getCount follows
			// that list's size.
			fragmentList = viewList;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}	
	}

	@Override
	public void onClick(View v) {
		// A tab click styles the headers first and then moves the pager; when the page actually
		// changes, onPageSelected calls setSelectPage again with the same index, which gives the
		// same result.
		if(v == tabView[0]){
			setSelectPage(0);
			viewPager.setCurrentItem(0);
		}else if(v == tabView[1]){
			setSelectPage(1);
			viewPager.setCurrentItem(1);
		}else if(v == tabView[2]){
			setSelectPage(2);
			viewPager.setCurrentItem(2);
		}
	}
	
	private void setSelectPage(int index){
		// For example, index 1 gives tab 1 the title colour and a visible underline, while tabs 0
		// and 2 get the content colour and INVISIBLE underlines, which keep their layout space
		// unlike GONE.
		for(int i = 0; i<tabView.length;i++){
			if(i == index){
				tv_tabView[i].setTextColor(getResources().getColor(R.color.text_title));
				tv_underline[i].setVisibility(View.VISIBLE);
			}else{
				tv_tabView[i].setTextColor(getResources().getColor(R.color.text_content));
				tv_underline[i].setVisibility(View.INVISIBLE);
			}
		}
	}
}
