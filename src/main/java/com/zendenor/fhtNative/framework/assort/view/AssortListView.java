/*
 * Composite view that inflates an expandable list, a side letter index (AssortView) and a no-data
 * panel. initView must run once the adapter's groups exist. It expands every group and wires the
 * index, so touching a letter selects that letter's group and shows the letter in a centred popup
 * until the finger lifts.
 */
package com.zendenor.fhtNative.framework.assort.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendenor.fhtNative.R;

public class AssortListView extends LinearLayout{
	
	/**中间显示英文，中文的listview**/
	private ExpandableListView mListView;

	private AssortView mAssortView;
	
	private Context mContext;
	
	private View view_nodata;//暂无数据
	
	public AssortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findView();
	}

	public AssortListView(Context context) {
		super(context);
		mContext = context;
		findView();
	}

	/**
	 * Called from both constructors, so every field is set before showNoData or initView can run.
	 * The ids must exist in assort_main or the lookups come back null.
	 */
	private void findView() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.assort_main, null);
		addView(view);
		mListView = (ExpandableListView) view.findViewById(R.id.assort_main_listview);
		mAssortView = (AssortView) view.findViewById(R.id.assort_main_right);
		view_nodata = view.findViewById(R.id.layout_nodata);
	}
	
	/**
	 * 显示或隐藏暂无数据视图
	 * @param isShow
	 */
	public void showNoData(boolean isShow){
		view_nodata.setVisibility(isShow ? VISIBLE : GONE);
	}
	
	/**
	 * 传入适配器之后，listview已全部展开
	 * @param mAdapter
	 */
	public void initView(final New_AssortListViewAdapter mAdapter){
		//listview全部展开
		final int length = mAdapter.getGroupCount(); 
        // Only the groups counted at this moment are expanded.
        for (int i=0; i<length; i++){ 
        	mListView.expandGroup(i);
        }
		
        /**
         * Assort相应事件
         */
        mAssortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			
            /**弹出提示**/
            View layoutView = LayoutInflater.from(mContext).inflate(R.layout.assort_main_pop, null);
            TextView text = (TextView) layoutView.findViewById(R.id.assort_main_pop_text);
            // Null while no popup is showing. One popup is reused while the finger slides, and it
            // is dismissed and dropped on lift.
            PopupWindow popupWindow;
            
			@Override
			public void onTouchAssortUP() {
				if(popupWindow != null){
					popupWindow.dismiss() ;
				}
				popupWindow = null ;
			}
			
			@Override
			public void onTouchAssortListener(String key) {
				/**
	    		 * key索引查找
	    		 */
				int index = mAdapter.getAssort().getHashList().indexOfKey(key);
				// indexOfKey yields -1 when no group carries that letter, and the list then stays
				// where it is.
				if(index != -1){
					mListView.setSelectedGroup(index);
				}
				
				
	    		/**
	    		 * 显示 A～Z 提示
	    		 */
				if(popupWindow != null){
					text.setText(key);
				}else{
					// The popup is an 80x80 pixel, non-focusable window centred over the window.
					// The cast requires the view's context to be an Activity.
					popupWindow = new PopupWindow(layoutView, 80, 80, false);
					 popupWindow.showAtLocation(
							 ((Activity)mContext).getWindow().getDecorView(),
		                        Gravity.CENTER | Gravity.CENTER, 0, 0);
				}
				text.setText(key);
			}
		});
        
	}
	
	public ExpandableListView getListView(){
		return mListView;
	}
	
	public AssortView getAssortView(){
		return mAssortView;
	}
	

}
