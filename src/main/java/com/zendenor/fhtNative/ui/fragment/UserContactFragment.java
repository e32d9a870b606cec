/*
 * Contacts screen with four tabs (company, friend, department, product), switched by a radio group
 * into one content container. Text typed in the search box goes to the child fragment of the
 * checked tab. onCreate must read the "isback" arguments before onCreateView, because the title
 * and the visible tabs depend on them. In back mode, the department and product tabs are hidden, a
 * passed title is shown, and back finishes the activity. Otherwise, back opens HomeActivity's
 * sliding menu, and the right title action opens the invite screen.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.CompanyNewEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.slidingmenu.SlidingMenu;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.InviteActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 通讯录下共有：公司、好友、部门、产品
 */
@SuppressLint("ValidFragment")
public class UserContactFragment extends AbsFragment {

	private static final String TAG = "UserContactFragment";
	/**
	 * Created once when the class loads, and getInstance always returns this same object.
	 */
	private static UserContactFragment instance = new UserContactFragment();
	private Fragment[] arrFragment;
	private RadioGroup radioGroup;
	private RadioButton[] arrRadioBtn;
	private EditText searchET;
	private TextView titleNameView;
	private Button actionBtn;
	
	private String titleText;
	/**
	 * isBack picks back mode for the title bar and the tabs, and isComment also hides the
	 * department tab.
	 */
	private boolean isBack = false , isComment = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.usercontact_fragment, null);

		initTitleView(view);
		initRadioButton(view);
		initFragment(view);

		return view;
	}
	
	

	private void initTitleView(View view) {
		TitleView titleView = (TitleView) view.findViewById(R.id.title_view);
		titleView.setWindow(this);
		titleNameView = (TextView) titleView.findViewById(R.id.title_name);
		if(isBack){
			titleNameView.setText(titleText);
		}
		searchET = (EditText) view
				.findViewById(R.id.usercontact_fragment_edittext);

		searchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d(TAG, "afterTextChanged: s: " + s.toString());
				// Text changes made while the box is not focused are not sent as searches.
				if (searchET.isFocused()) {
					flateSearchData(s.toString());
				}
			}
		});

	}

	/**
	 * 搜搜
	 * 
	 * @param content
	 */
	private void flateSearchData(String content) {
		// Each radio id maps to a fixed index in arrFragment, matching the order in initFragment.
		// With no button checked, nothing is searched.
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.usercontact_fragment_radio_company:
			((CompanyFragment) arrFragment[0]).flateSearchData(content);
			break;
		case R.id.usercontact_fragment_radio_friend:
			((FriendFragment) arrFragment[1]).flateSearchData(content);
			break;
		case R.id.usercontact_fragment_radio_depart:
			((DepartmentFragment) arrFragment[2]).flateSearchData(content);
			break;
		case R.id.usercontact_fragment_radio_product:
			((ProductFragment) arrFragment[3]).flateSearchData(content);
			break;
		}
	}

	private void initRadioButton(View view) {
		
		radioGroup = (RadioGroup) view
				.findViewById(R.id.usercontact_fragment_radio_group);
		arrRadioBtn = new RadioButton[4];
		arrRadioBtn[0] = (RadioButton) view
				.findViewById(R.id.usercontact_fragment_radio_company);
		arrRadioBtn[1] = (RadioButton) view
				.findViewById(R.id.usercontact_fragment_radio_friend);
		arrRadioBtn[2] = (RadioButton) view
				.findViewById(R.id.usercontact_fragment_radio_depart);
		arrRadioBtn[3] = (RadioButton) view
				.findViewById(R.id.usercontact_fragment_radio_product);

		// 设置不可见
		if(!Utility.hasCompany(getActivity()) || isComment){
			arrRadioBtn[2].setVisibility(View.GONE);
		}

		// Only company and friend remain in back mode, so friend gets the right-end background and
		// 5 dp of padding, converted to pixels.
		if (isBack) {
			arrRadioBtn[3].setVisibility(View.GONE);
			arrRadioBtn[2].setVisibility(View.GONE);
			arrRadioBtn[1].setBackgroundResource(R.drawable.contact_radiobtn_right);
			
			int padding = Utility.Dp2Px(getActivity(), 5);
			arrRadioBtn[1].setPadding(padding, padding, padding, padding);
		}

		// This is checked before the listener is attached, so showContent is not triggered here.
		// initFragment shows tab 0 itself.
		arrRadioBtn[0].setChecked(true);
		setRadioBtnTextColor(0);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.usercontact_fragment_radio_company:
							// Clearing the search text and setting a new hint happen before the
							// tab swap, so the new tab starts unfiltered.
							searchET.setText("");
							searchET.setHint("请输入公司名称");
							showContent(0);
							setRadioBtnTextColor(0);
							break;
						case R.id.usercontact_fragment_radio_friend:
							searchET.setText("");
							searchET.setHint("请输入好友昵称");
							showContent(1);
							setRadioBtnTextColor(1);
							break;
						case R.id.usercontact_fragment_radio_depart:
							searchET.setText("");
							searchET.setHint("请输入部门名称");
							showContent(2);
							setRadioBtnTextColor(2);
							break;
						case R.id.usercontact_fragment_radio_product:
							searchET.setText("");
							searchET.setHint("请输入产品名称");
							showContent(3);
							setRadioBtnTextColor(3);
							break;
						}
					}
				});
	}

	private void setRadioBtnTextColor(int checkIndex) {
		// The checked index is shown in white and every other tab in the logout_btn color.
		int iLen = arrRadioBtn.length;
		for (int i = 0; i < iLen; i++) {
			if (i == checkIndex) {
				arrRadioBtn[i].setTextColor(getResources().getColor(
						R.color.white));
			} else {
				arrRadioBtn[i].setTextColor(getResources().getColor(
						R.color.logout_btn));
			}
		}
	}

	private void initFragment(View view) {

		
		
		// All four children get this same Bundle, so each one sees the same "isback" value.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isback", isBack);
		
		arrFragment = new Fragment[4];
		arrFragment[0] = new CompanyFragment();
		arrFragment[1] = new FriendFragment();
		arrFragment[2] = new DepartmentFragment();
		arrFragment[3] = new ProductFragment();
		
		arrFragment[0].setArguments(bundle);
		arrFragment[1].setArguments(bundle);
		arrFragment[2].setArguments(bundle);
		arrFragment[3].setArguments(bundle);
		
		showContent(0);
	}

	/**
	 * 单例，获取本身方法
	 * 
	 * @return
	 */
	public static UserContactFragment getInstance() {
		return instance;
	}
	
	/**
	 * Works only after onCreateView has created arrFragment, and it reads the company tab's list
	 * field directly.
	 */
	public ArrayList<CompanyNewEntity> getCompanyList(){
		return ((CompanyFragment) arrFragment[0]).companyList;
	}

	/**
	 * 显示对应标签页的内容
	 * 
	 * @param which
	 */
	private void showContent(int which) {
		// Each tab switch replaces the container's fragment and adds that step to the child back
		// stack.
		FragmentTransaction fTransaction = getChildFragmentManager()
				.beginTransaction();
		fTransaction.replace(R.id.usercontact_fragment_content,
				arrFragment[which]);
		fTransaction.addToBackStack(null);
		fTransaction.commit();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detach, the support Fragment's private child manager field is set to null. A
			// later getChildFragmentManager then builds a new one instead of reusing one tied to
			// the old activity. If the field is missing or cannot be accessed, a RuntimeException
			// is thrown.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 获取 slingmenu
	 * @return
	 */
	private SlidingMenu getSlidingMenu(){
		// Assumes the host is HomeActivity, and onBackAction calls this only outside back mode.
		SlidingMenu slidingMenu = ((HomeActivity)getActivity()).getSlidingMenuInstance();
		return slidingMenu;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read only when "isback" is present. The title then falls back to the
		// default contacts string if "title" is absent.
		if(getArguments() != null && getArguments().containsKey("isback")){
			isBack = getArguments().getBoolean("isback" , false); 
			isComment = getArguments().getBoolean("is_comment", false);
			titleText = getArguments().getString("title" , "通讯录");
		}
	}

	@Override
	public int getTitleOperation() {
		// Returns operation code 3 in back mode and 7 otherwise.
		return isBack ? 3 : 7;
	}

	@Override
	public int returnBackView() {
		// Back mode uses the register-style back title bar layout.
		return isBack ?  R.layout.titlebar_register_back : R.layout.titlebar_back;
	}

	@Override
	public void onBackAction() {
		if(isBack){
			// In back mode the screen was opened as its own activity, so back closes it.
			getActivity().finish();
		}else{
			getSlidingMenu().showMenu();
		}
	}

	@Override
	public CharSequence returnTitleName() {
		return getActivity().getString(R.string.usercontact_title);
	}

	@Override
	public int returnActionView() {
		return R.layout.contact_title_right;
	}

	@Override
	public void onGoAction() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), InviteActivity.class);
		getActivity().startActivity(intent);
	}
}
