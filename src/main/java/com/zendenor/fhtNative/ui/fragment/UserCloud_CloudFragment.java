/*
 * Shows a paged, searchable list of companies, fetched with UserCloudHttpManager.searchCompany, in
 * a pull-to-refresh list whose rows can be checked. Three bottom buttons act on the checked rows.
 * Each HTTP callback parses its reply into usercloudList and posts a message to mHandler. The
 * handler then closes the loading dialog, ends the refresh spinner, and refreshes the adapter or
 * shows a toast. pageIndex holds the next page to ask for: a refresh or a new search asks for page
 * 1 and clears the list, while a pull from the end asks for pageIndex and appends. The bottom
 * buttons join the checked rows into comma-separated strings and start SendMessageActivity or send
 * a follow request.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.CompanyNewEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCloudHttpManager;
import com.zendenor.fhtNative.ui.activity.SendMessageActivity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * @类说明：云营销子Fragment
 *
 */
public class UserCloud_CloudFragment extends AbsFragment {
	private static final String TAG = "UserCloud_CloudFragment";
	
	/**
	 * handleMessage switches on this code beside WHAT_GETDATA and WHAT_HTTPERR, so its value must
	 * differ from both.
	 */
	private static final int WHAT_GUANZHU_SUC = 1001;
	/**
	 * Changes only when the search button is pressed, so refreshes and later pages reuse the last
	 * keyword entered; the initial load uses it as it stands.
	 */
	private String mSearchStr = "";
	private EditText mEditText;
	private Button mSearchBtn;
	private PullToRefreshListView mListView;
	private UserCloudAdapter mAdapter;
	/**
	 * Shared by the adapter, doButtonListener and getParseList. Each row's checked state is stored
	 * in its entity, not in the row view, so it survives redraws.
	 */
	private ArrayList<CompanyNewEntity> usercloudList = new ArrayList<CompanyNewEntity>();
	
	/** 当前索引页 **/
	private int pageIndex = 1;
	/** 每页的条数 **/
	private int pageSize = 20;
	
