/*
 * A foreground colour span in a fixed blue that also stores the keyword text it marks; keyWords
 * and toCode both return that text.
 */
package com.zendenor.fhtNative.framework.widget;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

public class WeiboColorSpan extends ForegroundColorSpan {
	public String mKeyWords;

	public WeiboColorSpan(String keyWords) {
		super(Color.parseColor("#005EA7"));
		mKeyWords = keyWords;
	}

	protected String keyWords() {
		return mKeyWords;
	}

	protected String toCode() {
		return mKeyWords;
	}
}
