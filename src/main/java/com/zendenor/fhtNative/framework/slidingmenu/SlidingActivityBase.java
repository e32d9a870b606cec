package com.zendenor.fhtNative.framework.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * SlidingMenu addes the required interface methods of the
 * SlidingActivityHelper to the Activity base class. Using a base activity, or
 * using the SlidingActivityHelper directly are the only two options. This is
 * very similar to the ActionBarSherlock library.
 * 
 */
public interface SlidingActivityBase {

	/**
	 * Sets the menu view shown behind the main content, by layout resource id or by view.
	 */
	public void setBehindContentView(int id);

	public void setBehindContentView(View v);

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public SlidingMenu getSlidingMenu();

	/**
	 * Switches between content and menu, whichever is not showing.
	 */
	public void toggle();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean b);

}
