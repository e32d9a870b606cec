/*
 * Flyer attached to a trend: setDate binds cover and title through DanYeView.setData, picks the
 * background by isTransmit, and sets a click that opens WebActivity on the flyer's URL under a
 * fixed title.
 */
package com.zendenor.fhtNative.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.DanYeEntity;
import com.zendenor.fhtNative.ui.activity.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 火种中附带的一个单页（电子宣传单）：封面和标题同 DanYeView，点击打开其网页
 */
public class BlogDanYeView extends DanYeView {

	public BlogDanYeView(Context context) {
		super(context);
	}

	/**
	 * @param isTransmit 转发的火种（灰底）中用白底，否则用浅灰底
	 */
	public void setDate(final DanYeEntity danYeEntity, ImageLoader imageLoader, boolean isTransmit) {
		setData(danYeEntity);
		setBackgroundResource(isTransmit ? R.color.white : R.color.custom_activity_bg);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), WebActivity.class);
				intent.putExtra("web_titlename", "电子宣传单");
				// The URL is read at click time from the entity bound by the latest setDate, since
				// each call replaces the listener.
				intent.putExtra("web_url", danYeEntity.getUrl());
				getContext().startActivity(intent);
			}
		});
	}
}
