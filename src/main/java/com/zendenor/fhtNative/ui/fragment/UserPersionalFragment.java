/*
 * Hosts a personal-centre page in which a pop-up title menu swaps one of nine child fragments into
 * a single container. onCreate reads the "isback" argument and builds the menu entries from the
 * title array. onCreateView first creates and shows the child fragments, then builds the title
 * bar. The title bar's pop-up indexes the child-fragment array by the clicked position. The
 * right-hand title text's visibility and wording are kept in fields, so a rebuilt view restores
 * the last choice.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.TitlePopEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.slidingmenu.SlidingMenu;
import com.zendenor.fhtNative.framework.widget.TitlePopWindowManage;
import com.zendenor.fhtNative.ui.activity.HomeActivity;

import java.util.ArrayList;

/**
 * 个人中心：我的-个人主页
 * 
 */
public class UserPersionalFragment extends AbsFragment {

	@SuppressWarnings("unused")
	private static final String TAG = "UserPersionalFragment";
	private TitleView titleView;
	private TextView titleRightTV;
	private String titleRightTvRes;
	
	/**
	 * Order matters: the pop-up position indexes both this array's entries and arrFragment, so
	 * both must list pages in the same order.
	 */
	private static final String[] arrTitleStr = {"我的订单", "我的关注", "我的收藏","我的赞", "我的粉丝",
			 "发货处理", "我的营销", "我的套餐", "我的二维码"};
	private ArrayList<TitlePopEntity> titlepopList = new ArrayList<TitlePopEntity>();
	/**
	 * Zero is the value of View.VISIBLE, so the right-hand text starts visible.
	 */
	private int titleRightTvVisible = 0;
	/**
	 * Also picks the back-button layout in returnBackView and the behaviour of onBackAction.
	 */
	private boolean isBack = false;	// 标识从菜单跳转还是从注册跳转
	
	@Override
	public int returnBackView() {
		return isBack? R.layout.titlebar_register_back:R.layout.titlebar_back;
	}
	
	@Override
	public int returnCenterView() {
		return R.layout.titlebar_popwindow_btn;
	}
	
	@Override
	public int returnActionView() {
		return R.layout.userper_title_rightbtn;
	}
	
