/*
 * Container screen in which a title-bar popup switches between two child screens,
 * UserWeb_WebFragment and ErweimaFragment. onCreate turns arrStr into the popup entries, and the
 * index picked in the popup selects the child from arrTitleFragment, so both arrays must keep the
 * same order. The children and the current selection are kept in fields across view recreation, so
 * a rebuilt view shows the last selected child again.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.TitlePopEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.slidingmenu.SlidingMenu;
import com.zendenor.fhtNative.framework.widget.TitlePopWindowManage;
import com.zendenor.fhtNative.ui.activity.HomeActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class UserWebFragment extends AbsFragment {
	private static final String TAG = "UserWebFragment";
	private ArrayList<TitlePopEntity> titlepopList = new ArrayList<TitlePopEntity>();
	private static final String[] arrStr = {"微网站"," 二维码 "};
	private Fragment[] arrTitleFragment = new Fragment[arrStr.length];
	private TitleView titleView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// Cleared before refilling so that a second onCreate does not duplicate the two entries.
		titlepopList.clear();
		int iLen = arrStr.length;
		for (int i = 0; i < iLen; i++) {
			TitlePopEntity entity = new TitlePopEntity();
			entity.setTitle(arrStr[i]);
			titlepopList.add(entity);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.userweb_fragment, null);
		initTitleView(view);
		initFragment();
		return view;
	}

	private void initTitleView(View view) {
		titleView = (TitleView) view.findViewById(R.id.title_view);
		titleView.setWindow(this);
		centerBtn = (CheckBox) view.findViewById(R.id.titlebar_spinner_checkbox);
		TitlePopWindowManage titlepop = new TitlePopWindowManage(getActivity(), titlepopList,centerBtn,titleView,0);
		titlepop.setPopWindowListener(new TitlePopWindowManage.PopWindowListener() {
			@Override
			public void onitemClicked(int index) {
				// Index i of the popup maps to arrTitleFragment[i]: 0 is the web child and 1 is
				// ErweimaFragment.
				curSelectedFragment = arrTitleFragment[index];
				switchFragment(curSelectedFragment, R.id.userweb_fragment_layout);
			}
		});
		
	}

	/**
	 * Creates each child only once and defaults the selection to the first one, then shows the
	 * selection in userweb_fragment_layout.
	 */
	private void initFragment() {
		if (arrTitleFragment[0] == null) {
			arrTitleFragment[0] = new UserWeb_WebFragment();
		}
		if (arrTitleFragment[1] == null) {
			arrTitleFragment[1] =  new ErweimaFragment();
		}
		if (curSelectedFragment == null) {
			curSelectedFragment = arrTitleFragment[0];
		}
		switchFragment(curSelectedFragment, R.id.userweb_fragment_layout);
	}
	private SlidingMenu getSlidingMenu() {
		SlidingMenu menu = ((HomeActivity)getActivity()).getSlidingMenuInstance();
		return menu;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// After detaching, the private child manager field of the framework Fragment is cleared by
		// reflection, so this fragment no longer holds the child manager from the old activity. A
		// renamed or missing field becomes a RuntimeException.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public int getTitleOperation() {
		return 17;
	}
	@Override
	public int returnBackView() {
		return R.layout.titlebar_back;
	}
	/**
	 * The center of the title bar is the popup button whose checkbox initTitleView looks up.
	 */
	@Override
	public int returnCenterView() {
		return R.layout.titlebar_popwindow_btn;
	}
	@Override
	public void onBackAction() {
		getSlidingMenu().showMenu();
	}
	
}
