/*
 * Runs a keyword search screen with two display modes picked from a type popup: an all mode that
 * fills a ScrollView with a few hits per category from one combined request, and per-type modes
 * that page trends, products, news, companies or users into pull-to-refresh lists. searchTypeInt
 * selects the mode. doSearch, the popup handler and the refresh listeners start HttpHelper
 * requests with this activity as listener, and doHttpResponse routes each reply by its request
 * code into the matching list. The shared isPulltoDown flag, set before each request, decides
 * whether a reply replaces its list or is appended to it. A local broadcast receiver writes like,
 * favourite and comment changes into the loaded trends without a new search.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.common.json.ParseJsonTrends;
import com.zendenor.fhtNative.entity.MyFriendEntity;
import com.zendenor.fhtNative.entity.NewsInfo;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.entity.SearchResult;
import com.zendenor.fhtNative.entity.TitlePopEntity;
import com.zendenor.fhtNative.entity.TrendsDetailEntity;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.widget.BlogItemView;
import com.zendenor.fhtNative.framework.widget.TitlePopWindowManage;
import com.zendenor.fhtNative.framework.widget.TitlePopWindowManage.PopWindowListener;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.adapter.GroupAdapter;
import com.zendenor.fhtNative.ui.activity.adapter.NewsAdapter;
import com.zendenor.fhtNative.ui.activity.adapter.ProductAdapter;
import com.zendenor.fhtNative.ui.activity.adapter.UserInfoAdapter;
import com.zendenor.fhtNative.ui.fragment.adapter.TrendsListAdapter;
import com.zendenor.fhtNative.ui.view.CompanyView;
import com.zendenor.fhtNative.ui.view.HProductView;
import com.zendenor.fhtNative.ui.view.NewsView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the search bar buttons and the "more" links, and as the HTTP
 * listener: the overridden doHttpResponse and onError receive every paged search reply started
 * with TrendsSearchActivity.this.
 */
public class TrendsSearchActivity extends BasicActivity implements OnClickListener  {
	public static final String TAG = "TrendsSearchActivity";

	private TextView confirmBtn;
	private TextView cancelBtn;
	private ImageView delBtn;
	private ImageView arrowType;
	private LinearLayout arrow_type_ll;
	private TextView tv_type;
	private EditText inputEdt;
	private TextView tuijian_tv;
	/**
	 * Shared by the product, news, company and user modes. Each initListView_ variant for those
	 * types replaces its adapter and refresh listener, so only the type set up last is wired.
	 */
	private PullToRefreshListView mCompanyLiv;//公司列表
	private PullToRefreshListView mCompanyLiv_dt;//动态列表
	private GroupAdapter mGroupAda;
	private TrendsListAdapter mTrendsAdapter;

	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	private ScrollView search_all;

	private LinearLayout pulllistview_ll;

	private HProductView productone;
	private HProductView producttwo;
	private HProductView productthree;

	private CompanyView companyone;
	private CompanyView companytwo;
	private CompanyView companythree;

	private NewsView newsone;
	private NewsView newstwo;
	private NewsView newsthree;

	private ImageView userone_iv;
	private TextView userone_tv;
	private ImageView usertwo_iv;
	private TextView usertwo_tv;
	private ImageView userthree_iv;
	private TextView userthree_tv;
	private ImageView userfour_iv;
	private TextView userfour_tv;

	private ImageView vip_img_one;
	private ImageView vip_img_two;
	private ImageView vip_img_three;
	private ImageView vip_img_four;

	private BlogItemView trendsone;
	private BlogItemView trendstwo;
	private BlogItemView trendsthree;

	private LinearLayout ll_product;
	private LinearLayout ll_user;
	private LinearLayout ll_company;
	private LinearLayout ll_news;
	private LinearLayout ll_trends;

	private LinearLayout ll_product_more;
	private LinearLayout ll_company_more;
	private LinearLayout ll_news_more;
	private LinearLayout ll_trends_more;
	private LinearLayout ll_user_more;

	private LinearLayout userone;
	private LinearLayout usertwo;
	private LinearLayout userthree;
	private LinearLayout userfour;
	private View view_nodata;

	/**
	 * Parsed result of the combined search, read under the keys "product", "news", "company",
	 * "user" and "trends".
	 */
	private Map<String, Object> searchalldata;
	/**
	 * These five fields point at the lists from searchalldata for the all mode. They are set to
	 * null when a category is missing, and the all-null check at the end of initSearchData relies
	 * on that.
	 */
	private List<Product> searchproductdata; //搜索到的产品
	private List<TrendsItemEntity> searchtrendsdata; //搜索到的动态
	private List<SearchResult> searchcompanydata; //搜索到的公司
	private List<MyFriendEntity> searchuserdata; //搜索到的用户
	private List<NewsInfo> searchnewsdata; //搜索到的新闻

	/**
	 * Backing lists handed to the adapters. Replies clear and refill them in place, and each
	 * change is followed by notifyDataSetChanged on the adapter built over that list.
	 */
	private ArrayList<TrendsItemEntity> mTrendsList = new ArrayList<TrendsItemEntity>();//动态数组数据
	private List<Product> productinfolist = new ArrayList<Product>();
	private List<NewsInfo> newslist = new ArrayList<NewsInfo>();
	private ArrayList<SearchResult> mArrayLisData = new ArrayList<SearchResult>();
	private List<MyFriendEntity> userinfoList = new ArrayList<MyFriendEntity>();
	private NewsAdapter newsAdapter;
	private UserInfoAdapter userInfoAdapter;
	private ProductAdapter productadapter;

	/**
	 * One page counter per type. A new search or a pull-down resets it to 1, and each pull-up adds
	 * one. For example, after the first trends page a pull-up sends page "2". pageSize is sent as
	 * text in every paged call except the product one.
	 */
	private int pageIndex_dt = 1;
	private int pageIndex_cp = 1;
	private int pageIndex_xw = 1;
	private int pageIndex_qy = 1;
	private int pageIndex_yh = 1;
	private int pageSize = 10;

