/*
 * Pager adapter over a list of ready-made views. instantiateItem adds the view for a position to
 * the container and returns that view as the page key, isViewFromObject compares by identity, and
 * destroyItem removes it again. The list is held by reference, so any change to it needs
 * notifyDataSetChanged.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的 ViewPager 适配器：每页一个 View
 */
public class GuideAdapter extends PagerAdapter {

	private List<View> viewList;

	public GuideAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
