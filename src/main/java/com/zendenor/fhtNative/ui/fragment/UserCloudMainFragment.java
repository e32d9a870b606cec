/*
 * Shows a searchable, pageable list of companies with distance, industry and province filters,
 * plus a batch-selection mode that sends SMS, sends email or follows the checked companies.
 * onCreate loads the province list from the city database, filling the database on a worker thread
 * when it is empty, and then posts WHAT_INITCITYLIST. The handler for that message adds an
 * all-provinces entry and loads page 1. Each search goes doSearch → getData (which resolves a
 * location when a distance is picked) → startSearch → getParseList, and every result ends as a
 * message on mHandler. The handler closes the loading dialog and stops the pull refresh for each
 * message. usercloudList is the one list that the adapter, the map button and the selection
 * controls all read, and each entity's checked flag holds the current selection.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.location.BDLocation;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.CityDBManager;
import com.zendenor.fhtNative.entity.City;
import com.zendenor.fhtNative.entity.CompanyNewEntity;
import com.zendenor.fhtNative.entity.TitlePopEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.location.MyLocation;
import com.zendenor.fhtNative.framework.location.MyLocation.locationListener;
import com.zendenor.fhtNative.framework.slidingmenu.SlidingMenu;
import com.zendenor.fhtNative.framework.widget.CitysPopWindowManage;
import com.zendenor.fhtNative.framework.widget.TitlePopWindowManage;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCloudHttpManager;
import com.zendenor.fhtNative.ui.activity.FhtMapActivity;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.SendMessageActivity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 用户--云营销
 */
public class UserCloudMainFragment extends AbsFragment {
	private static final String TAG = "UserCloudMainFragment";
	// 关注成功
	private static final int WHAT_GUANZHU_SUC = 1001;
	private static final int WHAT_INITCITYLIST = 1002;
	// 头部布局
	private LinearLayout headLayout;
	// 底部布局
	private LinearLayout messageLayout, emailLayout, guanzhuLayout;
	/**
	 * Each of these three checkboxes is the anchor of a filter pop-up built in initHeaderView, and
	 * each pick is stored as a position field (distancePosition, industryPosition, regionId) that
	 * getData reads.
	 */
	private CheckBox distanceCheckBox, hangyeCheckBox, shengfenCheckBox;
	// 搜索框
	private EditText mEditText;
	// 搜索按钮
	private Button mSearchBtn;
	// 列表及Adapter
	private PullToRefreshListView mListView;
	private UserCloudAdapter mAdapter;
	private ArrayList<City> shengfenList = new ArrayList<City>();
	private LinearLayout rightMap;
	// 搜索
	private String mSearchStr = "";
	/**
	 * The adapter, the map screen intent, the select-all handler and doButtonListener all work on
	 * this same list instance, so it is cleared and filled in place and never replaced.
	 */
	private ArrayList<CompanyNewEntity> usercloudList = new ArrayList<CompanyNewEntity>();
	/**
	 * pageIndex is the next page to request. After a fresh load it becomes 2, and every non-empty
	 * page adds 1 to it.
	 */
	private int pageIndex = 1, pageSize = 20;
	private View view_nodata;
	/**
	 * regionId holds the picked position in shengfenList and not a city id. Position 0 is the
	 * inserted all-provinces entry, whose id is also 0.
	 */
	private int regionId = 0, industryId;
	private double distance, lng = 0, lat = 0;
	private int distancePosition, industryPosition;
	private TitlePopWindowManage rightPop;
	private ArrayList<TitlePopEntity> rightPopList = new ArrayList<TitlePopEntity>();
	private LinearLayout rightSelect, cancelLl;
	private CityDBManager dbManager;
	// 批量选择控件
	private TextView usercloud_cancle, usercloud_sure_button, usercloud_selectcount_text;

