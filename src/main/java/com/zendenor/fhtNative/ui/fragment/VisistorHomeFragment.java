/*
 * Guest version of the home tab: it shows the visitor layout with links to registration and phone
 * login. The inflated view is kept in a field and reused on later onCreateView calls. Before reuse
 * it is taken out of its previous parent, since a view can have only one parent. mContext is set
 * in onCreateView and also feeds the title, so returnTitleName needs onCreateView to have run
 * first.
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
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.AbsFragment;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.ui.activity.PhoneLoginActivity;
import com.zendenor.fhtNative.ui.activity.RegisterActivity;

public class VisistorHomeFragment extends AbsFragment{
	private TextView visitor_register,visitor_landing;
	private Context mContext;
	private View view;
	private TitleView titleView;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		if (view == null) {
			try {
				view = inflater.inflate(R.layout.visistor_tab_fragment, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			initView(view);
		} else {
			// A cached view still attached to an old container must be removed first, or adding it
			// to the new one throws IllegalStateException.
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
		
		visitor_register=(TextView) view.findViewById(R.id.visitor_register);
		visitor_landing=(TextView) view.findViewById(R.id.visitor_landing);
		// Both links start their activities on top of this screen without finishing it.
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
		return mContext.getString(R.string.trends);
	}
	

}
