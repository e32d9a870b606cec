/*
 * Shows one SearchResult as a row with its name, fan count, icon, an optional package badge and a
 * toggle whose look comes from the btn_guanzhu or btn_yiguanzhu resources. Both constructors set
 * up the shared ImageLoader before inflating company_view, so setdata can run right after
 * construction on the widgets findView looks up. setdata also wires two taps: the toggle sends
 * addUserFollow or cancelUserFollow through HttpHelper and changes its own look only when a
 * response comes back, while the whole row opens UserCenterActivity for the result's admin user
 * id.
 */
package com.zendenor.fhtNative.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CompanyView extends LinearLayout{
	private Context mContext ;
	LinearLayout company_all;
	ImageView company_icon,vipImg;
	TextView company_name,company_fans_number;
	LinearLayout ll_comapny_guanzhu;
	TextView ll_comapny_guanzhu_tv;
	private ImageLoader imageLoader ;
	/**
	 * Shared by every displayImage call in this view, with both the memory and the disc cache
	 * switched on.
	 */
	private DisplayImageOptions mOptions ;
	public CompanyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context ;
		initImageLoader();
		findView();
	}
	public CompanyView(Context context) {
		super(context);
		this.mContext = context ;
		initImageLoader();
		findView();
	}
	/**
	 * Runs before findView so imageLoader and mOptions already exist when setdata is called; init
	 * receives a default configuration built from this view's context.
	 */
	private void initImageLoader(){
		imageLoader = ImageLoader.getInstance(); 
    	mOptions  = new DisplayImageOptions.Builder()
    	.cacheInMemory(true)
    	.cacheOnDisc(true)
    	.build();
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();
		imageLoader.init(config);
	}
	private void findView(){
		// Inflates company_view with this view as its parent, so the findViewById calls below
		// search the inflated children.
		LayoutInflater.from(mContext).inflate(R.layout.company_view, this);
		company_icon = (ImageView) findViewById(R.id.company_icon);
		company_icon.setScaleType(ImageView.ScaleType.FIT_XY);
		vipImg = (ImageView) findViewById(R.id.vip_img);
		company_name = (TextView) findViewById(R.id.company_name);
		company_fans_number = (TextView) findViewById(R.id.company_fans_number);
		ll_comapny_guanzhu_tv = (TextView) findViewById(R.id.ll_comapny_guanzhu_tv);
		ll_comapny_guanzhu = (LinearLayout) findViewById(R.id.ll_comapny_guanzhu);
		company_all = (LinearLayout) findViewById(R.id.company_all);
	}
	public void setdata(final SearchResult searchResult){
		// Appending an empty string turns a number into text (a fan count of 12 becomes "12") and
		// a null value into the text "null".
		company_name.setText(searchResult.getmCompanyName()+"");
		company_fans_number.setText(searchResult.getFansCount()+"");
		// Read once here only to decide whether the toggle is shown; the click handler reads it
		// again, so a login made after binding is still picked up.
		final String currenUserid = SharedPreferenceUtil.getUserDate(mContext, "UserId");
		// An empty icon URL shows the dynamic drawable instead of starting a network load.
		if(StringUtils.isEmpty(searchResult.getmIocn())){
			company_icon.setImageResource(R.drawable.dynamic);
		}else{
			imageLoader.displayImage(searchResult.getmIocn(), company_icon, mOptions);
		}
		// The badge appears only when a package icon URL is present; otherwise GONE removes it
		// from the layout entirely.
		if (!StringUtils.isEmpty(searchResult.getPackageIco())) {
			imageLoader.displayImage(searchResult.getPackageIco(), vipImg, mOptions);
			vipImg.setVisibility(View.VISIBLE);
		} else vipImg.setVisibility(View.GONE);

		
		// When the stored UserId equals the result's admin user id, the toggle is hidden.
		// currenUserid must not be null here, because equals is called on it.
		if(currenUserid.equals(searchResult.getAdminUserId())){
			ll_comapny_guanzhu.setVisibility(View.GONE);
		}else{
			ll_comapny_guanzhu.setVisibility(View.VISIBLE);
			// A value of "0" selects the btn_guanzhu text, color and background; any other value
			// selects the btn_yiguanzhu set.
			if(searchResult.getIsSNSAttention().equals("0")){
				ll_comapny_guanzhu_tv.setText(mContext.getString(R.string.btn_guanzhu));
				ll_comapny_guanzhu_tv.setTextColor(mContext.getResources().getColor(R.color.btn_text_guanzhu_n));
				ll_comapny_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
			}else{
				ll_comapny_guanzhu_tv.setText(mContext.getString(R.string.btn_yiguanzhu));
				ll_comapny_guanzhu_tv.setTextColor(mContext.getResources().getColor(R.color.btn_text_guanzhu_y));
				ll_comapny_guanzhu.setBackgroundResource(R.drawable.btn_yiguanzhu);
			}
			ll_comapny_guanzhu.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String user_id = SharedPreferenceUtil.getUserDate(mContext, "UserId");
					// Without a login, the tap opens VisitorOperatorActivity and sends no request.
					if(!StringUtils.isLogin(user_id)){
						Intent intent = new Intent();
						intent.setClass(mContext, VisitorOperatorActivity.class);
						mContext.startActivity(intent);
					}else {
						String companyId = searchResult.getAdminUserId();
						// The current label serves as the toggle state: btn_guanzhu text sends
						// addUserFollow, and any other text sends cancelUserFollow.
						if(ll_comapny_guanzhu_tv.getText().toString().equals(mContext.getString(R.string.btn_guanzhu))){
							HttpHelper.addUserFollow(mContext, user_id, companyId,new IHttpResponseListener() {
								
								@Override
								public void onError(String errStr, int requestCode) {
									
								}
								
								@Override
								public void doHttpResponse(String json, int requestCode) {
									// The look changes only once a response arrives, moving to the
									// btn_yiguanzhu set so that the next tap sends
									// cancelUserFollow.
									ll_comapny_guanzhu_tv.setText(mContext.getString(R.string.btn_yiguanzhu));
									ll_comapny_guanzhu_tv.setTextColor(mContext.getResources().getColor(R.color.btn_text_guanzhu_y));
									ll_comapny_guanzhu.setBackgroundResource(R.drawable.btn_yiguanzhu);
								}
							});
						}else{
							HttpHelper.cancelUserFollow(mContext, user_id, companyId,new IHttpResponseListener() {
								
								@Override
								public void onError(String errStr, int requestCode) {
									
								}
								
								@Override
								public void doHttpResponse(String json, int requestCode) {
									// After a response the button goes back to the btn_guanzhu
									// set, so the next tap sends addUserFollow.
									ll_comapny_guanzhu_tv.setText(mContext.getString(R.string.btn_guanzhu));
									ll_comapny_guanzhu_tv.setTextColor(mContext.getResources().getColor(R.color.btn_text_guanzhu_n));
									ll_comapny_guanzhu.setBackgroundResource(R.drawable.btn_guanzhu);
								}
							});
						}
					}
				
				}
			});
		}
		// A tap anywhere on the row opens UserCenterActivity with the admin user id under the
		// "userid" extra; this listener is set even when the toggle is hidden.
		company_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent it = new Intent();
				it.putExtra("userid", searchResult.getAdminUserId());
				it.setClass(mContext, UserCenterActivity.class);
				mContext.startActivity(it);	
			}
		});
	}
}
