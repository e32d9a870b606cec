/*
 * Supplies a ViewPager with pages from a given list of views. Each page is added to the container
 * the first time it is requested, and the same cached view is returned after that. Pages are never
 * removed, so the cache and the container stay in step.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zendenor.fhtNative.ui.view.UserPer_MyCloud_View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的云的viewpager适配器
 */
public class MyCloudPageAdapter extends PagerAdapter {

	ArrayList<View> viewList;
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	public MyCloudPageAdapter(ArrayList<View> viewList) {
		this.viewList = viewList;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every entry must be a UserPer_MyCloud_View or the cast throws. A position seen before
		// skips addView and returns the cached view.
		if (!viewMap.containsKey(position)) {
			UserPer_MyCloud_View view = (UserPer_MyCloud_View) viewList
					.get(position);
			viewMap.put(position, view);
			container.addView(view, position);
		}
		return viewMap.get(position);
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return (view == obj);
	}
	
}
