/*
 * Guest version of the message tab: it reuses the visitor layout of the home tab but swaps in the
 * message image and the notification title. It offers the same register and phone login links. The
 * view is inflated once, cached in a field and detached from any old parent before it is returned
 * again. returnTitleName reads mContext, which is only set in onCreateView.
 */
package com.zendenor.fhtNative.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.ui.activity.PhoneLoginActivity;
import com.zendenor.fhtNative.ui.activity.RegisterActivity;

public class VisitorMessageFragment extends AbsFragment {
	private TextView visitor_register, visitor_landing;
	private Context mContext;
	private View view;
	private TitleView titleView;
	private ImageView visitor_img;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		if (view == null) {
			view = inflater.inflate(R.layout.visistor_tab_fragment, null);
			initView(view);
		} else {
			// The cached view must be removed from its old parent, since a view that has a parent
			// cannot be added to another container.
			ViewGroup viewParent = (ViewGroup) view.getParent();
			if (viewParent != null) {
				viewParent.removeView(view);
			}
		}
		return view;
	}

	private void initView(View view) {
		titleView = (TitleView) view.findViewById(R.id.title_view);
		titleView.setWindow(this);
		/** 图片 */
		visitor_img = (ImageView) view.findViewById(R.id.visitor_img);
		// The image from the layout is replaced here, while VisistorHomeFragment leaves it as
		// inflated.
		visitor_img.setImageResource(R.drawable.tourists_landing_message);
		visitor_register = (TextView) view.findViewById(R.id.visitor_register);
		visitor_landing = (TextView) view.findViewById(R.id.visitor_landing);
		visitor_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, RegisterActivity.class);
				startActivity(intent);
			}
		});
		visitor_landing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PhoneLoginActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public int getTitleOperation() {
		return 2;
	}

	@Override
	public CharSequence returnTitleName() {
		return mContext.getString(R.string.notification);
	}
}
