/*
 * Drives a user profile screen as one list: row 0 shows the profile header, row 1 shows a tab bar,
 * and rows from 2 on show the content of the selected tab. The selected tab is the global
 * Constants.USERCENTER_STATE, where 1 is trends, 2 is products, 3 is news and 4 is colleagues. Row
 * count, view type and binding all branch on that state. Header and tab clicks come back through
 * onClick, which changes the state and signals the hosting screen through the supplied Handler.
 * The adapter also starts follow and unfollow requests, and it keeps references to header and tab
 * views in fields that later rows read.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.ContactDept_PeopleEntity;
import com.zendenor.fhtNative.entity.NewsInfo;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.entity.TrendsItemEntity;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.widget.BlogItemView;
import com.zendenor.fhtNative.framework.widget.ImageViewCustom;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.zendenor.fhtNative.ui.activity.UserDetailActivity;
import com.zendenor.fhtNative.ui.activity.UserPer_MyFansActivity;
import com.zendenor.fhtNative.ui.activity.UserPer_MyGuanzhuActivity;
import com.zendenor.fhtNative.ui.activity.VisitorOperatorActivity;
import com.zendenor.fhtNative.ui.activity.im.ChatActivity;
import com.zendenor.fhtNative.ui.activity.im.utils.UserCache;
import com.zendenor.fhtNative.ui.dialog.Filterproduct;
import com.zendenor.fhtNative.ui.dialog.JoinCompany;
import com.zendenor.fhtNative.ui.view.NewsView;
import com.zendenor.fhtNative.ui.view.ProductView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class UserCenterAdapter extends BaseAdapter implements OnClickListener {
	private Activity mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	private DisplayImageOptions headOptions;
	/**
	 * Profile being shown; header binding, tab binding and most click paths read it, and it can be
	 * replaced through setUserInfo.
	 */
	private UserInfo userinfo;
	/**
	 * Receives the codes 40000 (tab changed), 30000 (request error, obj holds the text) and 60000
	 * (follow result, obj holds a message, arg1 1 for follow or 2 for cancel).
	 */
	private Handler myhandler;
	/**
	 * These widgets are captured anew each time row 0 or row 1 is bound, so they always point at
	 * the most recently bound header or tab row.
	 */
	private LinearLayout ll_top, ll_trends, product_center, news_center, colleague, ll_title;
	private ImageView vip_img;
	private TextView trends_line, product_line, news_line, colleague_line, usercenter_username, filter, synopsis,
			usercenter_qiyename, fans_number, attention_number, user_trends, user_product, user_news, user_colleague;
	private TextView line1, line2, user_guanzhu_tv;
	private LinearLayout ll_attention, ll_fans, ll_synopsis, user_guanzhu, user_chat;
	private Dialog mProgeressDialog;
	private ImageView hasattention_iv;
	private ImageViewCustom usercenter_heat;
	/**
	 * Only the list that matches the current state is read; the other three keep whatever was last
	 * set.
	 */
	private List<Product> productList = new ArrayList<Product>();
	private List<NewsInfo> newsList = new ArrayList<NewsInfo>();
	private List<ContactDept_PeopleEntity> depmanageList = new ArrayList<ContactDept_PeopleEntity>();
	private ArrayList<TrendsItemEntity> trendsList = new ArrayList<TrendsItemEntity>();
	private boolean isoneself = false;
	private RelativeLayout join_company, user_detail;
	private TextView shopcar;
	/**
	 * One Intent is shared by several click paths, so extras put by one path stay on it for the
	 * next path that reuses it.
	 */
	Intent it = new Intent();
	private boolean isEqualCompamy = false;

	/**
	 * Trends are given at construction; products, news and colleagues start empty until setdata
	 * fills them under the matching state.
	 */
	public UserCenterAdapter(Activity context, ArrayList<TrendsItemEntity> list, UserInfo userinfo,
			boolean isoneself, Handler myhandler, TextView shopcar) {
		mContext = context;
		trendsList = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		// Avatar options show the same placeholder drawable while loading, on failure and for an
		// empty URI.
		headOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.dynamic_head_dy)
				.showImageForEmptyUri(R.drawable.dynamic_head_dy).showImageOnLoading(R.drawable.dynamic_head_dy)
				.cacheOnDisc(true).build();
		// 初始化ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		// The image loader is a process-wide singleton; the library applies the configuration only
		// on the first init and ignores later calls.
		imageLoader.init(config);

		this.userinfo = userinfo;
		this.isoneself = isoneself;
		this.myhandler = myhandler;
		this.shopcar = shopcar;
	}

	/**
	 * Stores the list under the current state, so the caller must set USERCENTER_STATE before
	 * calling; the cast is unchecked, so a list of the wrong type only fails when an element is
	 * read. A state outside 1 to 4 changes nothing.
	 */
	@SuppressWarnings("unchecked")
	public void setdata(Object list) {
		switch (Constants.USERCENTER_STATE) {
		case 1:
			trendsList = (ArrayList<TrendsItemEntity>) list;
			break;
		case 2:
			productList = (List<Product>) list;
			break;
		case 3:
			newsList = (List<NewsInfo>) list;
			break;
		case 4:
			depmanageList = (List<ContactDept_PeopleEntity>) list;
			break;
		}
	}

	public void setUserInfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public void setIsOneself(boolean isoneself) {
		this.isoneself = isoneself;
	}

	public void setIsEqualCompamy(boolean isEqualCompamy) {
		this.isEqualCompamy = isEqualCompamy;
	}

	/**
	 * Gives the number of rows for the active list; the default branch falls back to trends.
	 */
	@Override
	public int getCount() {
		int size;
		switch (Constants.USERCENTER_STATE) {
		case 1:
			size = trendsList.size();
			break;
		case 2:
			// Two products share one row, so this rounds up: 5 products give 5/2+1 = 3 rows, and 4
			// products give 2 rows.
			size = productList.size() % 2 == 0 ? productList.size() / 2 : productList.size() / 2 + 1;
			break;
		case 3:
			size = newsList.size();
			break;
		case 4:
			size = depmanageList.size();
			break;
		default:
			size = trendsList.size();
			break;
		}

		return size;
	}

	/**
	 * Positions 0 and 1 are always the header and tab types; later positions take type 2 to 5 from
	 * the state, and an unknown state leaves them at 0.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if (position == 0) {
			type = 0;
		} else if (position == 1) {
			type = 1;
		} else if (position > 1) {
			switch (Constants.USERCENTER_STATE) {
			case 1:
				type = 2;
				break;
			case 2:
				type = 3;
				break;
			case 3:
				type = 4;
				break;
			case 4:
				type = 5;
				break;
			}
		}
		return type;
	}

	/**
	 * Six types (0 to 5) let the list recycle each row layout only into a row of the same kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * For every state the element is read at the raw position, including products, even though
	 * product rows hold pairs.
	 */
	@Override
	public Object getItem(int position) {
		Object o;
		switch (Constants.USERCENTER_STATE) {
		case 1:
			o = trendsList.get(position);
			break;
		case 2:
			o = productList.get(position);
			break;
		case 3:
			o = newsList.get(position);
			break;
		case 4:
			o = depmanageList.get(position);
			break;
		default:
			o = trendsList.get(position);
			break;
		}

		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a layout only when no recycled view is passed; because types keep recycling apart,
	 * each branch below can assume its own layout.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		if (view == null) {
			switch (type) {
			case 0:
				view = LayoutInflater.from(mContext).inflate(R.layout.user_firstitem, null);
				break;
			case 1:
				view = LayoutInflater.from(mContext).inflate(R.layout.user_twoitem, null);
				break;
			case 2:
				view = LayoutInflater.from(mContext).inflate(R.layout.userinfo_list_item, null);
				break;
			case 3:
				view = LayoutInflater.from(mContext).inflate(R.layout.userproduct_item, null);
				break;
			case 4:
				view = LayoutInflater.from(mContext).inflate(R.layout.newsiv_item, null);
				break;
			case 5:
				view = LayoutInflater.from(mContext).inflate(R.layout.usercontact_colleague_adapter, null);
				break;
			}
		}

		if (type == 0) {
			LinearLayout all = (LinearLayout) view.findViewById(R.id.ll_top);
			// Making header and tab rows clickable lets them take the touch, so the list's own
			// item click does not fire for them.
			all.setClickable(true);
			init(view);
			initdata(userinfo);
		} else if (type == 1) {
			view.setClickable(true);
			inittwo(view);
			inittwodata(userinfo);
		} else if (type == 2) {
			// Content rows set the tab underline through fields captured by inittwo, so they rely
			// on row 1 having been bound before.
			trends_line.setVisibility(View.VISIBLE);
			BlogItemView blogItem = (BlogItemView) view.findViewById(R.id.blogitemview);
			blogItem.setData(trendsList.get(position));
		} else if (type == 3) {
			product_line.setVisibility(View.VISIBLE);
			// Row p shows products 2p and 2p+1; at position 2 with 5 products that is index 4, and
			// index 5 is missing.
			int position1 = position * 2;
			int position2 = position * 2 + 1;
			Product product1 = productList.get(position1);
			Product product2 = null;
			// With an odd product count the last row has no second product, so the right cell
			// stays empty.
			if (position2 < productList.size()) {
				product2 = productList.get(position2);
			}
			ProductView produView = (ProductView) view.findViewById(R.id.ll_product);
			ProductView produView2 = (ProductView) view.findViewById(R.id.ll_product2);
			produView.setdata(product1, shopcar);
			if (product2 != null) {
				produView2.setVisibility(View.VISIBLE);
				produView2.setdata(product2, shopcar);
			} else {
				// INVISIBLE rather than GONE keeps the lone product at half width.
				produView2.setVisibility(View.INVISIBLE);
			}
		} else if (type == 4) {
			news_line.setVisibility(View.VISIBLE);
			NewsInfo nws = newsList.get(position);
			NewsView newsview = (NewsView) view.findViewById(R.id.newsview);
			newsview.setdata(nws);
		} else if (type == 5) {
			colleague_line.setVisibility(View.VISIBLE);
			ImageView colleagua_image = (ImageView) view.findViewById(R.id.usercontact_colleagua_image);
			TextView colleagua_name = (TextView) view.findViewById(R.id.usercontact_colleagua_name);
			TextView colleagua_content = (TextView) view.findViewById(R.id.usercontact_colleagua_content);
			ImageButton colleagua_phonebtn = (ImageButton) view.findViewById(R.id.usercontact_colleagua_phonebtn);
			// Colleagues without a picture URL get a default drawable; otherwise the image loads
			// with caching but no placeholder.
			if (StringUtils.isEmpty(depmanageList.get(position).getPicUrl())) {
				colleagua_image.setImageResource(R.drawable.enterprise_headportrait);
			} else {
				imageLoader.displayImage(depmanageList.get(position).getPicUrl(), colleagua_image, mOptions);
			}
			colleagua_name.setText(depmanageList.get(position).getAlias());

			if (!StringUtils.isEmpty(depmanageList.get(position).getJobTitle())) { // 职务
				colleagua_content.setText(depmanageList.get(position).getJobTitle());
			} else {
				colleagua_content.setText("");
			}
			// Listeners are set again on every bind and capture the current position, so a
			// recycled row never acts on its earlier colleague.
			colleagua_phonebtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Utility.gotoCallActivity(mContext, depmanageList.get(position).getMobile());
				}
			});
			// Opens another user's profile screen with that colleague's id, using the shared
			// Intent.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					it.putExtra("userid", depmanageList.get(position).getUserid());
					it.setClass(mContext, UserCenterActivity.class);
					mContext.startActivity(it);
				}
			});
		}

		return view;
	}

	/**
	 * Looks up every header widget in a freshly bound row 0; initdata must follow, because it uses
	 * these fields.
	 */
	private void init(View view) {
		user_detail = (RelativeLayout) view.findViewById(R.id.user_detail);
		ll_attention = (LinearLayout) view.findViewById(R.id.ll_attention);
		ll_fans = (LinearLayout) view.findViewById(R.id.ll_fans);
		usercenter_heat = (ImageViewCustom) view.findViewById(R.id.usercenter_heat);
		usercenter_heat.setImageCircleMode(0x80FFFFFF, Utility.Dp2Px(mContext, 2.0f));
		vip_img = (ImageView) view.findViewById(R.id.vip_img);
		usercenter_username = (TextView) view.findViewById(R.id.usercenter_username);
		usercenter_qiyename = (TextView) view.findViewById(R.id.usercenter_qiyename);
		fans_number = (TextView) view.findViewById(R.id.fans_number);
		attention_number = (TextView) view.findViewById(R.id.attention_number);
		synopsis = (TextView) view.findViewById(R.id.synopsis);

		ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
		line1 = (TextView) view.findViewById(R.id.line1);
		// Drawable alpha runs from 0 to 255, so 50 draws the divider lines at about 20% opacity.
		line1.getBackground().setAlpha(50);
		line2 = (TextView) view.findViewById(R.id.line2);
		line2.getBackground().setAlpha(50);

		ll_synopsis = (LinearLayout) view.findViewById(R.id.ll_synopsis);
		join_company = (RelativeLayout) view.findViewById(R.id.join_company);
		user_guanzhu = (LinearLayout) view.findViewById(R.id.user_guanzhu);
		user_chat = (LinearLayout) view.findViewById(R.id.user_chat);
		user_guanzhu_tv = (TextView) view.findViewById(R.id.user_guanzhu_tv);
		hasattention_iv = (ImageView) view.findViewById(R.id.hasattention_iv);
	}

	/**
	 * Looks up the tab widgets of row 1 so that inittwodata and the content rows can update them.
	 */
	private void inittwo(View view) {
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		ll_trends = (LinearLayout) view.findViewById(R.id.ll_trends);
		product_center = (LinearLayout) view.findViewById(R.id.product_center);
		news_center = (LinearLayout) view.findViewById(R.id.news_center);
		colleague = (LinearLayout) view.findViewById(R.id.colleague);
		trends_line = (TextView) view.findViewById(R.id.trends_line);
		product_line = (TextView) view.findViewById(R.id.product_line);
		news_line = (TextView) view.findViewById(R.id.news_line);
		colleague_line = (TextView) view.findViewById(R.id.colleague_line);
		user_trends = (TextView) view.findViewById(R.id.user_trends);
		user_product = (TextView) view.findViewById(R.id.user_product);
		user_news = (TextView) view.findViewById(R.id.user_news);
		user_colleague = (TextView) view.findViewById(R.id.user_colleague);
		filter = (TextView) view.findViewById(R.id.filter);
	}

	/**
	 * Does nothing for a null profile; otherwise it routes tab clicks to onClick, hides the
	 * company tabs when the company id is "0", then highlights the active tab.
	 */
	private void inittwodata(UserInfo userinfo) {
		if (userinfo != null) {
			product_center.setOnClickListener(this);
			news_center.setOnClickListener(this);
			colleague.setOnClickListener(this);
			ll_trends.setOnClickListener(this);
			filter.setOnClickListener(this);
			// 如果没有公司，动态无绿条
			if (userinfo.getCompanyId().equals("0")) {
				product_center.setVisibility(View.GONE);
				news_center.setVisibility(View.GONE);
				colleague.setVisibility(View.GONE);
				trends_line.setBackgroundDrawable(null);
			}
			// Resets all four tabs to the inactive look first, so only the tab matching the state
			// is underlined and dark.
			trends_line.setVisibility(View.INVISIBLE);
			product_line.setVisibility(View.INVISIBLE);
			news_line.setVisibility(View.INVISIBLE);
			colleague_line.setVisibility(View.INVISIBLE);
			user_trends.setTextColor(mContext.getResources().getColor(R.color.text_qian));
			user_product.setTextColor(mContext.getResources().getColor(R.color.text_qian));
			user_news.setTextColor(mContext.getResources().getColor(R.color.text_qian));
			user_colleague.setTextColor(mContext.getResources().getColor(R.color.text_qian));
			switch (Constants.USERCENTER_STATE) {
			case 1:
				trends_line.setVisibility(View.VISIBLE);
				filter.setVisibility(View.INVISIBLE);
				user_trends.setTextColor(mContext.getResources().getColor(R.color.text_shen));
				break;
			case 2:
				product_line.setVisibility(View.VISIBLE);
				// 仅在产品界面显示筛选
				filter.setVisibility(View.VISIBLE);
				user_product.setTextColor(mContext.getResources().getColor(R.color.text_shen));
				break;
			case 3:
				news_line.setVisibility(View.VISIBLE);
				filter.setVisibility(View.INVISIBLE);
				user_news.setTextColor(mContext.getResources().getColor(R.color.text_shen));
				break;
			case 4:
				colleague_line.setVisibility(View.VISIBLE);
				filter.setVisibility(View.INVISIBLE);
				user_colleague.setTextColor(mContext.getResources().getColor(R.color.text_shen));
				break;
			}
		}
	}

	/**
	 * For a null profile the header keeps its layout defaults; otherwise it attaches the clicks
	 * and fills in name, introduction, follow state, badge, company line, counts and avatar.
	 */
	private void initdata(UserInfo userinfo) {
		if (userinfo != null) {
			user_detail.setOnClickListener(this);
			ll_attention.setOnClickListener(this);
			ll_fans.setOnClickListener(this);
			ll_synopsis.setOnClickListener(this);
			join_company.setOnClickListener(this);
			user_guanzhu.setOnClickListener(this);
			user_chat.setOnClickListener(this);
			usercenter_heat.setOnClickListener(this);
			// 超级用户自我介绍
			if (userinfo.getSuper().equals("1")) {
				if (!StringUtils.isEmpty(userinfo.getAlias())) {
					usercenter_username.setText(userinfo.getAlias());
				} else {
					usercenter_username.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(userinfo.getCompanyRemark())) {
					synopsis.setText(userinfo.getCompanyRemark() + "");
				} else {
					synopsis.setText("暂无介绍");
				}
			} else {
				if (!StringUtils.isEmpty(userinfo.getAlias())) {
					usercenter_username.setText(userinfo.getAlias() + "");
				} else {
					usercenter_username.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(userinfo.getSignature())) {
					synopsis.setText(userinfo.getSignature() + "");
				} else {
					synopsis.setText("暂无介绍");
				}
			}

			// 自己加入公司不显示，仅仅显示my detail;
			// 是自己就显示my detail，不是自己就显示关注
			if (isoneself) {
				// The user's own profile hides join company, follow and chat, and shows only the
				// detail entry.
				join_company.setVisibility(View.GONE);
				user_guanzhu.setVisibility(View.GONE);
				user_chat.setVisibility(View.GONE);
				user_detail.setVisibility(View.VISIBLE);
			} else {
				// 是否已关注
				if (userinfo.getIsFollow().equals("1")) {
					user_guanzhu_tv.setText("已关注");
					hasattention_iv.setImageResource(R.drawable.user_hasfocus_icon);
				} else {
					user_guanzhu_tv.setText("关注");
					hasattention_iv.setImageResource(R.drawable.user_focus_icon);
				}
			}

			// 大V
			if (!StringUtils.isEmpty(userinfo.getExCompanyPackageIcon())) {
				imageLoader.displayImage(userinfo.getExCompanyPackageIcon(), vip_img, mOptions);
				vip_img.setVisibility(View.VISIBLE);
			} else {
				vip_img.setVisibility(View.GONE);
			}
			// Visibility depends on the company name, but the text shown is built from the
			// ex-company name and job.
			if (!StringUtils.isEmpty(userinfo.getCompanyName())) {
				usercenter_qiyename.setText(
						StringUtils.getCompanyAndJobName(userinfo.getExCompanyName(), userinfo.getExCompanyJob()));
			} else {
				usercenter_qiyename.setVisibility(View.GONE);
			}
			// Counts are turned into text by concatenation, so a null count shows as "null".
			fans_number.setText(userinfo.getFansCount() + "");
			attention_number.setText(userinfo.getFollowCount() + "");
			usercenter_heat.setScaleType(ScaleType.FIT_XY);
			// The avatar loads through headOptions, so a missing URL still shows the placeholder.
			imageLoader.displayImage(userinfo.getPicUrl(), usercenter_heat, headOptions);
		}
	}

	/**
	 * A single handler serves both header and tab widgets, dispatching on view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_trends:
			// Selecting a tab that is already active does nothing, which avoids a second reload
			// signal for the same list.
			if (Constants.USERCENTER_STATE != 1) {
				shopcar.setVisibility(View.INVISIBLE);
				filter.setVisibility(View.INVISIBLE);
				Constants.USERCENTER_STATE = 1;
				// The adapter changes the global state itself; loading new data and calling
				// setdata is left to whoever handles 40000.
				myhandler.sendEmptyMessage(40000);
			}
			break;
		// 申请加入公司
		case R.id.join_company:
			Intent joinit = new Intent();
			joinit.setClass(mContext, JoinCompany.class);
			joinit.putExtra("userinfo", userinfo);
			mContext.startActivity(joinit);
			break;
		case R.id.user_detail:
		case R.id.ll_synopsis:
		case R.id.usercenter_heat:
			// The avatar, the introduction and the detail entry all open the same detail screen.
			it.setClass(mContext, UserDetailActivity.class);
			it.putExtra("userinfo", userinfo);
			it.putExtra("isoneself", isoneself);
			// Request code 3000 marks the result as coming from the detail screen, separate from
			// the filter's 4000.
			mContext.startActivityForResult(it, 3000);
			break;
		case R.id.user_guanzhu:
			// A stored user id that StringUtils.isLogin rejects sends the user to the visitor
			// screen, and no request is made.
			final String userid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
			if (!StringUtils.isLogin(userid)) {
				Intent intent = new Intent();
				intent.setClass(mContext, VisitorOperatorActivity.class);
				mContext.startActivity(intent);
				break;
			}
			// The dialog opens before the request, and both callbacks close it, on success or on
			// error.
			showLoadingDialog(mContext.getString(R.string.loadingdata));
			// Follows when isFollow is "0" and cancels for any other value; the adapter does not
			// update isFollow, so the screen must refresh userinfo after 60000.
			if (userinfo.getIsFollow().equals("0")) {
				HttpHelper.addUserFollow(mContext, userid, userinfo.getUserId(), new IHttpResponseListener() {
					@Override
					public void onError(String errStr, int requestCode) {
						closeLoadingDialog();
						Message msg = new Message();
						msg.what = 30000;
						msg.obj = errStr;
						myhandler.sendMessage(msg);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						closeLoadingDialog();
						Message msg = new Message();
						msg.what = 60000;
						msg.obj = "关注成功！";
						// arg1 1 tells the handler that a follow succeeded; the cancel branch
						// sends 2.
						msg.arg1 = 1;
						myhandler.sendMessage(msg);
					}
				});
			} else {
				HttpHelper.cancelUserFollow(mContext, userid, userinfo.getUserId(), new IHttpResponseListener() {
					@Override
					public void onError(String errStr, int requestCode) {
						closeLoadingDialog();
						Message msg = new Message();
						msg.what = 30000;
						msg.obj = errStr;
						myhandler.sendMessage(msg);
					}

					@Override
					public void doHttpResponse(String json, int requestCode) {
						closeLoadingDialog();
						Message msg = new Message();
						msg.what = 60000;
						msg.obj = "取消成功！";
						msg.arg1 = 2;
						myhandler.sendMessage(msg);
					}
				});
			}

			break;
		case R.id.user_chat:
			String currentUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
			if (!StringUtils.isLogin(currentUserid)) {
				Intent intent = new Intent();
				intent.setClass(mContext, VisitorOperatorActivity.class);
				mContext.startActivity(intent);
				break;
			}
			// Chat checks run in order: logged in, chat server connected, then the profile has an
			// IM user name; the first check that fails ends with its own screen or toast.
			if (!EMChatManager.getInstance().isConnected()) {
				Utility.showToast(mContext, "聊天服务器断开,请稍后重试");
				break;
			}
			if (userinfo != null && !Utility.isNull(userinfo.getIMUserName())) {
				// Caches the profile under the current user's id before the chat screen opens.
				UserCache.saveUserInfo(mContext,
						SharedPreferenceUtil.getUserDate(mContext, "UserId"), userinfo);
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", userinfo.getIMUserName());
				mContext.startActivity(intent);
			} else {
				Utility.showToast(mContext, "该用户还未开启聊天功能");
			}
			break;
		case R.id.ll_attention:
			it.setClass(mContext, UserPer_MyGuanzhuActivity.class);
			// The lists of followed users and of fans both get the shown user's id and whether it
			// is the user's own profile.
			it.putExtra("userid", userinfo.getUserId());
			it.putExtra("isoneself", isoneself);
			mContext.startActivity(it);
			break;
		case R.id.ll_fans:
			it.setClass(mContext, UserPer_MyFansActivity.class);
			it.putExtra("userid", userinfo.getUserId());
			it.putExtra("isoneself", isoneself);
			mContext.startActivity(it);
			break;
		case R.id.product_center:
			// The product tab is the only tab that shows the filter; every tab click hides the
			// shop car view.
			if (Constants.USERCENTER_STATE != 2) {
				Constants.USERCENTER_STATE = 2;
				shopcar.setVisibility(View.INVISIBLE);
				filter.setVisibility(View.VISIBLE);
				myhandler.sendEmptyMessage(40000);
			}
			break;
		case R.id.news_center:
			if (Constants.USERCENTER_STATE != 3) {
				shopcar.setVisibility(View.INVISIBLE);
				filter.setVisibility(View.INVISIBLE);
				Constants.USERCENTER_STATE = 3;
				myhandler.sendEmptyMessage(40000);
			}
			break;
		case R.id.colleague:
			if (Constants.USERCENTER_STATE != 4) {
				shopcar.setVisibility(View.INVISIBLE);
				filter.setVisibility(View.INVISIBLE);
				Constants.USERCENTER_STATE = 4;
				myhandler.sendEmptyMessage(40000);
			}
			break;
		// 给产品模块列表加产品筛选
		case R.id.filter:
			// This local Intent hides the shared field, so extras from earlier clicks do not leak
			// into the filter request.
			Intent it = new Intent();
			it.setClass(mContext, Filterproduct.class);
			it.putExtra("companyid", userinfo.getCompanyId());
			mContext.startActivityForResult(it, 4000);
			break;
		}
	}

	/**
	 * Builds the dialog only when none exists, so the text applies only at creation; an empty or
	 * null text falls back to the default loading string.
	 */
	public void showLoadingDialog(String str) {
		if (mProgeressDialog == null) {
			mProgeressDialog = new Dialog(mContext, R.style.custom_dialog_style);
			mProgeressDialog.setContentView(R.layout.dialog_loading);
			if (str != null && str.length() > 0) {
				TextView text = (TextView) mProgeressDialog.findViewById(R.id.dialog_loading_text);
				text.setText(str);
			} else {
				TextView text = (TextView) mProgeressDialog.findViewById(R.id.dialog_loading_text);
				text.setText(R.string.progress_loading);
			}
		}
		mProgeressDialog.show();
	}

	/**
	 * Clearing the field after cancel makes the next showLoadingDialog build a new dialog with its
	 * own text; exceptions from cancel are ignored.
	 */
	public void closeLoadingDialog() {
		try {
			if (mProgeressDialog != null) {
				mProgeressDialog.cancel();
				mProgeressDialog = null;
			}
		} catch (Exception e) {
		}
	}

}
