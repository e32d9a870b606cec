/*
 * Shows a title bar whose centre checkbox opens a two-entry pop-up, above a content area that
 * holds one of three child fragments at a time, swapped in through the child fragment manager.
 * onCreate builds the pop-up entries from arrTitleStr. onCreateView then wires the title bar and
 * creates the children. Pop-up item 0 shows the first child and labels the right button for
 * advanced search, and item 1 shows the map child. The right button then opens the advanced search
 * activity or toggles between the map and list children. Both listeners share state through
 * curSelectedPopIndex and curSelectedFragment.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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
import com.zendenor.fhtNative.ui.activity.UsercloudAdvSearchActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * @类说明：我的云销
 *
 */
public class UserCloudFragment extends AbsFragment {
	private static final String TAG = "UserCloudFragment";
	
	private TextView titleRightBtn; 
	/**
	 * Kept in a field so that initTitleView, when the view is rebuilt, restores the last label
	 * instead of resetting it.
	 */
	private String curTitleRightBtnStr; //当前标题栏右侧按钮的文字信息
	
	private TitlePopWindowManage titlePopManager; //pop窗口管理器
	
	private String[] arrTitleStr = new String[] {"云营销", "我的位置"}; //pop窗口中的标题列表
	/**
	 * Filled in arrTitleStr order, so a pop-up index is also an index into arrTitleStr and
	 * arrTitleFragment.
	 */
	private ArrayList<TitlePopEntity> titlePopList = new ArrayList<TitlePopEntity>(); //pop窗示标题数据集
	
