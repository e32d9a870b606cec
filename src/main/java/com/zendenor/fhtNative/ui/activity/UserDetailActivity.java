/*
 * Shows a user's profile and lets the user edit their own. The "isoneself" extra (default true)
 * picks between two layouts and decides which rows respond to taps. A user type from
 * StringUtils.getUserType hides rows per type. Tapping an editable row sends one reused Intent
 * with a row-specific "edittype" to EditUserInfoActivity. onActivityResult writes each returned
 * value back into the screen, the cached fields and the UserInfo. It then announces the change
 * with an "update.userinfo" broadcast and, when FhtApplicationManager.isIMLogin is set, an IM
 * update message.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.UserInfo;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.FhtApplicationManager;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.ui.dialog.SeclectHead;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UserDetailActivity extends BasicActivity implements View.OnClickListener {
	
	private ImageView user_details_heat_image;
	private RelativeLayout user_details_rl_heat;
	private RelativeLayout user_details_rl_password;
	private RelativeLayout user_details_rl_code;
	private RelativeLayout user_details_rl_contacts;
	private RelativeLayout user_details_rl_phone;
	private RelativeLayout user_details_rl_qq;
	private RelativeLayout user_details_rl_mail;
	private RelativeLayout user_details_rl_intro;
	private RelativeLayout user_detail_rl_companyname;
	private RelativeLayout user_details_rl_nc;
	private RelativeLayout user_details_rl_xb;
	private RelativeLayout user_details_rl_dep;
	private RelativeLayout user_details_rl_duty;
	private RelativeLayout user_details_rl_cz;
	private RelativeLayout rl_product_manage;
	
	private TextView user_name_tv,user_details_contacts_tv,user_details_phone_tv,user_details_qq_tv,user_details_mail_tv,
	user_details_intro_tv,user_details_text_nc,user_details_text_xb,user_details_text_cz,user_details_text_dep,user_details_text_duty;
	
	private ImageLoader imageLoader;
	private Bitmap bt;
		// 图像显示配置参数
	private DisplayImageOptions mOptions; 
	private UserInfo userinfo;
	/**
	 * Current shown values for each editable row, first filled by initdata and then overwritten by
	 * onActivityResult; the click handlers pass them to the editor as its starting value. gender
	 * starts as "保密" so it is shown when the record has no gender.
	 */
	private String contact,mobil,fax,mail,des,qq,companyname,gender="保密",dep,job;
	private String alias;
	/**
	 * Static, so it is shared by every instance and refreshed from SharedPreferenceUtil on each
	 * init; the value "3" switches the password row to the set-password flow.
	 */
	private static String  loginType;
	/**
	 * Built once at the end of init and reused by every edit row; because the same object is
	 * mutated, extras put by earlier clicks stay on it and only "edittype" and the row's own key
	 * are replaced per click.
	 */
	private Intent myit;
	private String userType;
	private LinearLayout ll_usermanager;
	private RelativeLayout dutymanagelayout;
	private RelativeLayout depmanagelayout;
	private TextView modifypsdtv;
	/**
	 * True when the screen shows the signed-in user's own profile; it selects the layout, the
	 * clickable rows and whether a result is returned on back.
	 */
	private boolean isoneself;
	private LinearLayout user_details_ll_nc_xb;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Must run before any view access because setContentView happens here, and the chosen layout
	 * decides which view ids exist.
	 */
	private void init() {
		loginType = SharedPreferenceUtil.getThirdLoginType(this);
		Intent it=getIntent();
		if(it!=null){
			userinfo=(UserInfo) it.getSerializableExtra("userinfo");
			// A missing extra defaults to true, so callers that want the read-only view must pass
			// false explicitly.
			isoneself=it.getBooleanExtra("isoneself", true);
			if(isoneself){
				setContentView(R.layout.user_details);				
			}else{
				setContentView(R.layout.other_user_details);				
			}
			// userType ("1", "2" or "3" in the branches below) drives row visibility here, the
			// data source in initdata and is forwarded to the editor.
			userType = StringUtils.getUserType(userinfo.getSuper(),userinfo.getCompanyId());
		}
		final TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);		
		depmanagelayout = (RelativeLayout) findViewById(R.id.dep_manage_layout);
		dutymanagelayout = (RelativeLayout) findViewById(R.id.duty_manage_layout);
		
		user_details_rl_heat = (RelativeLayout) findViewById(R.id.user_details_rl_heat);
		user_details_rl_password = (RelativeLayout) findViewById(R.id.user_details_rl_password);
		// The password label is looked up only for the own-profile layout; initdata touches
		// modifypsdtv only under the same condition.
		if(isoneself){
			modifypsdtv = (TextView) findViewById(R.id.modifypsdtv);
		}
		user_details_rl_code = (RelativeLayout) findViewById(R.id.user_details_rl_code);
		user_details_rl_contacts = (RelativeLayout) findViewById(R.id.user_details_rl_contacts);
		user_details_contacts_tv = (TextView) findViewById(R.id.user_details_contacts_tv);
		user_details_rl_phone = (RelativeLayout) findViewById(R.id.user_details_rl_phone);
		user_details_phone_tv = (TextView) findViewById(R.id.user_details_phone_tv);
		user_details_rl_qq = (RelativeLayout) findViewById(R.id.user_details_rl_qq);
		user_details_qq_tv = (TextView) findViewById(R.id.user_details_qq_tv);
		user_details_rl_mail = (RelativeLayout) findViewById(R.id.user_details_rl_mail);
		user_details_mail_tv = (TextView) findViewById(R.id.user_details_mail_tv);
		user_details_rl_intro= (RelativeLayout) findViewById(R.id.user_details_rl_intro);
		user_details_intro_tv = (TextView) findViewById(R.id.user_details_intro_tv);
		rl_product_manage = (RelativeLayout) findViewById(R.id.rl_product_manage);
		
		user_details_heat_image = (ImageView) findViewById(R.id.user_details_heat_image);
		user_name_tv = (TextView) findViewById(R.id.user_name);
		user_detail_rl_companyname = (RelativeLayout) findViewById(R.id.user_detail_rl_companyname);
		user_details_rl_nc = (RelativeLayout) findViewById(R.id.user_details_rl_nc);
		user_details_text_nc = (TextView) findViewById(R.id.user_details_text_nc);
		user_details_rl_xb = (RelativeLayout) findViewById(R.id.user_details_rl_xb);
		user_details_text_xb = (TextView) findViewById(R.id.user_details_text_xb);
		user_details_rl_dep  = (RelativeLayout) findViewById(R.id.user_details_rl_dep);
		user_details_text_dep = (TextView) findViewById(R.id.user_details_text_dep);
		user_details_rl_duty  = (RelativeLayout) findViewById(R.id.user_details_rl_duty);
		user_details_text_duty = (TextView) findViewById(R.id.user_details_text_duty);
		user_details_rl_cz = (RelativeLayout) findViewById(R.id.user_details_rl_cz);
		user_details_text_cz = (TextView) findViewById(R.id.user_details_text_cz);
		ll_usermanager = (LinearLayout) findViewById(R.id.ll_usermanager);
	
		if(isoneself){
			user_details_rl_heat.setOnClickListener(this);
			user_details_rl_password.setOnClickListener(this);
			user_details_rl_code.setOnClickListener(this);
			user_details_rl_contacts.setOnClickListener(this);
			user_details_rl_phone.setOnClickListener(this);
			user_details_rl_qq.setOnClickListener(this);
			user_details_rl_mail.setOnClickListener(this);
			user_details_rl_intro.setOnClickListener(this);
			rl_product_manage.setOnClickListener(this);
			depmanagelayout.setOnClickListener(this);
			dutymanagelayout.setOnClickListener(this);
			user_details_rl_nc.setOnClickListener(this);
			user_details_rl_xb.setOnClickListener(this);
			user_details_rl_cz.setOnClickListener(this);
		}else{
			user_details_rl_code.setOnClickListener(this);
		}
		if(isoneself){
			// Own profile: type "1" hides the gender, department, duty and QQ rows; type "2" hides
			// contacts, the management block and fax; type "3" additionally hides company name,
			// department and duty.
			if(userType.equals("1")){
				
				user_details_rl_xb.setVisibility(View.GONE);
				user_details_rl_dep.setVisibility(View.GONE);
				user_details_rl_duty.setVisibility(View.GONE);
				user_details_rl_qq.setVisibility(View.GONE);
	
			}else if(userType.equals("2")){
				user_details_rl_contacts.setVisibility(View.GONE);
				ll_usermanager.setVisibility(View.GONE);
				user_details_rl_cz.setVisibility(View.GONE);
			}else if(userType.equals("3")){
				user_details_rl_contacts.setVisibility(View.GONE);
				ll_usermanager.setVisibility(View.GONE);
				user_details_rl_cz.setVisibility(View.GONE);
				user_detail_rl_companyname.setVisibility(View.GONE);
				user_details_rl_dep.setVisibility(View.GONE);
				user_details_rl_duty.setVisibility(View.GONE);
			}
		}else{
			// Another user's profile always hides the management block, then applies the same
			// per-type hiding minus the management block lines.
			ll_usermanager.setVisibility(View.GONE);			
			if(userType.equals("1")){
				
				user_details_rl_xb.setVisibility(View.GONE);
				user_details_rl_dep.setVisibility(View.GONE);
				user_details_rl_duty.setVisibility(View.GONE);
				user_details_rl_qq.setVisibility(View.GONE);
	
			}else if(userType.equals("2")){
				user_details_rl_contacts.setVisibility(View.GONE);
				user_details_rl_cz.setVisibility(View.GONE);
			}else if(userType.equals("3")){
				user_details_rl_contacts.setVisibility(View.GONE);
				user_details_rl_cz.setVisibility(View.GONE);
				user_detail_rl_companyname.setVisibility(View.GONE);
				user_details_rl_dep.setVisibility(View.GONE);
				user_details_rl_duty.setVisibility(View.GONE);
			}
		}
	
		// The loader is configured with default settings before the first displayImage call in
		// initdata; mOptions caches images in memory and on disk.
		imageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		//在使用ImageLoader之前，必须先对它进行初始化。这里有一份默认的配置。
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		imageLoader.init(config);
		
	    // Runs after visibility is set; it only fills text, so hidden rows still receive their
	    // values.
	    initdata(userinfo);
	    
	    // The editor Intent carries the identity extras every edit needs; row-specific extras are
	    // added at click time.
	    myit=new Intent();
		myit.setClass(this, EditUserInfoActivity.class);
		myit.putExtra("userid",userinfo.getUserId());
		myit.putExtra("companyid",userinfo.getCompanyId());
		myit.putExtra("userType", userType);
		myit.putExtra("username", userinfo.getUserName());
	}
	
	/**
	 * Copies fields from the given record into the cached strings and the text views; any value
	 * that StringUtils.isEmpty rejects leaves the layout's existing text in place.
	 */
	private void initdata(UserInfo userinfo2) {
		if(isoneself){
			// Login type "3" relabels the password row as "设置密码", matching the "setpassword" edit
			// type chosen in onClick.
			if(loginType.equals("3")){
				modifypsdtv.setText("设置密码");
			}
		}
		user_details_heat_image.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage(userinfo2.getPicUrl(), user_details_heat_image,mOptions);
		contact=userinfo2.getContants();
		mobil="";
		fax=userinfo2.getCompanyFax();
		mail="";
		des="";
		qq=userinfo2.getQQ();
		companyname=userinfo2.getCompanyName();
		dep=userinfo2.getDepartment();
		job=userinfo2.getJob();
		alias=userinfo2.getAlias();
		// Stored codes map "0" to 女 and "1" to 男; any other non-empty value becomes 保密, and an
		// empty value leaves the field's previous value.
		if(!StringUtils.isEmpty(userinfo2.getGender())){
			if(userinfo2.getGender().equals("0")){
				gender="女";
			}else if(userinfo2.getGender().equals("1")){
				gender="男";				
			}else{
				gender = "保密";
			}
		}
		des=userinfo2.getSignature();
		// Type "1" reads phone, email and intro from the company fields, while other types use the
		// personal mobile, email and signature; fax, company name, department and job always come
		// from the same getters.
		if(userType.equals("1")){
			mobil=userinfo2.getCompanyMobile();
			mail=userinfo2.getCompanyEmail();
			des=userinfo2.getCompanyRemark();
		}else{
			mobil=userinfo2.getMobile();
			mail=userinfo2.getEmail();
			des=userinfo2.getSignature();
		}
		
		if(!StringUtils.isEmpty(contact)){
			user_details_contacts_tv.setText(contact);		
		}
		if(!StringUtils.isEmpty(mobil)){
			user_details_phone_tv.setText(mobil);
		}
		if(!StringUtils.isEmpty(fax)){
			user_details_text_cz.setText(fax);
		}
		if(!StringUtils.isEmpty(qq)){
			user_details_qq_tv.setText(qq);
		}
		if(!StringUtils.isEmpty(mail)){
			user_details_mail_tv.setText(mail);
		}
		
		if(!StringUtils.isEmpty(des)){
			user_details_intro_tv.setText(des);
		}
		if(!StringUtils.isEmpty(companyname)){
			// The header name view shows the company name, not the user name.
			user_name_tv.setText(companyname);
		}
		if(!StringUtils.isEmpty(dep)){
			user_details_text_dep.setText(dep);
		}
		if(!StringUtils.isEmpty(job)){
			user_details_text_duty.setText(job);
		}
		if(!StringUtils.isEmpty(alias)){
			user_details_text_nc.setText(alias);
		}
		
		user_details_text_xb.setText(gender);
	}


	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public CharSequence returnTitleName() {
		return getString(R.string.detail_info);
	};
	
	/**
	 * Only the own-profile screen hands back the edited record, with result code 100 and the
	 * "userinfo" extra, so the caller can refresh; the other-user screen just closes.
	 */
	@Override
	public void onBackAction() {
		if(isoneself){
			Intent it=new Intent();
			it.putExtra("userinfo", userinfo);
			setResult(100,it);
		}
		finish();
	}; 

	@Override
	public void onClick(View view) {
		// Request codes: 10000 for the avatar picker, 40000 for the password editor and 30000 for
		// all field editors; only 10000 and 30000 are handled in onActivityResult.
		switch (view.getId()) {
		case R.id.user_details_rl_heat:
			Intent heatit=new Intent();
			heatit.setClass(this, SeclectHead.class);
			heatit.putExtra("userid", userinfo.getUserId());
			startActivityForResult(heatit, 10000);
			break;
		
		case R.id.user_details_rl_password:
			// Login type "3" opens the editor in "setpassword" mode, any other login type in
			// "password" mode.
			if(loginType.equals("3")){
				myit.putExtra("edittype", "setpassword");				
			}else{
				myit.putExtra("edittype", "password");				
			}
			startActivityForResult(myit, 40000);
			break;
			
		case R.id.user_details_rl_nc:			
			myit.putExtra("edittype", "alias");
			myit.putExtra("alias", alias);
			startActivityForResult(myit, 30000);
			break;
			
		case R.id.user_details_rl_xb:
			
			myit.putExtra("edittype", "gender");
			// The display text (男, 女 or 保密) is sent, not the stored code; the editor returns the
			// same kind of text, which onActivityResult converts back.
			myit.putExtra("gender", gender);
			startActivityForResult(myit, 30000);
			break;
			
		case R.id.user_details_rl_code:
			Intent codeit=new Intent();
			codeit.setClass(this, ErweimaActivity.class);
			// The code screen receives only id, name and avatar URL; it is a plain startActivity
			// with no result.
			codeit.putExtra("UserId", userinfo.getUserId());
			codeit.putExtra("UserName", userinfo.getUserName());
			codeit.putExtra("PicUrl", userinfo.getPicUrl());
			startActivity(codeit);
			break;
		
		case R.id.user_details_rl_contacts:
			myit.putExtra("edittype", "username");
			myit.putExtra("contacts", contact);
			startActivityForResult(myit, 30000);
			break;
			
		case R.id.user_details_rl_phone:
			myit.putExtra("edittype", "tel");
			myit.putExtra("tel", mobil);
			startActivityForResult(myit, 30000);
			break;
			
		case R.id.user_details_rl_qq:
			myit.putExtra("edittype", "qq");
			myit.putExtra("qq", qq);
			startActivityForResult(myit, 30000);
			break;
			
		case R.id.user_details_rl_cz:
			myit.putExtra("edittype", "cz");
			myit.putExtra("cz", fax);
			startActivityForResult(myit, 30000);
			break;
		case R.id.user_details_rl_mail:
			myit.putExtra("edittype", "email");
			myit.putExtra("email", mail);
			startActivityForResult(myit, 30000);
			break;
		case R.id.user_details_rl_intro:
			myit.putExtra("edittype", "intro");
			myit.putExtra("intro", des);
			startActivityForResult(myit, 30000);
			break;
		case R.id.dep_manage_layout:
			// The activity object is created only to be passed to the base class's toActivity
			// helper.
			DepManageActivity activity_dp=new DepManageActivity();
			toActivity(this, activity_dp);
			break;
		case R.id.duty_manage_layout:
			JobManageActivity activity_dp2=new JobManageActivity();
			toActivity(this, activity_dp2);
			break;
		case R.id.rl_product_manage:
			Intent pit=new Intent();
			// Product management gets the whole current UserInfo, including edits made on this
			// screen so far.
			pit.setClass(getApplicationContext(),ProductManagerActivity.class);
			pit.putExtra("userinfo", userinfo);
			startActivity(pit);
			break;
		default:
			break;
	}
}
	/**
	 * Reused broadcast Intent; its action is set to "update.userinfo" before each send.
	 */
	Intent receiver=new Intent();

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10000:// 头像返回
			// A new avatar is applied only when the picker returns RESULT_OK with a non-null
			// "imageurl"; it is shown at once and stored on userinfo so the back action returns
			// it.
			if (resultCode == RESULT_OK && data.getStringExtra("imageurl")!=null) {
				String imageurl=data.getStringExtra("imageurl");
				imageLoader.displayImage(imageurl, user_details_heat_image,mOptions);
				userinfo.setPicUrl(imageurl);
				receiver.setAction("update.userinfo");
				// The avatar update is announced through LocalBroadcastManager, which reaches only
				// receivers registered with it in this process.
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(receiver);
				if(FhtApplicationManager.isIMLogin){
				FhtApplicationManager.sendImUpdateUserInfoMessage("updateUserInfo");// 告知IM头像更新
				}
			}
			break;
		// Field edits expect a "type" extra naming the field and an "editvalue" extra with its new
		// text; a null type skips both the broadcast and the field update.
		case 30000:
			if (resultCode == RESULT_OK) {
				if (data.getStringExtra("type") != null) {
					String type=data.getStringExtra("type");
					receiver.setAction("update.userinfo");
					// Uses Context.sendBroadcast, a different channel from the avatar case, so
					// receivers registered only with LocalBroadcastManager do not see this update.
					sendBroadcast(receiver);// 告知别的activtity 更新用户信息了
					String editvalue=data.getStringExtra("editvalue");
					if(type.equals("username")){
						user_details_contacts_tv.setText(editvalue);
						contact=editvalue;
						userinfo.setContants(contact);
					}else if(type.equals("intro")){
						user_details_intro_tv.setText(editvalue);
						des=editvalue;
						// The intro is written to both the company remark and the signature, so
						// initdata finds it whichever source the user type reads.
						userinfo.setCompanyRemark(des);
						 userinfo.setSignature(des);
					}else if(type.equals("email")){
						user_details_mail_tv.setText(editvalue);
						mail=editvalue;
						userinfo.setEmail(mail);
					}else if(type.equals("tel")){
						user_details_phone_tv.setText(editvalue);
						mobil=editvalue;
						userinfo.setTel(mobil);
					}else if(type.equals("qq")){
						user_details_qq_tv.setText(editvalue);
						qq=editvalue;
						userinfo.setQQ(qq);
					}else if(type.equals("cz")){						
						user_details_text_cz.setText(editvalue);
						fax=editvalue;
						userinfo.setFax(fax);
					}else if(type.equals("alias")){
						user_details_text_nc.setText(editvalue);
						alias=editvalue;
						userinfo.setAlias(alias);
					}else if(type.equals("gender")){
						user_details_text_xb.setText(editvalue);
						gender=editvalue;
						int genderType;
										
						// Converts the returned display text back to a stored code: "男" gives 1,
						// "女" gives 0 and anything else gives 2; for example "保密" stores "2",
						// which initdata later shows as 保密 through its fallback branch.
						if("男".equals(gender)){
							genderType=1;       					
						}else if("女".equals(gender)){
							genderType=0;								
						}else{
							genderType = 2;
						}	
						userinfo.setGender(genderType+"");
					}
				}
				// Sent after any successful field edit, even when no "type" extra was returned.
				if(FhtApplicationManager.isIMLogin){
				FhtApplicationManager.sendImUpdateUserInfoMessage("updateUserInfo");// 告知IM更新个人信息
				}
			}
			break;
		default:
			break;
		}
	}

}