	/**底部三个按钮**/
	private LinearLayout messageLayout;
	private LinearLayout emailLayout;
	private LinearLayout guanzhuLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first request starts before onCreateView, so the handler must cope with mListView
		// and mAdapter still being null.
		showLoadingDialog(null);
		getData(1, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.usercloud_cloud_fragment, null);
		initInputBox(view);
		initListView(view);
		initBottomView(view);
		return view;
	}
	
	
	
	private void initInputBox(View view){
		mEditText = (EditText)view.findViewById(R.id.usercloud_cloud_fragment_edittext);
		mSearchBtn = (Button)view.findViewById(R.id.usercloud_cloud_fragment_searchbtn);
		
		//设置监听器
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadingDialog("正在搜索");
				mSearchStr = mEditText.getText().toString();
				// A new keyword restarts at page 1 and clears the old results.
				getData(1, true);
			}
		});
	}

	private void initListView(View view) {
		mListView = (PullToRefreshListView)view.findViewById(R.id.usercloud_cloud_fragment_listview);
		// BOTH enables a pull from the top, which refreshes, and a pull from the bottom, which
		// loads more.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mAdapter = new UserCloudAdapter();
		mListView.setAdapter(mAdapter);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					getData(1, true);
				} else if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// pageIndex already points at the next page. For example, after page 1 returns
					// 20 rows it is 2, so this requests page 2. An empty page leaves it unchanged,
					// so the next pull asks for the same page again.
					getData(pageIndex, false);
				}
			}
		});
		
	}
	
	private void initBottomView(View view) {
		messageLayout = (LinearLayout)view.findViewById(R.id.usercloud_cloud_fragment_bottom_message);
		emailLayout = (LinearLayout)view.findViewById(R.id.usercloud_cloud_fragment_bottom_email);
		guanzhuLayout = (LinearLayout)view.findViewById(R.id.usercloud_cloud_fragment_bottom_guanzhu);
		
		//短信
		messageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doButtonListener(1);
			}
		});
		
		//邮件
		emailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doButtonListener(2);
			}
		});
		
		//关注
		guanzhuLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doButtonListener(3);
			}
		});
		
	}
	
	private void doButtonListener(int which) {
		
		// The three buffers stay parallel: each gets one entry per checked row, in list order.
		StringBuffer companies = new StringBuffer();
		StringBuffer companiesId = new StringBuffer();
		StringBuffer userIds = new StringBuffer();
		
		int iLen = usercloudList.size();
		for(int i=0; i<iLen; i++) {
			if(usercloudList.get(i).isChecked()) {
				companies.append(usercloudList.get(i).getCompanyName()+",");
				companiesId.append(usercloudList.get(i).getCompanyId()+",");
				userIds.append(usercloudList.get(i).getAdminUserId()+",");
			}
		}
		
		Log.d(TAG, "userIds: " + userIds.toString());
		try {
			// Removes the trailing comma, for example "A,B," becomes "A,B". The guard is needed
			// because deleting from an empty buffer would throw. Because all three buffers hold
			// the same number of entries, checking companies alone is enough.
			if(companies.length() > 0) {
				companies.delete(companies.length()-1, companies.length());
				companiesId.delete(companiesId.length()-1, companiesId.length());
				userIds.delete(userIds.length()-1, userIds.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		switch(which) {
		case 1: //短信
			// Text messages pass company names and company ids with type 1; the email case below
			// differs only in type 2 and its labels.
			if(companies.length() > 0) {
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
		case 2:
			if(companies.length() > 0) {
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
		case 3:
			if(companies.length() > 0) {
				showLoadingDialog(null);
				// Following sends the admin user ids, not the company ids. The reply reaches the
				// user only through mHandler.
				UserCloudHttpManager.getInstance(getActivity()).addUserFollow(userId, userIds.toString(), 
						new IHttpResponseListener() {
					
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
		}
		
		
	}

	/**
	 * 获取数据
	 * @param sendIndex 当前请求的页面
	 * @param isClear 是否需要清空链表
	 */
	private void getData(int sendIndex, final boolean isClear) {
	
		// The page number and page size are sent as strings.
		String curPage = sendIndex + "";	
		UserCloudHttpManager.getInstance(getActivity()).searchCompany(userId, 
			mSearchStr, curPage, "" + pageSize, 0, 0, 0.0, 0.0, 0.0, null, new IHttpResponseListener() {
				
				@Override
				public void onError(String errStr, int requestCode) {
					Message msg = new Message();
					// Negative code for failure, kept apart from WHAT_GETDATA for success and
					// WHAT_GUANZHU_SUC.
					msg.what = WHAT_HTTPERR; //请求失败
					msg.obj = errStr;
					mHandler.sendMessage(msg);
				}
				
				@Override
				public void doHttpResponse(String json, int requestCode) {
					Log.d(TAG, json);
					// The list is changed here, but the adapter is only told later, through the
					// message that getParseList posts.
					getParseList(json, isClear);
				}
		});
		
	}
	
	
	private void getParseList(String json, boolean isClear) {
		// A null result from the parser counts as a failed load.
		ArrayList<CompanyNewEntity> _list = ParseJson.parseMyGuanzhuData(json);
		// A null parse result stops here after sending a failure message, so the handler closes
		// the loading dialog and refresh spinner.
		if(_list == null || usercloudList == null) {
			Message errMsg = new Message();
			errMsg.what = WHAT_HTTPERR; //请求失败
			errMsg.obj = "数据加载失败";
			mHandler.sendMessage(errMsg);
			return;
		}
		
		// On a refresh or new search, the old rows are dropped and pageIndex is reset to 1, so the
		// increment below leaves it at 2.
		if(isClear) {
			usercloudList.clear();
			pageIndex = 1;
		}
		
		//如果链表非空，添加数据，否则提示没有更多数据
		if(_list.size() > 0) {
			usercloudList.addAll(_list);
			// Advances only when the page had rows. For example, pageIndex 2 plus a non-empty page
			// becomes 3.
			pageIndex = pageIndex + 1;
		} else {
			if(getActivity() != null) { // getString needs the activity, which a late reply may have lost
				sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
			}
		}
		
		// Sent even when the page was empty, so the handler still refreshes the list after the
		// no-more-data message.
		Message msg = new Message();
		msg.what = WHAT_GETDATA; //请求成功
		msg.obj = isClear; //isClear为true则刷新，否则加载更多
		mHandler.sendMessage(msg);
	}
	
	
	/**
	 * A Handler made with no arguments binds to the Looper of the thread that creates the
	 * fragment, and handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// This runs before the activity check, so the dialog and spinner are reset for every
			// message, even a late one.
			closeLoadingDialog();
			if(mListView != null) {
				mListView.onRefreshComplete();
			}
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if(getActivity() == null){
				return;
			}
			
			switch(msg.what) {
			case WHAT_GETDATA: //请求成功
				if(mAdapter != null) {
					// Redraws the rows from usercloudList after getParseList has changed it.
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_GUANZHU_SUC:
				Utility.showToast(getActivity(), "关注成功");
				break;
				
			case WHAT_HTTPERR: //请求失败
				Utility.showToast(getActivity(), (String)msg.obj);
				break;
				
			}
		}
	};
	
	
	
	public class UserCloudAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 if the list is null.
			return usercloudList == null ? 0 : usercloudList.size();
		}

		@Override
		public Object getItem(int position) {
			return usercloudList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call instead of reusing convertView, so each row's
			// listeners are bound to this position only.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.usercloud_adapter, null);
			
			TextView nameTV = (TextView)view.findViewById(R.id.usercloud_adapter_name);
			TextView contentTV = (TextView)view.findViewById(R.id.usercloud_adapter_content);
			final CheckBox checkbox = (CheckBox)view.findViewById(R.id.usercloud_adapter_checkbox);
			ImageView imgView = (ImageView)view.findViewById(R.id.usercloud_adapter_icon);
			ImageView phoneView = (ImageView)view.findViewById(R.id.usercloud_adapter_phone);
			
			nameTV.setText(StringUtils.replaceNullString(usercloudList.get(position).getCompanyName()));
			contentTV.setText(StringUtils.replaceNullString(usercloudList.get(position).getAddress()));
			String url = usercloudList.get(position).getLogoUrl();
			if(!StringUtils.isEmpty(url)) {
				imgLoader.displayImage(url == null ? "" : url, imgView);
			}
			
			//checkbox的监听事件
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					usercloudList.get(position).setChecked(isChecked);
				}
			});
			checkbox.setChecked(usercloudList.get(position).isChecked());
			
			imgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the logo toggles the checkbox, which goes through the listener above
					// and updates the entity.
					checkbox.setChecked(!checkbox.isChecked());
				}
			});
			
			//跳转到用户详情页
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Opens the user centre for the company's admin user id.
					intent.putExtra("userid", usercloudList.get(position).getAdminUserId());
					intent.setClass(UserCloud_CloudFragment.this.getActivity(), UserCenterActivity.class);
					getActivity().startActivity(intent);
				}
			});
			
			phoneView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String phoneNumber = usercloudList.get(position).getTel();
					// A null number is replaced through replaceNullString before it is passed to
					// the call screen.
					Utility.gotoCallActivity(UserCloud_CloudFragment.this.getActivity(), StringUtils.replaceNullString(phoneNumber));
				}
			});
			
			return view;
		}
		
	}

	
}
