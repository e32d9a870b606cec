/*
 * Runs a first-run guide of three pages in a ViewPager, each inflated from the same layout with a
 * different image. Below the pages sits a row of dot indicators, one per page. onPageSelected
 * moves the filled dot and, on the last page, swaps the dot row for the go_launcher button.
 * Pressing that button clears the first-run flag, opens either the home or the visitor screen
 * depending on userId, and finishes the guide.
 */
package com.zendenor.fhtNative.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.framework.BasicActivity;
import com.zendenor.fhtNative.ui.activity.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BasicActivity implements ViewPager.OnPageChangeListener {
	
	private List<View> views;
	private ViewPager vp;
	private GuideAdapter vpAdapter;
	private Button go_launcher;
	private RelativeLayout ll_dian ;
	
	TextView[] textViews;
	TextView textView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_main);
		init();
	}
	private void init() {
		views = new ArrayList<View>();
		go_launcher = (Button) findViewById(R.id.go_launcher);
		go_launcher.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first-run flag is cleared before navigating so the guide is not shown again.
				SharedPreferenceUtil.IsFirst(GuideActivity.this, false);
				// A userId that is empty or equal to "0" is treated as no user, so the visitor
				// screen opens instead.
				if(!Utility.isNull(userId)&&!"0".equals(userId))
					toActivity("com.zendenor.fhtNative.ui.activity.HomeActivity");
				else
					toActivity("com.zendenor.fhtNative.ui.activity.VisistorActivity");
				finish();
			}
		});
	
		View view1 = LayoutInflater.from(this).inflate(R.layout.guideone,
				null);
		View view2 = LayoutInflater.from(this).inflate(R.layout.guideone,
				null);
		View view3 = LayoutInflater.from(this).inflate(R.layout.guideone,
				null);
		
		(((ImageView)view1.findViewById(R.id.iv_guide))).setImageResource(R.drawable.guide_first);
		(((ImageView)view2.findViewById(R.id.iv_guide))).setImageResource(R.drawable.guide_second);
		(((ImageView)view3.findViewById(R.id.iv_guide))).setImageResource(R.drawable.guide_third);
		
		views.add(view1);
		views.add(view2);
		views.add(view3);
		ll_dian = (RelativeLayout) findViewById(R.id.ll_dian);
		ViewGroup vgroup = (ViewGroup) findViewById(R.id.viewGroup);
		// There is one indicator per page. Sizes are converted from dp to pixels and truncated: at
		// density 2.0, px is 20 and padding is 10, while at density 1.5, px is 15 and padding is 7
		// (7.5 truncated).
		textViews = new TextView[views.size()];
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int px = (int) (10 * density);
		int padding = (int) (5 * density);
		for (int i = 0; i < views.size(); i++) {
			textView = new TextView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);
			layoutParams.setMargins(padding, padding, padding, padding);
			textView.setLayoutParams(layoutParams);
			textViews[i] = textView;
			// The first dot starts filled to match the pager's starting page.
			if (i == 0) {
				textViews[i].setBackgroundResource(R.drawable.guide_point_real);
			} else {
				textViews[i].setBackgroundResource(R.drawable.guide_point_empty);

			}
			vgroup.addView(textViews[i]);
		}
		vp = (ViewPager) findViewById(R.id.viewpager);
		vpAdapter = new GuideAdapter(views);
		vp.setAdapter(vpAdapter);
		// The listener keeps the dots and the button in step with the visible page.
		vp.setOnPageChangeListener(this);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The current dot is filled on each pass and every other dot is emptied, so only the dot
		// at position ends up filled.
		for (int i = 0; i < textViews.length; i++) {
			textViews[position]
					.setBackgroundResource(R.drawable.guide_point_real);
			if (position != i) {
				textViews[i]
						.setBackgroundResource(R.drawable.guide_point_empty);
			}
		}
		// 判断是否是最后一页，若是则显示按钮
		if (position == views.size() - 1) {
			go_launcher.setVisibility(View.VISIBLE);
			ll_dian.setVisibility(View.GONE);
		} else {
			go_launcher.setVisibility(View.GONE);
			ll_dian.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
