/*
 * Hosts a contacts screen that switches among four child fragments (company, department, friend,
 * product) through a radio group, with one shared search box above them. onCreate reads "isback"
 * and "title" from the arguments. onCreateView then builds the title bar, the radio buttons and
 * the children, in that order, and both listeners rely on radioGroup, arrFragment and searchET
 * being set by then. arrRadioBtn and arrFragment use the same index for each tab: 0 company, 1
 * department, 2 friend, 3 product. A tab change swaps the visible child through the child fragment
 * manager, and typed text goes to the child that matches the checked button.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.zendenor.fhtNative.entity.CompanyNewEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.slidingmenu.SlidingMenu;
import com.zendenor.fhtNative.ui.activity.HomeActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 通讯录fragment
 * 
 */
@SuppressLint("ValidFragment")
public class UserFriendFragment extends AbsFragment {

	private static final String TAG = "UserContactFragment";

	/**
	 * Argument key that initFragment sets to true in the arguments of all four children.
	 */
	public static final String ISFROMAT = "isFromAT";

	private RadioGroup radioGroup;
	private RadioButton[] arrRadioBtn;
	private Fragment[] arrFragment; // fragment数组

	private String titleText;// 标题
	private EditText searchET;
	private Button actionBtn;
	private TextView titleNameView;
	/**
	 * Stays false unless the arguments carry an "isback" key, and is passed on to every child
	 * under the same key.
	 */
	private boolean isBack = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Created eagerly when the class loads and handed out by getInstance.
	 */
	private static UserFriendFragment instance = new UserFriendFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.usercontact_fragment, null);
		initTitleView(view);
		initRadioButton(view);
		initFragment(view);
		return view;
	}

	/**
	 * 标题
	 * 
	 * @param view
	 */
	private void initTitleView(View view) {
		TitleView titleView = (TitleView) view.findViewById(R.id.title_view);
		titleView.setWindow(this);
		titleNameView = (TextView) titleView.findViewById(R.id.title_name);
		// Only a screen opened with "isback" true shows the argument title, which defaults to
		// "通讯录" when no "title" key was given.
		if (isBack) {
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d(TAG, "afterTextChanged: s: " + s.toString());
				// Only edits made while the box has focus are forwarded. The setText("") calls on
				// a tab change therefore send an empty query only when the user is in the box.
				if (searchET.isFocused()) {
					flateSearchData(s.toString());
				}
			}
		});
	}

	/**
	 * 子fragment中自定义搜索栏
	 * 
	 * @param content
	 */
	private void flateSearchData(String content) {
		// Maps the checked button id to its arrFragment index and casts to that child's type. The
		// default branch covers no selection (id -1).
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.usercontact_fragment_radio_product:
			((ProductFragment) arrFragment[3]).flateSearchData(content);
			break;
		case R.id.usercontact_fragment_radio_company:
			((CompanyFragment) arrFragment[0]).flateSearchData(content);
			break;
		case R.id.usercontact_fragment_radio_depart:
			((DepartmentFragment) arrFragment[1]).flateSearchData(content);
			break;
		case R.id.usercontact_fragment_radio_friend:
			((FriendFragment) arrFragment[2]).flateSearchData(content);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化分类单选按钮
	 * 
	 * @param view
	 */
	private void initRadioButton(View view) {
		radioGroup = (RadioGroup) view
				.findViewById(R.id.usercontact_fragment_radio_group);

		arrRadioBtn = new RadioButton[4];
		arrRadioBtn[0] = (RadioButton) view
				.findViewById(R.id.usercontact_fragment_radio_company);
		arrRadioBtn[1] = (RadioButton) view
				.findViewById(R.id.usercontact_fragment_radio_depart);
		arrRadioBtn[2] = (RadioButton) view
				.findViewById(R.id.usercontact_fragment_radio_friend);
		arrRadioBtn[3] = (RadioButton) view
				.findViewById(R.id.usercontact_fragment_radio_product);
		// The company button is checked before the listener is attached, so no change callback
		// fires here; initFragment's showContent(0) shows the first child.
		arrRadioBtn[0].setChecked(true);
		setRadioBtnTextColor(0);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch clears the search text, shows the matching child and recolours the
				// buttons. For example, checking friend clears the box, shows arrFragment[2] and
				// turns arrRadioBtn[2] white.
				switch (checkedId) {
				case R.id.usercontact_fragment_radio_product:
					searchET.setText("");
					showContent(3);
					setRadioBtnTextColor(3);
					break;
				case R.id.usercontact_fragment_radio_company:
					searchET.setText("");
					showContent(0);
					setRadioBtnTextColor(0);
					break;
				case R.id.usercontact_fragment_radio_depart:
					searchET.setText("");
					showContent(1);
					setRadioBtnTextColor(1);
					break;
				case R.id.usercontact_fragment_radio_friend:
					searchET.setText("");
					showContent(2);
					setRadioBtnTextColor(2);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 设置选中的文本颜色
	 * 
	 * @param checkIndex
	 */
	private void setRadioBtnTextColor(int checkIndex) {
		// Colours the button at checkIndex white and the rest with the logout_btn colour. For
		// example, checkIndex 3 whitens product and greys indices 0 to 2.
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

	/**
	 * 初始化fragment
	 * 
	 * @param view
	 */
	private void initFragment(View view) {
		// One Bundle object is given to all four children, so each receives the same isback and
		// ISFROMAT values.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isback", isBack);
		bundle.putBoolean(ISFROMAT, true);

		arrFragment = new Fragment[4];
		arrFragment[0] = new CompanyFragment();
		arrFragment[1] = new DepartmentFragment();
		arrFragment[2] = new FriendFragment();
		arrFragment[3] = new ProductFragment();

		arrFragment[0].setArguments(bundle);
		arrFragment[1].setArguments(bundle);
		arrFragment[2].setArguments(bundle);
		arrFragment[3].setArguments(bundle);

		// Shows the company child first, to match the button that initRadioButton pre-checked.
		showContent(0);
	}

	public static UserFriendFragment getInstance() {
		return instance;
	}

	public ArrayList<CompanyNewEntity> getCompanyList() {
		// arrFragment is built only in onCreateView, so calling this earlier throws a
		// NullPointerException.
		return ((CompanyFragment) arrFragment[0]).companyList;
	}

	/**
	 * 显示指定的子fragment
	 * 
	 * @param which
	 */
	private void showContent(int which) {
		FragmentTransaction fTransaction = getChildFragmentManager()
				.beginTransaction();
		// Replaces whatever child is in the content container and records the swap on the child
		// back stack. Switching company then friend leaves two entries.
		fTransaction
				.replace(R.id.usercontact_fragment_content, arrFragment[which]);
		fTransaction.addToBackStack(null);
		fTransaction.commit();
	}

	/**
	 * 通过反射清空子FragmentManager
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets Fragment's private mChildFragmentManager field to null on this instance. A
			// missing field or denied access is rethrown as a RuntimeException.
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
	 * 获取SlidingMenu菜单
	 * 
	 * @return
	 */
	private SlidingMenu getSlidingMenu() {
		HomeActivity homeActivity = (HomeActivity) getActivity();
		SlidingMenu slidingMenu = homeActivity.getSlidingMenuInstance();
		return slidingMenu;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments without an "isback" key leave isBack false and titleText null.
		if(getArguments()!=null&&getArguments().containsKey("isback")){
			isBack = getArguments().getBoolean("isback", false);
			titleText = getArguments().getString("title", "通讯录");
		}
		
	}

	@Override
	public int getTitleOperation() {
		return 3;
	}
	
	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}
	
	@Override
	public void onBackAction() {
		// Back closes the whole host activity rather than popping the child back stack.
		getActivity().finish();
	}
	
	@Override
	public CharSequence returnTitleName() {
		return getActivity().getString(R.string.usercontact_title);
	}
}
