package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.ParseJson;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.PushUnreadNumberDBManager;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.entity.UserPersionHomeEntity;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.framework.slidingmenu.SlidingMenu;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.http.httpmanager.UserCenterHttpManager;
import com.zendenor.fhtNative.push.PushNumberBR;
import com.zendenor.fhtNative.push.PushReceiverConfig;
import com.zendenor.fhtNative.ui.activity.DepManageActivity;
import com.zendenor.fhtNative.ui.activity.ErweimaActivity;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.JobManageActivity;
import com.zendenor.fhtNative.ui.activity.LeadOperateActivity;
import com.zendenor.fhtNative.ui.activity.LeadOperateJobActivity;
import com.zendenor.fhtNative.ui.activity.ProductManagerActivity;
import com.zendenor.fhtNative.ui.activity.ShoppingCardActivity;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.zendenor.fhtNative.ui.activity.UserPer_GoodsHandleActivity;
import com.zendenor.fhtNative.ui.activity.UserPer_MyCloud_Pager;
import com.zendenor.fhtNative.ui.activity.UserPer_MyFansActivity;
import com.zendenor.fhtNative.ui.activity.UserPer_MyGuanzhuActivity;
import com.zendenor.fhtNative.ui.activity.UserPer_MyOrderActivity;
import com.zendenor.fhtNative.ui.activity.UserPer_MyShoucang_Activity;
import com.zendenor.fhtNative.ui.activity.UserPer_MyShoucang_Pager;
import com.zendenor.fhtNative.ui.activity.UserPer_Myzan_Activity;
import com.zendenor.fhtNative.ui.activity.WebActivity;

