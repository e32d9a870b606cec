/*
 * Guide overlay for job management: tapping the bottom area opens JobManageActivity, the close
 * area only dismisses it, and both finish the overlay.
 */
package com.zendenor.fhtNative.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendenor.fhtNative.R;

public class LeadOperateJobActivity extends Activity implements View.OnClickListener{
	private LinearLayout bottom_ll;
	private ImageView img;
	private LinearLayout closeLl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leadoperate_job);
		initView();
	}
	
	private void initView(){
		img = (ImageView) findViewById(R.id.operate_img);
		bottom_ll=(LinearLayout) findViewById(R.id.bottom_ll);
		closeLl=(LinearLayout) findViewById(R.id.closeLl);
		bottom_ll.setOnClickListener(this);
		closeLl.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.closeLl:
			finish();
			break;
		case R.id.bottom_ll:
			Intent positionIntent=new Intent();
			positionIntent.setClass(this, JobManageActivity.class);
			startActivity(positionIntent);
			// Finishing after startActivity removes the guide from the back stack, so Back from
			// JobManageActivity does not return to it.
			finish();
			break;

		default:
			break;
		}
	}
}
