/*
 * Inflates map_custom_info_window and exposes setters for its title and snippet text and for the
 * visibility and click handler of searchBut. Only the AttributeSet constructor exists, so
 * instances come from inflation or from a caller that supplies attributes.
 */
package com.zendenor.fhtNative.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.fhtNative.R;

public class FoundMapInfoWindowView extends LinearLayout {
	private Context mcontext;

	private TextView title;
	private TextView snippet;
	private TextView searchBut;

	public FoundMapInfoWindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext = mcontext;
		LayoutInflater.from(context).inflate(R.layout.map_custom_info_window,
				this);
		title = (TextView) findViewById(R.id.title);
		snippet = (TextView) findViewById(R.id.snippet);
		searchBut = (TextView) findViewById(R.id.searchBut);

	}

	public void setTitle(String title1) {
		title.setText(title1);
	}
	
	public void setSnippet(String address){
		snippet.setText(address);
	}
	
	/**
	 * True shows searchBut; false uses GONE, so the button takes up no space.
	 */
	public void setButShowOrHide(boolean type) {
		if (type) {
			searchBut.setVisibility(View.VISIBLE);
		} else {
			searchBut.setVisibility(View.GONE);
		}
	}

	/**
	 * 搜索Button监听
	 * 
	 * @param clickListener
	 */
	public void setSearchButLinstener(OnClickListener clickListener) {
		searchBut.setOnClickListener(clickListener);
	}

}
