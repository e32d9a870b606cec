/*
 * A drop-down picker anchored under a CheckBox, in one of two forms: a flat list of string titles,
 * or two columns where picking a province loads its cities from CityDBManager.
 * setPopWindowListener stores the callback, wires the checkbox click and builds the PopupWindow
 * for the chosen type, and nothing can show before it runs. Showing with an offset dims the
 * activity window to alpha 0.5, and dismissing restores alpha 1 and unchecks the checkbox. A pick
 * dismisses the window, writes the chosen name onto the checkbox and reports to the listener: the
 * array position in the flat form, a City id in the two-level form. The province adapter and the
 * click handlers share curShengfenIndex and cityList.
 */
package com.zendenor.fhtNative.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.dbmanager.CityDBManager;
import com.zendenor.fhtNative.entity.City;

import java.util.ArrayList;

public class CitysPopWindowManage {
	private static final String TAG = "CitysPopWindowManage";
	private Context mContext;
	private ArrayList<City> shengfenList;
	/**
	 * The city adapter holds this same list object, so refreshCityList clears and refills it in
	 * place and never replaces the reference.
	 */
	private ArrayList<City> cityList = new ArrayList<City>();
	private PopupWindow mpopupWindow;
	/**
	 * Position of the selected province. The province adapter highlights this row, and the city
	 * click handler uses it when the "all cities" row is picked.
	 */
	private int curShengfenIndex=0;
	private CitysPopWindowAdapter mPopAdapter;
	private PopWindowListener listener;
	private CheckBox checkBox;
	private int screenWidth;
	private int screenHeight;
	/**
	 * 弹窗类型：为0表示单级标题列表，为1表示省份/城市两级列表
	 */
	private int popwindowType;
	public static final int POPWINDOW_TYPE_LEVEL1 = 0;
	public static final int POPWINDOW_TYPE_LEVEL2 = 1;
	private String[] arrTitleList;
	/**
	 * Both constructors set this to the screen width, and both window builders apply it with
	 * setWidth.
	 */
	private int popwindow_width;

	/**
	 * 
	 * @param shengfenList 省份列表
	 */
	public CitysPopWindowManage(Context context,ArrayList<City> shengfenList,CheckBox checkBox,int popwindowType) {
		this.mContext = context;
		this.shengfenList = shengfenList;
		this.popwindowType = popwindowType;
		this.checkBox = checkBox;
		DisplayMetrics dis = mContext.getResources().getDisplayMetrics();
		this.screenWidth = dis.widthPixels;
		this.screenHeight = dis.heightPixels;
		popwindow_width = screenWidth;
	}

	/**
	 * Constructor for the flat form; the title array feeds the list rows, the checkbox text and
	 * the click lookup.
	 */
	public CitysPopWindowManage(Context context,String[] arrTitleList,CheckBox checkBox,int popwindowType) {
		this.mContext = context;
		this.arrTitleList = arrTitleList;
		this.popwindowType = popwindowType;
		this.checkBox = checkBox;
		DisplayMetrics dis = mContext.getResources().getDisplayMetrics();
		this.screenWidth = dis.widthPixels;
		this.screenHeight = dis.heightPixels;
		popwindow_width = screenWidth;
	}


	/**
	 * Must be called before any showing, because only this method sets the checkbox click handler
	 * and creates mpopupWindow. A type that matches neither constant builds no window, and the
	 * show methods then do nothing.
	 */
	public void setPopWindowListener(PopWindowListener listener){
		this.listener = listener;

		initTitleButton();		

		if(popwindowType==POPWINDOW_TYPE_LEVEL1){
			initPopWindow();
		}else if (popwindowType==POPWINDOW_TYPE_LEVEL2) {
			initShengfenPopWindow();
		}

	}

