package com.zendenor.fhtNative.framework;

import android.view.View;

/**
 * Sets up a title bar from a flag combination and its click handlers.
 */
public interface TitleLogic {
	/**
	 * @param TITLE
	 *            某几个FLAG的组合
	 * @param TEXT
	 *            TextView中的文字
	 * @param RESID
	 *            右按钮中drawable的资源
	 * @param leftbutton
	 *            左按钮点击事件
	 * @param rightbutton
	 *            右按钮点击事件
	 */
	void initTitle(int TITLE, String TEXT, int RESID,
			View.OnClickListener leftbutton,
			View.OnClickListener rightbutton);

	/**
	 * @param TITLE
	 *            某几个FLAG的组合
	 * @param TEXT
	 *            TextView中的文字
	 * @param rigthbutton
	 *            按钮点击事件
	 */
	void initTitle(int TITLE, String TEXT,
			View.OnClickListener rigthbutton);
	

	/**
	 * 
	 * @param TITLE
	 * @param TITLEBG
	 * @param TEXT
	 * @param RESID
	 * @param DRESID01
	 * @param leftbutton
	 * @param rigthbutton
	 * @param cbutton
	 * @param lsbutton
	 */
	void initTitle(int TITLE, int TITLEBG, String TEXT, int RESID,
			int DRESID01,
			View.OnClickListener leftbutton,
			View.OnClickListener rigthbutton,
			View.OnClickListener cbutton,
			View.OnClickListener lsbutton);
}
