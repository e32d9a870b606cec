/*
 * Personal-centre page for visitors with two buttons, each starting a screen with a fresh Intent:
 * register opens RegisterActivity and log-in opens PhoneLoginActivity. The fragment passes itself
 * to its TitleView, and getTitleOperation and returnTitleName override the AbsFragment title
 * hooks.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.ui.activity.PhoneLoginActivity;
import com.zendenor.fhtNative.ui.activity.RegisterActivity;

/**
 * 游客的个人中心页：提示注册或登录
 */
public class VisitorPersonFragment extends AbsFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.visistor_tab_fragment, null);
		TitleView titleView = (TitleView) view.findViewById(R.id.title_view);
		titleView.setWindow(this);
		view.findViewById(R.id.visitor_register).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), RegisterActivity.class));
			}
		});
		view.findViewById(R.id.visitor_landing).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PhoneLoginActivity.class));
			}
		});
		return view;
	}

	@Override
	public int getTitleOperation() {
		return 2;
	}

	@Override
	public CharSequence returnTitleName() {
		// getString needs the fragment to be attached, so this is only valid while it has an
		// activity.
		return getString(R.string.userpersional_title);
	}
}
