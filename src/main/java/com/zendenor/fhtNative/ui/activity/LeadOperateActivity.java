/*
 * Full-screen guide overlay with two tap areas. The top area opens the user's own detail page when
 * SharedPreferenceUtil.userinfostatic is set, and the close area only dismisses the overlay; both
 * finish it.
 */
package com.zendenor.fhtNative.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;

public class LeadOperateActivity extends Activity implements View.OnClickListener{
	private LinearLayout layout_top;
	private LinearLayout closeLl;
	private ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leadoperate);
		initView();
	}
  private void initView(){
	 img = (ImageView) findViewById(R.id.operate_img);
	 layout_top = (LinearLayout) findViewById(R.id.top_ll);
	 closeLl=(LinearLayout) findViewById(R.id.closeLl);
	 layout_top.setOnClickListener(this);
	 closeLl.setOnClickListener(this);
	 // When Utility.hasCompany is false, a personal variant replaces the layout's guide image.
	 if(!Utility.hasCompany(this)){
		 img.setImageResource(R.drawable.lead_operate_per_img);
	 }
  }
  @Override
	public void onClick(View v) {
	switch (v.getId()) {
	case R.id.top_ll:
		Intent intent;
		  // With no static user info nothing is opened, but the overlay still closes.
		  if(SharedPreferenceUtil.userinfostatic!=null){
			 intent =new Intent(this,UserDetailActivity.class);
			 intent.putExtra("isoneself", true);
			 intent.putExtra("userinfo", SharedPreferenceUtil.userinfostatic);
			 startActivity(intent);
		  }
		finish();
		break;
	case R.id.closeLl:
		finish();
		break;
	default:
		break;
	}
	}
}
