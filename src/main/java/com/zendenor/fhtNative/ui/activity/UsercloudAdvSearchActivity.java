/*
 * Builds a search form with a keyword field and three spinners, then starts MySearchActivity with
 * the keyword, a region id, an industry index and an advSearch flag. shengfenSpinner is filled
 * with CityDBManager entries whose parent id is 0. When the database returns none, they are loaded
 * on a worker thread, and mHandler then puts a placeholder City with id 0 in front and refreshes
 * the adapter. Picking a non-placeholder shengfen entry loads its child cities into cityList and
 * shows cityLayout, or hides it when there are none. getRegionId indexes shengfenList and cityList
 * by spinner position, so both lists must keep the placeholder at index 0.
 */
package com.zendenor.fhtNative.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.CityDBManager;
import com.zendenor.fhtNative.entity.City;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.ui.activity.adapter.MSpinnerAdapter;

import java.util.ArrayList;

public class UsercloudAdvSearchActivity extends BasicActivity {

	private static final String TAG = "UsercloudAdvSearchActivity";

	/**
	 * Message code sent to mHandler once shengfenList holds the database rows, whether they were
	 * already stored or had to be initialised first.
	 */
	private static final int WHAT_INITCITYLIST = 0x10001;

	private EditText mEditText;
	private Spinner hySpinner, shengfenSpinner, citySpinner;
	private Button mSearchBtn;
	private CityAdapter shengfenAdapter, cityAdapter;
	private LinearLayout cityLayout;

	ArrayList<String> hyList = new ArrayList<String>();
	/**
	 * Both lists are shared by reference with their CityAdapter instances; they are changed in
	 * place and followed by notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<City> shengfenList = new ArrayList<City>();
	private ArrayList<City> cityList = new ArrayList<City>();

	private MSpinnerAdapter hyAdapter;
	private CityDBManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercloud_advsearch);
		initTitleView();
		findView();
		initHangyeSpinner();
		// initCitySpinner runs before initShengfenSpinner so cityAdapter already exists when the
		// shengfen selection listener calls notifyDataSetChanged on it.
		initCitySpinner();
		initShengfenSpinner();
		initSearchButton();
		// Runs after the adapters are attached because the message it sends makes mHandler refresh
		// shengfenAdapter.
		checkCityDB();
	}

	private void initTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		titleView.setBackgroundColor(getResources().getColor(R.color.white));
	}

	private void findView() {
		dbManager = CityDBManager.getInstance(this);
		mEditText = (EditText) findViewById(R.id.usercloud_advsearch_edittext);
		hySpinner = (Spinner) findViewById(R.id.usercloud_advsearch_spinner_hangye);
		shengfenSpinner = (Spinner) findViewById(R.id.usercloud_advsearch_spinner_shengfen);
		cityLayout = (LinearLayout) findViewById(R.id.usercloud_advsearch_citylayout);
		citySpinner = (Spinner) findViewById(R.id.usercloud_advsearch_spinner_city);
		mSearchBtn = (Button) findViewById(R.id.usercloud_advsearch_searchbtn);
	}

	/**
	 * 初始化行业类别Spinner
	 */
	private void initHangyeSpinner() {
		// Copies Utility.arrHangye in order, so a spinner position equals the array index and is
		// later sent unchanged as industryId.
		int iLen = Utility.arrHangye.length;
		for (int i = 0; i < iLen; i++) {
			hyList.add(Utility.arrHangye[i]);
		}
		hyAdapter = new MSpinnerAdapter(this, hyList);
		hySpinner.setAdapter(hyAdapter);
	}

