/*
 * Hosts the user-position map fragment inside a titled screen. On a fresh start it builds
 * UserCloud_MyPosition_MapFragment with IS_BACK set to true. After a restore it reuses the
 * fragment saved under the key mContent. Either way the fragment is placed into content_frame. The
 * IWindow callbacks configure the title bar: a back view whose action finishes the activity and a
 * fixed title text, with the remaining view slots returning 0.
 */
package com.zendenor.fhtNative.ui.activity.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.IWindow;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.ui.fragment.UserCloud_MyPosition_MapFragment;

public class TrendsLocationActivity extends FragmentActivity implements
		IWindow {

	public static final String IS_BACK = "isback";
	public static final String IS_MESSAGE = "ismessage";

	private Fragment mContent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_persional_activity);

		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setVisibility(View.VISIBLE);
		titleView.setWindow(this);
		// On a fresh start nothing is stored under this key, so mContent stays null and the
		// fragment is created below.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		getIntent().getIntExtra(IS_MESSAGE, 0);

		if (mContent == null) {
			Bundle bundle=new Bundle();
			bundle.putBoolean(IS_BACK,true);
			mContent = new UserCloud_MyPosition_MapFragment();
			mContent.setArguments(bundle);
		}

		// Uses replace rather than add, so any fragment already in the container is swapped out
		// instead of stacked on top.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
	}
	@Override
	public int getTitleOperation() {
		return 3;
	}

	@Override
	public void onBackAction() {
		finish();
	}

	@Override
	public int returnBackView() {
		return R.layout.titlebar_register_back;
	}

	@Override
	public int returnCenterView() {
		return 0;
	}

	@Override
	public int returnActionView() {
		return 0;
	}

	@Override
	public CharSequence returnTitleName() {
		return "我的位置";
	}

	@Override
	public int returnTitlteBackground() {
		return 0;
	}

	@Override
	public void onGoAction() {

	}

	@Override
	public void onCenterAction() {

	}

	@Override
	public int returnLeftSecondView() {
		return 0;
	}

	@Override
	public void onLeftSecondAction() {

	}

}
