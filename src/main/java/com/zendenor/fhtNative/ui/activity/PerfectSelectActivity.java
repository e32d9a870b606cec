/*
 * A choice screen with two buttons: the confirm button opens PerfectCompanySearchActivity and the
 * other opens PerfectPerIndustryActivity.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.BasicActivity;

/**
 * 
 * 【完善信息】--选择完善方式
 *
 */
public class PerfectSelectActivity extends BasicActivity implements View.OnClickListener {


	private TextView confire;
	private TextView turnout;
	private Context mcontext;
	private static  String type = "1";
	private static int pagesize = 30;
	private static int pageindex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_select_activity);
		mcontext = this;
		initView();
	}
	/**
	 * Both buttons share this activity's onClick, which tells them apart by view id.
	 */
	private void initView() {
		confire = (TextView) findViewById(R.id.bt_confire);
		turnout = (TextView) findViewById(R.id.bt_turnout);
		confire.setOnClickListener(this);
		turnout.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_confire:
			Intent intent = new Intent(mcontext,PerfectCompanySearchActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_turnout:
			// Opens the industry selection screen, which itself leads on to the recommendation
			// screen.
			Intent intentOut = new Intent(mcontext,PerfectPerIndustryActivity.class);
			startActivity(intentOut);
			break;
		default:
			break;
		}
	}


}
