/*
 * Shows a string list as a drop-down PopupWindow under a given view, one third of the screen wide.
 * In CheckBox mode, the CheckBox shows the current choice, opens the window when clicked and is
 * unchecked whenever the window closes. The TextView constructor leaves the CheckBox null, and
 * with isFromCloud set, the CheckBox steps are skipped and the caller opens the window through
 * showPopWindow. setPopWindowListener must run first, because it wires the title button and builds
 * the window; each item tap is reported to the listener by position.
 */
package com.zendenor.fhtNative.framework.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendenor.fhtNative.R;

/**
 * 上下 拉的pop
 */
public class LimPopWindow {

	private final static String TAG = "LimPopWindow";
	private Context mContext;
	private SpinnerAdapter mPopAdapter;
	private PopupWindow mpopupWindow;
	private int screenWidth;
	// 修改popwindow的宽度
	private int popwindow_width;
	// 要显示 数据的list
	private String[] arrTitleList;
	/**
	 * The anchor that showAsDropDown places the window under.
	 */
	private View aboveView;
	private int position = 0;
	private PopWindowListener listener;
	/**
	 * Set only by the TextView constructor; when true, it skips the CheckBox steps in
	 * initTitleButton and in item clicks.
	 */
	private boolean isFromCloud = false;
	private CheckBox checkBox;
	private TextView textview;

	public LimPopWindow(Context context, String[] arrTitleList,
			CheckBox checkBox, View aboveView) {
		this.mContext = context;
		this.arrTitleList = arrTitleList;
		this.checkBox = checkBox;
		this.aboveView = aboveView;
		DisplayMetrics dis = mContext.getResources().getDisplayMetrics();
		screenWidth = dis.widthPixels;
		// For example, a screen 1080 px wide gives a 360 px window.
		popwindow_width = screenWidth / 3;
	}

	public LimPopWindow(Context context, String[] arrTitleList,
			TextView textview, View aboveView, boolean isFromCloud) {
		this.mContext = context;
		this.arrTitleList = arrTitleList;
		this.textview = textview;
		this.aboveView = aboveView;
		this.isFromCloud = isFromCloud;
		DisplayMetrics dis = mContext.getResources().getDisplayMetrics();
		screenWidth = dis.widthPixels;
		popwindow_width = screenWidth / 3;
	}

	public void setPopWindowListener(PopWindowListener listener) {
		this.listener = listener;
		initTitleButton();
		initPopWindow();
	}

	private void initTitleButton() {
		// Shows the first entry as the initial choice, so arrTitleList must hold at least one item
		// here.
		if (!isFromCloud) {
			checkBox.setText(arrTitleList[0]);
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("LimPopWindow", "screenWidth: " + screenWidth);
					Log.d("LimPopWindow",
							"mpopupWindow: " + mpopupWindow.getWidth());

					showPopWindow();
				}
			});
		}
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopWindow() {
		// 显示内容的view
		LayoutInflater inflaterDl = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflaterDl.inflate(R.layout.up_popwindow, null,
				false);
		ListView mListView = (ListView) contentView
				.findViewById(R.id.titlebar_popwindow_listview);
		mPopAdapter = new SpinnerAdapter(arrTitleList);
		mListView.setAdapter(mPopAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The two group entries keep the window open and leave the CheckBox text as it
				// was, but they are still reported below.
				if (mContext.getString(R.string.edit_mine_group).equals(
						arrTitleList[position])
						|| mContext.getString(R.string.mine_group).equals(
								arrTitleList[position])) {
					// 分组相关的项不关闭弹窗
				} else {
					mpopupWindow.dismiss();
					if (!isFromCloud) {
						checkBox.setText(arrTitleList[position]);
					}
				}
				// The listener is called without a null check; setPopWindowListener sets it just
				// before this window is built.
				listener.onitemClicked(position);
			}
		});

		// Height is 180 dp converted to pixels, for example 270 px at density 1.5; the width given
		// here is replaced by a third of the screen on the next line.
		mpopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(mContext, 180), true);
		mpopupWindow.setWidth(popwindow_width);

		mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mpopupWindow.setOutsideTouchable(true);
		// Replaces the empty background set two lines up with the drop-down image, keeping a
		// background present so that outside touches close the window.
		setPopWindowBg(R.drawable.xialakuang_xiao_bj_xia);

		mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Keeps the CheckBox unchecked once the window is gone, however it was closed.
				if (checkBox != null)
					checkBox.setChecked(false);
			}
		});
	}

	/**
	 * 功能说明：展示PopupWindow 需要判断是否已经展示
	 */
	public void showPopWindow() {
		if (mpopupWindow != null && !mpopupWindow.isShowing()) {
			mpopupWindow.showAsDropDown(aboveView);
		}
	}

	/**
	 * 功能说明：设置背景
	 * 
	 * @param bgRes
	 */
	public void setPopWindowBg(int bgRes) {
		// Before setPopWindowListener has built the window, this call has no effect.
		if (mpopupWindow != null) {
			Drawable bgDrawable = mContext.getResources().getDrawable(bgRes);
			mpopupWindow.setBackgroundDrawable(bgDrawable);
		}
	}

	/**
	 * 功能说明：返回adapter
	 * 
	 * @return SpinnerAdapter
	 */
	public SpinnerAdapter getPopWindowAdapter() {
		return mPopAdapter;
	}

	/**
	 * 功能说明：更新数据
	 * 
	 * @param mList
	 */
	public void updateData(String mList[]) {
		// The adapter, once created, is given the same array, so the list and item clicks agree.
		this.arrTitleList = mList;
		// Before the adapter exists, the new array is only stored, and initPopWindow later builds
		// the adapter from it.
		if (mPopAdapter != null) {
			mPopAdapter.arrStr = mList;
			mPopAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * sp list adapter
	 */
	public class SpinnerAdapter extends BaseAdapter {

		/**
		 * Replaced by the constructor's array and again by updateData.
		 */
		private String arrStr[] = new String[] {};

		public SpinnerAdapter(String[] arrStrings) {
			this.arrStr = arrStrings;
		}

		@Override
		public int getCount() {
			return arrStr.length;
		}

		@Override
		public Object getItem(int position) {
			return arrStr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.spinner_limmit, null);
			}

			TextView nameTV = (TextView) convertView
					.findViewById(R.id.title_spinner_adapter_text);
			nameTV.setText(arrStr[position]);

			return convertView;
		}

	}

	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
	 * results to the nearest pixel: 25 dp at density 1.5 gives 37.5 + 0.5 = 38.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public interface PopWindowListener {
		void onitemClicked(int position);
	}

}