	/**
	 * 省份Spinner
	 */
	private void initShengfenSpinner() {
		shengfenAdapter = new CityAdapter(shengfenList);
		shengfenSpinner.setAdapter(shengfenAdapter);
		shengfenSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position 0 is the placeholder inserted by mHandler and means no region
						// filter, so the city row is hidden.
						if (position == 0) {
							cityLayout.setVisibility(View.GONE);
						} else {
							ArrayList<City> _cityList = dbManager
									.getCityList(shengfenList.get(position)
											.getId());
							if (_cityList != null && _cityList.size() > 0) {
								cityLayout.setVisibility(View.VISIBLE);
								cityList.clear();
								// The city list gets its own placeholder at index 0; selecting it
								// makes getRegionId fall back to the chosen shengfen entry's id.
								cityList.add(getBuxianEntity());
								cityList.addAll(_cityList);
								cityAdapter.notifyDataSetChanged();
								// Resets to the placeholder so a city index from an earlier
								// shengfen choice is not carried over.
								citySpinner.setSelection(0);
							} else {
								cityLayout.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	/**
	 * 城市Spinner
	 */
	private void initCitySpinner() {
		cityAdapter = new CityAdapter(cityList);
		citySpinner.setAdapter(cityAdapter);
	}

	private void initSearchButton() {
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyWord = mEditText.getText().toString();
				int regionId = getRegionId();
				// The raw position is sent, so 0 stands for the first arrHangye entry.
				int industryId = hySpinner.getSelectedItemPosition();
				Intent intent = new Intent();
				intent.putExtra("keyWord", keyWord);
				intent.putExtra("regionId", regionId);
				intent.putExtra("industryId", industryId);
				intent.putExtra("advSearch", true);
				intent.setClass(UsercloudAdvSearchActivity.this,
						MySearchActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Example: shengfen position 3 with cityLayout visible and city position 0 returns
	 * shengfenList.get(3).getId(). City position 2 instead returns cityList.get(2).getId().
	 * Shengfen position 0 returns 0 whatever the city spinner shows.
	 */
	private int getRegionId() {
		int regionId = 0;
		if (shengfenSpinner.getSelectedItemPosition() == 0) {
			// "不限"
			regionId = 0;
		} else {
			City city = null;
			// When cityLayout is hidden the city spinner may still hold a selection from an
			// earlier choice, so it is ignored.
			if (cityLayout.getVisibility() == View.VISIBLE) {
				if (citySpinner.getSelectedItemPosition() == 0) {
					city = shengfenList.get(shengfenSpinner
							.getSelectedItemPosition());
				} else {
					city = cityList.get(citySpinner.getSelectedItemPosition());
				}
			} else {
				city = shengfenList.get(shengfenSpinner
						.getSelectedItemPosition());
			}
			regionId = city.getId();
		}
		return regionId;
	}

	/**
	 * 省份位置数据库中是否存在，若不存在则初始化
	 */
	private void checkCityDB() {
		// Entries with parent id 0 form the top level. If the query returns none, initCityList
		// fills the database on a background thread and the query is repeated there.
		shengfenList.addAll(dbManager.getCityList(0));
		if (shengfenList == null || shengfenList.size() == 0) {
			// The dialog is closed in mHandler, which runs on the main thread after the background
			// load posts its message.
			showLoadingDialog(null);
			new Thread() {
				public void run() {
					dbManager.initCityList(UsercloudAdvSearchActivity.this);
					shengfenList.addAll(dbManager.getCityList(0));
					mHandler.sendEmptyMessage(WHAT_INITCITYLIST);
				};
			}.start();
		} else {
			mHandler.sendEmptyMessage(WHAT_INITCITYLIST);
		}
	}

	/**
	 * Placeholder with id 0 and parent id 0; getRegionId turns a placeholder selection into region
	 * id 0 or into the parent entry's id.
	 */
	private City getBuxianEntity() {
		City firstCity = new City();
		firstCity.setId(0);
		firstCity.setName("不限");
		firstCity.setParentId(0);
		return firstCity;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			switch (msg.what) {
			case WHAT_INITCITYLIST:
				// Inserted only here, after the rows are loaded, so the placeholder always takes
				// position 0 ahead of the database rows.
				shengfenList.add(0, getBuxianEntity());
				shengfenAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	// ----------------城市选择Adapter----------------
	private class CityAdapter extends BaseAdapter {

		/**
		 * The same list object the activity changes; getCount reports 0 when it is null.
		 */
		private ArrayList<City> mList;

		public CityAdapter(ArrayList<City> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a row only when convertView is null, then rebinds just the name text from mList
		 * at the given position.
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(
						UsercloudAdvSearchActivity.this).inflate(
						R.layout.custom_spinner_adapter, null);

			City city = mList.get(position);
			TextView textView = (TextView) convertView
					.findViewById(R.id.custom_spinner_adapter_text);
			textView.setText(city.getName());

			return convertView;
		}

	}

	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public CharSequence returnTitleName() {
		return getResources().getString(R.string.usercloud_advsearch);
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
