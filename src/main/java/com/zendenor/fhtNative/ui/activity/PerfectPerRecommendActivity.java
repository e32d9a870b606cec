/*
 * Shows a list of recommended users and businesses that can be pulled from both ends. Pulling down
 * reloads page 1 and replaces the list; pulling up requests the next page and appends it. The
 * activity itself is passed as the HTTP listener, so doHttpResponse and onError handle every
 * request, and isPulltoDown records which kind of load is pending. pageindex holds the last page
 * loaded and is moved back when a pull-up page fails or comes back empty.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.BusAndUserInfoEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.ui.activity.adapter.UserAndBusInfoAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 【完善信息】推荐交易
 * 
 * 
 */
public class PerfectPerRecommendActivity extends BasicActivity {

	private PullToRefreshListView busAndUserlistview;
	private Context mcontext;
	private String loginuserid;
	private int pageindex = 1;
	private int pagesize = 15;
	private UserAndBusInfoAdapter userAndBusInfoAdapter;
	/**
	 * Starts true so the first load in initdate replaces the list rather than appending to it.
	 */
	private boolean isPulltoDown = true;
	private List<BusAndUserInfoEntity> bususerinfoList = new ArrayList<BusAndUserInfoEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_per_recommend_activity);
		mcontext = this;
		loginuserid = SharedPreferenceUtil.getUserDate(this,
				"UserId");
		initTitleView();
		initView();
	}

	private void initTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
	}

	private void initView() {
		busAndUserlistview = (PullToRefreshListView) findViewById(R.id.group_qy_and_user);
		busAndUserlistview.setMode(PullToRefreshBase.Mode.BOTH);
		userAndBusInfoAdapter = new UserAndBusInfoAdapter(mcontext,
				bususerinfoList, this);
		busAndUserlistview.setAdapter(userAndBusInfoAdapter);
		busAndUserlistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							// 下拉刷新
							isPulltoDown = true;
							// The refresh sends the literal page "1" and resets pageindex so later
							// pull-ups continue from page 2.
							pageindex = 1;
							HttpHelper.GetUserIndustryUserOrBus(mcontext,
									loginuserid, "1", pagesize + "", PerfectPerRecommendActivity.this);
						} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							// 上拉加载
							isPulltoDown = false;
							// Incremented before the request and rolled back when the page fails or
							// is empty, so the next pull-up asks for the same page.
							pageindex++;
							HttpHelper.GetUserIndustryUserOrBus(mcontext,
									loginuserid, pageindex + "", pagesize + "", PerfectPerRecommendActivity.this);
						}
					}
				});

		// Called after the refresh listener is set, so the first load uses the same response path
		// as later pulls.
		initdate();
	}

	/**
	 * 
	 * 方法描述:加载推荐列表
	 */

	private void initdate() {
		showLoadingDialog("光速加载中...");
		HttpHelper.GetUserIndustryUserOrBus(mcontext, loginuserid, pageindex+ "", pagesize + "",
				PerfectPerRecommendActivity.this);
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
		return "推荐";
	}

	@Override
	public int returnActionView() {
		return R.layout.titlebar_right_turnout;
	}

	@Override
	public void onGoAction() {
		finish();
		// Finishes this screen and calls the application manager's exit(false) before opening
		// HomeActivity.
		FhtApplicationManager.getApplicationInstance().exit(false);
		toActivity(HomeActivity.class.getName());
	}

	@Override
	public void doHttpResponse(String json, int requestCode) {
		closeLoadingDialog();
		// Only responses with request code 79 are read as list data; others just close the loading
		// dialog.
		if (requestCode == 79) {
			// 刷新完成
			busAndUserlistview.onRefreshComplete();
			List<BusAndUserInfoEntity> bususerinfoListJson = new ArrayList<BusAndUserInfoEntity>();
			bususerinfoListJson.addAll(ParseJsonTrends.getBusandUserList(json));

			if (isPulltoDown) {
				// 下拉刷新
				bususerinfoList.clear();
				bususerinfoList.addAll(bususerinfoListJson);
			} else {
				// An empty pull-up page means no more data: with pageindex 3 coming back empty it
				// returns to 2, so the next pull-up asks for page 3 again.
				if (bususerinfoListJson.size() == 0) {
					if (pageindex > 1) {
						pageindex--;
					}
					Utility.showToast(mcontext, "已全部加载完成！");
					return;
				} else {
					bususerinfoList.addAll(bususerinfoListJson);
				}
			}
			userAndBusInfoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(final String errStr, int requestCode) {
		closeLoadingDialog();
		// 刷新完成
		busAndUserlistview.onRefreshComplete();
		// Same rollback for a failed pull-up, for example a failed page 4 leaves pageindex at 3; a
		// failed refresh keeps 1.
		if (requestCode == 79 && !isPulltoDown && pageindex > 1) {
			pageindex--;
		}
		busAndUserlistview.post(new Runnable() {

			@Override
			public void run() {
				// This particular server message is shown as an "all loaded" notice instead of an
				// error.
				if (errStr.equals("无更多数据")) {
					Utility.showToast(mcontext, "已全部加载完成");
				} else {
					Utility.showToast(mcontext, errStr);
				}

			}
		});
	}

}
