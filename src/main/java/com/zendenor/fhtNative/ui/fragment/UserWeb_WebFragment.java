/*
 * Shows the user's mobile site inside the fragment: the inflated layout is itself the WebView,
 * with JavaScript on, loading the URL from Utility.getMobileUrl.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.AbsFragment;

/**
 * 微网站：在页面内打开用户的手机网站
 */
public class UserWeb_WebFragment extends AbsFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView webView = (WebView) inflater.inflate(R.layout.userweb_web_fragment, null);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		// Loaded on every onCreateView, so the page is fetched again whenever the view is
		// recreated.
		webView.loadUrl(Utility.getMobileUrl(getActivity()));
		return webView;
	}
}
