/*
 * Lists friend entries (MyFriendEntity) with avatar, optional VIP icon, alias, combined company
 * and job text, card ID and a follow button. The follow listener is attached once, when a row is
 * inflated, and on each click it finds its item through the position stored in the button's tag
 * during every bind. A visitor who is not logged in is sent to VisitorOperatorActivity. For a
 * logged-in user, the click flips the button and the entity's follow status, and HttpHelper sends
 * the add or cancel request, reporting to the constructor's listener. Tapping the row itself opens
 * UserCenterActivity for that friend.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.MyFriendEntity;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.zendenor.fhtNative.ui.activity.VisitorOperatorActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 用户信息适配器
 * 
 */
public class UserInfoAdapter extends BaseAdapter {

	private Context context;
	private List<MyFriendEntity> friendList;
	/**
	 * Receives the responses of the follow and unfollow requests sent from the follow button.
	 */
	private IHttpResponseListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	public UserInfoAdapter(Context context, List<MyFriendEntity> friendList,
			IHttpResponseListener listener) {
		this.context = context;
		this.friendList = friendList;
		this.listener = listener;

		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		// Initialises the shared ImageLoader singleton with a default configuration from this
		// context.
		imageLoader.init(config);
	}

	/**
	 * Swaps only the list reference; the caller must call notifyDataSetChanged for rows to redraw.
	 */
	public void setdata(List<MyFriendEntity> friendList) {
		this.friendList = friendList;
	}

	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyFriendEntity entityUser = friendList.get(position);
		ViewHoder hoder = null;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.userinfo_search_item, null);
			hoder.userPic = (ImageView) convertView
					.findViewById(R.id.search_userinfo_item_iv);
			hoder.vipImg = (ImageView) convertView.findViewById(R.id.vip_img);

			hoder.usernickName = (TextView) convertView
					.findViewById(R.id.search_userinfo_item_tv_title);
			hoder.userdes = (TextView) convertView
					.findViewById(R.id.search_userinfo_item_tv_des);
			hoder.guanzhuLayout = (LinearLayout) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_guanzhulayout);
			hoder.guanzhuTV = (TextView) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_guanzhutext);

			// Final copy of the new holder for the listener below; it stays bound to this inflated
			// row for as long as the view is reused.
			final ViewHoder hoder1 = hoder;
			// Created once per inflated row rather than per bind, so it cannot capture a position
			// and relies on the tag instead.
			hoder.guanzhuLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 判断是否登录
					String currentLoginUserid = SharedPreferenceUtil
							.getUserDate(context, "UserId");
					// Login is judged from the stored user ID; a visitor gets the visitor screen
					// and no follow state changes.
					if (!StringUtils.isLogin(currentLoginUserid)) {
						Intent intent = new Intent();
						intent.setClass(context, VisitorOperatorActivity.class);
						context.startActivity(intent);
					} else {
						// The tag is set on every bind, so a recycled row acts on the entity it
						// currently shows, not the one it was first inflated for.
						int pos = (Integer) v.getTag();
						final MyFriendEntity entityUser = friendList.get(pos);
						@SuppressWarnings("unused")
						HttpHelper httpHelper = new HttpHelper();

						String user_id = SharedPreferenceUtil.getUserDate(
								context, "UserId"); // 获取当前登陆用户ID
						// userid is assigned below this listener but before the row is returned,
						// so it is set by the time any click happens.
						String currentid = hoder1.userid.getText().toString(); // 获取当前点击用户ID

						// The toggle direction comes from the button's current text, compared with
						// the localized "关注" string resource.
						if (hoder1.guanzhuTV.getText().toString()
								.equals(context.getString(R.string.btn_guanzhu))) {
							hoder1.guanzhuTV
									.setText(context
											.getString(R.string.btn_yiguanzhu));
							hoder1.guanzhuLayout
									.setBackgroundResource(R.drawable.btn_yiguanzhu);
							hoder1.guanzhuTV.setTextColor(context
									.getResources().getColor(
											R.color.btn_text_guanzhu_y));
							HttpHelper.addUserFollow(context, user_id,
									currentid, listener);
							// Stored on the entity so that when the row is rebound, the
							// follow-status check in getView draws the same state.
							entityUser.setFollowStatus("1");
						} else {
							hoder1.guanzhuTV
									.setText(context
											.getString(R.string.btn_guanzhu));
							hoder1.guanzhuLayout
									.setBackgroundResource(R.drawable.btn_guanzhu);
							hoder1.guanzhuTV.setTextColor(context
									.getResources().getColor(
											R.color.btn_text_guanzhu_n));
							HttpHelper.cancelUserFollow(context, user_id,
									currentid, listener);
							// "-1" falls into the unfollowed branch when the row is rebound.
							entityUser.setFollowStatus("-1");
						}
					}
				}
			});

			hoder.userid = (TextView) convertView
					.findViewById(R.id.search_userinfo_item_tv_id);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Refreshed on every bind, so the shared click listener always resolves the current
		// position.
		hoder.guanzhuLayout.setTag(position);

		/** 设置数据 **/
		// 头像
		if (!StringUtils.isEmpty(entityUser.getPicUrl())) {
			imageLoader.displayImage(entityUser.getPicUrl(), hoder.userPic,
					mOptions);
		} else {
			// Setting the fallback avatar also clears an image left on a recycled row.
			hoder.userPic.setImageResource(R.drawable.dynamic_head_dy);
		}

		// vip会员标志
		if (!StringUtils.isEmpty(entityUser.getExCompanyPackageIcon())) {
			imageLoader.displayImage(entityUser.getExCompanyPackageIcon(),
					hoder.vipImg, mOptions);
			// The VIP icon's visibility is set in both branches, so a recycled row never keeps the
			// previous friend's icon.
			hoder.vipImg.setVisibility(View.VISIBLE);
		} else {
			hoder.vipImg.setVisibility(View.GONE);
		}
		// 用户名
		hoder.usernickName.setText(entityUser.getAlias());
		// 公司名称和职位
		String companyAndJobName = StringUtils.getCompanyAndJobName(
				entityUser.getExCompanyName(), entityUser.getExCompanyJob());
		// Trimmed because getCompanyAndJobName may leave surrounding whitespace when one part is
		// empty.
		hoder.userdes.setText(companyAndJobName.trim());
		// 名片ID
		hoder.userid.setText(entityUser.getUserid());
		// 获取当前用户ID
		String currenUserid = SharedPreferenceUtil.getUserDate(context,
				"UserId");
		// The follow button is hidden on the logged-in user's own row.
		if (currenUserid.equals(entityUser.getUserid())) {
			hoder.guanzhuLayout.setVisibility(View.GONE);
		} else {
			hoder.guanzhuLayout.setVisibility(View.VISIBLE);
			// "0" or "1" count as followed; any other status, including "-1", draws the follow
			// button.
			if (entityUser.getFollowStatus().equals("0")
					|| entityUser.getFollowStatus().equals("1")) {
				// 已关注
				hoder.guanzhuLayout
						.setBackgroundResource(R.drawable.btn_yiguanzhu);
				hoder.guanzhuTV.setText(R.string.btn_yiguanzhu);
				hoder.guanzhuTV.setTextColor(context.getResources().getColor(
						R.color.btn_text_guanzhu_y));
			} else {
				// 关注
				hoder.guanzhuLayout
						.setBackgroundResource(R.drawable.btn_guanzhu);
				hoder.guanzhuTV.setText(R.string.btn_guanzhu);
				hoder.guanzhuTV.setTextColor(context.getResources().getColor(
						R.color.btn_text_guanzhu_n));
			}
		}

		// ListView的点击事件
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent it = new Intent();
				// The friend ID is looked up by position at click time.
				it.putExtra("userid", friendList.get(position).getUserid());
				it.setClass(context, UserCenterActivity.class);
				context.startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once when the row is inflated.
	 */
	class ViewHoder {
		ImageView userPic;
		ImageView vipImg;// vip会员icon
		TextView usernickName;
		TextView userdes;
		LinearLayout guanzhuLayout;
		TextView guanzhuTV;
		TextView userid;
	}
}
