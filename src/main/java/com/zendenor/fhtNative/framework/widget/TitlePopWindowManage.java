/*
 * Builds and shows a drop-down PopupWindow holding a ListView of TitlePopEntity items, anchored
 * under a title-bar control. A constructor records the anchor views, the list and the layout type,
 * and sizes the window from the screen width. setPopWindowListener must be called next, because it
 * wires the CheckBox, inflates the window and applies the background; until then showPopWindow
 * does nothing and updateData has no adapter to update. Tapping an item forwards its position to
 * the listener, and for most items it also closes the window and, for the centre type, copies the
 * item's title onto the CheckBox.
 */
package com.zendenor.fhtNative.framework.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.entity.TitlePopEntity;
import com.zendenor.fhtNative.ui.activity.adapter.PopWindowAdapter;

import java.util.ArrayList;

public class TitlePopWindowManage {
	private static final String TAG = "TitlePopWindowManage";
	/**
	 * titlebar popwindow 风格: 居中，居右，居左
	 */
	public static final int POPWINDOW_TYPE_CENTER = 0;
	public static final int POPWINDOW_TYPE_RIGHT = 1;
	public static final int POPWINDOW_TYPE_LEFT = 2;

	private PopupWindow mpopupWindow;
	private Context mContext;
	private ArrayList<TitlePopEntity> popList;
	private int popwindowType;
	/**
	 * Width given to the popup after it is created: a third of the screen width for the View and
	 * ImageView constructors, and half for the CheckBox one.
	 */
	private int popwindow_width;
	private int screenWidth;
	private boolean isMainFragment = false;
	private int position = 0;

	private ImageView imageLeftBtn;
	private View titleRightBtn;
	private View aboveView;
	private CheckBox checkBox;
	private PopWindowAdapter mPopAdapter;
	private LinearLayout ll_popwindow;

	public TitlePopWindowManage(Context context,
			ArrayList<TitlePopEntity> popList, View titleRightBtn,
			View aboveView, int popwindowType) {
		this.mContext = context;
		this.popList = popList;
		this.titleRightBtn = titleRightBtn;
		this.aboveView = aboveView;
		this.popwindowType = popwindowType;

		DisplayMetrics dis = mContext.getResources().getDisplayMetrics();
		screenWidth = dis.widthPixels;
		popwindow_width = screenWidth / 3;

		// Resets the shared static Constants.lastSelectPosition to -1 whenever a manager is built
		// with this constructor.
		Constants.lastSelectPosition = -1;

	}

	public TitlePopWindowManage(Context context,
			ArrayList<TitlePopEntity> popList, CheckBox checkBox,
			View aboveView, int popwindowType) {
		this.mContext = context;
		this.popList = popList;
		this.popwindowType = popwindowType;
		this.aboveView = aboveView;
		this.checkBox = checkBox;

		DisplayMetrics dis = mContext.getResources().getDisplayMetrics();
		screenWidth = dis.widthPixels;
		// Half width here, for example 540 px on a 1080 px screen, against 360 px for the other
		// two constructors.
		popwindow_width = screenWidth / 2;

		Constants.lastSelectPosition = -1;

	}
	
	
	public TitlePopWindowManage(Context context,
			ArrayList<TitlePopEntity> popList, ImageView titleLeftBtn,
			View aboveView, int popwindowType) {
		this.mContext = context;
		this.popList = popList;
		this.imageLeftBtn = titleLeftBtn;
		this.aboveView = aboveView;
		this.popwindowType = popwindowType;

		DisplayMetrics dis = mContext.getResources().getDisplayMetrics();
		screenWidth = dis.widthPixels;
		popwindow_width = screenWidth / 3;

	}

	private PopWindowListener listener;

	/**
	 * 设置popwindow点击事件监听器
	 * 
	 * @param listener
	 */
	public void setPopWindowListener(PopWindowListener listener) {
		// Each call rebuilds the whole window and re-registers the CheckBox click. The listener
		// must be non-null, because item clicks call it without a check.
		this.listener = listener;
		initTitleButton();
		initPopWindow();

		// The background is chosen from the type; any other type value keeps the layout's own
		// background.
		if (popwindowType == POPWINDOW_TYPE_CENTER) {
			setPopWindowBg(R.drawable.popwindow_center_bg);
		} else if (popwindowType == POPWINDOW_TYPE_RIGHT) {
			setPopWindowBg(R.drawable.popwindow_right_bg);
		} else if (popwindowType == POPWINDOW_TYPE_LEFT) {
			setPopWindowBg(R.drawable.popwindow_left_bg);
		}
	}