	/**
	 * Set only by doSearch and the all branch of the popup. The "more" links pass this value, so
	 * they use the last searched keyword, not whatever is typed now.
	 */
	private String searchvalue; //搜索的关键字
	/**
	 * Static, but initListView resets it to 0, so a new instance starts in the all mode together
	 * with the label and list setup defaults. Values: 0 all, 1
	 * trends, 2 products, 3 news, 4 companies, 5 users; the switch in doSearch and onError depend
	 * on this numbering.
	 */
	private static int searchTypeInt = 0; // 0:全部 1:动态 2:产品 3:新闻  4:公司 5:用户
	/**
	 * One flag shared by all types. The direction of the most recently started request decides how
	 * the next reply is merged, whichever list it belongs to.
	 */
	private boolean isPulltoDown = true;//下拉为true，上拉为false

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.search_activity);
		// init must run before the receiver is registered below, because the receiver calls
		// mTrendsAdapter, which init creates through initListView.
		init();

		/* Start registering to receive notifications */
		IntentFilter mFilter = new IntentFilter();
		// Each of these five actions has its own branch in resultReceiver.
		mFilter.addAction("zan.success.action");
		mFilter.addAction("sc.status.change.action");
		mFilter.addAction("transmit.success.action");
		mFilter.addAction("comment.success.action");
		mFilter.addAction("recomment_success_action");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				resultReceiver, mFilter);
	}
	/**
	 * A single Intent reused by every "more" link. Each click overwrites the same two extra keys
	 * and resets the target class before starting.
	 */
	Intent it=new Intent();
	/**
	 * Looks up every view, wires the clicks, sets up the image loader, then calls initListView so
	 * that the list defaults are set and both result areas start hidden.
	 */
	private void init(){
		TitleView title=(TitleView) findViewById(R.id.title_view);
		title.setWindow(this);
		view_nodata=findViewById(R.id.layout_nodata);
		confirmBtn = (TextView) findViewById(R.id.bt_confirm);
		cancelBtn = (TextView) findViewById(R.id.bt_cancel);
		delBtn = (ImageView) findViewById(R.id.bt_delete);
		arrowType = (ImageView) findViewById(R.id.arrow_type);
		arrow_type_ll=(LinearLayout) findViewById(R.id.arrow_type_ll);
		tv_type=(TextView) findViewById(R.id.tv_type);
		inputEdt = (EditText) findViewById(R.id.bt_edit);
		tuijian_tv=(TextView) findViewById(R.id.tuijian_tv);
		mCompanyLiv = (PullToRefreshListView) findViewById(R.id.group);
		mCompanyLiv_dt = (PullToRefreshListView) findViewById(R.id.group_dt);
		search_all=(ScrollView) findViewById(R.id.search_all);
		pulllistview_ll=(LinearLayout) findViewById(R.id.pulllistview_ll);

		productone=(HProductView) findViewById(R.id.productone);
		producttwo=(HProductView) findViewById(R.id.producttwo);
		productthree=(HProductView) findViewById(R.id.productthree);

		companyone=(CompanyView) findViewById(R.id.companyone);
		companytwo=(CompanyView) findViewById(R.id.companytwo);
		companythree=(CompanyView) findViewById(R.id.companythree);

		newsone=(NewsView) findViewById(R.id.newsone);
		newstwo=(NewsView) findViewById(R.id.newstwo);
		newsthree=(NewsView) findViewById(R.id.newsthree);

		userone_iv=(ImageView) findViewById(R.id.userone_iv);
		userone_tv=(TextView) findViewById(R.id.userone_tv);
		usertwo_iv=(ImageView) findViewById(R.id.usertwo_iv);
		usertwo_tv=(TextView) findViewById(R.id.usertwo_tv);
		userthree_iv=(ImageView) findViewById(R.id.userthree_iv);
		userthree_tv=(TextView) findViewById(R.id.userthree_tv);
		userfour_iv=(ImageView) findViewById(R.id.userfour_iv);
		userfour_tv=(TextView) findViewById(R.id.userfour_tv);

		vip_img_one=(ImageView) findViewById(R.id.vip_img_one);
		vip_img_two=(ImageView) findViewById(R.id.vip_img_two);
		vip_img_three=(ImageView) findViewById(R.id.vip_img_three);
		vip_img_four=(ImageView) findViewById(R.id.vip_img_four);

		trendsone=(BlogItemView) findViewById(R.id.trendsone);
		trendstwo=(BlogItemView) findViewById(R.id.trendstwo);
		trendsthree=(BlogItemView) findViewById(R.id.trendsthree);

		ll_product=(LinearLayout) findViewById(R.id.ll_product);
		ll_user=(LinearLayout) findViewById(R.id.ll_user);
		// The user section header itself takes the click and opens the user "more" page, while
		// ll_user_more is never wired. initSearchData makes the header unclickable when there are
		// four or fewer users.
		ll_user.setOnClickListener(this);
		ll_company=(LinearLayout) findViewById(R.id.ll_company);
		ll_news=(LinearLayout) findViewById(R.id.ll_news);
		ll_trends=(LinearLayout) findViewById(R.id.ll_trends);

		ll_product_more=(LinearLayout) findViewById(R.id.ll_product_more);
		ll_product_more.setOnClickListener(this);
		ll_company_more=(LinearLayout) findViewById(R.id.ll_company_more);
		ll_company_more.setOnClickListener(this);
		ll_news_more=(LinearLayout) findViewById(R.id.ll_news_more);
		ll_news_more.setOnClickListener(this);
		ll_trends_more=(LinearLayout) findViewById(R.id.ll_trends_more);
		ll_trends_more.setOnClickListener(this);
		ll_user_more=(LinearLayout) findViewById(R.id.ll_user_more);
		userone=(LinearLayout) findViewById(R.id.userone);
		usertwo=(LinearLayout) findViewById(R.id.usertwo);
		userthree=(LinearLayout) findViewById(R.id.userthree);
		userfour=(LinearLayout) findViewById(R.id.userfour);

		imageLoader=ImageLoader.getInstance();
		// Options used for the avatar and badge images in the all mode; images are cached in
		// memory and on disc.
		mOptions=new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(this).build();
		imageLoader.init(config);

		initViewEvent();
		// initListView ignores its argument.
		initListView(null);
	}

	private void initViewEvent() {
		// With text present, the delete and confirm buttons show and cancel hides. When the box
		// becomes empty, the reverse happens.
		inputEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					delBtn.setVisibility(View.VISIBLE);
					confirmBtn.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.GONE);
				} else {
					delBtn.setVisibility(View.GONE);
					confirmBtn.setVisibility(View.GONE);
					cancelBtn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The IME done action and the hardware enter key both lead to doSearch. Returning true
		// consumes the event.
		inputEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doSearch();
					return true;
				}
				return false;
			}
		});

		inputEdt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key release is handled, so one enter press starts one search rather
				// than two.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					doSearch();
					return true;
				}
				return false;
			}
		});

		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		arrow_type_ll.setOnClickListener(this);
		delBtn.setOnClickListener(this);
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.usercloud_edittext_hint);
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so no broadcast reaches the receiver after the
		// activity is gone.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(resultReceiver);
		super.onDestroy();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_delete: {
			inputEdt.setText("");
			break;
		}
		// Opens the type popup, where choosing a type also runs a search if the box has text.
		case R.id.arrow_type_ll: {
			showLeftPopWindow();
			break;
		}
		case R.id.bt_confirm: {
			// 搜索
			doSearch();
			break;
		}
		case R.id.bt_cancel: {
			finish();
			break;
		}
		// Each "more" link opens SearchAllMoreActivity with the keyword and a section title. The
		// title text is the only extra that differs between them.
		case R.id.ll_product_more:{
			it.putExtra("searchvalue", searchvalue);
			it.putExtra("title", "相关产品");
			it.setClass(this, SearchAllMoreActivity.class);
			startActivity(it);
			break;
		}
		case R.id.ll_user:{
			it.putExtra("searchvalue", searchvalue);
			it.putExtra("title", "相关用户");
			it.setClass(this, SearchAllMoreActivity.class);
			startActivity(it);
			break;
		}
		case R.id.ll_company_more:{
			it.putExtra("searchvalue", searchvalue);
			it.putExtra("title", "相关企业");
			it.setClass(this, SearchAllMoreActivity.class);
			startActivity(it);
			break;
		}
		case R.id.ll_trends_more:{
			it.putExtra("searchvalue", searchvalue);
			it.putExtra("title", "相关动态");
			it.setClass(this, SearchAllMoreActivity.class);
			startActivity(it);
			break;
		}
		case R.id.ll_news_more:{
			it.putExtra("searchvalue", searchvalue);
			it.putExtra("title", "相关新闻");
			it.setClass(this, SearchAllMoreActivity.class);
			startActivity(it);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * A trimmed input that is empty does nothing. Otherwise paging is reset and the pull-down flag
	 * is set so that the reply replaces its list. Types 1 to 5 reuse the adapter and refresh
	 * listener that the popup already installed for the current type. Every case asks for page
	 * "1". The loading dialog shown after each request is closed by doHttpResponse, by onError or
	 * by the all-mode callback.
	 */
	private void doSearch() {
		String inputEditStr = inputEdt.getText().toString().trim();
		if(!StringUtils.isEmpty(inputEditStr)) {
			isPulltoDown = true;
			pageIndex_dt = pageIndex_cp = pageIndex_xw = pageIndex_qy = pageIndex_yh = 1;
			searchvalue=inputEditStr;
			switch (searchTypeInt) {
			case 0: {//全部
				search_all.setVisibility(View.VISIBLE);
				pulllistview_ll.setVisibility(View.GONE);
				// The all mode does not go through doHttpResponse; initSearchAll uses its own
				// listener and fills the ScrollView.
				initSearchAll();
				showLoadingDialog(null);
				break;
			}
			case 1:{//动态
				HttpHelper.FoundDT(mContext, userId, "0", inputEditStr,
						"1",String.valueOf(pageSize),TrendsSearchActivity.this);
				showLoadingDialog(null);
				break;
			}
			case 2:{//产品
				// The product search takes no page size argument, unlike the other paged calls.
				HttpHelper.getSortProduct(mContext, "0", "0", inputEditStr, "1", this);
				showLoadingDialog(null);
				break;
			}
			case 3:{//资讯
				HttpHelper.FoundXW(mContext, userId, inputEditStr, "1",String.valueOf(pageSize), TrendsSearchActivity.this);
				showLoadingDialog(null);
				break;
			}
			case 4:{//企业
				HttpHelper.searchCompany(mContext, userId, inputEditStr, "1",String.valueOf(pageSize), TrendsSearchActivity.this);
				showLoadingDialog(null);
				break;
			}
			case 5:{//用户
				HttpHelper.FoundYH(mContext, userId, inputEditStr, "1",String.valueOf(pageSize), TrendsSearchActivity.this);
				showLoadingDialog(null);
				break;
			}
			}
		}
	}

	/**
	 * Builds six popup entries, pairing each label with the icon at the same index. Choosing one
	 * resets paging, shows the label, switches the mode and, if the box has text, runs page 1 of
	 * that type at once.
	 */
	public void showLeftPopWindow() {
		// The index order matches the searchTypeInt numbering, from 0 for all to 5 for users.
		final String[] arrOrderStr = { "全部", getString(R.string.search_type_dt),
				getString(R.string.search_type_cp),getString(R.string.search_type_xw),
				getString(R.string.search_type_qy),getString(R.string.search_type_yh),};
		int[] arrImageRes = { R.drawable.find_list_item0,
				R.drawable.find_list_item1, R.drawable.find_list_item2,
				R.drawable.find_list_item3, R.drawable.find_list_item4,
				R.drawable.find_list_item5, };
		ArrayList<TitlePopEntity> popList = new ArrayList<TitlePopEntity>();

		int iLen = arrOrderStr.length;
		for (int i = 0; i < iLen; i++) {
			TitlePopEntity entity = new TitlePopEntity();
			entity.setTitle(arrOrderStr[i]);
			entity.setImageRes(arrImageRes[i]);
			popList.add(entity);
		}

		TitlePopWindowManage popManager = new TitlePopWindowManage(this,
				popList, arrowType, arrowType, 2);
		popManager.setPopWindowListener(new PopWindowListener() {
			@Override
			public void onitemClicked(int index) {
				isPulltoDown = true;
				pageIndex_dt = pageIndex_cp = pageIndex_xw = pageIndex_qy = pageIndex_yh = 1;
				tv_type.setText(arrOrderStr[index]);
				// Branches are chosen by comparing the picked label to these literals, so each
				// label string must equal its literal for that branch to run. If none matches,
				// only the label and the page counters change.
				if(arrOrderStr[index].equals("全部")){
					// The text is not trimmed here, unlike in doSearch; initSearchAll trims it
					// itself.
					String inputEditStr = inputEdt.getText().toString();
					searchTypeInt = 0;
					pulllistview_ll.setVisibility(View.GONE);
					// Every branch sets Constants.lastSelectPosition to the same number as
					// searchTypeInt.
					Constants.lastSelectPosition=0;
					if (!StringUtils.isEmpty(inputEditStr)) {
						search_all.setVisibility(View.VISIBLE);
						searchvalue=inputEditStr;
						initSearchAll();
						showLoadingDialog(null);
					}
				}else if(arrOrderStr[index].equals("火种")){
					String inputEditStr = inputEdt.getText().toString();
					searchTypeInt = 1;
					tuijian_tv.setText("相关火种");
					// Trends have their own list view. Every other type shares mCompanyLiv, so
					// this branch hides that list while the others hide mCompanyLiv_dt.
					mCompanyLiv_dt.setVisibility(View.VISIBLE);
					mCompanyLiv.setVisibility(View.GONE);
					// The list for the type is rebuilt before the request is started, so the reply
					// lands in the adapter for this type.
					initListView_dt();
					Constants.lastSelectPosition=1;
					if (!StringUtils.isEmpty(inputEditStr)) {
						HttpHelper.FoundDT(mContext, userId, "0", inputEditStr, "1", String.valueOf(pageSize),TrendsSearchActivity.this);
						showLoadingDialog(null);
					}
				}else if(arrOrderStr[index].equals("产品")){
					String inputEditStr = inputEdt.getText().toString();
					searchTypeInt = 2;
					tuijian_tv.setText("相关产品");
					mCompanyLiv_dt.setVisibility(View.GONE);
					mCompanyLiv.setVisibility(View.VISIBLE);
					// initListView_cp is the only setup that installs an item click listener; the
					// other setups clear it.
					initListView_cp();
					Constants.lastSelectPosition=2;
					if (!StringUtils.isEmpty(inputEditStr)) {
						HttpHelper.getSortProduct(mContext, "0", "0", inputEditStr, "1", TrendsSearchActivity.this);
						showLoadingDialog(null);
					}
				}else if(arrOrderStr[index].equals("新闻")){
					String inputEditStr = inputEdt.getText().toString();
					searchTypeInt = 3;
					tuijian_tv.setText("相关新闻");
					mCompanyLiv_dt.setVisibility(View.GONE);
					mCompanyLiv.setVisibility(View.VISIBLE);
					initListView_xw();
					Constants.lastSelectPosition=3;
					if (!StringUtils.isEmpty(inputEditStr)) {
						HttpHelper.FoundXW(mContext, userId, inputEditStr, "1", String.valueOf(pageSize),TrendsSearchActivity.this);
						showLoadingDialog(null);
					}
				}else if(arrOrderStr[index].equals("企业")){
					String inputEditStr = inputEdt.getText().toString();
					searchTypeInt = 4;
					tuijian_tv.setText("相关企业");
					mCompanyLiv_dt.setVisibility(View.GONE);
					mCompanyLiv.setVisibility(View.VISIBLE);
					initListView_qy();
					Constants.lastSelectPosition=4;
					if (!StringUtils.isEmpty(inputEditStr)) {
						HttpHelper.searchCompany(mContext, userId, inputEditStr, "1", String.valueOf(pageSize), TrendsSearchActivity.this);
						showLoadingDialog(null);
					}
				}else if(arrOrderStr[index].equals("找人")){
					String inputEditStr = inputEdt.getText().toString();
					searchTypeInt = 5;
					tuijian_tv.setText("相关用户");
					mCompanyLiv_dt.setVisibility(View.GONE);
					mCompanyLiv.setVisibility(View.VISIBLE);
					initListView_yh();
					Constants.lastSelectPosition=5;
					if (!StringUtils.isEmpty(inputEditStr)) {
						HttpHelper.FoundYH(mContext, userId, inputEditStr, "1", String.valueOf(pageSize),TrendsSearchActivity.this);
						showLoadingDialog(null);
					}
				}
			}
		});
		popManager.showPopWindow(arrowType, popManager.getLeftPopWindowX(-20), 0);
	}

	/**
	 * Closes the loading dialog, then routes by request code. Every branch follows one pattern. On
	 * a pull-down, an empty or null result shows a toast, clears the list, shows the no-data view
	 * and returns; otherwise the list is replaced. On a pull-up, an empty result only shows a
	 * toast and keeps the list, and the page counter stays advanced. For example, if page 3 comes
	 * back empty, the next pull-up asks for page 4.
	 */
	@Override
	public void doHttpResponse(String json, int requestCode) {
		closeLoadingDialog();
		Log.d(TAG, "JSON = " + json);

		// Code 67 carries trends, which live in mCompanyLiv_dt; the other codes complete the
		// refresh on the shared mCompanyLiv.
		if (67 == requestCode) {// 加载动态列表
			mCompanyLiv_dt.onRefreshComplete();
			ArrayList<TrendsItemEntity> mAddList = ParseJsonTrends.getTrendsListFromUserCenter(true, json,false);
			if (isPulltoDown) {// 下拉刷新操作
				if (mAddList == null || mAddList.size() == 0) {
					com.zendenor.fhtNative.common.Utility.showToast(mContext, "暂无更多数据！");
					mTrendsList.clear();
					mTrendsAdapter.notifyDataSetChanged();
					view_nodata.setVisibility(View.VISIBLE);
					return;
				}
				mTrendsList.clear();
				mTrendsList.addAll(mAddList);
			} else {
				if (mAddList == null || mAddList.size() == 0) {
					com.zendenor.fhtNative.common.Utility.showToast(mContext, "无下一页数据！");
					return;
				}
				mTrendsList.addAll(mAddList);
			}
			// Reached only when items were added, so the no-data view is hidden.
			view_nodata.setVisibility(View.GONE);
			mTrendsAdapter.notifyDataSetChanged();
		}else if(40==requestCode){
			mCompanyLiv.onRefreshComplete();
			List<Product> productlist_do=ParseJson.getProductList(json, false).getProductlist();
			if (isPulltoDown) {
				if(productlist_do==null || productlist_do.size()==0){
					com.zendenor.fhtNative.common.Utility.showToast(mContext, "暂无更多数据！");
					productinfolist.clear();
					productadapter.notifyDataSetChanged();
					view_nodata.setVisibility(View.VISIBLE);
					return;
				}else{
					productinfolist.clear();
					productinfolist.addAll(productlist_do);
				}
			}else{
				if(productlist_do.size()==0){
					com.zendenor.fhtNative.common.Utility.showToast(mContext, "无下一页数据！");
					return;
				}
				productinfolist.addAll(productlist_do);
			}
			view_nodata.setVisibility(View.GONE);
			productadapter.notifyDataSetChanged();
		}else if(18==requestCode){
			mCompanyLiv.onRefreshComplete();
			List<SearchResult> mResultList = ParseJsonTrends.analysisSearchCompany(json, false);
			if (isPulltoDown) {
				if(mResultList==null || mResultList.size()==0){
					com.zendenor.fhtNative.common.Utility.showToast(mContext, "暂无更多数据！");
					mArrayLisData.clear();
					mGroupAda.notifyDataSetChanged();
					view_nodata.setVisibility(View.VISIBLE);
					return;
				}else{
					if (mResultList != null && mResultList.size() != 0) {
						mArrayLisData.clear();
						mArrayLisData.addAll(mResultList);
					}
				}
			}else{
				if(mResultList==null || mResultList.size()==0){
					com.zendenor.fhtNative.common.Utility.showToast(mContext, "无下一页数据！");
					return;
				}
				mArrayLisData.addAll(mResultList);
			}
			view_nodata.setVisibility(View.GONE);
			mGroupAda.notifyDataSetChanged();
		}else if(68==requestCode){
			mCompanyLiv.onRefreshComplete();
			List<NewsInfo> newslist_result=ParseJson.getNewsList(json, false).getNewslist();
			if (isPulltoDown) {
				if(newslist_result==null|| newslist_result.size()==0){
					com.zendenor.fhtNative.common.Utility.showToast(mContext, "暂无更多数据！");
					newslist.clear();
					newsAdapter.notifyDataSetChanged();
					view_nodata.setVisibility(View.VISIBLE);
					return;
				}else{
					newslist.clear();
					newslist.addAll(newslist_result);
				}
			}else{
				if(newslist_result==null || newslist_result.size()==0){
					com.zendenor.fhtNative.common.Utility.showToast(mContext, "无下一页数据！");
					return;
				}
				newslist.addAll(newslist_result);
			}
			view_nodata.setVisibility(View.GONE);
			newsAdapter.notifyDataSetChanged();
		}else if(69==requestCode){
			mCompanyLiv.onRefreshComplete();
			List<MyFriendEntity> userinfoList_result=ParseJson.parseFriendList(json, false);
			if (isPulltoDown) {
				if(userinfoList_result==null || userinfoList_result.size()==0){
					com.zendenor.fhtNative.common.Utility.showToast(mContext, "暂无更多数据！");
					userinfoList.clear();
					userInfoAdapter.notifyDataSetChanged();
					view_nodata.setVisibility(View.VISIBLE);
					return;
				}else{
					userinfoList.clear();
					userinfoList.addAll(userinfoList_result);
				}
			}else{
				if(userinfoList_result==null || userinfoList_result.size()==0){
					com.zendenor.fhtNative.common.Utility.showToast(mContext, "无下一页数据！");
					return;
				}
				userinfoList.addAll(userinfoList_result);
			}
			view_nodata.setVisibility(View.GONE);
			userInfoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs its work through mCompanyLiv.post so the view changes happen on the UI thread. errStr
	 * must not be null, since equals is called on it.
	 */
	@Override
	public void onError(final String errStr, final int requestCode) {
		mCompanyLiv.post(new Runnable() {
			public void run() {
				closeLoadingDialog();
				// Ends the refresh animation on whichever list belongs to the current type.
				if(searchTypeInt==1){
					mCompanyLiv_dt.onRefreshComplete();
				}else{
					mCompanyLiv.onRefreshComplete();
				}
				// Only this exact message on a pull-down counts as an empty result. In that case
				// the current type's list is cleared and given back to its adapter. In the all
				// mode (0) no case matches, and only the no-data view is shown.
				if(errStr.equals("无更多数据") && isPulltoDown == true){//下拉刷新没有数据
					switch (searchTypeInt) {
					case 1:
						mTrendsList.clear();
						mTrendsAdapter.setdata(mTrendsList);
						mTrendsAdapter.notifyDataSetChanged();
						break;
					case 2:
						productinfolist.clear();
						productadapter.setData(productinfolist);
						productadapter.notifyDataSetChanged();
						break;
					case 3:
						newslist.clear();
						newsAdapter.setdata(newslist);
						newsAdapter.notifyDataSetChanged();
						break;
					case 4:
						mArrayLisData.clear();
						mGroupAda.setdata(mArrayLisData);
						mGroupAda.notifyDataSetChanged();
						break;
					case 5:
						userinfoList.clear();
						userInfoAdapter.setdata(userinfoList);
						userInfoAdapter.notifyDataSetChanged();
						break;
					}
					view_nodata.setVisibility(View.VISIBLE);
				}else{
					view_nodata.setVisibility(View.GONE);
				}
				// Every error is shown as a toast, including the empty-result message.
				Utility.showToast(mContext, errStr);
			}
		});
	}
	/**
	 * Returns true for every key, so no key event reaches the default handling. Back closes the
	 * screen directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	/**
	 * 按钮点击之后的回调页面
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		// All branches act only on mTrendsList, finding entries by comparing the intent's id to
		// each entity's id. Every match is updated, and the adapter is refreshed once afterwards.
		public void onReceive(Context context, Intent intent) {
			String ACTION = intent.getAction();
			if ("zan.success.action".equals(ACTION)) {// 赞的回调
				String blogId = intent.getStringExtra("blogId");
				String zanNum = intent.getStringExtra("zanNum");
				boolean isDigg = intent.getBooleanExtra("isdigg", false);
				// The boolean extra is stored as the text "1" or "0".
				String digStatus = isDigg ? "1" : "0";
				for (TrendsItemEntity mEntity : mTrendsList) {
					if (blogId != null && blogId.equals(mEntity.getId())) {
						mEntity.setZanNum(zanNum);
						mEntity.setIsDig(digStatus);
					}
				}
				mTrendsAdapter.notifyDataSetChanged();
			} else if ("sc.status.change.action".equals(ACTION)) { // 收藏的状态变化
				// The favourite update reads the entity id from the "position" extra.
				String id = intent.getStringExtra("position");
				boolean isSc = intent.getBooleanExtra("isSc", false);
				for (TrendsItemEntity mEntity : mTrendsList) {
					if (id != null && id.equals(mEntity.getId())) {
						mEntity.setSc(isSc);
					}
				}
				mTrendsAdapter.notifyDataSetChanged();
			} else if ("transmit.success.action".equals(ACTION)
					|| "comment.success.action".equals(ACTION)) {// 转发成功后啊重新加载页面
				// Forcing the start mode before setRefreshing makes the trends refresh listener
				// take its pull-down branch, which reloads page 1 and replaces the list.
				mCompanyLiv_dt.setCurrentMode(Mode.PULL_FROM_START);
				mCompanyLiv_dt.setRefreshing(true);
			} else if ("recomment_success_action".equals(ACTION)) {// 发表的评论更新页面列表数据
				String blogId = intent.getStringExtra("blogId");
				TrendsDetailEntity mdetailEntity = (TrendsDetailEntity) intent
						.getSerializableExtra("comment");
				for (TrendsItemEntity mEntity : mTrendsList) {
					if (blogId != null && blogId.equals(mEntity.getId())) {
						// The new count from StringUtils.countFromStr is written to both count
						// fields so that they stay equal.
						String num = StringUtils.countFromStr(mEntity.getCommitCount(), 1)+"";
						mEntity.setCommitCount(num);
						mEntity.setCommentNums(num);
						if (mdetailEntity != null) {
							// The new comment goes to the front of the entity's detail list, which
							// must not be null.
							mEntity.getTrendDetailList().add(0, mdetailEntity);
						}
					}
				}
				mTrendsAdapter.notifyDataSetChanged();
			}
		}
	};
	//初始化监听器
	private void initListView(String searchTypeStr) {
		// Sets up all five types in turn. The last four share mCompanyLiv, so afterwards that list
		// carries the users adapter and refresh listener and has no item click listener. Both
		// result areas are then hidden until a search runs.
		Constants.lastSelectPosition=0;
		searchTypeInt = 0;
		initListView_dt();
		initListView_cp();
		initListView_xw();
		initListView_qy();
		initListView_yh();
		mCompanyLiv.setVisibility(View.GONE);
		search_all.setVisibility(View.GONE);
		pulllistview_ll.setVisibility(View.GONE);
	}
	//初始化全部搜索
	private void initSearchAll(){
		// After toString and trim the value cannot be null, so in practice the check only rejects
		// the literal text "null".
		String inputEditStr = inputEdt.getText().toString().trim();
		if(inputEditStr!=null && !inputEditStr.equals("null")){
			// Uses its own anonymous listener, so these replies never reach doHttpResponse. It is
			// also the only request here built with the application context.
			HttpHelper.GetSearchAll(this.getApplicationContext(),userId, inputEditStr, new IHttpResponseListener(){
				@Override
				public void onError(String errStr,int requestCode){
					closeLoadingDialog();
					// Failures go through myhandler with code 30000, which hides the all-results
					// area and shows the message.
					Message msg=new Message();
					msg.obj="搜索失败！";
					msg.what=30000;
					myhandler.sendMessage(msg);
				}

				@Override
				public void doHttpResponse(String json,int requestCode){
					// A null map from the parser is treated like a network failure and takes the
					// same message path.
					searchalldata=ParseJson.getSearchAll(json);
					closeLoadingDialog();
					if(searchalldata!=null){
						initSearchData(searchalldata);
					}else{//搜索失败
						Message msg=new Message();
						msg.obj="搜索失败！";
						msg.what=30000;
						myhandler.sendMessage(msg);
					}
				}
			});
		}else{
			Toast.makeText(this,"请输入搜索内容！", Toast.LENGTH_SHORT).show();
		}
	}
	//初始化动态监听器
	private void initListView_dt() {
		mCompanyLiv.setOnItemClickListener(null);
		search_all.setVisibility(View.GONE);
		pulllistview_ll.setVisibility(View.VISIBLE);
		mCompanyLiv_dt.setMode(Mode.BOTH);
		mTrendsAdapter = new TrendsListAdapter(this, mTrendsList);
		mCompanyLiv_dt.setAdapter(mTrendsAdapter);

		mCompanyLiv_dt
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With an empty box the refresh animation just ends, and no request is
						// made.
						String inputEditStr = inputEdt.getText().toString();
						if (StringUtils.isEmpty(inputEditStr)) {
							mCompanyLiv_dt.onRefreshComplete();
						} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {// 下拉刷新
							isPulltoDown = true;
							pageIndex_dt = 1;
							HttpHelper.FoundDT(mContext, userId, "0", inputEdt.getText().toString().trim(),"1", String.valueOf(pageSize),TrendsSearchActivity.this);
						} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {// 上拉加载
							isPulltoDown = false;
							// Pull-up asks for the next trends page, for example "2" after the
							// first load.
							pageIndex_dt += 1;
							HttpHelper.FoundDT(mContext, userId, "0", inputEdt.getText().toString().trim(),String.valueOf(pageIndex_dt), String.valueOf(pageSize),TrendsSearchActivity.this);
						}
					}
				});
	}
	//初始化产品监听器
	private void initListView_cp() {
		search_all.setVisibility(View.GONE);
		pulllistview_ll.setVisibility(View.VISIBLE);
		mCompanyLiv.setMode(Mode.BOTH);
		productadapter=new ProductAdapter(this.getApplicationContext(), productinfolist);
		mCompanyLiv.setAdapter(productadapter);
		mCompanyLiv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it=new Intent();
				it.setClass(TrendsSearchActivity.this, ProductDetailActivity.class);
				// position minus one maps list rows to productinfolist, so row 1 opens item 0.
				// This assumes one leading row before the data.
				it.putExtra("productid", productinfolist.get(position-1).getProductId());
				startActivity(it);
			}
		});
		mCompanyLiv.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String inputEditStr = inputEdt.getText().toString();
						if (StringUtils.isEmpty(inputEditStr)) {
							mCompanyLiv.onRefreshComplete();
						} else {
							String keyStr=inputEdt.getText().toString().trim();
								if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {// 下拉刷新
									isPulltoDown = true;
									pageIndex_cp = 1;
									HttpHelper.getSortProduct(mContext, "0", "0",keyStr, "1", TrendsSearchActivity.this);
								} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {// 上拉加载
									isPulltoDown = false;
									pageIndex_cp += 1;
									HttpHelper.getSortProduct(mContext, "0", "0", keyStr, String.valueOf(pageIndex_cp), TrendsSearchActivity.this);
								}
						}
					}
				});
	}

	//初始化用户监听器
	private void initListView_yh() {
		mCompanyLiv.setOnItemClickListener(null);
		search_all.setVisibility(View.GONE);
		pulllistview_ll.setVisibility(View.VISIBLE);
		mCompanyLiv.setMode(Mode.BOTH);
		userInfoAdapter=new UserInfoAdapter(mContext, userinfoList, this);
		mCompanyLiv.setAdapter(userInfoAdapter);
		mCompanyLiv
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String inputEditStr = inputEdt.getText().toString();
						if (StringUtils.isEmpty(inputEditStr)) {
							mCompanyLiv.onRefreshComplete();
						} else {
							String keyStr=inputEdt.getText().toString().trim();
							SharedPreferenceUtil.getUserDate(mContext, "UserId");
								if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {// 下拉刷新
									isPulltoDown = true;
									pageIndex_yh = 1;
									HttpHelper.FoundYH(mContext, userId, keyStr, "1", String.valueOf(pageSize),TrendsSearchActivity.this);
								} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {// 上拉加载
									isPulltoDown = false;
									pageIndex_yh += 1;
									HttpHelper.FoundYH(mContext, userId, keyStr,String.valueOf(pageIndex_yh), String.valueOf(pageSize),TrendsSearchActivity.this);
								}
						}
					}
				});
	}
	//初始化新闻监听器
	private void initListView_xw() {
		mCompanyLiv.setOnItemClickListener(null);
		search_all.setVisibility(View.GONE);
		pulllistview_ll.setVisibility(View.VISIBLE);
		mCompanyLiv.setMode(Mode.BOTH);
		newsAdapter=new NewsAdapter(mContext, newslist);
		mCompanyLiv.setAdapter(newsAdapter);
		mCompanyLiv
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String inputEditStr = inputEdt.getText().toString();
						if (StringUtils.isEmpty(inputEditStr)) {
							mCompanyLiv.onRefreshComplete();
						} else {
							String keyStr=inputEdt.getText().toString().trim();
								if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {// 下拉刷新
									isPulltoDown = true;
									pageIndex_xw = 1;
									HttpHelper.FoundXW(mContext, userId, keyStr, "1", String.valueOf(pageSize),TrendsSearchActivity.this);
								} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {// 上拉加载
									isPulltoDown = false;
									pageIndex_xw += 1;
									HttpHelper.FoundXW(mContext, userId, keyStr,String.valueOf(pageIndex_xw), String.valueOf(pageSize),TrendsSearchActivity.this);
								}
						}
					}
				});
	}
	//初始化企业监听器
	private void initListView_qy() {
		mCompanyLiv.setOnItemClickListener(null);
		search_all.setVisibility(View.GONE);
		pulllistview_ll.setVisibility(View.VISIBLE);
		mCompanyLiv.setMode(Mode.BOTH);
		mGroupAda = new GroupAdapter(mContext, mArrayLisData,imgLoader,this);
		mCompanyLiv.setAdapter(mGroupAda);
		mCompanyLiv
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String inputEditStr = inputEdt.getText().toString();
						if (StringUtils.isEmpty(inputEditStr)) {
							mCompanyLiv.onRefreshComplete();
						} else  if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {// 下拉刷新
								isPulltoDown = true;
								pageIndex_qy = 1;
								HttpHelper.searchCompany(mContext, userId, inputEdt.getText().toString().trim(), "1", String.valueOf(pageSize), TrendsSearchActivity.this);
						} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {// 上拉加载
									isPulltoDown = false;
									pageIndex_qy += 1;
									HttpHelper.searchCompany(mContext, userId, inputEdt.getText().toString().trim(), String.valueOf(pageIndex_qy), String.valueOf(pageSize),TrendsSearchActivity.this);
						}
					}
				});
	}

	//全部搜索失败时的提示
	private Handler myhandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 30000:{
				String error=(String) msg.obj;
				search_all.setVisibility(View.GONE);
				Toast.makeText(TrendsSearchActivity.this,error,Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	};

	//显示搜索全部内容之后的上下的视图的搜索与展示
	private void initSearchData(final Map<String, Object> searchalldata) {
		search_all.setVisibility(View.VISIBLE);
		pulllistview_ll.setVisibility(View.GONE);

		ll_product.setVisibility(View.VISIBLE);
		ll_news.setVisibility(View.VISIBLE);
		ll_user.setVisibility(View.VISIBLE);
		ll_user.setClickable(true);
		ll_company.setVisibility(View.VISIBLE);
		ll_trends.setVisibility(View.VISIBLE);

		ll_product_more.setVisibility(View.VISIBLE);
		ll_company_more.setVisibility(View.VISIBLE);
		ll_news_more.setVisibility(View.VISIBLE);
		ll_trends_more.setVisibility(View.VISIBLE);
		ll_user_more.setVisibility(View.VISIBLE);

		productone.setVisibility(View.GONE);
		producttwo.setVisibility(View.GONE);
		productthree.setVisibility(View.GONE);

		newsone.setVisibility(View.GONE);
		newstwo.setVisibility(View.GONE);
		newsthree.setVisibility(View.GONE);

		companyone.setVisibility(View.GONE);
		companytwo.setVisibility(View.GONE);
		companythree.setVisibility(View.GONE);

		trendsone.setVisibility(View.GONE);
		trendstwo.setVisibility(View.GONE);
		trendsthree.setVisibility(View.GONE);

		// User slots use INVISIBLE rather than GONE, so empty slots keep their place in the row.
		userone.setVisibility(View.INVISIBLE);
		usertwo.setVisibility(View.INVISIBLE);
		userthree.setVisibility(View.INVISIBLE);
		userfour.setVisibility(View.INVISIBLE);

		if(searchalldata.get("product")!=null){
			searchproductdata=(List<Product>) searchalldata.get("product");
			// The loop covers the whole list, but only indexes 0 to 2 fill a slot, and further
			// items are ignored.
			for(int i=0;i<searchproductdata.size();i++){
				if(i==0){
					productone.setdata(searchproductdata.get(0));
					productone.setVisibility(View.VISIBLE);
					// The listener reads searchproductdata when the click happens, so it opens the
					// item from the list currently stored in that field.
					productone.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it=new Intent();
							it.setClass(mContext, ProductDetailActivity.class);
							it.putExtra("productid", searchproductdata.get(0).getProductId());
							mContext.startActivity(it);
						}
					});
				}else if(i==1){
					producttwo.setdata(searchproductdata.get(1));
					producttwo.setVisibility(View.VISIBLE);
					producttwo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it=new Intent();
							it.setClass(mContext, ProductDetailActivity.class);
							it.putExtra("productid", searchproductdata.get(1).getProductId());
							mContext.startActivity(it);
						}
					});
				}else if(i==2){
					productthree.setdata(searchproductdata.get(2));
					productthree.setVisibility(View.VISIBLE);
					productthree.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it=new Intent();
							it.setClass(mContext, ProductDetailActivity.class);
							it.putExtra("productid", searchproductdata.get(2).getProductId());
							mContext.startActivity(it);
						}
					});
				}
			}
			// The "more" link stays only when there are more items than slots. With 3 products it
			// hides; with 4 it stays.
			if(searchproductdata.size()<=3){
				ll_product_more.setVisibility(View.GONE);
			}
		}else{//没有产品
			ll_product.setVisibility(View.GONE);
			searchproductdata=null;
		}

		if(searchalldata.get("news")!=null){
			searchnewsdata=(List<NewsInfo>) searchalldata.get("news");
			// News, company and trends slots get no click listeners here.
			for(int i=0;i<searchnewsdata.size();i++){
				if(i==0){
					newsone.setdata(searchnewsdata.get(0));
					newsone.setVisibility(View.VISIBLE);
				}else if(i==1){
					newstwo.setdata(searchnewsdata.get(1));
					newstwo.setVisibility(View.VISIBLE);
				}else if(i==2){
					newsthree.setdata(searchnewsdata.get(2));
					newsthree.setVisibility(View.VISIBLE);
				}
			}

			if(searchnewsdata.size()<=3){
				ll_news_more.setVisibility(View.GONE);
			}
		}else{//没有资讯
			ll_news.setVisibility(View.GONE);
			searchnewsdata=null;
		}

		if(searchalldata.get("company")!=null){
			searchcompanydata=(List<SearchResult>) searchalldata.get("company");
			for(int i=0;i<searchcompanydata.size();i++){
				if(i==0){
					companyone.setdata(searchcompanydata.get(0));
					companyone.setVisibility(View.VISIBLE);
				}else if(i==1){
					companytwo.setdata(searchcompanydata.get(1));
					companytwo.setVisibility(View.VISIBLE);
				}else if(i==2){
					companythree.setdata(searchcompanydata.get(2));
					companythree.setVisibility(View.VISIBLE);
				}
			}

			if(searchcompanydata.size()<=3){
				ll_company_more.setVisibility(View.GONE);
			}
		}else{//没有公司
			ll_company.setVisibility(View.GONE);
			searchcompanydata=null;
		}

		if(searchalldata.get("user")!=null){
			searchuserdata=(List<MyFriendEntity>) searchalldata.get("user");
			for(int i=0;i<searchuserdata.size();i++){
				if(i==0){
					// Adding "" turns a null alias into the text "null".
					userone_tv.setText(searchuserdata.get(i).getAlias()+"");
					// The avatar is only loaded for a non-empty URL. Otherwise the image view
					// keeps whatever it showed before.
					if(!StringUtils.isEmpty(searchuserdata.get(i).getPicUrl())){
						imageLoader.displayImage(searchuserdata.get(i).getPicUrl(), userone_iv, mOptions);
					}
					// The badge image shows only when the entry has a badge icon URL, and is
					// hidden otherwise.
					if(!StringUtils.isEmpty(searchuserdata.get(i).getExCompanyPackageIcon())){
						imageLoader.displayImage(searchuserdata.get(i).getExCompanyPackageIcon(), vip_img_one, mOptions);
						vip_img_one.setVisibility(View.VISIBLE);
					}else{
						vip_img_one.setVisibility(View.GONE);
					}
					userone.setVisibility(View.VISIBLE);
					userone.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent userone=new Intent();
							userone.setClass(TrendsSearchActivity.this, UserCenterActivity.class);
							userone.putExtra("userid", searchuserdata.get(0).getUserid());
							startActivity(userone);
						}
					});
				}else if(i==1){
					usertwo_tv.setText(searchuserdata.get(i).getAlias()+"");
					if(!StringUtils.isEmpty(searchuserdata.get(i).getPicUrl())){
						imageLoader.displayImage(searchuserdata.get(i).getPicUrl(), usertwo_iv, mOptions);
					}
					usertwo.setVisibility(View.VISIBLE);
					if(!StringUtils.isEmpty(searchuserdata.get(i).getExCompanyPackageIcon())){
						imageLoader.displayImage(searchuserdata.get(i).getExCompanyPackageIcon(), vip_img_two, mOptions);
						vip_img_two.setVisibility(View.VISIBLE);
					}else{
						vip_img_two.setVisibility(View.GONE);
					}
					usertwo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent usertwo=new Intent();
							usertwo.setClass(TrendsSearchActivity.this, UserCenterActivity.class);
							usertwo.putExtra("userid", searchuserdata.get(1).getUserid());
							startActivity(usertwo);
						}
					});
				}else if(i==2){
					userthree_tv.setText(searchuserdata.get(i).getAlias()+"");
					if(!StringUtils.isEmpty(searchuserdata.get(i).getPicUrl())){
						imageLoader.displayImage(searchuserdata.get(i).getPicUrl(), userthree_iv, mOptions);
					}
					userthree.setVisibility(View.VISIBLE);
					if(!StringUtils.isEmpty(searchuserdata.get(i).getExCompanyPackageIcon())){
						imageLoader.displayImage(searchuserdata.get(i).getExCompanyPackageIcon(), vip_img_three, mOptions);
						vip_img_three.setVisibility(View.VISIBLE);
					}else{
						vip_img_three.setVisibility(View.GONE);
					}
					userthree.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent userthree=new Intent();
							userthree.setClass(TrendsSearchActivity.this, UserCenterActivity.class);
							userthree.putExtra("userid", searchuserdata.get(2).getUserid());
							startActivity(userthree);
						}
					});
				}else if(i==3){
					userfour_tv.setText(searchuserdata.get(i).getAlias()+"");
					if(!StringUtils.isEmpty(searchuserdata.get(i).getPicUrl())){
						imageLoader.displayImage(searchuserdata.get(i).getPicUrl(), userfour_iv, mOptions);
					}
					userfour.setVisibility(View.VISIBLE);
					if(!StringUtils.isEmpty(searchuserdata.get(i).getExCompanyPackageIcon())){
						imageLoader.displayImage(searchuserdata.get(i).getExCompanyPackageIcon(), vip_img_four, mOptions);
						vip_img_four.setVisibility(View.VISIBLE);
					}else{
						vip_img_four.setVisibility(View.GONE);
					}
					userfour.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent userfour=new Intent();
							userfour.setClass(TrendsSearchActivity.this, UserCenterActivity.class);
							userfour.putExtra("userid", searchuserdata.get(3).getUserid());
							startActivity(userfour);
						}
					});
				}
			}

			// Users have four slots, so the link and the header click are turned off at four or
			// fewer users.
			if(searchuserdata.size()<=4){
				ll_user_more.setVisibility(View.GONE);
				ll_user.setClickable(false);
			}
		}else{//没有用户
			ll_user.setVisibility(View.GONE);
			searchuserdata=null;
		}

		if(searchalldata.get("trends")!=null){
			searchtrendsdata=(List<TrendsItemEntity>) searchalldata.get("trends");
			for(int i=0;i<searchtrendsdata.size();i++){
				if(i==0){
					trendsone.setData(searchtrendsdata.get(0));
					trendsone.setVisibility(View.VISIBLE);
				}else if(i==1){
					trendstwo.setData(searchtrendsdata.get(1));
					trendstwo.setVisibility(View.VISIBLE);
				}else if(i==2){
					trendsthree.setData(searchtrendsdata.get(2));
					trendsthree.setVisibility(View.VISIBLE);
				}
			}

			if(searchtrendsdata.size()<=3){
				ll_trends_more.setVisibility(View.GONE);
			}
		}else{//没有动态
			ll_trends.setVisibility(View.GONE);
			searchtrendsdata=null;
		}

		// The no-data view shows only when all five categories were missing. A category present
		// with an empty list counts as present.
		if(searchproductdata==null&&searchnewsdata==null&&searchcompanydata==null&&searchuserdata==null&&searchtrendsdata==null){
			//所有都没有
			Utility.showToast(mContext, "无更多数据！");
			view_nodata.setVisibility(View.VISIBLE);
		}else{
			view_nodata.setVisibility(View.GONE);
		}
	}
}