	private void initTitleButton(){
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Zero offsets open the window flush under the checkbox, and this overload also
				// dims the activity.
				showPopWindow(checkBox, 0, Utility.Dp2Px(mContext, 0));
			}
		});
	}
	private void initPopWindow(){
		LayoutInflater inflater;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
		View contentView = inflater.inflate(R.layout.titlebar_popwindow, null, false);
		ListView mListView = (ListView) contentView.findViewById(R.id.titlebar_popwindow_listview);
		mPopAdapter = new CitysPopWindowAdapter(mContext, arrTitleList);
		mListView.setAdapter(mPopAdapter);
		mListView.setDividerHeight(0);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dismissing runs onDismiss, which unchecks the checkbox. The listener then gets
				// the row position, not an id.
				mpopupWindow.dismiss();
				checkBox.setText(arrTitleList[position]);
				listener.onitemClicked(position);

			}
		});

		// Focusable, so taps outside the window can close it; a non-null background is what lets
		// outside-touch dismissal work on older Android versions.
		mpopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
		mpopupWindow.setWidth(popwindow_width);
		mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mpopupWindow.setOutsideTouchable(true);

		mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				if(checkBox!=null){
					checkBox.setChecked(false);
				}
				// The cast fails if mContext is not an Activity. The catch keeps the rest of the
				// dismissal working in that case.
				try {
					//弹窗关闭后恢复背景亮度
					WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
					lp.alpha = 1f;
					((Activity)mContext).getWindow().setAttributes(lp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void initShengfenPopWindow(){
		LayoutInflater inflater;
		inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
		final View contentView = inflater.inflate(R.layout.citys_popwindow, null, false);

		final ListView sfListView = (ListView)contentView.findViewById(R.id.citys_pop_sflist);
		final ListView cityListView = (ListView)contentView.findViewById(R.id.citys_pop_citylist);

		// The province adapter (true) highlights only curShengfenIndex, while the city adapter
		// (false) paints every row with city_item_bg.
		final SfPopWindowAdapter sfAdapter = new SfPopWindowAdapter(mContext, shengfenList,true);
		final SfPopWindowAdapter cityAdapter = new SfPopWindowAdapter(mContext, cityList,false);

		sfListView.setAdapter(sfAdapter);
		sfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				curShengfenIndex = position;
				Log.d(TAG, "getChildCount: "+sfListView.getChildCount());
				//点击后高亮当前项，其余可见项恢复默认背景
				int iLen = sfListView.getChildCount();
				for (int i = 0; i < iLen; i++) {
					View child = sfListView.getChildAt(i);
					TextView nameTV = (TextView)child.findViewById(R.id.popwindow_city_list_adapter_text);
					if(child==view){
						nameTV.setBackgroundColor(mContext.getResources().getColor(R.color.city_item_bg));
					}else{
						nameTV.setBackgroundColor(mContext.getResources().getColor(R.color.custom_title_bg));
					}
				}

				if(position==0){//点击第一项直接返回，不弹出城市列表
					mpopupWindow.dismiss();
					checkBox.setText(shengfenList.get(position).getName());
					cityListView.setVisibility(View.GONE);
					listener.onitemClicked(shengfenList.get(position).getId());
				}else{
					// refreshCityList adds the "所有城市" row only when the database returns at least
					// one city, so the size is either 0 or at least 2. For example, 3 cities give
					// a size of 4 and the column shows; none gives 0 and the province is reported
					// directly.
					refreshCityList(position);
					if(cityList.size()<=1){//此省份下面没有市 不需弹出城市列表
						mpopupWindow.dismiss();
						checkBox.setText(shengfenList.get(curShengfenIndex).getName());
						listener.onitemClicked(shengfenList.get(position).getId());
						cityListView.setVisibility(View.GONE);
					}else{
						cityListView.setVisibility(View.VISIBLE);
						// The adapter holds the same cityList object, so a notify is enough to
						// show the refilled rows.
						cityAdapter.notifyDataSetChanged();	
					}
				}

			}
		});

		cityListView.setVisibility(View.GONE);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Row 0 is the synthetic entry with id 0, so it reports the current province's id
				// and name instead.
				mpopupWindow.dismiss();
				if(position==0){
					checkBox.setText(shengfenList.get(curShengfenIndex).getName());
					listener.onitemClicked(shengfenList.get(curShengfenIndex).getId());
				}else{
					checkBox.setText(cityList.get(position).getName());
					listener.onitemClicked(cityList.get(position).getId());
				}
			}
		});
		// The height is half the screen, for example 960 px on a 1920 px tall screen.
		mpopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, screenHeight/2,true);
		mpopupWindow.setWidth(popwindow_width);
		mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mpopupWindow.setOutsideTouchable(true);

		mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if(checkBox!=null){
					checkBox.setChecked(false);
				}
				Log.d(TAG, "onDismiss");
				try {
					//弹窗关闭后恢复背景亮度
					WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
					lp.alpha = 1f;
					((Activity)mContext).getWindow().setAttributes(lp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows with no offset and without dimming. Does nothing if the window was never built or is
	 * already showing.
	 */
	public void showPopWindow(View aboveView){
		if(mpopupWindow!=null&&mpopupWindow.isShowing()==false){
			mpopupWindow.showAsDropDown(aboveView);
		}
	}


	/**
	 * Dimming sits outside the show check and sets alpha 0.5 on every call; onDismiss sets it back
	 * to 1.
	 */
	public void showPopWindow(View aboveView,int x,int y){
		if(mpopupWindow!=null&&mpopupWindow.isShowing()==false){
			mpopupWindow.showAsDropDown(aboveView,x,y);
		}
		try {
			//设置popwindow显示的时候背景变暗
			WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
			lp.alpha = 0.5f;
			((Activity)mContext).getWindow().setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the transparent background set at build time. Before setPopWindowListener it has no
	 * effect.
	 */
	public void setPopWindowBg(int bgRes){
		if(mpopupWindow!=null){
			Drawable bgDrawable =mContext.getResources().getDrawable(bgRes);
			mpopupWindow.setBackgroundDrawable(bgDrawable);
		}
	}

	/**
	 * Gives the x that leaves the window's right edge 10 px from the screen edge. With the default
	 * full-width window on a 1080 px screen this is 1080 - 1080 - 10 = -10. The window must
	 * already be built.
	 */
	public int getRightPopWindowX(){
		return screenWidth-mpopupWindow.getWidth()-10;
	}
	/**
	 * Returns the given x unchanged.
	 */
	public int getLeftPopWindowX(int pop_x){

		return pop_x;
	}

	/**
	 * The adapter keeps its own reference to the array, so the new array is handed to it as well
	 * as used for the checkbox text and click lookup. This is a flat-list (type 0)
	 * call only, because mPopAdapter is null otherwise.
	 */
	public void updateData(String[] mList){
		this.arrTitleList = mList;
		mPopAdapter.arrTitleList = mList;
		mPopAdapter.notifyDataSetChanged();
	}


	/**
	 * Adapter for the flat form. getItem and getItemId return placeholders, so the click handler
	 * reads arrTitleList by position instead.
	 */
	private class CitysPopWindowAdapter extends BaseAdapter {
		private Context mContext;
		private String[] arrTitleList;
		public CitysPopWindowAdapter(Context mContext, String[] arrTitleList) {
			super();
			this.mContext = mContext;
			this.arrTitleList = arrTitleList;
		}

		@Override
		public int getCount() {
			// A null array gives an empty list.
			return arrTitleList==null?0:arrTitleList.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_city_list_adapter, null);
			}
			TextView nameTV = (TextView)convertView.findViewById(R.id.popwindow_city_list_adapter_text);
			nameTV.setText(arrTitleList[position]);
			nameTV.setBackgroundColor(mContext.getResources().getColor(R.color.custom_title_bg));
			return convertView;
		}

	}
	/**
	 * In the flat form id is the row position; in the two-level form it is a City id taken from
	 * the database or from shengfenList.
	 */
	public interface PopWindowListener{
		public void onitemClicked(int id);
	}

	/**
	 * A single adapter class serves both columns; isShengfen chooses the background rule.
	 */
	private class SfPopWindowAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<City> cityList;
		private boolean isShengfen;

		public SfPopWindowAdapter(Context mContext,
				ArrayList<City> cityList,boolean isShengfen) {
			super();
			this.mContext = mContext;
			this.cityList = cityList;
			this.isShengfen = isShengfen;
		}

		@Override
		public int getCount() {
			return cityList==null?0:cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_city_list_adapter, null);
			}
			TextView nameTV = (TextView)convertView.findViewById(R.id.popwindow_city_list_adapter_text);
			nameTV.setText(cityList.get(position).getName());
			// Setting the colour on both branches also clears a highlight left on a recycled view.
			if(this.isShengfen){
				if(position==curShengfenIndex){
					nameTV.setBackgroundColor(mContext.getResources().getColor(R.color.city_item_bg));
				}else{
					nameTV.setBackgroundColor(mContext.getResources().getColor(R.color.custom_title_bg));
				}
			}else{
				nameTV.setBackgroundColor(mContext.getResources().getColor(R.color.city_item_bg));
			}

			return convertView;
		}

	}

	/**
	 * Cleared first, so a province with no cities leaves the list empty. Cities are fetched by the
	 * province's id.
	 */
	private void refreshCityList(int shengfenIndex){
		this.cityList.clear();
		ArrayList<City> _cityList = CityDBManager.getInstance(mContext).getCityList(shengfenList.get(shengfenIndex).getId());
		if(_cityList!=null&&_cityList.size()>0){
			cityList.add(getBuxianEntity("所有城市"));
			cityList.addAll(_cityList);
		}
	}
	/**
	 * Builds the synthetic "all" entry with id 0 and parentId 0, which the city click handler maps
	 * back to the province.
	 */
	private City getBuxianEntity(String title) {
		City firstCity = new City();
		firstCity.setId(0);
		firstCity.setName(title);
		firstCity.setParentId(0);
		return firstCity;
	}
}