	public void setPopWindowListener(PopWindowListener listener,
			boolean isMain, int position) {
		// Variant for the main screen: isMain and position go to the adapter, the list divider is
		// removed, and the centre background is used whatever the type.
		this.listener = listener;
		this.position = position;
		this.isMainFragment = isMain;
		initTitleButton();
		initPopWindow();
		setPopWindowBg(R.drawable.popwindow_center_bg);
	}

	private void initTitleButton() {
		// Only the centre type binds here. It needs the CheckBox constructor and a non-empty
		// popList, since item 0 supplies the first label.
		if (popwindowType == POPWINDOW_TYPE_CENTER) { // 居中
			checkBox.setText(popList.get(0).getTitle());
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 设置默认popWindow位置
					Constants.lastSelectPosition = -1;
					// The x offset centres the window under the CheckBox: with a 540 px window and
					// a 200 px CheckBox it is -(540-200)/2 = -170.
					showPopWindow(
							checkBox,
							-(mpopupWindow.getWidth() - checkBox.getWidth()) / 2,
							0);
				}
			});
		}

	}

	private void initPopWindow() {
		// A fresh content view and adapter are inflated on every call, so the previous window is
		// replaced rather than reused.
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(
				R.layout.titlebar_popwindow, null, false);
		ListView mListView = (ListView) contentView
				.findViewById(R.id.titlebar_popwindow_listview);

		if (isMainFragment) {
			mPopAdapter = new PopWindowAdapter(mContext, popList, true,
					position);
			mListView.setAdapter(mPopAdapter);
			mListView.setDivider(null);
		} else {
			mPopAdapter = new PopWindowAdapter(mContext, popList);
			mListView.setAdapter(mPopAdapter);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String title = popList.get(position).getTitle();
				// Titles that match the two group strings keep the window open and the label
				// unchanged, but the listener still receives their position.
				if (!mContext.getString(R.string.edit_mine_group).equals(title)
						&& !mContext.getString(R.string.mine_group).equals(
								title)) {
					mpopupWindow.dismiss();
					if (popwindowType == POPWINDOW_TYPE_CENTER) {
						checkBox.setText(title);
					} else if (popwindowType == POPWINDOW_TYPE_RIGHT) {
					}
				}
				listener.onitemClicked(position);
			}
		});

		// The FILL_PARENT width given here is replaced by setWidth(popwindow_width). Passing
		// focusable as true lets the window take input while it is shown.
		mpopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		// Kept so setPopWindowBg can change the background. It stays null until this method has
		// run, so earlier setPopWindowBg calls do nothing.
		ll_popwindow = (LinearLayout) mpopupWindow.getContentView()
				.findViewById(R.id.ll_popwindow);

		mpopupWindow.setWidth(popwindow_width);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the window dismisses it.
		mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mpopupWindow.setOutsideTouchable(true);

		mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Unchecks the CheckBox on every dismissal, whether from an item tap or an outside
				// touch; the null check covers the constructors that take no CheckBox.
				if (checkBox != null) {
					checkBox.setChecked(false);
				}
			}
		});
	}

	public void showPopWindow(View aboveView) {
		// Does nothing when the window is not built yet or is already showing, so repeated taps do
		// not stack windows.
		if (mpopupWindow != null && !mpopupWindow.isShowing()) {
			mpopupWindow.showAsDropDown(aboveView);
		}
	}

	public void showPopWindow(View aboveView, int x, int y) {
		if (mpopupWindow != null && !mpopupWindow.isShowing()) {
			mpopupWindow.showAsDropDown(aboveView, x, 10);
		}
	}
	
	
	public void setPopWindowBg(int bgRes) {
		if(null != ll_popwindow){
			ll_popwindow.setBackgroundResource(bgRes);
		}
	}

	public int getRightPopWindowX() {
		// Gives the x that puts the window's right edge 10 px from the screen edge, for example
		// 1080 - 360 - 10 = 710. The window must be built first.
		int pop_x = (screenWidth - mpopupWindow.getWidth() - 10);
		return pop_x;
	}

	public int getLeftPopWindowX(int pop_x) {
		return pop_x;
	}

	public interface PopWindowListener {
		/**
		 * 
		 * @param position
		 *            点击的Item
		 */
		void onitemClicked(int position);
	}

	public PopWindowAdapter getPopWindowAdapter() {
		return mPopAdapter;
	}

	public void updateData(ArrayList<TitlePopEntity> popList) {
		this.popList = popList;
		// Replaces the list used by click handling and passes it to the adapter. The adapter
		// exists only after setPopWindowListener has run.
		mPopAdapter.updataData(popList);
	}

}