public class UserPersionalNewFragment extends AbsFragment implements
		View.OnClickListener {
	private View view;
	private TitleView titleView;
	private ScrollView person_scerollview;
	private RelativeLayout headerLayout;

	// headerLay内容
	private ImageView iconIV;
	private ImageView vip_img;
	private TextView nameTV;
	private TextView contentTV;
	private TextView jieshaoTV;
	private LinearLayout dongtaiLayout;
	private LinearLayout guanzhuLayout;
	private LinearLayout fansLayout;
	private TextView dongtaiNumber;
	private TextView guanzhuNumber;
	private TextView fansNumber;
	private ImageView fansflagIV;

	// center content
	private RelativeLayout shouchangLayout;
	private RelativeLayout zanLayout;
	private RelativeLayout myorderLayout;
	private RelativeLayout gouwucheLayout;
	private RelativeLayout sendgoodsLayout;
	private RelativeLayout mycloudLayout;
	private RelativeLayout mypackageLayout;

	private RelativeLayout erweimaLayout;

	private TextView shouchangNumber;
	private TextView zanNumber;
	private ImageView zanflagIV;
	private TextView myorderNumber;
	private TextView gouwucheNumber;
	private TextView sendgoodsNumber;

	private LinearLayout businessManage;
	private RelativeLayout productLayout;
	private RelativeLayout departLayout;
	private RelativeLayout positionLayout;

	private UserInfo userinfo;

	private static final String TAG = "UserPersionalNewFragment";

	// 判断是否是从注册页面调转过来的，主要是：标题栏返回按钮不同
	private boolean isBack = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null && getArguments().containsKey("isback")) {
			isBack = getArguments().getBoolean("isback", false);
		}
		// 注册广播，显示主页未读数
		PushReceiverConfig.getInstance().registerReceiver(getActivity(),
				TAG, new PushNumberBR.PushNumberListener() {

					@Override
					public void update(int type, int number) {
						// 21：粉丝未读数，22：赞未读数
						if (21 == type) {
							if (number > 0) {
								fansflagIV.setVisibility(View.VISIBLE);
							} else {
								fansflagIV.setVisibility(View.GONE);
							}
						} else if (22 == type) {
							if (number > 0) {
								zanflagIV.setVisibility(View.VISIBLE);
							} else {
								zanflagIV.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		getData();

		// 引导操作——为用户添加岗位
		if (SharedPreferenceUtil.getIsFirstaddJob(getActivity())) {
			if (Utility.isAdmin(getActivity())) {
				iconIV.post(new Runnable() {
					public void run() {
						person_scerollview.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				Intent intent = new Intent(getActivity(),
						LeadOperateJobActivity.class);
				startActivity(intent);
			}
			SharedPreferenceUtil.setIsFirstaddJob(getActivity(), false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PushReceiverConfig.getInstance().unregisterReceiver(getActivity(), TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.userpersional_new_fragment, null);
			initTitleView(view);
			findView(view);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param view
	 */
	private void initTitleView(View view) {
		titleView = (TitleView) view.findViewById(R.id.title_view);
		titleView.setWindow(this);
	}

	private void findView(View view) {
		person_scerollview = (ScrollView) view
				.findViewById(R.id.person_scerollview);
		headerLayout = (RelativeLayout) view
				.findViewById(R.id.userpersional_new_fragment_headlayout);
		// header内容
		iconIV = (ImageView) view
				.findViewById(R.id.userpersional_new_fragment_icon);
		vip_img = (ImageView) view.findViewById(R.id.vip_img);
		nameTV = (TextView) view
				.findViewById(R.id.userpersional_new_fragment_name);
		contentTV = (TextView) view
				.findViewById(R.id.userpersional_new_fragment_content);
		jieshaoTV = (TextView) view
				.findViewById(R.id.userpersional_new_fragment_jianjie);
		dongtaiLayout = (LinearLayout) view
				.findViewById(R.id.userpersional_new_fragment_dongtailayout);
		guanzhuLayout = (LinearLayout) view
				.findViewById(R.id.userpersional_new_fragment_guanzhulayout);
		fansLayout = (LinearLayout) view
				.findViewById(R.id.userpersional_new_fragment_fanslayout);
		dongtaiNumber = (TextView) view
				.findViewById(R.id.userpersional_new_fragment_dongtainumber);
		guanzhuNumber = (TextView) view
				.findViewById(R.id.userpersional_new_fragment_guanzhunumber);
		fansNumber = (TextView) view
				.findViewById(R.id.userpersional_new_fragment_fansnumber);
		fansflagIV = (ImageView) view
				.findViewById(R.id.userpersional_new_fragment_fans_flag);

		// 收藏，赞
		shouchangLayout = (RelativeLayout) view
				.findViewById(R.id.userpersional_new_fragment_shoucang_layout);
		zanLayout = (RelativeLayout) view
				.findViewById(R.id.userpersional_new_fragment_zan_layout);

		myorderLayout = (RelativeLayout) view
				.findViewById(R.id.userpersional_new_fragment_myorder_layout);
		gouwucheLayout = (RelativeLayout) view
				.findViewById(R.id.userpersional_new_fragment_gouwuche_layout);
		sendgoodsLayout = (RelativeLayout) view
				.findViewById(R.id.userpersional_new_fragment_sendgoods_layout);

		mycloudLayout = (RelativeLayout) view
				.findViewById(R.id.userpersional_new_fragment_mycloud_layout);
		mypackageLayout = (RelativeLayout) view
				.findViewById(R.id.userpersional_new_fragment_mypackage_layout);

		erweimaLayout = (RelativeLayout) view
				.findViewById(R.id.userpersional_new_fragment_erweima_layout);

		shouchangNumber = (TextView) view
				.findViewById(R.id.userpersional_new_fragment_shoucang_number);
		zanNumber = (TextView) view
				.findViewById(R.id.userpersional_new_fragment_zan_number);
		zanflagIV = (ImageView) view
				.findViewById(R.id.userpersional_new_fragment_zan_flag);
		myorderNumber = (TextView) view
				.findViewById(R.id.userpersional_new_fragment_myorder_number);
		gouwucheNumber = (TextView) view
				.findViewById(R.id.userpersional_new_fragment_gouwuche_number);
		sendgoodsNumber = (TextView) view
				.findViewById(R.id.userpersional_new_fragment_sendgoods_number);
		// 商家管理
		businessManage = (LinearLayout) view
				.findViewById(R.id.userpersional_new_fragment_businessmanage_ll);
		productLayout = (RelativeLayout) view
				.findViewById(R.id.userpersional_new_fragment_myproduct_layout);
		departLayout = (RelativeLayout) view
				.findViewById(R.id.userpersional_new_fragment_mypdepart_layout);
		// 岗位
		positionLayout = (RelativeLayout) view
				.findViewById(R.id.userpersional_new_fragment_mtposition_layout);

		headerLayout.setOnClickListener(this);
		dongtaiLayout.setOnClickListener(this);
		guanzhuLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		shouchangLayout.setOnClickListener(this);
		zanLayout.setOnClickListener(this);
		myorderLayout.setOnClickListener(this);
		gouwucheLayout.setOnClickListener(this);
		sendgoodsLayout.setOnClickListener(this);
		mycloudLayout.setOnClickListener(this);
		mypackageLayout.setOnClickListener(this);
		erweimaLayout.setOnClickListener(this);
		productLayout.setOnClickListener(this);
		departLayout.setOnClickListener(this);
		// 岗位
		positionLayout.setOnClickListener(this);

		// 没有公司，隐藏 我的发货，订单，我的套餐
		if (!Utility.hasCompany(getActivity())) {
			sendgoodsLayout.setVisibility(View.GONE);
			myorderLayout.setVisibility(View.GONE);
			mypackageLayout.setVisibility(View.GONE);
		}

		// 判断是否是管理员，隐藏 商家管理
		if (!Utility.isAdmin(getActivity())) {
			businessManage.setVisibility(View.GONE);
		} else {
			businessManage.setVisibility(View.VISIBLE);
		}

		// 显示是否有未读粉丝
		int unreadfans = PushUnreadNumberDBManager.getInstance(getActivity())
				.getSystemUnreadNumber(userId, 21);

		if (unreadfans > 0) {
			fansflagIV.setVisibility(View.VISIBLE);
		} else {
			fansflagIV.setVisibility(View.GONE);
		}
		// 显示是否有未读赞
		int unreadzan = PushUnreadNumberDBManager.getInstance(getActivity())
				.getSystemUnreadNumber(userId, 22);

		if (unreadzan > 0) {
			zanflagIV.setVisibility(View.VISIBLE);
		} else {
			zanflagIV.setVisibility(View.GONE);
		}
	}

	/**
	 * 数据请求
	 */
	private void getData() {
		UserCenterHttpManager.getInstance(getActivity()).getHomeData(userId,
				new IHttpResponseListener() {

					@Override
					public void onError(String errStr, int requestCode) {
						sendHttpErrMessage(mHandler, errStr);
					}

					@Override
					public void doHttpResponse(String response, int requestCode) {
						parseData(response);
					}
				});
	}

	private void parseData(String response) {
		UserPersionHomeEntity homeEntity = ParseJson
				.getUserPersionalHome(response);
		if (homeEntity != null) {
			Message message = new Message();
			message.what = WHAT_GETDATA;
			message.obj = homeEntity;
			mHandler.sendMessage(message);
		} else {
			sendHttpErrMessage(mHandler, "加载失败");
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeLoadingDialog();
			// A reply that comes back after the fragment has left its activity shows nothing, as the
			// toasts below need that activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case WHAT_GETDATA:
				UserPersionHomeEntity homeEntity = (UserPersionHomeEntity) msg.obj;
				initView(homeEntity);
				break;
			case WHAT_HTTPERR:
				Utility.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private void initView(UserPersionHomeEntity homeEntity) {
		// 图像
		if (StringUtils.isEmpty(homeEntity.getPicUrl())) {
			iconIV.setImageResource(R.drawable.dynamic);
		} else {
			imgLoader.displayImage(homeEntity.getPicUrl(), iconIV);
		}
		// 设置vip 和 超级用户标识
		if (!StringUtils.isEmpty(homeEntity.getExCompanyPackageIcon())) {
			imgLoader.displayImage(homeEntity.getExCompanyPackageIcon(),
					vip_img, mOptions);
			vip_img.setVisibility(View.VISIBLE);
		} else {
			vip_img.setVisibility(View.GONE);
		}
		nameTV.setText(StringUtils.replaceNullString(homeEntity.getAlias()));
		contentTV.setText(StringUtils.getCompanyAndJobName(
				homeEntity.getExCompanyName(), homeEntity.getExCompanyJob()));
		String jieshaoTV_Text;
		if (!StringUtils.isEmpty(homeEntity.getSuperUser())
				&& homeEntity.getSuperUser().equals("1")) {
			if (StringUtils.isEmpty(homeEntity.getCompanydes())) {
				jieshaoTV_Text = "简介：暂无介绍";
			} else {
				jieshaoTV_Text = "简介："
						+ StringUtils.replaceNullString(homeEntity
								.getCompanydes());
			}
		} else {
			if (StringUtils.isEmpty(homeEntity.getSignature())) {
				jieshaoTV_Text = "简介：暂无介绍";
			} else {
				jieshaoTV_Text = "简介："
						+ StringUtils.replaceNullString(homeEntity
								.getSignature());
			}
		}
		jieshaoTV.setText(jieshaoTV_Text);
		dongtaiNumber.setText("" + homeEntity.getBlogCount());
		guanzhuNumber.setText("" + homeEntity.getFollowCount());
		fansNumber.setText("" + homeEntity.getFansCount());
		// 收藏，赞
		shouchangNumber.setText("" + homeEntity.getFavoriteCount());
		zanNumber.setText("" + homeEntity.getDiggCount());

		myorderNumber.setText("" + homeEntity.getOrderCount());
		gouwucheNumber.setText("" + homeEntity.getGouwucheCount());

		sendgoodsNumber.setText("" + homeEntity.getSendCount());
	}

	/**
	 * 获取侧滑菜单实例
	 * 
	 * @return
	 */
	private SlidingMenu getSlidingMenu() {
		SlidingMenu slidingMenu = ((HomeActivity) getActivity())
				.getSlidingMenuInstance();
		return slidingMenu;
	}

	/**
	 * 获取标题栏的操作
	 */
	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public int returnBackView() {
		// 注册页面调转过来
		return isBack ? R.layout.titlebar_register_back
				: R.layout.titlebar_back;
	}

	@Override
	public void onBackAction() {
		if (isBack) {
			// 从注册页面跳转过来的，点击返回，关闭该页面
			getActivity().finish();
		} else {
			getSlidingMenu().showMenu();
		}
		// 点击返回，显示头像选择界面 和 判断用户是否有头像
		String userPicUrl = SharedPreferenceUtil.getUserDate(getActivity(),
				"PicUrl");

		// 首次登陆引导用户选择头像
		if (SharedPreferenceUtil.getIsFirstLeadHead(getActivity())
				&& StringUtils.isEmpty(userPicUrl)) {
			Intent intent1 = new Intent(getActivity(),
					LeadOperateActivity.class);
			startActivity(intent1);
			SharedPreferenceUtil.setIsFirstLeadHead(getActivity(), false);
		}
	}

	/**
	 * 设置标题名称
	 */
	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.userpersional_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userpersional_new_fragment_headlayout:// 头像
			Intent intent = new Intent();
			intent.putExtra("userid", userId);
			intent.setClass(getActivity(), UserCenterActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.userpersional_new_fragment_dongtailayout:// 动态
			Intent dongtaiIntent = new Intent();
			dongtaiIntent
					.putExtra("from_key", 4);
			dongtaiIntent
					.setClass(getActivity(), UserPer_MyShoucang_Activity.class);
			getActivity().startActivity(dongtaiIntent);
			break;
		case R.id.userpersional_new_fragment_guanzhulayout:// 关注
			Intent guanzhuIntent = new Intent();
			guanzhuIntent.setClass(getActivity(), UserPer_MyGuanzhuActivity.class);
			getActivity().startActivity(guanzhuIntent);
			break;
		case R.id.userpersional_new_fragment_fanslayout:// 粉丝
			Intent fansIntent = new Intent();
			fansIntent.setClass(getActivity(), UserPer_MyFansActivity.class);
			getActivity().startActivity(fansIntent);
			break;

		case R.id.userpersional_new_fragment_shoucang_layout:// 收藏
			Intent shoucangIntent = new Intent();
			shoucangIntent
					.setClass(getActivity(), UserPer_MyShoucang_Pager.class);
			getActivity().startActivity(shoucangIntent);
			break;
		case R.id.userpersional_new_fragment_zan_layout:// 赞
			Intent zanIntent = new Intent();
			zanIntent.setClass(getActivity(), UserPer_Myzan_Activity.class);
			getActivity().startActivity(zanIntent);
			break;

		case R.id.userpersional_new_fragment_myorder_layout:// 订单
			Intent orderIntent = new Intent();
			orderIntent.setClass(getActivity(), UserPer_MyOrderActivity.class);
			getActivity().startActivity(orderIntent);
			break;
		case R.id.userpersional_new_fragment_gouwuche_layout:// 购物车
			Intent gouwucheIntent = new Intent();
			gouwucheIntent
					.setClass(getActivity(), ShoppingCardActivity.class);
			getActivity().startActivity(gouwucheIntent);
			break;
		case R.id.userpersional_new_fragment_sendgoods_layout:// 发货
			Intent sendgoodsIntent = new Intent();
			sendgoodsIntent.setClass(getActivity(),
					UserPer_GoodsHandleActivity.class);
			getActivity().startActivity(sendgoodsIntent);
			break;
		case R.id.userpersional_new_fragment_mycloud_layout:// 我的云
			Intent mycloudIntent = new Intent();
			mycloudIntent.setClass(getActivity(), UserPer_MyCloud_Pager.class);
			getActivity().startActivity(mycloudIntent);
			break;
		case R.id.userpersional_new_fragment_mypackage_layout:// 我的套餐
			Intent mypackageIntent = new Intent();
			mypackageIntent.putExtra("web_titlename", "我的套餐");
			mypackageIntent
					.putExtra("web_url",
							"http://www.shop.example/WeiBo/Moblie/Index?userid="
									+ userId);
			mypackageIntent.setClass(getActivity(), WebActivity.class);
			getActivity().startActivity(mypackageIntent);
			break;

		case R.id.userpersional_new_fragment_erweima_layout:// 我的二维码
			Intent erweimaIntent = new Intent();
			erweimaIntent.setClass(getActivity(), ErweimaActivity.class);
			getActivity().startActivity(erweimaIntent);
			break;
		case R.id.userpersional_new_fragment_myproduct_layout:// 我的商品（商家管理）
			Intent productIntent = new Intent();
			productIntent.setClass(getActivity(), ProductManagerActivity.class);
			userinfo = new UserInfo();
			userinfo.setUserId(SharedPreferenceUtil.getUserDate(getActivity(),
					"UserId"));
			userinfo.setCompanyId(SharedPreferenceUtil.getUserDate(
					getActivity(), "CompanyId"));
			productIntent.putExtra("userinfo", userinfo);
			getActivity().startActivity(productIntent);
			break;
		case R.id.userpersional_new_fragment_mypdepart_layout:// 部门管理（商家管理）
			Intent departIntent = new Intent();
			departIntent.setClass(getActivity(), DepManageActivity.class);
			getActivity().startActivity(departIntent);
			break;
		case R.id.userpersional_new_fragment_mtposition_layout:// 岗位管理
			Intent positionIntent = new Intent();
			positionIntent.setClass(getActivity(), JobManageActivity.class);
			getActivity().startActivity(positionIntent);
			break;
		}
	}
}
