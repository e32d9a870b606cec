/*
 * Adapter for company search results. Each row shows the company id, name, address, icon and an
 * optional VIP badge. Tapping a row opens UserCenterActivity with the company's admin user id.
 * Tapping the join area sends an apply-to-join request for the stored user id and the row's
 * company id, and the reply goes to the listener given to the constructor.
 */
package com.zendenor.fhtNative.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BusinessAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SearchResult> mResultList;
	/**
	 * Shared loader that fills both the icon and the VIP badge.
	 */
	public ImageLoader imgLoader;
	private IHttpResponseListener listener;

	public BusinessAdapter(Context mContext,
			ArrayList<SearchResult> mResultList, ImageLoader imgLoader,IHttpResponseListener listener) {
		this.mContext = mContext;
		this.mResultList = mResultList;
		this.imgLoader = imgLoader;
		this.listener=listener;
	}

	public int getCount() {
		return mResultList.size();
	}

	public Object getItem(int position) {
		return mResultList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// The holder caches view lookups in the row's tag, so inflation and findViewById run only
		// for new rows.
		final ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.business_search_list_item, null);
			hoder.companyid=(TextView) convertView.findViewById(R.id.company_id);
			hoder.companyName = (TextView) convertView
					.findViewById(R.id.group_name);
			hoder.address = (TextView) convertView
					.findViewById(R.id.address_text);
			hoder.icon = (ImageView) convertView.findViewById(R.id.icon);

			hoder.vipimg = (ImageView) convertView.findViewById(R.id.vip_img);
			hoder.joinComLayout=(LinearLayout)convertView.findViewById(R.id.userper_myfans_fragment_adapter_joinlayout);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		
		// Listeners are set again on every bind so they capture this position, not the one the
		// recycled view was first made for.
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 根据adminuserid 跳入用户信息中心
				Intent it = new Intent();
				// The admin user id is read from the list when the click happens and sent as the
				// "userid" extra.
				String userId = mResultList.get(position).getAdminUserId();
				it.putExtra("userid", userId);
				it.setClass(mContext, UserCenterActivity.class);
				mContext.startActivity(it);
			}
		});
		
		// Besides showing the id, this text view is where the join click reads the company id
		// from.
		hoder.companyid.setText(mResultList.get(position).getmCompanyId());
        hoder.companyName.setText(mResultList.get(position).getmCompanyName());
        // An empty address clears the text, so a recycled row does not keep a previous
        // company's address.
        if(!StringUtils.isEmpty(mResultList.get(position).getAddress())){
        	hoder.address.setText(mResultList.get(position).getAddress());
        }else{
        	hoder.address.setText("");
        }
        // An empty icon URL shows the default enterprise picture, so a recycled row never keeps
        // another company's icon.
        String url = mResultList.get(position).getmIocn();
        if(!StringUtils.isEmpty(url)){
        	imgLoader.displayImage(url == null ? "" : url, hoder.icon);
        }else{
        	hoder.icon.setImageResource(R.drawable.enterprise_headportrait);
        }
		String vipimgUrl = mResultList.get(position).getPackageIco();
		if(!StringUtils.isEmpty(vipimgUrl)){
			imgLoader.displayImage(vipimgUrl == null ? "" : vipimgUrl, hoder.vipimg);
			hoder.vipimg.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so rows without a badge give up its space.
			hoder.vipimg.setVisibility(View.GONE);
		}
		
		hoder.joinComLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user id comes from shared preferences under "UserId". The company id is the
				// trimmed text bound above for this row.
				String user_id = SharedPreferenceUtil.getUserDate(mContext, "UserId");
				String companyId = hoder.companyid.getText().toString().trim();
				HttpHelper.UserApplyCompany(mContext, user_id, companyId, "申请加入公司", listener);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views so a recycled row skips the lookups.
	 */
	class ViewHoder {
		TextView companyid;
		TextView companyName;
		TextView address;
		ImageView icon;
		ImageView vipimg;
		LinearLayout joinComLayout;
	}
}
