/*
 * Builds and shows a two-level industry picker in a PopupWindow that drops down under a view. The
 * caller passes a flat industry list; setPopWindowListener copies its level "1" entries into
 * firstList and builds the window, so showPopWindow does nothing before that call. Tapping a
 * first-level row records curFisrtIndex, highlights that row and fills secondList with an "all"
 * entry followed by the children whose parentid matches. Tapping a second-level row closes the
 * window and reports an id and a name to the listener, which is also told on each dismissal.
 */
package com.zendenor.fhtNative.framework.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.IndustryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业选择的popwindow
 */
public class IndustryPopWindowManage {

	private final static String TAG = "IndustryPopWindowManage";
	private Context mcontext;
	private PopupWindow mpopupWindow;
	/**
	 * Read once from the display metrics in the constructor: the width sets the popup width and
	 * the height sizes it.
	 */
	private int screenWidth, screenHeight;
	// 修改popwindow的宽度
	private int popwindow_width;
	/**
	 * Copies of the level "1" entries, filled by getFirstList.
	 */
	private List<IndustryEntity> firstList = new ArrayList<IndustryEntity>();
	/**
	 * Children of the selected first-level item, rebuilt by refreshSecondList; after each refresh,
	 * index 0 holds the "全部" entry.
	 */
	private List<IndustryEntity> secondList = new ArrayList<IndustryEntity>();
	// 记录选中第一列行的index 避免左边第二列没有点击的时候右边出错
	private int curFisrtIndex = 0;

	private PopWindowListener listener;
	private List<IndustryEntity> industryList;
	private LinearLayout hySelectll;

	public IndustryPopWindowManage(Context mcontext,
			List<IndustryEntity> industryList, LinearLayout hySelectll) {
		this.mcontext = mcontext;
		this.industryList = industryList;
		this.hySelectll = hySelectll;
		DisplayMetrics dis = mcontext.getResources().getDisplayMetrics();
		screenWidth = dis.widthPixels;
		screenHeight = dis.heightPixels;
		popwindow_width = screenWidth;
	}

	public void setPopWindowListener(PopWindowListener listener) {
		this.listener = listener;
		// Order matters here, because the first list must be filled before initPopWindow hands it
		// to the adapter.
		getFirstList();
		initPopWindow();
	}

	/**
	 * 显示popwindow
	 * 
	 * @param aboveView
	 * @param x -- offsetX
	 * @param y -- offsetY
	 */
	public void showPopWindow(View aboveView, int x, int y) {
		// Does nothing until setPopWindowListener has built the window, or while the window is
		// already showing.
		if (mpopupWindow != null && !mpopupWindow.isShowing()) {
			mpopupWindow.showAsDropDown(aboveView, x, y);
		}
	}