	/** tab fragment 列表 **/
	private Fragment[] arrTitleFragment = new Fragment[arrTitleStr.length + 1];
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate rather than onCreateView, so rebuilding the view does not append a
		// second copy of every entry.
		initTitleData();
	}

	/**
	 * 初始化标题栏pop窗口中的标题列表
	 */
	private void initTitleData(){
		int iLen = arrTitleStr.length;
		for(int i=0; i<iLen; i++){
			TitlePopEntity entity = new TitlePopEntity();
			entity.setTitle(arrTitleStr[i]);
			titlePopList.add(entity);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.usercloud_fragment, null);
		initTitleView(view);
		initFragment();
		return view;
	}
	
	
	/**
	 * 初始化标题栏内容
	 * @param view
	 */
	@SuppressLint("NewApi")
	private void initTitleView(View view) {
		
		TitleView titleView = (TitleView) view.findViewById(R.id.title_view);
		titleView.setWindow(this);
		
		centerBtn = (CheckBox) view.findViewById(R.id.titlebar_spinner_checkbox); //设置中间的checkbox使用的是自定义选择框布局
		titlePopManager = new TitlePopWindowManage(getActivity(), titlePopList, centerBtn, titleView, 0);
		titlePopManager.setPopWindowListener(new TitlePopWindowManage.PopWindowListener() {
			@Override
			public void onitemClicked(int index) {
				// Index 0 maps to arrTitleFragment[0] and index 1 to arrTitleFragment[1], the map
				// child, so choosing the second entry always starts on the map even if the list
				// was shown last.
				curSelectedPopIndex = index; //记录当前pop窗口选择的index
				curSelectedFragment = arrTitleFragment[curSelectedPopIndex];
				
				switch(index){
					case 0:
						switchFragment(curSelectedFragment);
						curTitleRightBtnStr = getResources().getString(R.string.usercloud_advsearch);
						titleRightBtn.setText(curTitleRightBtnStr);
						break;
					case 1:
						switchFragment(curSelectedFragment);
						curTitleRightBtnStr = getResources().getString(R.string.usercloud_show_list);
						titleRightBtn.setText(curTitleRightBtnStr);
						break;
					default:
						break;
				}
				
			}
		});
		
		// Assigned after the pop-up listener is registered; that listener only runs on a later
		// tap, by which time this field is set.
		titleRightBtn = (TextView) titleView.findViewById(R.id.go);
		
		// The first build of the view defaults to the advanced search label, matching the default
		// child at index 0.
		if(curTitleRightBtnStr == null){
			curTitleRightBtnStr = getResources().getString(R.string.usercloud_advsearch);
		}
		titleRightBtn.setText(curTitleRightBtnStr);
		titleRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick curSelectedPopIndex: " + curSelectedPopIndex);
				
				if(curSelectedPopIndex == 0){ //云营销，高级搜索
					Intent intent = new Intent();
					intent.setClass(getActivity(), UsercloudAdvSearchActivity.class);
					getActivity().startActivity(intent);
				}
				else if(curSelectedPopIndex == 1){ //我的位置
					// Compares references against the cached children, which works only because
					// initFragment creates each child once. Example: the map is showing, so a tap
					// swaps in arrTitleFragment[2] and relabels the button to show the map.
					if(curSelectedFragment == arrTitleFragment[1]){ //当前正在显示地图页面，则显示为列表
						curSelectedFragment = arrTitleFragment[2];
						switchFragment(curSelectedFragment);
						curTitleRightBtnStr = getResources().getString(R.string.usercloud_show_map);
						titleRightBtn.setText(curTitleRightBtnStr);
					}
					else if(curSelectedFragment == arrTitleFragment[2]){ //当前正在显示列表页面，则显示为地图
						curSelectedFragment = arrTitleFragment[1];
						switchFragment(curSelectedFragment);
						curTitleRightBtnStr = getResources().getString(R.string.usercloud_show_list);
						titleRightBtn.setText(curTitleRightBtnStr);
					}
				}
				
			}
		});
	}
	
	
	/**
	 * 初始化fragment
	 */
	private void initFragment(){
		// The null checks keep the same child instances across view rebuilds, which the reference
		// comparisons in the right-button listener depend on.
		if(arrTitleFragment[0] == null){
			arrTitleFragment[0] = new UserCloud_CloudFragment(); //云营销
		}
		
		if(arrTitleFragment[1] == null){
			arrTitleFragment[1] = new UserCloud_MyPosition_MapFragment(); //地图
		}
		
		if(arrTitleFragment[2] == null){
			arrTitleFragment[2] = new UserCloud_MyPosition_ListFragment(); //列表
		}
		
		// On a view rebuild this re-shows the last chosen child; only the first time does it fall
		// back to index 0.
		if(curSelectedFragment == null){
			curSelectedFragment = arrTitleFragment[0];
		}
		
		switchFragment(curSelectedFragment);
	}
	
	/**
	 * switch the display fragment
	 * @param whichFragment
	 */
	private void switchFragment(Fragment whichFragment){
		FragmentTransaction fTransaction = getChildFragmentManager().beginTransaction();
		fTransaction.replace(R.id.usercloud_fragment_contentlayout, whichFragment);
		// Every switch, including the initial one, adds one entry to the child back stack.
		fTransaction.addToBackStack(null); //把当前对象添加到回退栈
		fTransaction.commit();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		//通过反射清空子FragmentManager的引用
		try {
			// Clears the private mChildFragmentManager field of the support Fragment through
			// reflection. If the field is missing or cannot be set, the exception is rethrown
			// unchecked and detach fails.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");  
			childFragmentManager.setAccessible(true);  
			childFragmentManager.set(this, null);  
			
		} catch (NoSuchFieldException e) {  
			throw new RuntimeException(e);  
		} catch (IllegalAccessException e) {  
			throw new RuntimeException(e);  
		}  
	}
	
	
	/**
	 * 获取SlidingMenu实例
	 */
	private SlidingMenu getSlidingMenu(){
		// Works only while the host is a HomeActivity; any other host makes this cast throw
		// ClassCastException.
		SlidingMenu slidingMenu = ((HomeActivity)getActivity()).getSlidingMenuInstance();
		return slidingMenu;
	}
	
	@Override
	public int getTitleOperation() {
		return 21;
	}
	
	@Override
	public int returnCenterView() {
		return R.layout.titlebar_popwindow_btn;
	}
	
	@Override
	public int returnBackView() {
		return R.layout.titlebar_back;
	}
	
	@Override
	public void onBackAction() {
		// The back control opens the sliding menu instead of leaving the screen.
		getSlidingMenu().showMenu();
	}
	
	@Override
	public int returnActionView() {
		return R.layout.usercloud_fragment_title_rightbtn;
	}
	
}
