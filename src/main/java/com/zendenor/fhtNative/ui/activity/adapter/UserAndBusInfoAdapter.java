/*
 * Shows search results for users and businesses. Each row binds avatar, name, fan count and card
 * ID from a BusAndUserInfoEntity, and for anyone other than the logged-in user it adds a follow
 * button styled from the entity's follow flag. Tapping that button flips the button, the entity's
 * flag and its fan count at once, then has HttpHelper add or cancel the follow, with the
 * constructor's listener receiving the response. Tapping the row opens UserCenterActivity for that
 * user. The logged-in user's ID is read from SharedPreferenceUtil on each bind and each follow
 * click.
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
import com.zendenor.fhtNative.entity.BusAndUserInfoEntity;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 搜索界面用户信息适配器
 * 
 */
public class UserAndBusInfoAdapter extends BaseAdapter {

	private Context context;
	private List<BusAndUserInfoEntity> busUserList;
	/**
	 * Receives the responses of the follow and unfollow requests sent from row clicks.
	 */
	private IHttpResponseListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	public UserAndBusInfoAdapter(Context context,
			List<BusAndUserInfoEntity> busUserList,
			IHttpResponseListener listener) {
		this.context = context;
		this.busUserList = busUserList;
		this.listener = listener;
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		// Initialises the shared ImageLoader singleton with a default configuration from this
		// context.
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return busUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return busUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Looked up before the holder, and final, so this bind's follow listener captures the
		// entity for this position.
		final BusAndUserInfoEntity entityUser = busUserList.get(position);
		ViewHoder hoder = null;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bususerinfo_search_item, null);
			hoder.userPic = (ImageView) convertView
					.findViewById(R.id.search_userinfo_item_iv);
			hoder.usernickName = (TextView) convertView
					.findViewById(R.id.search_userinfo_item_tv_title);
			hoder.userfancount = (TextView) convertView
					.findViewById(R.id.search_userinfo_item_tv_fanscount);
			hoder.guanzhuLayout = (LinearLayout) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_guanzhulayout);
			hoder.guanzhuTV = (TextView) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_guanzhutext);
			hoder.userid = (TextView) convertView
					.findViewById(R.id.search_userinfo_item_tv_id);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		// 头像
		if (!StringUtils.isEmpty(entityUser.getPicUrl())) {
			imageLoader.displayImage(entityUser.getPicUrl(), hoder.userPic,
					mOptions);
		} else {
			// Setting the default avatar also replaces any image left on a recycled row.
			hoder.userPic.setImageResource(R.drawable.enterprise_headportrait);
		}

		// 用户名
		if (!StringUtils.isEmpty(entityUser.getName())) {
			// Name and fan count are cleared when empty, so a recycled row does not show the
			// previous user's values in these two fields.
			hoder.usernickName.setText(entityUser.getName());
		} else {
			hoder.usernickName.setText("");
		}
		// 粉丝数
		if (!StringUtils.isEmpty(entityUser.getFansCount())) {
			hoder.userfancount.setText("粉丝数：" + entityUser.getFansCount());
		} else {
			hoder.userfancount.setText("");
		}

		// 名片ID
		hoder.userid.setText(entityUser.getUserId());
		// 获取当前用户ID
		String currenUserid = SharedPreferenceUtil.getUserDate(context,
				"UserId");
		// The logged-in user cannot follow themselves, so the follow button is hidden on their own
		// row.
		if (currenUserid.equals(entityUser.getUserId())) {
			hoder.guanzhuLayout.setVisibility(View.GONE);
		} else {
			hoder.guanzhuLayout.setVisibility(View.VISIBLE);
			// A flag of "-1" draws the unfollowed "关注" style, while "0" or "1" both draw the
			// followed "已关注" style.
			if (entityUser.getIsFollow().equals("-1")) {
				// 关注
				hoder.guanzhuLayout
						.setBackgroundResource(R.drawable.btn_guanzhu);
				hoder.guanzhuTV.setText(R.string.btn_guanzhu);
				hoder.guanzhuTV.setTextColor(context.getResources().getColor(
						R.color.btn_text_guanzhu_n));
			} else if (entityUser.getIsFollow().equals("0")
					|| entityUser.getIsFollow().equals("1")) {
				// 已关注
				hoder.guanzhuLayout
						.setBackgroundResource(R.drawable.btn_yiguanzhu);
				hoder.guanzhuTV.setText(R.string.btn_yiguanzhu);
				hoder.guanzhuTV.setTextColor(context.getResources().getColor(
						R.color.btn_text_guanzhu_y));
			}

			// Final copy of the holder so the anonymous listener can use it.
			final ViewHoder hoder1 = hoder;
			// The listener is set on every bind for a visible button, so it always captures the
			// entity now shown in this row.
			hoder.guanzhuLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					@SuppressWarnings("unused")
					HttpHelper httpHelper = new HttpHelper();
					String user_id = SharedPreferenceUtil.getUserDate(context,
							"UserId");
					String currentid = hoder1.userid.getText().toString();
					// Strips the four-character prefix "粉丝数：" from the shown text, e.g. "粉丝数：12"
					// gives "12", which is parsed and stepped by one below.
					String fancount = hoder1.userfancount.getText().toString()
							.substring(4, hoder1.userfancount.getText().toString().length());
					// The current button text decides which way to toggle. The view and the
					// entity's follow flag and fan count are updated before the request is sent.
					if (hoder1.guanzhuTV.getText().toString()
							.equals(context.getString(R.string.btn_guanzhu))) {
						hoder1.guanzhuTV
								.setText(context.getString(R.string.btn_yiguanzhu));
						hoder1.guanzhuLayout
								.setBackgroundResource(R.drawable.btn_yiguanzhu);
						hoder1.guanzhuTV.setTextColor(context.getResources()
								.getColor(R.color.btn_text_guanzhu_y));
						entityUser.setIsFollow("1");
						// Following raises the count, e.g. 12 becomes 13, and stores it on the
						// entity so a later rebind shows the same number.
						entityUser.setFansCount(String.valueOf(Integer.parseInt(fancount) + 1));
						hoder1.userfancount.setText("粉丝数："
								+ entityUser.getFansCount());
						// Sent only after the view and entity are updated, so the row shows the
						// new state before any response arrives.
						HttpHelper.addUserFollow(context, user_id, currentid,
								listener);
					} else {
						hoder1.guanzhuTV
								.setText(context.getString(R.string.btn_guanzhu));
						hoder1.guanzhuLayout
								.setBackgroundResource(R.drawable.btn_guanzhu);
						hoder1.guanzhuTV.setTextColor(context.getResources()
								.getColor(R.color.btn_text_guanzhu_n));
						entityUser.setIsFollow("-1");
						// Unfollowing lowers the count by one, e.g. 13 back to 12.
						entityUser.setFansCount(String.valueOf(Integer.parseInt(fancount) - 1));
						hoder1.userfancount.setText("粉丝数："
								+ entityUser.getFansCount());
						HttpHelper.cancelUserFollow(context, user_id,
								currentid, listener);
					}
				}
			});
		}

		// ListView的点击事件
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent it = new Intent();
				// The user ID is read from busUserList by position at click time.
				it.putExtra("userid", busUserList.get(position).getUserId());
				it.setClass(context, UserCenterActivity.class);
				context.startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHoder {
		ImageView userPic;
		TextView usernickName;
		TextView userfancount;
		LinearLayout guanzhuLayout;
		TextView guanzhuTV;
		TextView userid;
	}
}
