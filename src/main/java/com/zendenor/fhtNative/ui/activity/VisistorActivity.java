/*
 * Hosts the visitor tab screen. On first launch it sets two first-run flags in
 * SharedPreferenceUtil and hands over to GuideActivity; otherwise it builds four fragments and
 * shows the one at index 2. A tab click calls switchFragment, which pauses the current fragment
 * and adds or resumes the target; showTab then shows only the target, hides the others and updates
 * currentTab. setTabSelect keeps the buttons' selected state in step. The add tab opens
 * VisitorOperatorActivity instead of switching, and back must be pressed twice within three
 * seconds to exit.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.ui.fragment.FoundFragment;
import com.zendenor.fhtNative.ui.fragment.VisistorHomeFragment;
import com.zendenor.fhtNative.ui.fragment.VisitorMessageFragment;
import com.zendenor.fhtNative.ui.fragment.VisitorPersonFragment;

import java.util.Timer;
import java.util.TimerTask;

public class VisistorActivity extends BasicActivity implements View.OnClickListener {

	private LinearLayout homeBtn, messageBtn, searchBtn, persionalBtn,
			addBlogBtn;
	private TextView messagenumberTV;
	private ImageView persionflagIV;
	private Context mcontext;

	/**
	 * Indexes 0 to 3 match the home, message, search and persion tab buttons handled in onClick.
	 */
	private AbsFragment[] mFraContents = new AbsFragment[4];
	private int keyBackClickCount = 0;
	/**
	 * Starts at 2 to match the fragment added and selected in onCreate, so the first
	 * switchFragment pauses the right one.
	 */
	private int currentTab = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		if (SharedPreferenceUtil.getIsFrist(this)) {
			SharedPreferenceUtil.setIsFirstLeadHead(this, true);
			SharedPreferenceUtil.setIsFirstaddJob(this, true);
			Intent it = new Intent();
			it.setClass(this, GuideActivity.class);
			startActivity(it);
			// No layout is set on this path; the activity finishes right after starting the guide.
			finish();
		} else {
			setContentView(R.layout.fragment_host_tab);
			initView();
			initFragment();
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.fragment, mFraContents[2]);
			ft.commit();
			setTabSelect(2);
		}
	}

	private void initView() {
		homeBtn = (LinearLayout) findViewById(R.id.tab_home);
		messageBtn = (LinearLayout) findViewById(R.id.tab_message);
		searchBtn = (LinearLayout) findViewById(R.id.tab_search);
		persionalBtn = (LinearLayout) findViewById(R.id.tab_persion);
		addBlogBtn = (LinearLayout) findViewById(R.id.tab_add);
		messagenumberTV = (TextView) findViewById(R.id.tab_message_number);
		persionflagIV = (ImageView) findViewById(R.id.tab_persion_flag);
		messagenumberTV.setVisibility(View.GONE);
		persionflagIV.setVisibility(View.GONE);
		homeBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		persionalBtn.setOnClickListener(this);
		addBlogBtn.setOnClickListener(this);
	}

	private void initFragment() {
		// 首页
		mFraContents[0] = new VisistorHomeFragment();
		// 消息
		mFraContents[1] = new VisitorMessageFragment();
		// 发现
		mFraContents[2] = new FoundFragment();
		// 个人
		mFraContents[3] = new VisitorPersonFragment();
	}

	private void switchFragment(AbsFragment fragment, int nextTab) {
		// The outgoing fragment gets onPause, and the incoming one gets onResume only when already
		// added, since a newly added fragment runs through its own lifecycle.
		mFraContents[currentTab].onPause();
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment, fragment).commit();
		}
		showTab(nextTab);
	}

	private void showTab(int nextTab) {
		// Commits one transaction per fragment, showing index nextTab and hiding the rest, so only
		// one fragment is visible afterwards.
		for (int i = 0; i < mFraContents.length; i++) {
			AbsFragment fragment = mFraContents[i];
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (nextTab == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentTab = nextTab;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_home:
			switchFragment(mFraContents[0], 0);
			setTabSelect(0);
			break;
		case R.id.tab_message:
			switchFragment(mFraContents[1], 1);
			setTabSelect(1);
			break;
		case R.id.tab_add:
			// Opens a separate screen; currentTab and the tab highlights stay unchanged.
			Intent intent = new Intent(this, VisitorOperatorActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_search:
			switchFragment(mFraContents[2], 2);
			setTabSelect(2);
			break;
		case R.id.tab_persion:
			switchFragment(mFraContents[3], 3);
			setTabSelect(3);
			break;
		}
	}

	/**
	 * An index outside 0 to 3 leaves every button unchanged; addBlogBtn is never marked selected.
	 */
	private void setTabSelect(int tabIndex) {
		switch (tabIndex) {
		case 0:
			homeBtn.setSelected(true);
			messageBtn.setSelected(false);
			searchBtn.setSelected(false);
			persionalBtn.setSelected(false);
			break;
		case 1:
			homeBtn.setSelected(false);
			messageBtn.setSelected(true);
			searchBtn.setSelected(false);
			persionalBtn.setSelected(false);
			break;
		case 2:
			homeBtn.setSelected(false);
			messageBtn.setSelected(false);
			searchBtn.setSelected(true);
			persionalBtn.setSelected(false);
			break;
		case 3:
			homeBtn.setSelected(false);
			messageBtn.setSelected(false);
			searchBtn.setSelected(false);
			persionalBtn.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen clears any pending first back press.
		keyBackClickCount = 0;
	}

	@Override
	public void onBackPressed() {
		// The switch sees the value before the increment. Example: a first press at 0s takes case
		// 0, the count becomes 1 and the toast shows; a second press at 2s takes case 1 and exits.
		// If the second press comes after 3s, the timer has reset the count to 0, so case 0 runs
		// again.
		switch (keyBackClickCount++) {
		case 0:
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread, not on the main thread.
					keyBackClickCount = 0;
				}
			}, 3000);
			Utility.showToast(getApplicationContext(),
					getString(R.string.press_again_exit));
			break;
		case 1:
			FhtApplicationManager.getApplicationInstance().exit(true);
			keyBackClickCount = 0;
			break;
		}
	}
}
