/*
 * Shows the usercloud_companyintr layout under a title bar with a fixed company-name title; both
 * the back and action buttons just close the screen, and nothing is loaded or saved.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;

/**
 * 公司介绍 界面
 *
 */
public class CompanyIntrActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercloud_companyintr);
		initTitleView();
		findView();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
	}

	private void findView() {
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	@Override
	public CharSequence returnTitleName() {
		return "企业名称";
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
	public int returnActionView() {
		// The right-side title view is contact_add_title_right, but pressing it only finishes the
		// activity.
		return R.layout.contact_add_title_right;
	}

	@Override
	public void onGoAction() {
		finish();
	}

}
