/*
 * Shows the service terms by loading a fixed web page into a WebView, under the title "服务条款".
 * Pressing back only finishes the activity, which returns to the registration screen that opened
 * it.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;

public class RegisterArticleActivity extends BasicActivity implements View.OnClickListener{
	private TitleView titleview;
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_article);
		titleview = (TitleView) this.findViewById(R.id.title_view);
		titleview.setWindow(this);
		initView();
	}

	private void initView() {
		// Loaded once in onCreate, with no custom WebView client or settings applied.
		mWebView = (WebView) findViewById(R.id.register_article_html);
		//设置Web视图
	    mWebView.loadUrl("http://www.company.example/APP/HelpCenter/Service");
	    
	}

	@Override
	public void onClick(View v) {
		// No view IDs are handled, so every click falls through to the default branch.
		switch(v.getId()){
		default:break;
		}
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
		return "服务条款";
	}
	
	@Override
	public void onBackAction() {
		this.finish();
	}
}
