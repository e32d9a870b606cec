/*
 * Shows the industries fetched from the server as a checkable list, lets the user tick rows one by
 * one or all at once, and on "next" saves the ticked industry ids to the server before opening
 * PerfectPerRecommendActivity. Selection state lives in three static collections shared by the
 * load callback, the select-all toggle and the adapter's row click handler, and these must stay in
 * step by row position. onCreate binds views before building the adapter and before loading,
 * because both callbacks touch allCheck and the adapter. With nothing ticked, the save request is
 * skipped and the next screen opens directly.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.ConllectIndustryEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PerfectPerIndustryActivity extends BasicActivity implements View.OnClickListener {

	private ListView gridView;
	/**
	 * Row data shown by the adapter; it is static, so it is shared by every instance of this
	 * activity and outlives any one of them.
	 */
	public static List<ConllectIndustryEntity> industryList = new ArrayList<ConllectIndustryEntity>();
	/**
	 * Ids of the ticked rows in the order they were ticked; joined with commas when the user
	 * presses next.
	 */
	public static List<String> selectList = new ArrayList<String>();
	/**
	 * Tick flag per row position, so its keys must match industryList indexes, and every shown
	 * position needs an entry before getView reads it.
	 */
	public static HashMap<Integer,Boolean> isSelected = new HashMap<Integer,Boolean>();
	private IndustryGridModifyAdapter adapter;
	private  TextView nextTv;
	private Context mcontext;
	private TextView allCheck;
	private LinearLayout allCheckll;
	
	/**
	 * Mirrors the selected state of the select-all control so the next tap on it knows whether to
	 * tick or clear everything.
	 */
	private static boolean isSelectAll = false; 
	private static  String type = "1";
	private static int pagesize = 40;
	/**
	 * Only page 1 of size 40 is requested; no further pages are loaded on this screen.
	 */
	private static int pageindex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		setContentView(R.layout.perfect_per_industry_activity);
		initTitleView();
		initView();
		initGridView();
		// Runs after initGridView because the response handler calls adapter.notifyDataSetChanged.
		getDate();
	}
	/**
	 * 
	 * 方法描述:获取行业类型
	 */
	private void getDate(){
		showLoadingDialog("数据加载中...");
		
		HttpHelper.GetIndustryCollect(mcontext, type, pagesize+"", pageindex+"", new IHttpResponseListener() {
			
			@Override
			public void onError(final String errStr,int requestCode) {
				// The error path posts to the view's UI thread before it closes the dialog and
				// shows the toast.
				allCheck.post(new Runnable() {
					
					@Override
					public void run() {
						closeLoadingDialog();
						Utility.showToast(mcontext, errStr);
					}
				});
			}
			
			@Override
			public void doHttpResponse(String json,int requestCode) {
				closeLoadingDialog();
				List<ConllectIndustryEntity> industryList_json = ParseJsonTrends.getIndustryConList(json);
				// A null or empty result leaves the previous rows and ticks as they were, but the
				// list is still refreshed.
				if (industryList_json!=null&&industryList_json.size()>0) {
					industryList.clear();
					industryList.addAll(industryList_json);
					// A fresh result clears all ticks, so every new row starts unticked.
					selectList.clear();
					
					for (int i = 0; i < industryList.size(); i++) {
						isSelected.put(i, false);
	                }
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	

	private void initTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
	}

	private void initView() {
		gridView = (ListView) findViewById(R.id.grid_industry);
		nextTv = (TextView) findViewById(R.id.bt_next);
		allCheck = (TextView) findViewById(R.id.all_select_checkbtn);
		allCheckll = (LinearLayout) findViewById(R.id.all_select_ll);
		nextTv.setOnClickListener(this);
		allCheckll.setOnClickListener(this);
	}

	private void initGridView() {
		adapter = new IndustryGridModifyAdapter(industryList);
		gridView.setAdapter(adapter);
	}
	
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.all_select_ll:
			// Toggles: the first tap ticks every row and the next tap clears them all.
			if (!isSelectAll) {
				isSelectAll = true;
				allCheck.setSelected(true);
				
				// Cleared before refilling so ids of rows that were already ticked one by one are
				// not added twice.
				selectList.clear();
				for (int i = 0; i < industryList.size(); i++) {
					isSelected.put(i, true);
					selectList.add(industryList.get(i).getId());
                }
				
			}else {
				isSelectAll = false;
				allCheck.setSelected(false);
				
				for (int i = 0; i < industryList.size(); i++) {
					isSelected.put(i, false);
					selectList.clear();
                }
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.bt_next:
			//获得收藏的行业id
			String industry = "";
			// Builds a comma list, for example selectList ["3","7"] gives "3,7," and the substring
			// then drops the trailing comma to give "3,7".
			if(selectList!=null&&selectList.size()>0)
		 	{
		 		for (int i = 0; i < selectList.size(); i++) {
		 			industry =industry+selectList.get(i).toString()+",";
				}
				industry=industry.substring(0, industry.length()-1);
		 	}	
			
			//如果没有选择行业滤过，否则更新收藏行业
			if (StringUtils.isEmpty(industry)) {
				// An empty id string means nothing was ticked, so the server update is skipped.
				Intent intent = new Intent(mcontext,PerfectPerRecommendActivity.class);
				startActivity(intent);
			}else {
				//得到用戶ID
				String userid = SharedPreferenceUtil.getUserDate(mcontext, "UserId");
				// The user id is read from shared preferences under the key "UserId".
				HttpHelper.updateUserCollectIndustry(mcontext,userid,industry,new IHttpResponseListener() {
					
					@Override
					public void onError(final String errStr, int requestCode) {
						nextTv.post(new Runnable() {
							
							@Override
							public void run() {
								Utility.showToast(mcontext, errStr);
							}
						});
					}
					
					@Override
					public void doHttpResponse(String json, int requestCode) {
						// The next screen opens only after the save succeeds; on error the user
						// stays here and sees the message.
						Intent intent = new Intent(mcontext,PerfectPerRecommendActivity.class);
						startActivity(intent);
					}
				});
			}
			
			
			
			break;
		default:
			break;
		}
	}


	@Override
	public int getTitleOperation() {
		return 7;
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
	public CharSequence returnTitleName() {
		return "感兴趣的行业";
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_right_turnout;
	}

	@Override
	public void onGoAction() {
		// The title bar action skips straight to the recommendation screen without saving any
		// ticks.
		Intent intent = new Intent(mcontext,PerfectPerRecommendActivity.class);
		startActivity(intent);
		
	}
	
	/**
	 * Binds the shared industry list and reads and writes the static tick state directly.
	 */
	class IndustryGridModifyAdapter extends BaseAdapter {

		private List<ConllectIndustryEntity> industryModiList;

		public IndustryGridModifyAdapter(List<ConllectIndustryEntity> industryModiList) {
			this.industryModiList = industryModiList;
			// Resets the ticks as soon as the adapter is built, so every current position has an
			// entry before the first getView.
			initSelStates();
		}

		private void initSelStates() {
			selectList.clear();
			for (int i = 0; i < industryModiList.size(); i++) {
				isSelected.put(i, false);
            }
		}

		@Override
		public int getCount() {
			return industryModiList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return industryModiList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			
			final ConllectIndustryEntity industry = industryModiList.get(position);
			ViewHoder viewhoder=null;
			if (convertView == null) {
				viewhoder = new ViewHoder();
				// Inflated without a parent; the holder is stored as the view's tag so recycled
				// views skip the findViewById lookups.
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.industry_adapter_item, null);
				viewhoder.itemcontent = (TextView) convertView.findViewById(R.id.industry_text);
				viewhoder.itemCheck = (TextView) convertView.findViewById(R.id.item_adapter_checkbtn);
				convertView.setTag(viewhoder);
			}else {
				viewhoder = (ViewHoder) convertView.getTag();
			}
			viewhoder.itemcontent.setText(industry.getIndustryname());
			viewhoder.itemCheck.setSelected(isSelected.get(position));
			final ViewHoder hoder = viewhoder;
			// Set again on every bind, so a recycled view's listener always captures the current
			// position and industry.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (isSelected.get(position)) {
						hoder.itemCheck.setSelected(false);
						isSelected.put(position, false);
						// Removes the first matching id from selectList so it stays in step with
						// the tick flag.
						selectList.remove(industry.getId());
					}else {
						hoder.itemCheck.setSelected(true);
                    	isSelected.put(position, true);
                    	selectList.add(industry.getId());
					}
					// Keeps select-all in step with single ticks: with 5 rows, the fifth tick
					// makes both sizes 5 and lights select-all.
					if (selectList.size()==industryModiList.size()) {
						isSelectAll = true;
						allCheck.setSelected(true);
					}else {
						isSelectAll = false;
						allCheck.setSelected(false);
					}
				}
			});
			
			return convertView;
			
		}
	}
	/**
	 * Holds the name text and the tick view of one recycled row.
	 */
	static class ViewHoder{
		TextView itemcontent;
		TextView itemCheck;
	}
}
