/*
 * Searches companies by the typed name, shows the results with one checkbox each, and sends a join
 * request for the single checked company. The activity passes itself to HttpHelper as the listener
 * for both the search button and the title bar's go action. doHttpResponse and onError treat
 * requestCode 55 as the join reply and any other code as a search reply. clickPosition holds the
 * one selected row, with -1 meaning none, and is shared between the adapter's checkboxes and
 * onGoAction.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.SearchResult;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.json.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JoinCompany extends BasicActivity implements View.OnClickListener {
	private static final String TAG = "JoinCompany";

	private EditText edit_text;
	private ImageView bt_delete;
	private ImageView bt_search;

	private ListView companyListView;
	private CompanyItemAdapter ciAdapter;

	private List<SearchResult> companyList = new ArrayList<SearchResult>();
	/**
	 * Index into companyList of the selected company, or -1 for none; it is reset whenever a new
	 * result list arrives.
	 */
	private int clickPosition = -1;
	/**
	 * Static, so it is shared by every instance. It holds the toast text set in doHttpResponse
	 * until the posted runnable shows it.
	 */
	private static String msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_company);

		initTitleView();
		initView();
	}

	private void initTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
	}

	private void initView() {
		edit_text = (EditText) findViewById(R.id.edit_text);
		bt_delete = (ImageView) findViewById(R.id.bt_delete);
		bt_search = (ImageView) findViewById(R.id.bt_search);
		companyListView = (ListView) findViewById(R.id.company_list);
		ciAdapter = new CompanyItemAdapter();
		companyListView.setAdapter(ciAdapter);

		bt_delete.setOnClickListener(this);
		bt_search.setOnClickListener(this);

		edit_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the field has text.
				if (s.length() > 0) {
					bt_delete.setVisibility(View.VISIBLE);
				} else {
					bt_delete.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_delete:
			edit_text.setText("");
			break;
		case R.id.bt_search:
			// The trimmed name is sent even when it is empty. The reply arrives in doHttpResponse
			// or onError because this activity is passed as the listener.
			String companyName = edit_text.getText().toString().trim();
			HttpHelper httphelper = new HttpHelper();
			httphelper.searchCompany(this, "1", companyName, "1", "30", 0,
					0, 0.0, 0.0, 0.0, "",
					this);
			break;
		}
	}

	private void initTestDate() {
		for (int i = 0; i < 10; i++) {
			SearchResult entity = new SearchResult();
			entity.setmCompanyName("示例企业甲");
			companyList.add(entity);
		}
	}

	public class CompanyItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return companyList == null ? 0 : companyList.size();
		}

		@Override
		public Object getItem(int position) {
			return companyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(JoinCompany.this).inflate(R.layout.company_item_adapter, null);
			}
			// 标题
			TextView depitemtext = (TextView) convertView.findViewById(R.id.company_item_text);
			depitemtext.setText(companyList.get(position).getmCompanyName());
			// 公司名称选择
			final int p = position;
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.company_item_text_checkbtn);
			// The listener is replaced before setChecked below, so setChecked on a recycled
			// checkbox reports this row's position and not the one it showed before. Checking row
			// 3 sets clickPosition to 3, and the redraw unchecks every other row. Unchecking row 3
			// leaves clickPosition at 3, so the redraw checks it again: the selection can move but
			// not be cleared.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonview, boolean ischecked) {
					if (ischecked) {
						clickPosition = p;
					}
					ciAdapter.notifyDataSetChanged();
				}
			});

			// 更新选中containt的选中状态
			if (clickPosition == position) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			return convertView;
		}
	}

	@Override
	public int getTitleOperation() {
		return 7;
	}

	@Override
	public CharSequence returnTitleName() {
		return "企业名称";
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_right_complate;
	}

	@Override
	public void onGoAction() {
		// clickPosition is only ever -1 or a row position, so both tests together amount to
		// clickPosition >= 0.
		if (clickPosition != -1 && clickPosition >= 0) {
			HttpHelper httphelper = new HttpHelper();
			// The user id is read from shared preferences under "UserId" and sent with the
			// selected company's id.
			String user_id = SharedPreferenceUtil.getUserDate(this, "UserId");

			httphelper.UserApplyCompany(this, user_id, companyList.get(clickPosition).getmCompanyId(), "申请加入公司", this);
		} else {
			Utility.showToast(this, "请选择要加入的公司！");
		}
	}

	@Override
	public void doHttpResponse(String json, int requestCode) {
		Log.d(TAG, "JSON = " + json);
		if (requestCode == 55) {
			Map<String, Object> jsonMap = GsonUtil.jsonStringToMap(json, "3", null, null);
			if (jsonMap != null) {
				String date = (String) jsonMap.get("Data");
				// Only a Data value of exactly "true" counts as success; any other value,
				// including a missing one, shows the already-applied message. If the map is null,
				// nothing is shown and the activity stays open.
				if (!StringUtils.isEmpty(date) && date.equals("true")) {
					msg = "申请成功!";
				} else {
					msg = "已申请，请不要重复申请！";
				}

				// View.post runs the toast and finish on the UI thread, and finish closes the
				// screen for both outcomes.
				bt_search.post(new Runnable() {

					@Override
					public void run() {
						Utility.showToast(JoinCompany.this, msg);
						finish();
					}
				});
			}
		} else {
			// The list field is replaced, not refilled; the adapter reads the field on each call,
			// so it shows the new list; clickPosition is cleared since it indexed the old results.
			companyList = ParseJsonTrends.analysisSearchResult(json, false);
			clickPosition = -1;
			ciAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onError(final String errStr, int requestCode) {

		// Join errors show the server's own text, while search errors show a fixed network
		// message. Both toasts are posted to the UI thread.
		if (requestCode == 55) {
			bt_search.post(new Runnable() {

				@Override
				public void run() {
					Utility.showToast(JoinCompany.this, errStr);
				}
			});
		} else {
			bt_search.post(new Runnable() {

				@Override
				public void run() {
					Utility.showToast(JoinCompany.this, "网络异常！");
				}
			});
		}
	}
}