	private CheckBox usercloud_selectall_checkbox;
	private RelativeLayout boottom_select_rl;
	private LinearLayout usercloud_menu_ll;
	/**
	 * When true, rows show a checkbox in place of the phone icon. Only the three bottom menu
	 * buttons set it, and cancel or confirm clears it.
	 */
	private boolean isAbleSelect = false;
	/**
	 * Selects the batch action for confirm: 0 is SMS, 1 is email and 2 is follow. Value 2 also
	 * changes how already-followed rows are drawn and counted.
	 */
	private int click_menutype = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Company images are cached in memory and on disk, and a load that fails falls back to the
		// default enterprise portrait.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.enterprise_headportrait).cacheOnDisc(true).build();
		checkCityDB();
	}

	/**
	 * The fragment object can outlive its view, so selection mode is turned off each time the view
	 * is rebuilt, to match the freshly inflated layout where the selection bar is in its default
	 * state.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 初始化
		isAbleSelect = false;
		View view = inflater.inflate(R.layout.usercloud_main_fragment, null);
		initTitleView(view);
		initHeaderView(view);
		initBottomView(view);
		initListView(view);
		return view;
	}

	private void initTitleView(View view) {
		TitleView titleView = (TitleView) view.findViewById(R.id.title_view);
		titleView.setWindow(this);
		rightMap = (LinearLayout) titleView.findViewById(R.id.map);
		rightMap.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes the whole current list, as loaded so far, to the map screen. This
				// includes every page fetched by pull-up.
				intent.putExtra("list", usercloudList);
				intent.setClass(getActivity(), FhtMapActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * 初始化头部布局
	 */
	private void initHeaderView(View view) {
		// Resets all three filters to their first entry on each view rebuild, so a new view always
		// starts with no distance, no industry and all provinces.
		distancePosition = 0;
		industryPosition = 0;
		regionId = 0;
		headLayout = (LinearLayout) view.findViewById(R.id.usercloud_main_fragment_headlayout);
		distanceCheckBox = (CheckBox) headLayout.findViewById(R.id.usercloud_main_fragment_headlayout_spinner_distance);
		hangyeCheckBox = (CheckBox) headLayout.findViewById(R.id.usercloud_main_fragment_headlayout_spinner_hangye);
		shengfenCheckBox = (CheckBox) headLayout.findViewById(R.id.usercloud_main_fragment_headlayout_spinner_shengfen);
		mEditText = (EditText) headLayout.findViewById(R.id.usercloud_main_fragment_headlayout_edittext);
		mEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME "done" action starts a search. Any other action returns false, so
				// the editor handles it as usual.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doSearch();
					handled = true;
				}
				return handled;
			}
		});

		mEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Searches only on the ENTER key-up. A single key press delivers both a down and
				// an up event, so checking the action keeps it to one search per press.
				do {
					// 回车键抬起时搜索
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
						doSearch();
						handled = true;
					}
				} while (false);
				return handled;
			}
		});
		mSearchBtn = (Button) headLayout.findViewById(R.id.usercloud_main_fragment_headlayout_searchbtn);
		// A pick in the pop-up only stores the position. The search itself runs when the user
		// presses search or enter.
		CitysPopWindowManage distancePop = new CitysPopWindowManage(getActivity(), Utility.arrDistanceKey, distanceCheckBox, 0);
		distancePop.setPopWindowListener(new CitysPopWindowManage.PopWindowListener() {
			@Override
			public void onitemClicked(int position) {
				Log.d(TAG, "distancePop");
				distancePosition = position;
			}
		});

		// 行业筛选
		CitysPopWindowManage hyPop = new CitysPopWindowManage(getActivity(), Utility.arrHangye, hangyeCheckBox, 0);
		hyPop.setPopWindowListener(new CitysPopWindowManage.PopWindowListener() {
			@Override
			public void onitemClicked(int position) {
				Log.d(TAG, "hyPop");
				industryPosition = position;
			}
		});
		// 地区筛选
		CitysPopWindowManage shengfenPop = new CitysPopWindowManage(getActivity(), shengfenList, shengfenCheckBox, 1);
		// Reads the same shengfenList instance that checkCityDB fills and that the
		// WHAT_INITCITYLIST handler prepends to.
		shengfenPop.setPopWindowListener(new CitysPopWindowManage.PopWindowListener() {
			@Override
			public void onitemClicked(int position) {
				Log.d(TAG, "hyPop");
				regionId = position;
			}
		});
		mSearchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doSearch();
			}
		});
	}

	/**
	 * Reads the query text at the moment of the search and always asks for page 1 with clearing. A
	 * search therefore replaces the list instead of adding to it, and the handler later closes the
	 * dialog opened here.
	 */
	private void doSearch() {
		showLoadingDialog("正在搜索");
		mSearchStr = mEditText.getText().toString();
		getData(1, true);
	}

	/**
	 * Builds a placeholder City with id 0 and parent 0. It is used as the "all provinces" choice
	 * at the top of the province filter.
	 */
	private City getBuxianEntity(String title) {
		City buxian = new City();
		buxian.setId(0);
		buxian.setName(title);
		buxian.setParentId(0);
		return buxian;
	}

	/**
	 * Reads the cities for parent 0 from the database. If none come back, the database is first
	 * initialized on a new thread and read again. Both paths end by posting WHAT_INITCITYLIST, so
	 * the first data load waits until the province list is ready.
	 */
	private void checkCityDB() {
		shengfenList.clear();
		dbManager = CityDBManager.getInstance(getActivity());
		shengfenList.addAll(dbManager.getCityList(0));
		if (shengfenList == null || shengfenList.size() == 0) {
			showLoadingDialog(null);
			// Database initialization runs off the main thread, and the loading dialog stays open
			// until the handler receives the message posted at the end.
			new Thread() {
				public void run() {
					dbManager.initCityList(getActivity());
					shengfenList.addAll(dbManager.getCityList(0));
					mHandler.sendEmptyMessage(WHAT_INITCITYLIST);
				};
			}.start();
		} else {
			mHandler.sendEmptyMessage(WHAT_INITCITYLIST);
		}
	}

	/**
	 * 初始化ListView
	 */
	private void initListView(View view) {
		view_nodata = view.findViewById(R.id.layout_nodata);
		mListView = (PullToRefreshListView) view.findViewById(R.id.usercloud_main_fragment_listview);
		// Only pull-from-end is enabled, so in practice a pull loads the next page. The
		// PULL_FROM_START branch below reloads page 1 if that mode is ever turned on.
		mListView.setMode(Mode.PULL_FROM_END);
		mAdapter = new UserCloudAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					getData(1, true);
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					// Asks for pageIndex without clearing. For example, after pages 1 and 2 have
					// loaded, pageIndex is 3 and the new rows are appended.
					getData(pageIndex, false);
				}
			}
		});

	}

	/**
	 * 初始化底部布局
	 */
	private void initBottomView(View view) {
		messageLayout = (LinearLayout) view.findViewById(R.id.usercloud_main_fragment_bottom_message);
		emailLayout = (LinearLayout) view.findViewById(R.id.usercloud_main_fragment_bottom_email);
		guanzhuLayout = (LinearLayout) view.findViewById(R.id.usercloud_main_fragment_bottom_guanzhu);
		messageLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The three bottom buttons differ only in the action code. Each one enters
				// selection mode, swaps the menu bar for the selection bar and redraws the rows so
				// they show checkboxes.
				click_menutype = 0;
				isAbleSelect = true;
				boottom_select_rl.setVisibility(View.VISIBLE);
				usercloud_menu_ll.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
		});
		emailLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				click_menutype = 1;
				isAbleSelect = true;
				boottom_select_rl.setVisibility(View.VISIBLE);
				usercloud_menu_ll.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
		});
		guanzhuLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				click_menutype = 2;
				isAbleSelect = true;
				boottom_select_rl.setVisibility(View.VISIBLE);
				usercloud_menu_ll.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
		});
		// 批量选择
		usercloud_menu_ll = (LinearLayout) view.findViewById(R.id.usercloud_menu_ll);
		// These views are looked up after the click listeners above are set. That works because
		// the listeners only read the fields later, when clicked.
		boottom_select_rl = (RelativeLayout) view.findViewById(R.id.boottom_select_rl);
		usercloud_selectall_checkbox = (CheckBox) view.findViewById(R.id.usercloud_selectall_checkbox);
		usercloud_selectcount_text = (TextView) view.findViewById(R.id.usercloud_selectcount_text);
		usercloud_cancle = (TextView) view.findViewById(R.id.usercloud_cancle);
		usercloud_sure_button = (TextView) view.findViewById(R.id.usercloud_sure_button);
		usercloud_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 点击取消
				boottom_select_rl.setVisibility(View.GONE);
				usercloud_menu_ll.setVisibility(View.VISIBLE);
				isAbleSelect = false;
				// Cancel clears every checked flag and resets the select-all box and the count
				// text, so the next selection starts from zero.
				restoreUserCloudList();
				usercloud_selectall_checkbox.setChecked(false);
				usercloud_selectcount_text.setText("已选择0个");
			}
		});
		usercloud_sure_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击确定
				boottom_select_rl.setVisibility(View.GONE);
				usercloud_menu_ll.setVisibility(View.VISIBLE);
				isAbleSelect = false;
				// doButtonListener runs while the checked flags are still set, and it clears them
				// itself once its intent or request is started.
				doButtonListener(click_menutype);
				usercloud_selectall_checkbox.setChecked(false);
				usercloud_selectcount_text.setText("已选择0个");
			}
		});
		// In follow mode (type 2), select-all skips companies that are already followed. For
		// example, with 5 rows of which 2 are followed, 3 rows are checked and the text reads 3.
		// In the other modes every row is checked and the list size is shown.
		usercloud_selectall_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b) {
				if (b) { // 所有的都选择
					int allcount = 0;
					if (usercloudList != null && usercloudList.size() > 0) {
						for (int i = 0; i < usercloudList.size(); i++) {
							if (click_menutype == 2 && usercloudList.get(i).isGuanzhu()) {
								usercloudList.get(i).setChecked(false);
							} else {
								allcount++;
								usercloudList.get(i).setChecked(true);
							}
						}
					}
					mAdapter.notifyDataSetChanged();
					if (click_menutype == 2)
						usercloud_selectcount_text.setText("已选择" + allcount + "个");
					else {
						// In SMS and email mode every row was checked above, so the list size
						// equals the checked count.
						usercloud_selectcount_text.setText("已选择" + usercloudList.size() + "个");
					}
					usercloud_selectall_checkbox.setBackgroundResource(R.drawable.item_check_checkbox_selected);
				} else {
					if (usercloudList != null && usercloudList.size() > 0) {
						for (int i = 0; i < usercloudList.size(); i++) {
							usercloudList.get(i).setChecked(false);
						}
					}
					mAdapter.notifyDataSetChanged();
					usercloud_selectcount_text.setText("已选择0个");
					usercloud_selectall_checkbox.setBackgroundResource(R.drawable.item_check_checkbox_default);
				}
			}
		});
	}

	/**
	 * Clears the checked flag on every entity. The list is redrawn only when it has rows.
	 */
	private void restoreUserCloudList() {
		if (usercloudList != null && usercloudList.size() > 0) {
			for (int i = 0; i < usercloudList.size(); i++) {
				usercloudList.get(i).setChecked(false);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects the name, company id and admin user id of each checked company into three
	 * comma-joined strings and then runs the action chosen by the code (0 SMS, 1 email, 2 follow).
	 * If nothing is checked, it shows a toast and starts nothing.
	 */
	private void doButtonListener(int position) {
		StringBuffer companies = new StringBuffer();
		StringBuffer companiesId = new StringBuffer();
		StringBuffer userIds = new StringBuffer();
		int iLen = usercloudList.size();
		for (int i = 0; i < iLen; i++) {
			if (usercloudList.get(i).isChecked()) {
				companies.append(String.valueOf(usercloudList.get(i).getCompanyName())).append(",");
				companiesId.append(String.valueOf(usercloudList.get(i).getCompanyId())).append(",");
				userIds.append(String.valueOf(usercloudList.get(i).getAdminUserId())).append(",");

			}
		}
		Log.d(TAG, "userIds: " + userIds.toString());
		try {
			// Removes the trailing comma left by the loop. For example, ids 7 and 9 build "7,9,"
			// and become "7,9". All three buffers gain one entry per checked row, so when
			// companies is non-empty the other two are as well.
			if (companies.length() > 0) {
				companies.delete(companies.length() - 1, companies.length());
				companiesId.delete(companiesId.length() - 1, companiesId.length());
				userIds.delete(userIds.length() - 1, userIds.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// SMS and email open the same SendMessageActivity and differ only in the type extra (1 or
		// 2), the title and the hint. Follow instead sends the admin user ids to the server.
		switch (position) {
			// 短信
			case 0:
				if (companies.length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("companies", companies.toString());
					intent.putExtra("ids", companiesId.toString());
					intent.putExtra("type", 1);
					intent.putExtra("title", "发短信");
					intent.putExtra("hint", "短信内容");
					intent.setClass(getActivity(), SendMessageActivity.class);
					getActivity().startActivity(intent);
				} else {
					Utility.showToast(getActivity(), "请选择要发送短信的公司");
				}
				break;
			// 邮件
			case 1:
				if (companies.length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("type", 2);
					intent.putExtra("companies", companies.toString());
					intent.putExtra("ids", companiesId.toString());
					intent.putExtra("title", "发邮件");
					intent.putExtra("hint", "邮件内容");
					intent.setClass(getActivity(), SendMessageActivity.class);
					getActivity().startActivity(intent);
				} else {
					Utility.showToast(getActivity(), "请选择要发送邮件的公司");
				}
				break;
			// 关注
			case 2:
				if (companies.length() > 0) {
					showLoadingDialog(null);
					// Success posts WHAT_GUANZHU_SUC, which shows a toast and reloads page 1 so
					// the followed state is refreshed. Failure goes through sendHttpErrMessage.
					UserCloudHttpManager.getInstance(getActivity()).addUserFollow(userId, userIds.toString(), new IHttpResponseListener() {
						@Override
						public void onError(String errStr, int requestCode) {
							sendHttpErrMessage(mHandler, errStr);
						}

						@Override
						public void doHttpResponse(String json, int requestCode) {
							mHandler.sendEmptyMessage(WHAT_GUANZHU_SUC);
						}
					});
				} else {
					Utility.showToast(getActivity(), "请选择要关注的公司！");
				}
				break;
			default:
				break;
		}
		// Checks are cleared right after the action starts, without waiting for the follow request
		// to answer.
		restoreUserCloudList();
	}

	/*******************************************************************************
	 * //↓获取数据↓-----------------------
	 ******************************************************************************/
	private void getData(final int sendIndex, final boolean isClear) {
		// A negative industry position is sent as 0. The distance position is clamped too, so that
		// it can index arrDistanceValue.
		industryId = industryPosition < 0 ? 0 : industryPosition;
		if (distancePosition < 0) {
			distancePosition = 0;
		}
		distance = Utility.arrDistanceValue[distancePosition];
		lat = 0;
		lng = 0;
		// 选择了距离时按当前位置搜索
		if (distancePosition > 0) {
			// Reads the stored map data and takes elements 1 and 2 as latitude and longitude. Only
			// when both are non-zero does the search use them directly.
			float[] arrF = SharedPreferenceUtil.getMapData(getActivity());
			lat = arrF[1];
			lng = arrF[2];
			if (lat != 0 && lng != 0) {
				startSearch(sendIndex, industryId, distance, lng, lat, isClear);
			} else {
				// With no stored position, a location fix is requested first. On success the
				// position is read back from the stored map data, which suggests the location step
				// saves it there. A failure goes to the handler as an error, which closes the
				// dialog.
				MyLocation location = new MyLocation(getActivity());
				location.location(new locationListener() {

					@Override
					public void locationDataSuc(BDLocation bdLocation) {
						float[] arrF = SharedPreferenceUtil.getMapData(getActivity());
						lat = arrF[1];
						lng = arrF[2];
						startSearch(sendIndex, industryId, distance, lng, lat, isClear);
					}

					@Override
					public void locationDataFail(String errStr) {
						sendHttpErrMessage(mHandler, errStr);
					}
				});
			}
		} else {
			// With no distance filter the search is sent with distance, lng and lat left at the
			// values set above.
			startSearch(sendIndex, industryId, distance, lng, lat, isClear);
		}
	}

	private void startSearch(int sendIndex, final int industryId, final double distance, final double lng, final double lat, final boolean isClear) {
		// Sends the current query, page number, page size, region, industry, distance and
		// coordinates. The page number and page size are passed as strings.
		UserCloudHttpManager.getInstance(getActivity()).searchCompany(userId, mSearchStr, sendIndex + "", pageSize + "", regionId, industryId, distance, lng, lat, null, new IHttpResponseListener() {
			@Override
			public void onError(String errStr, int requestCode) {
				// When a fresh search comes back with "无更多数据", the list is emptied and the no-data
				// view is shown, so no old results stay on screen. The error is then still sent so
				// its toast appears and the dialog closes.
				if (isClear && "无更多数据".equals(errStr)) {
					if (mAdapter != null) {
						usercloudList.clear();
						mAdapter.notifyDataSetChanged();
						view_nodata.setVisibility(View.VISIBLE);
					}
				}
				Message msg = new Message();
				msg.what = WHAT_HTTPERR;
				msg.obj = errStr;
				mHandler.sendMessage(msg);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				getParseList(json, isClear);
			}
		});
	}

	/**
	 * When isClear is set, the list is replaced and pageIndex restarts at 1. A non-empty page is
	 * appended and moves pageIndex on, so a fresh load with results leaves pageIndex at 2. An
	 * empty page leaves pageIndex unchanged and reports no more data.
	 */
	private void getParseList(String json, boolean isClear) {
		ArrayList<CompanyNewEntity> _list = ParseJson.parseMyGuanzhuData(json);
		if (_list != null && usercloudList != null) {
			if (isClear) {
				usercloudList.clear();
				pageIndex = 1;
			}
			if (_list.size() > 0) {
				usercloudList.addAll(_list);
				pageIndex += 1;
				view_nodata.setVisibility(View.GONE);
			} else {
				if (isClear) {
					view_nodata.setVisibility(View.VISIBLE);
				}
				if (getActivity() != null) { // getString needs the activity, which a late reply may have lost
					sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
				}
			}
			// msg.obj carries isClear, but the handler only uses this message to redraw the
			// adapter.
			Message msg = new Message();
			msg.what = WHAT_GETDATA;
			msg.obj = isClear;
			mHandler.sendMessage(msg);
		} else {
			// A null parse result sends a failure message so the search dialog still closes.
			sendHttpErrMessage(mHandler, "数据加载失败");
		}
	}

	// ↑获取数据↑-----------------------
	private Handler mHandler = new Handler() {
		// Every message closes the loading dialog and ends the pull refresh before its own case
		// runs, so each request path has to post exactly one message to clear the spinner.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			if (mListView != null)
				mListView.onRefreshComplete();
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
				case WHAT_INITCITYLIST:
					// Puts the all-provinces entry at index 0 just before the first load. This
					// makes position 0 mean "no region", which matches the starting regionId of 0.
					shengfenList.add(0, getBuxianEntity("所有省份"));
					showLoadingDialog(null);
					getData(1, true);
					break;
				case WHAT_HTTPERR:
					Utility.showToast(getActivity(), (String) msg.obj);
					break;
				case WHAT_GETDATA:
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					break;
				case WHAT_GUANZHU_SUC:
					Utility.showToast(getActivity(), "关注成功");
					getData(1, true);
					break;
			}
		};
	};



	/**
	 * Casts the host activity to HomeActivity, so this fragment must be attached to a HomeActivity
	 * for the back action to work.
	 */
	private SlidingMenu getSlidingMenu() {
		SlidingMenu slidingMenu = ((HomeActivity) getActivity()).getSlidingMenuInstance();
		return slidingMenu;
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	@Override
	public CharSequence returnTitleName() {
		return "云营销";
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_back;
	}

	/**
	 * The back button in the title bar opens the sliding menu and does not leave the screen.
	 */
	@Override
	public void onBackAction() {
		getSlidingMenu().showMenu();
	}

	@Override
	public int returnActionView() {
		return R.layout.title_usercloud_mainfragment;
	}

	/**
	 * Binds each company row. Rows are recycled, so every call sets all of the views and replaces
	 * every listener, which keeps recycled rows from keeping the state or position of the row they
	 * last showed.
	 */
	public class UserCloudAdapter extends BaseAdapter {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.usercloud_adapter, null);
			}
			TextView nameTV = (TextView) convertView.findViewById(R.id.usercloud_adapter_name);
			TextView contentTV = (TextView) convertView.findViewById(R.id.usercloud_adapter_content);
			final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.usercloud_adapter_checkbox);
			ImageView imgView = (ImageView) convertView.findViewById(R.id.usercloud_adapter_icon);
			ImageView vip_img = (ImageView) convertView.findViewById(R.id.vip_img);
			ImageView phoneView = (ImageView) convertView.findViewById(R.id.usercloud_adapter_phone);
			nameTV.setText(StringUtils.replaceNullString(usercloudList.get(position).getCompanyName()));
			contentTV.setText(StringUtils.replaceNullString(usercloudList.get(position).getAddress()));
			RelativeLayout headRl = (RelativeLayout) convertView.findViewById(R.id.headRl);
			// In follow mode a company that is already followed gets the "chosen" background,
			// marking it as one that cannot be selected. Later steps in this method may still
			// change that background.
			if (click_menutype == 2) { // 点击了关注
				if (usercloudList.get(position).isGuanzhu()) {
					checkbox.setBackgroundResource(R.drawable.item_check_checkbox_chosen);
				} else {
					checkbox.setBackgroundResource(R.drawable.item_check_checkbox_default);
				}
			} else {
				checkbox.setBackgroundResource(R.drawable.item_check_checkbox_default);
			}
			// Selection mode and the phone icon share the same spot, and only one of them is shown
			// at a time.
			if (isAbleSelect) {
				checkbox.setVisibility(View.VISIBLE);
				phoneView.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.GONE);
				phoneView.setVisibility(View.VISIBLE);
			}
			String url = usercloudList.get(position).getUserPicUrl();
			if (!StringUtils.isEmpty(url)) {
				imgLoader.displayImage(url == null ? "" : url, imgView, mOptions);
			} else {
				imgView.setImageResource(R.drawable.enterprise_headportrait);
			}
			// The listener is set before setChecked below. When setChecked changes the box's
			// state, this new listener runs, writes the same value back to the entity and
			// refreshes the count text.
			checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Followed companies in follow mode keep the chosen background and are not
					// marked checked, so they never join the follow request or the count.
					if (usercloudList.get(position).isGuanzhu() && click_menutype == 2) {
						checkbox.setBackgroundResource(R.drawable.item_check_checkbox_chosen);
					} else {
						if (isChecked) {
							usercloudList.get(position).setChecked(true);
							checkbox.setBackgroundResource(R.drawable.item_check_checkbox_selected);
						} else {
							usercloudList.get(position).setChecked(false);
							checkbox.setBackgroundResource(R.drawable.item_check_checkbox_default);
						}
						usercloud_selectcount_text.setText("已选择" + countSelect() + "个");
					}
				}
			});
			// Restores the box from the entity's checked flag. Selection survives scrolling
			// because it lives in the entity and not in the recycled view.
			if (usercloudList.get(position).isChecked()) {
				checkbox.setChecked(true);
				checkbox.setBackgroundResource(R.drawable.item_check_checkbox_selected);
			} else {
				checkbox.setChecked(false);
				if (usercloudList.get(position).isGuanzhu() && click_menutype == 2) {
					checkbox.setBackgroundResource(R.drawable.item_check_checkbox_chosen);
				} else {
					checkbox.setBackgroundResource(R.drawable.item_check_checkbox_default);
				}
			}
			// The icon, the header area and the whole row all open the company admin's user center
			// with the same user id.
			imgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("userid", usercloudList.get(position).getAdminUserId());
					intent.setClass(getActivity(), UserCenterActivity.class);
					getActivity().startActivity(intent);
				}
			});
			headRl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("userid", usercloudList.get(position).getAdminUserId());
					intent.setClass(getActivity(), UserCenterActivity.class);
					getActivity().startActivity(intent);
				}
			});
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("userid", usercloudList.get(position).getAdminUserId());
					intent.setClass(getActivity(), UserCenterActivity.class);
					getActivity().startActivity(intent);
				}
			});
			phoneView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dials the mobile number, or the landline when the mobile number is empty.
					String phoneNumber = StringUtils.replaceNullString(usercloudList.get(position).getMobile());
					if (StringUtils.isEmpty(phoneNumber)) {
						phoneNumber = StringUtils.replaceNullString(usercloudList.get(position).getTel());
					}
					Utility.gotoCallActivity(getActivity(), StringUtils.replaceNullString(phoneNumber));
				}
			});
			// The VIP badge is shown only when the entity has a package icon URL, and otherwise it
			// is hidden, so a recycled row never shows a badge from an earlier company.
			String vip_img_url = usercloudList.get(position).getExCompanyPackageIcon();
			if (!StringUtils.isEmpty(vip_img_url)) {
				imgLoader.displayImage(vip_img_url == null ? "" : vip_img_url, vip_img);
				vip_img.setVisibility(View.VISIBLE);
			} else {
				vip_img.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return usercloudList == null ? 0 : usercloudList.size();
		}

		@Override
		public Object getItem(int position) {
			return usercloudList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}

	/**
	 * Shows each City's name using the custom spinner row layout. getItem returns null and
	 * getItemId returns 0, so callers only get the drawn views.
	 */
	private class CityAdapter extends BaseAdapter {
		private ArrayList<City> mList;

		public CityAdapter(ArrayList<City> mList) {
			super();
			this.mList = mList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_spinner_adapter, null);
			}
			City city = mList.get(position);
			TextView textView = (TextView) convertView.findViewById(R.id.custom_spinner_adapter_text);
			textView.setText(city.getName());
			return convertView;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}

	/**
	 * Counts the checked entities across the whole list, not just the visible rows. Each row
	 * toggle uses it to refresh the "已选择N个" text.
	 */
	private int countSelect() {
		int selectCount = 0;
		if (usercloudList != null && usercloudList.size() > 0) {
			for (CompanyNewEntity entity : usercloudList) {
				if (entity.isChecked()) {
					selectCount++;
				}
			}
		}
		return selectCount;
	}

}
