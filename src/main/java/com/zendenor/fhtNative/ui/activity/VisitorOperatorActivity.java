/*
 * Shows a visitor prompt with a fixed image and two text links, one starting RegisterActivity and
 * the other PhoneLoginActivity; the title back action finishes it.
 */
package com.zendenor.fhtNative.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.framework.TitleView;

public class VisitorOperatorActivity extends BasicActivity {
	private TextView visitor_register, visitor_landing;
	private Context mContext;
	private TitleView titleView;
	private ImageView visitor_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		// The title view and both links are looked up in visistor_tab_fragment, so initView must
		// follow setContentView.
		setContentView(R.layout.visistor_tab_fragment);
		initView();

	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setWindow(this);
		visitor_img = (ImageView) findViewById(R.id.visitor_img);
		// The image is set in code, so this screen shows visitor_message whatever the layout
		// declares.
		visitor_img.setImageResource(R.drawable.visitor_message);
		visitor_register = (TextView) findViewById(R.id.visitor_register);
		visitor_landing = (TextView) findViewById(R.id.visitor_landing);
		visitor_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This activity stays on the back stack, so leaving registration or login returns
				// here.
				Intent intent = new Intent(mContext, RegisterActivity.class);
				startActivity(intent);
			}
		});
		visitor_landing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PhoneLoginActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public int getTitleOperation() {
		return 1;
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_finnish_back;
	}

	@Override
	public void onBackAction() {
		finish();
	}

}
