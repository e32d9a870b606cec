/*
 * Shows a single web page in a WebView with JavaScript enabled, under a title taken from the
 * intent. getMyIntent reads the title and URL, falling back to a string resource and to
 * Utility.getMobileUrl when an extra is absent. initTitleView and initWebView then use those
 * values in that order. The WebViewClient shows a loading dialog when a page starts and closes it
 * when the page finishes or reports an error.
 */
package com.zendenor.fhtNative.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;

/**
 * 网页
 */
public class WebActivity extends BasicActivity {

	/**
	 * WebView标题
	 */
	public static final String INTENT_TITLENAME = "web_titlename";

	/**
	 * 链接地址
	 */
	public static final String INTENT_WEBURL = "web_url";

	private WebView mWebView;

	private String titleName;
	private String webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		// Must run first because both later steps read titleName and webUrl.
		getMyIntent();
		initTitleView();
		initWebView();
	};

	@Override
	protected void onPause() {
		if (mWebView != null) {
			// The current page is reloaded on every pause, before the superclass handles the
			// pause.
			mWebView.reload();
		}
		super.onPause();
	}

	private void getMyIntent() {
		titleName = getIntent().getStringExtra(INTENT_TITLENAME);
		if (titleName == null) {
			titleName = getString(R.string.userweb_title);
		}
		webUrl = getIntent().getStringExtra(INTENT_WEBURL);
		if (webUrl == null) {
			webUrl = Utility.getMobileUrl(this);
		}
	}

	private void initTitleView() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		// The text goes into the title_name view inside TitleView, replacing whatever it showed.
		TextView titleTV = (TextView) title.findViewById(R.id.title_name);
		titleTV.setText(titleName);
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.web_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(webUrl);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Every page start shows the dialog, and either onPageFinished or onReceivedError
				// closes it.
				showLoadingDialog(null);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeLoadingDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				closeLoadingDialog();
			}

		});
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
	public void onBackAction() {
		finish();
	}

}
