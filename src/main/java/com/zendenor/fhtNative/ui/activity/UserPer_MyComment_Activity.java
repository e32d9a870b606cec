/*
 * Shows a paged, pull-to-refresh list of entries in which other users added fuel (加柴) to the
 * current user's posts. onCreate shows a loading dialog, builds the list and requests page 1.
 * getData asks NotificationHttpManager for a page of 20 rows and hands the JSON to getParseList.
 * getParseList merges the parsed rows into dataList, advances pageIndex and posts to mHandler. The
 * handler closes the dialog, ends the refresh animation, and either redraws the adapter or shows
 * an error toast. dataList, pageIndex and needClear are shared by the refresh listener, the
 * callbacks and the adapter.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.BlogTextTypeEntity;
import com.zendenor.fhtNative.entity.MyCommentEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.widget.FhtTrendsTextView;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.NotificationHttpManager;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 
 * Description 给我加柴的
 */
public class UserPer_MyComment_Activity extends BasicActivity {

	private static final String TAG = UserPer_MyComment_Activity.class.getSimpleName();

	/**
	 * Rows behind the adapter: a top pull replaces them, a bottom pull appends to them.
	 */
	private ArrayList<MyCommentEntity> dataList = new ArrayList<MyCommentEntity>();
	/**
	 * Next page to request on a bottom pull. A page that loads with rows while clearing sets this
	 * to 1 and then adds 1, so it becomes 2. A bottom pull then requests page 2 and leaves it at
	 * 3.
	 */
	private int pageIndex = 1;
	private MyAdapter mAdapter;
	private PullToRefreshListView mListView;
	/**
	 * Whether the latest request should replace the list. It is set before each getData call and
	 * passed on by value, so each callback keeps its own flag.
	 */
	private boolean needClear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshoucang);
		// The handler closes this dialog when the first result or error arrives.
		showLoadingDialog(null);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);

		TextView title_name = (TextView) titleView.findViewById(R.id.title_name);
		title_name.setText("给我加柴的");

		initListView();
		needClear = true;
		// The first load clears the list and starts at page 1, so pageIndex ends at 2 once it has
		// rows.
		getData(1, needClear);
		PushReceiverConfig.getInstance().sendBroadcast(UserPer_MyComment_Activity.this, 1, 0);
	}

	private void initListView() {
		mListView = (PullToRefreshListView) findViewById(R.id.myshoucang_listview);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.getRefreshableView().setCacheColorHint(getResources().getColor(R.color.transparent));
		// BOTH enables a pull from the top and from the bottom, and the listener below tells them
		// apart by the current mode.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the top reloads page 1 and replaces the rows. A pull from the bottom
				// requests pageIndex and appends the rows.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {// 下拉刷新
					needClear = true;
					getData(1, needClear);
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					needClear = false;
					getData(pageIndex, needClear);
				}
			}
		});
	}

	/**
	 * 获取解析好的列表数据
	 * 
	 * @param result
	 */
	private void getParseList(String result, boolean isClear) {
		// A null or empty parse changes nothing and reports "no more data". pageIndex is not
		// advanced, so the same page is requested again on the next bottom pull. An empty refresh
		// likewise keeps the old rows.
		ArrayList<MyCommentEntity> _list = ParseJsonTrends.getMyCommentList(result);
		if (_list != null && dataList != null && _list.size() > 0) {
			if (isClear) {
				dataList.clear();
				// Reset so that the increment below leaves page 2 as the next one to fetch.
				pageIndex = 1;
			}
			dataList.addAll(_list);
			this.pageIndex++;
			// The adapter is not notified here but through mHandler, which redraws the list in
			// handleMessage.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = isClear;
			mHandler.sendMessage(msg);
		} else {
			sendHttpErrMessage(mHandler, getString(R.string.no_more_data));
		}
	}

	/**
	 * 访问网络获取列表
	 * 
	 * @param page
	 */
	private void getData(int page, final boolean isClear) {

		// Type 1 and page size 20 are fixed for this screen. userId is not declared in this class.
		int type = 1;

		NotificationHttpManager.getInstance(UserPer_MyComment_Activity.this).getSystemListNew(userId, type, page, 20, new IHttpResponseListener() {

			@Override
			public void onError(String err, int requestCode) {
				// Errors bypass getParseList, so dataList and pageIndex stay as they were.
				sendHttpErrMessage(mHandler, err);
			}

			@Override
			public void doHttpResponse(String json, int requestCode) {
				getParseList(json, isClear);
			}
		});
	}

	/**
	 * Reads dataList directly for its count and rows. getItem returns null and getItemId returns 0
	 * for every position, so callers cannot use them.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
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
			// A recycled row keeps its old view state, which is why each visibility and image
			// below is set again in both branches.
			if (convertView == null) {
				convertView = LayoutInflater.from(UserPer_MyComment_Activity.this).inflate(R.layout.myzan_adapter, null);
			}
			ImageView zanIV = (ImageView) convertView.findViewById(R.id.myzan_adapter_zan_icon);
			TextView zanName = (TextView) convertView.findViewById(R.id.myzan_adapter_zan_name);
			TextView zanDate = (TextView) convertView.findViewById(R.id.myzan_adapter_zan_date);
			Button huifuBtn = (Button) convertView.findViewById(R.id.myzan_adapter_zan_btn_huifu);
			ImageView weiboIV = (ImageView) convertView.findViewById(R.id.myzan_adapter_weibo_img);
			TextView weiboName = (TextView) convertView.findViewById(R.id.myzan_adapter_weibo_name);
			FhtTrendsTextView weiboContent = (FhtTrendsTextView) convertView.findViewById(R.id.myzan_adapter_weibo_content);
			LinearLayout weiboLayout = (LinearLayout) convertView.findViewById(R.id.myzan_adapter_weibo_layout);
			LinearLayout zanLayout = (LinearLayout) convertView.findViewById(R.id.myzan_adapter_zan_layout);
			ImageView vip_img_zan = (ImageView) convertView.findViewById(R.id.vip_img_zan);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			TextView myzan_adapter_zan_content = (TextView) convertView.findViewById(R.id.myzan_adapter_zan_content);

			ImageView vip_img_weibo = (ImageView) convertView.findViewById(R.id.vip_img_weibo);
			TextView myzan_adapter_weibo_content = (TextView) convertView.findViewById(R.id.myzan_adapter_weibo_name_content);
			final MyCommentEntity entity = dataList.get(position);
			// The badge is shown only when the icon URL is non-empty. Setting it to GONE otherwise
			// stops a recycled row from showing a stale badge.
			if (!StringUtils.isEmpty(entity.getExCompanyPackageIcon())) {
				imgLoader.displayImage(entity.getExCompanyPackageIcon(), vip_img_zan, mOptions);
				vip_img_zan.setVisibility(View.VISIBLE);
			} else {
				vip_img_zan.setVisibility(View.GONE);
			}
			tv_content.setText("给这个火种加了柴");
			myzan_adapter_zan_content.setText(StringUtils.getCompanyAndJobName(entity.getExCompanyName(), entity.getExCompanyJob()));
			if (!StringUtils.isEmpty(entity.getExCompanyPackageIconWeibo())) {
				imgLoader.displayImage(entity.getExCompanyPackageIconWeibo(), vip_img_weibo, mOptions);
				vip_img_weibo.setVisibility(View.VISIBLE);
			} else {
				vip_img_weibo.setVisibility(View.GONE);
			}
			myzan_adapter_weibo_content.setText(StringUtils.getCompanyAndJobName(entity.getExCompanyNameWeibo(), entity.getExCompanyJobWeibo()));
			if (StringUtils.isEmpty(entity.getPicUrl())) {
				zanIV.setImageResource(R.drawable.dynamic_head_dy);
			} else {
				imgLoader.displayImage(entity.getPicUrl(), zanIV, mOptions);
			}
			zanName.setText("" + entity.getAlias());

			zanDate.setText("" + entity.getAddedTime());
			weiboName.setText("" + entity.getWeiboAlias());

			ArrayList<BlogTextTypeEntity> textList = entity.getWeiboTextList();
			if (textList != null) {
				weiboContent.setTrendsText(entity.getWeiboTextList(), null, false, null);
			}
			// Picks the post image in order: product URL, then image URL, then picurl. For
			// example, if the product URL is empty and the image URL is "a.jpg", "a.jpg" is used.
			String weiboImageURL = entity.getWeiboProductUrl();
			if (weiboImageURL == null || weiboImageURL.length() == 0) {
				weiboImageURL = entity.getWeiboImageUrl();
				if (weiboImageURL == null || weiboImageURL.length() == 0) {
					weiboImageURL = entity.getWeiboPicurl();
				}
			}
			// Shows the default drawable when all three URLs are empty.
			if (StringUtils.isEmpty(weiboImageURL)) {
				weiboIV.setImageResource(R.drawable.dynamic);
			} else {
				imgLoader.displayImage(weiboImageURL, weiboIV, mOptions);
			}
			// The reply button is hidden on every row of this list.
			huifuBtn.setVisibility(View.GONE);
			// Opens UserCenterActivity for the user who added fuel, passing the id as a string
			// extra named "userid".
			zanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(UserPer_MyComment_Activity.this, UserCenterActivity.class);
					intent.putExtra("userid", "" + entity.getUserID());
					startActivity(intent);
				}
			});
			// Opens TrendsDetailActivity for the post, passing its blog id as a string along with
			// the comment-origin flag, the detail type "1" and the max-blog flag.
			weiboLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(UserPer_MyComment_Activity.this, TrendsDetailActivity.class);
					intent.putExtra("from_coment_key", true);
					intent.putExtra(TrendsDetailActivity.DETAIL_FROM_TYPE, "1");
					intent.putExtra("blog_key", "" + entity.getBlogId());
					intent.putExtra("ismaxbolg_key", entity.isMaxBlog());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Every message, success or error, closes the loading dialog and ends the pull-to-refresh
	 * animation before the switch runs.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			if (mListView != null) {
				mListView.onRefreshComplete();
			}
			switch (msg.what) {
			// Posted by getParseList after dataList has changed.
			case 1:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			// Error case: the message text travels in obj and is shown as a toast.
			case -1:
				String errStr = (String) msg.obj;
				Utility.showToast(UserPer_MyComment_Activity.this, errStr);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hooks read by BasicActivity: title operation 3, the back-button layout, and a back action
	 * that finishes this screen.
	 */
	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	};

	@Override
	public void onBackAction() {
		finish();
	}
}
