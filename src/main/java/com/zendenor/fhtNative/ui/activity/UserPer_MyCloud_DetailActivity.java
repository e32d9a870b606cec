/*
 * Shows one cloud record in detail: the header comes from the launching intent, and the list holds
 * the entries the server returns for that record's tag id. onCreate must read the intent first,
 * because the header uses type, content and date, and getData sends tagId. The HTTP callbacks end
 * in mHandler, which closes the loading dialog and then either refreshes the adapter or shows the
 * error text as a toast. Tapping a row opens UserCenterActivity for that entry's person id.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.MyCloudEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;

import java.util.ArrayList;

public class UserPer_MyCloud_DetailActivity extends BasicActivity {

	private static final String TAG = "UserPer_MyCloud_DetailActivity";
	private DetailAdapter mAdapter;
	/**
	 * Filled in place by getParseList and read directly by DetailAdapter, so clearing, refilling
	 * and notifying this same list is how new rows appear.
	 */
	private ArrayList<MyCloudEntity> detailList = new ArrayList<MyCloudEntity>();
	private ListView mListView;
	private int type;// 类型
	private String content;// 内容
	private String date;// 时间
	private long tagId; // tagID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userper_mycloud_detail);

		getMyIntent();
		initTitleView();
		initListView();
		getData();
	}

	/**
	 * Missing extras fall back to type 0 and tagId 0, while content and date stay null; with no
	 * intent at all, every field keeps its Java default.
	 */
	private void getMyIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", 0);
			content = intent.getStringExtra("content");
			date = intent.getStringExtra("date");
			tagId = intent.getLongExtra("tagId", 0);
		}
		Log.d(TAG, "type: " + type);
		Log.d(TAG, "content: " + content);
		Log.d(TAG, "tagId: " + tagId);
	}

	private void initTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		titleView.setBackgroundColor(getResources().getColor(R.color.white));

		ImageView iconIV = (ImageView) findViewById(R.id.userper_mycloud_detail_icon);
		// Type 3 gets the message icon and type 2 the e-mail icon; any other value, including the
		// default 0, leaves the background the layout gives it.
		if (type == 3) {

			iconIV.setBackgroundResource(R.drawable.icon_message_red);
		} else if (type == 2) {
			iconIV.setBackgroundResource(R.drawable.icon_email_red);
		}

		TextView contentTV = (TextView) findViewById(R.id.userper_mycloud_detail_content);
		// content and date may be null here, so both pass through StringUtils.replaceNullString
		// before display.
		contentTV.setText(StringUtils.replaceNullString(content));

		TextView dateTV = (TextView) findViewById(R.id.userper_mycloud_detail_date);
		dateTV.setText(StringUtils.replaceNullString(date));

	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.userper_mycloud_detail_listview);
		mAdapter = new DetailAdapter();
		mListView.setAdapter(mAdapter);
	}

	private void getData() {
		// This dialog is closed in mHandler, which every message reaching it passes through.
		showLoadingDialog(null);
		UserCenterHttpManager.getInstance(this).getMyCloudDetail(tagId,
				new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						// Error text travels in obj with what -1, and mHandler shows it as a
						// toast.
						Message msg = new Message();
						msg.what = -1;
						msg.obj = errStr;
						mHandler.sendMessage(msg);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						getParseList(json);
					}
				});
	}

	/**
	 * A non-null parse result replaces all rows of detailList and sends what 1 so mHandler
	 * refreshes the list; an empty but non-null result clears it. A null result keeps the old rows
	 * and reports no_more_data through sendHttpErrMessage.
	 */
	private void getParseList(String json) {
		ArrayList<MyCloudEntity> _list = ParseJson.parseMyCloudList(json);
		if ((_list != null) && (detailList != null)) {
			detailList.clear();
			detailList.addAll(_list);
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		} else {
			sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so the adapter and toast calls below run on the UI thread whichever thread
	 * delivered the response.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closing first means every message, including an unknown what value, ends the loading
			// state.
			closeLoadingDialog();
			switch (msg.what) {
			case 1:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case -1:
				Utility.showToast(UserPer_MyCloud_DetailActivity.this,
						(String) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public CharSequence returnTitleName() {
		return (CharSequence) (getResources()
				.getString(R.string.userper_mycloud_detail_title));
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public void onBackAction() {
		finish();
	}

	/**
	 * The row count follows detailList, and getView reads entities from it by position; getItem
	 * returns null and getItemId 0 for every row.
	 */
	private class DetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (detailList == null ? 0 : detailList.size());
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a null convertView inflates a new row; otherwise the recycled view is rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						UserPer_MyCloud_DetailActivity.this).inflate(
						R.layout.userper_mycloud_detail_adapter, null);
			}

			final MyCloudEntity entity = detailList.get(position);

			ImageView iconIV = (ImageView) convertView
					.findViewById(R.id.userper_mycloud_detail_adapter_img);
			String iconUrl = entity.getLogoUrl();
			// An empty logo URL gets the default enterprise picture; setting it explicitly also
			// replaces any image a recycled row still shows.
			if (StringUtils.isEmpty(iconUrl)) {
				iconIV.setImageResource(R.drawable.enterprise_headportrait);
			} else {
				imgLoader.displayImage(iconUrl, iconIV, mOptions);
			}

			TextView nameTV = (TextView) convertView
					.findViewById(R.id.userper_mycloud_detail_adapter_name);
			nameTV.setText(StringUtils
					.replaceNullString(entity.getCompanyName()));

			// The listener is replaced on each bind, so a recycled row opens the person of the
			// entity it now shows, captured as the final entity.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("userid", entity.getPersonId());
					intent.setClass(UserPer_MyCloud_DetailActivity.this,
							UserCenterActivity.class);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}
}
