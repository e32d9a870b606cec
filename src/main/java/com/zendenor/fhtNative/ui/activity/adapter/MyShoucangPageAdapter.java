/*
 * Pages a list of ready-made views, one per page, entirely through GuideAdapter.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.view.View;

import java.util.List;

/**
 * 我的收藏的 ViewPager 适配器：每页一个 UserPer_MyShoucang_View
 */
public class MyShoucangPageAdapter extends GuideAdapter {

	public MyShoucangPageAdapter(List<View> viewList) {
		super(viewList);
	}
}