	@Override
	public int getTitleOperation() {
		return 21;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag stays false when there are no arguments or the "isback" key is absent.
		if(getArguments() != null && getArguments().containsKey("isback"))
			isBack = getArguments().getBoolean("isback", false);
			
		// Turns each title string into one TitlePopEntity, in array order, for the pop-up menu.
		if(titlepopList != null) {
			TitlePopEntity entity;
			for(int i=0, iLen=arrTitleStr.length; i<iLen; i++) {
				entity = new TitlePopEntity();
				entity.setTitle(arrTitleStr[i]);
				titlepopList.add(entity);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.userpersional_fragment, null);
		// The child fragments must exist and be shown before the title bar is wired up, because
		// the pop-up listener reads arrFragment.
		initFragment(view);
		initTitleView(view);
		return view;
	}

	@SuppressLint("NewApi")
	private void initTitleView(View view) {
		titleView = (TitleView) view.findViewById(R.id.title_view);
		titleView.setWindow(this);
		centerBtn = (CheckBox) view.findViewById(R.id.titlebar_spinner_checkbox);
		// The list handed over here is the one filled in onCreate, so onCreate must run first.
		TitlePopWindowManage titlePop = new TitlePopWindowManage(getActivity(), titlepopList, centerBtn, titleView, 0);
		titlePop.setPopWindowListener(new TitlePopWindowManage.PopWindowListener() {
			@Override
			public void onitemClicked(int position) {
				// For example, position 5 selects UserPer_GoodsHandleFragment, which shows the
				// right text using the my-order wording. Any fragment not matched below hides it.
				curSelectedFragment = arrFragment[position];
				switchFragment(curSelectedFragment, R.id.userpersional_fragment_layout);
				if(curSelectedFragment instanceof UserPer_MyOrderFragment)
					reSetTitleRightTV(View.VISIBLE, getResources().getString(R.string.userper_myorder_rightbtn));
				else if(curSelectedFragment instanceof UserPer_MyGuanzhuFragment)
					reSetTitleRightTV(View.VISIBLE, getResources().getString(R.string.userper_myguanzhu_rightbtn));
				else if(curSelectedFragment instanceof UserPer_MyCloudFragment)
					reSetTitleRightTV(View.VISIBLE, getResources().getString(R.string.userper_mycloud_rightbtn));
				else if(curSelectedFragment instanceof UserPer_GoodsHandleFragment)
					reSetTitleRightTV(View.VISIBLE, getResources().getString(R.string.userper_myorder_rightbtn));
				else
					reSetTitleRightTV(View.GONE, getResources().getString(R.string.userper_mycloud_rightbtn));
				
			}
		});
		
		titleRightTV = (TextView) titleView.findViewById(R.id.go);
		// Reapplies the state saved by reSetTitleRightTV, so a recreated view keeps the last
		// page's setting.
		titleRightTV.setVisibility(titleRightTvVisible);
		if(titleRightTvRes == null)
			titleRightTvRes = getResources().getString(R.string.userper_myorder_rightbtn);
		titleRightTV.setText(titleRightTvRes);
		titleRightTV.setOnClickListener(titleRightTVListener);
	}
	
	/**
	 * Field initialisers run at construction, so the array has arrTitleStr.length slots before
	 * initFragment runs.
	 */
	private Fragment[] arrFragment = new Fragment[arrTitleStr.length];
	private void initFragment(View view) {
		// Each slot is filled only while null, so the same child instances are reused when the
		// view is recreated.
		if(arrFragment[0] == null)
			arrFragment[0] = new UserPer_MyOrderFragment();
		if(arrFragment[1] == null)
			arrFragment[1] = new UserPer_MyGuanzhuFragment();
		// Slots 2 and 3 are the same class, told apart by the "from_key" argument, with the values
		// 3 and 2.
		if(arrFragment[2] == null) {
			arrFragment[2] = new UserPer_MyShoucang_Fragment();
			Bundle bundle = new Bundle();
			bundle.putInt("from_key", 3);
			arrFragment[2].setArguments(bundle);
		}
		if(arrFragment[3] == null) {
			arrFragment[3] = new UserPer_MyShoucang_Fragment();
			Bundle bundle = new Bundle();
			bundle.putInt("from_key", 2);
			arrFragment[3].setArguments(bundle);
		}
		if(arrFragment[4] == null)
			arrFragment[4] = new UserPer_MyFansFragment();
		if(arrFragment[5] == null)
			arrFragment[5] = new UserPer_GoodsHandleFragment();
		if(arrFragment[6] == null)
			arrFragment[6] = new UserPer_MyCloudFragment();
		if(arrFragment[7] == null)
			arrFragment[7] = new UserPer_MyPackageFragment();
		if(arrFragment[8] == null)
			arrFragment[8] = new ErweimaFragment();
		// Defaults to the first page and otherwise keeps the page last picked from the pop-up.
		if(curSelectedFragment == null)
			curSelectedFragment = arrFragment[0];
		switchFragment(curSelectedFragment, R.id.userpersional_fragment_layout);
	}
	
	/*********************titleView方法*******************************/
	@Override
	public void onBackAction() {
		// Opened as a separate screen, back closes the activity. Otherwise it opens the sliding
		// menu.
		if(isBack)
			getActivity().finish();
		else
			getSlidingMenu().showMenu();
	}
	
	private View.OnClickListener titleRightTVListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * Needs titleRightTV, so it must run only after initTitleView. Text and listener change only
	 * when the item becomes visible.
	 */
	private void reSetTitleRightTV(int visible, String text) {
		titleRightTvVisible = visible;
		titleRightTvRes = text;
		titleRightTV.setVisibility(titleRightTvVisible);
		if(titleRightTvVisible == View.VISIBLE) {
			titleRightTV.setText(titleRightTvRes);
			titleRightTV.setOnClickListener(titleRightTVListener);
		}
	}
	
	private SlidingMenu getSlidingMenu() {
		// Assumes the host activity is a HomeActivity. Any other host makes this cast throw.
		SlidingMenu slidingMenu = ((HomeActivity) getActivity()).getSlidingMenuInstance();
		return slidingMenu;
	}
}