	public void initPopWindow() {
		// 显示内容的view
		LayoutInflater inflaterDl = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflaterDl.inflate(R.layout.citys_popwindow,
				null, false);

		final ListView firstListView = (ListView) contentView
				.findViewById(R.id.citys_pop_sflist);
		final ListView secondListView = (ListView) contentView
				.findViewById(R.id.citys_pop_citylist);

		final IndustryPopWindowAdapter firstPopWindowAdapter = new IndustryPopWindowAdapter(
				mcontext, firstList, true);
		final IndustryPopWindowAdapter secondPopWindowAdapter = new IndustryPopWindowAdapter(
				mcontext, secondList, false);
		firstListView.setAdapter(firstPopWindowAdapter);
		firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				curFisrtIndex = position;

				// Only rows currently on screen exist as children, so this loop recolours just
				// those; rows created later take their colour from curFisrtIndex in getView.
				int iLen = firstListView.getChildCount();
				for (int i = 0; i < iLen; i++) {
					View child = firstListView.getChildAt(i);
					TextView nameTV = (TextView) child
							.findViewById(R.id.popwindow_city_list_adapter_text);

					if (child == view) {
						nameTV.setBackgroundColor(mcontext.getResources()
								.getColor(R.color.city_item_bg));
					} else {
						nameTV.setBackgroundColor(mcontext.getResources()
								.getColor(R.color.custom_title_bg));
					}
				}

				// Fills the second list before showing it and then notifies its adapter, which
				// holds the same list object.
				refreshSecondList(position);
				secondListView.setVisibility(View.VISIBLE);
				secondPopWindowAdapter.notifyDataSetChanged();
			}
		});

		// Hidden until a first-level row is picked, since secondList is empty until then.
		secondListView.setVisibility(View.GONE);
		secondListView.setAdapter(secondPopWindowAdapter);
		secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mpopupWindow.dismiss();
				// Position 0 is the "全部" entry, which has no id, so the selected first-level
				// industry is reported instead; for example, first-level id "5" with children "51"
				// and "52" gives [全部, 51, 52], so tapping 0 reports 5 and tapping 2 reports 52.
				if (position == 0) {
					listener.onitemClicked(
							Integer.parseInt(firstList.get(curFisrtIndex)
									.getId()), firstList.get(curFisrtIndex)
									.getName());
				} else {
					// Ids are stored as strings and parsed here, so a non-numeric id throws
					// NumberFormatException.
					listener.onitemClicked(
							Integer.parseInt(secondList.get(position).getId()),
							secondList.get(position).getName());
				}
			}
		});

		// Height is 7/18 of the screen, so 1800 px gives 700; the width passed here is replaced by
		// popwindow_width on the next line.
		mpopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 7 / 18, true);
		mpopupWindow.setWidth(popwindow_width);
		// A non-null background lets touches outside the window dismiss it.
		mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mpopupWindow.setOutsideTouchable(true);

		mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, including the one that follows a second-level pick.
				if (listener != null)
					listener.onWindowDismiss();
			}
		});

	}

	public void getFirstList() {
		if (industryList != null && industryList.size() > 0) {
			for (int i = 0; i < industryList.size(); i++) {
				// Only level "1" entries become first-level rows, and each one is copied into a
				// new entity.
				if (industryList.get(i).getLevel().equals("1")) {
					IndustryEntity entity = new IndustryEntity();
					entity.setId(industryList.get(i).getId());
					entity.setName(industryList.get(i).getName());
					entity.setLevel(industryList.get(i).getLevel());
					entity.setParentid(industryList.get(i).getParentid());

					firstList.add(entity);
				}
			}
		}
	}

	public void refreshSecondList(int firstPosition) {
		// With no industry data, secondList is left as it was.
		if (industryList != null && industryList.size() > 0) {
			secondList.clear();
			// The "全部" entry gets a name but no id or level.
			IndustryEntity entityAll = new IndustryEntity();
			entityAll.setName("全部");
			secondList.add(entityAll);
			for (int i = 0; i < industryList.size(); i++) {
				// Children are found by comparing each parentid with the selected first-level id
				// as strings.
				if (industryList.get(i).getParentid()
						.equals(firstList.get(firstPosition).getId())) {
					IndustryEntity entity = new IndustryEntity();
					entity.setId(industryList.get(i).getId());
					entity.setName(industryList.get(i).getName());
					entity.setLevel(industryList.get(i).getLevel());
					entity.setParentid(industryList.get(i).getParentid());
					secondList.add(entity);
				}
			}
		}
	}

	/**
	 * One class serves both lists: isFirst turns on selection colouring, and every second-level
	 * row gets the highlight colour.
	 */
	private class IndustryPopWindowAdapter extends BaseAdapter {
		private Context mContext;
		private List<IndustryEntity> industryForSList;
		private boolean isFirst;

		public IndustryPopWindowAdapter(Context mContext,
				List<IndustryEntity> industryForSList, boolean isFirst) {
			super();
			this.mContext = mContext;
			this.industryForSList = industryForSList;
			this.isFirst = isFirst;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.popwindow_city_list_adapter, null);
			}

			TextView nameTV = (TextView) convertView
					.findViewById(R.id.popwindow_city_list_adapter_text);
			nameTV.setText(industryForSList.get(position).getName());

			if (isFirst) {
				if (position == curFisrtIndex) {
					nameTV.setBackgroundColor(mContext.getResources().getColor(
							R.color.city_item_bg));
				} else {
					nameTV.setBackgroundColor(mContext.getResources().getColor(
							R.color.custom_title_bg));
				}
			} else {
				nameTV.setBackgroundColor(mContext.getResources().getColor(
						R.color.city_item_bg));
			}

			return convertView;
		}

		@Override
		public int getCount() {
			return industryForSList == null ? 0 : industryForSList.size();
		}

		@Override
		public Object getItem(int position) {
			return industryForSList;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}

	public interface PopWindowListener {
		/**
		 * Receives the picked industry's numeric id and its name.
		 */
		void onitemClicked(int id, String name);

		void onWindowDismiss();
	}

}
