/*
 * Lists companies from search results with their name, follower count, avatar, an optional badge
 * and a follow button. Tapping a row opens UserCenterActivity for that company's admin user.
 * Tapping the follow button sends a visitor to VisitorOperatorActivity, or else flips the follow
 * state through HttpHelper and reports the response to the listener given at construction. The
 * follow button is hidden on the row whose admin user id equals the stored "UserId". Its label and
 * colors come from the entity's isSNSAttention flag, where "0" means not followed. Rows are
 * recycled through a tag-held ViewHoder, so each bind sets every view's state in both branches.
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
import com.zendenor.fhtNative.entity.SearchResult;
import com.zendenor.fhtNative.http.HttpHelper;
import com.zendenor.fhtNative.http.IHttpResponseListener;
import com.zendenor.fhtNative.ui.activity.UserCenterActivity;
import com.zendenor.fhtNative.ui.activity.VisitorOperatorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SearchResult> mResultList;
	/**
	 * Supplied by the caller instead of taken from the singleton, so the caller decides the image
	 * configuration.
	 */
	public ImageLoader imgLoader;
	/**
	 * Receives the results of the follow and unfollow requests sent from the follow button.
	 */
	private IHttpResponseListener listener;
	
	public GroupAdapter(Context context, ArrayList<SearchResult> listData,ImageLoader mloader,IHttpResponseListener listener){
		mContext = context;
		mResultList = listData;
		imgLoader = mloader;
		this.listener = listener;
	}
	
	/**
	 * Only swaps the list reference, so the caller has to call notifyDataSetChanged afterwards for
	 * the list to redraw with the new data.
	 */
	public void setdata(ArrayList<SearchResult> listData){
		mResultList = listData;
	}
	
	@Override
	public int getCount() {
		return mResultList.size();
	}

	@Override
	public Object getItem(int position) {
		return mResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHoder hoder;
		if(convertView==null){
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trends_search_list_item, null);
			hoder.companyName = (TextView) convertView.findViewById(R.id.group_name);
			hoder.fansCount = (TextView) convertView.findViewById(R.id.fansCount_text);
			hoder.icon = (ImageView) convertView.findViewById(R.id.icon);
			hoder.vip_img = (ImageView) convertView.findViewById(R.id.vip_img);
			hoder.guanzhuLayout = (LinearLayout) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_guanzhulayout);
			hoder.guanzhuTV = (TextView) convertView
					.findViewById(R.id.userper_myfans_fragment_adapter_guanzhutext);
			convertView.setTag(hoder);
		}else{
			hoder = (ViewHoder) convertView.getTag();
		}
		
		// Set again on each bind so that a recycled row opens the profile of the result now at
		// this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent();
				it.putExtra("userid", mResultList.get(position).getAdminUserId());
				it.setClass(mContext, UserCenterActivity.class);
				mContext.startActivity(it);
			}
		});
		
		hoder.companyName.setText(mResultList.get(position).getmCompanyName());
		hoder.fansCount.setText("粉丝数："+mResultList.get(position).getFansCount());
		String url = mResultList.get(position).getmIocn();
		// An empty icon URL falls back to the default head portrait, so a recycled row does not
		// keep another company's image.
		if(!StringUtils.isEmpty(url)){
			imgLoader.displayImage(url==null? "":url, hoder.icon);
		}else{
			hoder.icon.setImageResource(R.drawable.enterprise_headportrait);
		}
		
		String vip_img_url =mResultList.get(position).getPackageIco();
		// With no badge URL the badge is set to GONE, which also removes a badge that a recycled
		// row kept from an earlier company.
		if(!StringUtils.isEmpty(vip_img_url)){
			imgLoader.displayImage(vip_img_url==null? "":vip_img_url, hoder.vip_img);
			hoder.vip_img.setVisibility(View.VISIBLE);
		}else{
			hoder.vip_img.setVisibility(View.GONE);
		}
		
		// Read once per bind to decide whether this row is the signed-in user's own company, in
		// which case no follow button is shown.
		final String currenUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
		if(currenUserid.equals(mResultList.get(position).getAdminUserId())){
			hoder.guanzhuLayout.setVisibility(View.GONE);
		}else{
			hoder.guanzhuLayout.setVisibility(View.VISIBLE);
			// Only "0" counts as not followed, and any other value shows the followed label and
			// colors.
			if (mResultList.get(position).getIsSNSAttention().equals("0")) {
				hoder.guanzhuTV.setText(mContext.getString(R.string.btn_guanzhu));
				hoder.guanzhuTV.setTextColor(mContext.getResources().getColor(R.color.btn_text_guanzhu_n));
				hoder.guanzhuLayout.setBackgroundResource(R.drawable.btn_guanzhu);
			} else {
				hoder.guanzhuTV.setText(mContext.getString(R.string.btn_yiguanzhu));
				hoder.guanzhuLayout.setBackgroundResource(R.drawable.btn_yiguanzhu);
				hoder.guanzhuTV.setTextColor(mContext.getResources().getColor(R.color.btn_text_guanzhu_y));
			}
			
			// The listener captures this position and holder, so it is attached again on every
			// bind to match the entity now shown.
			hoder.guanzhuLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String user_id = SharedPreferenceUtil.getUserDate(mContext, "UserId");
					// The id is read at tap time, so the login check uses the value stored when
					// the button is pressed, not when the row was bound.
					if (!StringUtils.isLogin(user_id)) {
						Intent intent = new Intent();
						intent.setClass(mContext, VisitorOperatorActivity.class);
						mContext.startActivity(intent);
					} else {
						// The toggle reads the follow state from the button's current text. The
						// button and the entity's flag change at once, before the request returns.
						if (hoder.guanzhuTV.getText().toString().equals(mContext.getString(R.string.btn_guanzhu))) {
							// Updating the entity keeps its flag in step with the button, so
							// rebinding this row after scrolling shows the new state.
							mResultList.get(position).setIsSNSAttention("1");
							hoder.guanzhuTV.setText(mContext.getString(R.string.btn_yiguanzhu));
							hoder.guanzhuLayout.setBackgroundResource(R.drawable.btn_yiguanzhu);
							hoder.guanzhuTV.setTextColor(mContext.getResources().getColor(R.color.btn_text_guanzhu_y));
							HttpHelper.addUserFollow(mContext, user_id,
									mResultList.get(position).getAdminUserId(), listener);
						} else {
							mResultList.get(position).setIsSNSAttention("0");
							hoder.guanzhuTV.setText(mContext.getString(R.string.btn_guanzhu));
							hoder.guanzhuLayout.setBackgroundResource(R.drawable.btn_guanzhu);
							hoder.guanzhuTV.setTextColor(mContext.getResources().getColor(R.color.btn_text_guanzhu_n));
							HttpHelper.cancelUserFollow(mContext, user_id,
									mResultList.get(position).getAdminUserId(), listener);
						}
					}
				}
			});
		}
		
		return convertView;
	}

	class ViewHoder{
		TextView companyName;
		TextView fansCount;
		ImageView icon;
		ImageView vip_img;
		LinearLayout guanzhuLayout;
		TextView guanzhuTV;
	}
	
}
