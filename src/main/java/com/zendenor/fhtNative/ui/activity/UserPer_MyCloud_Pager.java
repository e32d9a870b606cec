/*
 * Shows a two-tab screen, messages (type "3") and e-mail (type "2"), each backed by a
 * UserPer_MyCloud_View inside a ViewPager. Tapping a tab header or swiping to a page highlights
 * that header and fetches the tab's entries from the server; onCreate loads only the message tab.
 * On success the parsed list goes to the matching view, which is then refreshed. On error the view
 * is refreshed with the list it already holds. Index 0 stands for messages and index 1 for e-mail
 * in the header clicks, the pager listener and loadCurrentData alike.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.entity.MyCloudEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;
import com.zendenor.fhtNative.ui.activity.adapter.MyCloudPageAdapter;
import com.zendenor.fhtNative.ui.view.UserPer_MyCloud_View;

import java.util.ArrayList;

public class UserPer_MyCloud_Pager extends BasicActivity {

	@SuppressWarnings("unused")
	private static final String TAG = "UserPer_MyCloud_Pager";
	private LinearLayout messageLayout;
	private LinearLayout emailLayout;
	private TextView messageTV;
	private TextView emailTV;
	private TextView messagelineTV;
	private TextView emaillineTV;
	private ViewPager viewPager;
	/**
	 * The order of this list matters: the message view goes in at index 0 and the e-mail view at
	 * 1, matching the indexes used by curIndex, selectedTitle and loadCurrentData.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	/**
	 * Only the header clicks set this; a swipe goes through onPageSelected instead and leaves it
	 * unchanged.
	 */
	private int curIndex = 0;
	private UserPer_MyCloud_View messageView;
	private UserPer_MyCloud_View emailView;
	/**
	 * Both are sent as strings with each request and are not changed here, so every fetch asks for
	 * page 1 with 10 entries.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private ArrayList<MyCloudEntity> mycloudList = new ArrayList<MyCloudEntity>();
	/**
	 * Both start empty so the two views have a list before any response arrives; getParseList
	 * later replaces these references with the parsed lists.
	 */
	private ArrayList<MyCloudEntity> messageList = new ArrayList<MyCloudEntity>();
	private ArrayList<MyCloudEntity> emailList = new ArrayList<MyCloudEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycloud_pager);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);

		findView();
		// Only the message tab is fetched at start; the e-mail tab loads when it is selected.
		getMessgeData();
	}

	private void findView() {
		messageLayout = (LinearLayout) findViewById(R.id.mycloud_pager_message_layout);
		emailLayout = (LinearLayout) findViewById(R.id.mycloud_pager_email_layout);
		messageTV = (TextView) findViewById(R.id.mycloud_pager_message_text);
		emailTV = (TextView) findViewById(R.id.mycloud_pager_email_text);
		messagelineTV = (TextView) findViewById(R.id.mycloud_pager_message_underline);
		emaillineTV = (TextView) findViewById(R.id.mycloud_pager_email_underline);
		viewPager = (ViewPager) findViewById(R.id.mycloud_pager_viewpager);

		initTitleBtnView();
		initViewPager();
	}

	private void initTitleBtnView() {
		messageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curIndex = 0;
				selectedTitle(curIndex);
				// selectedTitle updates the header at once, while the pager animates to the chosen
				// page.
				viewPager.setCurrentItem(curIndex, true);
				getMessgeData();
			}
		});

		emailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curIndex = 1;
				selectedTitle(curIndex);
				viewPager.setCurrentItem(curIndex, true);
				getMailData();
			}
		});
	}

	private void initViewPager() {
		// The type strings "3" and "2" are the same values passed to getMyCloud and tested in
		// getParseList.
		messageView = new UserPer_MyCloud_View(this, messageList, "3");
		emailView = new UserPer_MyCloud_View(this, emailList, "2");
		viewList.add(messageView);
		viewList.add(emailView);
		MyCloudPageAdapter adapter = new MyCloudPageAdapter(viewList);
		viewPager.setAdapter(adapter);

		// A swipe leads to the same work as a header tap: the selected page's header is
		// highlighted and its data is fetched again.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				selectedTitle(index);
				if (index == 0) {
					getMessgeData();
				} else if (index == 1) {
					getMailData();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Index 0 gives the message header the text_title color and shows its underline while dimming
	 * e-mail, and index 1 is the mirror case; any other value changes nothing.
	 */
	private void selectedTitle(int which) {
		if (which == 0) {
			messageTV.setTextColor(getResources().getColor(R.color.text_title));
			emailTV.setTextColor(getResources().getColor(R.color.text_content));
			messagelineTV.setVisibility(View.VISIBLE);
			emaillineTV.setVisibility(View.INVISIBLE);
		} else if (which == 1) {
			messageTV.setTextColor(getResources()
					.getColor(R.color.text_content));
			emailTV.setTextColor(getResources().getColor(R.color.text_title));
			messagelineTV.setVisibility(View.INVISIBLE);
			emaillineTV.setVisibility(View.VISIBLE);
		}
	}

	private void getMessgeData() {
		showLoadingDialog(null);
		// userId is not declared in this class, so it is inherited.
		UserCenterHttpManager.getInstance(this).getMyCloud(userId, "3",
				currentPage + "", pageSize + "", new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						// On error the dialog closes and the message view is redrawn with its
						// current list; errStr is not shown.
						closeLoadingDialog();
						loadCurrentData(0);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						closeLoadingDialog();
						getParseList(json, "3");
					}
				});
	}

	private void getMailData() {
		showLoadingDialog(null);
		UserCenterHttpManager.getInstance(this).getMyCloud(userId, "2",
				currentPage + "", pageSize + "", new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						closeLoadingDialog();
						loadCurrentData(1);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						closeLoadingDialog();
						getParseList(json, "2");
					}
				});
	}

	// type "3" is the message page, "2" the e-mail page
	private void getParseList(String json, String type) {
		// The parsed list replaces both the field and the view's list before the refresh, so the
		// view draws the new entries instead of appending to the old ones.
		ArrayList<MyCloudEntity> _list = ParseJson.parseMyCloudList(json);
		if (type.equals("3")) {
			messageList = _list;
			messageView.setMycloudList(messageList);
			loadCurrentData(0);
		} else if (type.equals("2")) {
			emailList = _list;
			emailView.setMycloudList(emailList);
			loadCurrentData(1);
		}
	}

	/**
	 * Redraws only the view for the given index; values other than 0 and 1 do nothing.
	 */
	private void loadCurrentData(int index) {
		if (index == 0) {
			messageView.refresh();
		} else if (index == 1) {
			emailView.refresh();
		}
	}

	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public CharSequence returnTitleName() {
		return "我的营销";
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public void onBackAction() {
		finish();
	}
}
