/*
 * Pages a list of ready-made views, one per page, entirely through GuideAdapter.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.view.View;

import java.util.List;

/**
 * 火种中附带单页的 ViewPager 适配器：每页一个 BlogDanYeView
 */
public class BlogDanYeAdapter extends GuideAdapter {

	public BlogDanYeAdapter(List<View> viewList) {
		super(viewList);
	}
}
