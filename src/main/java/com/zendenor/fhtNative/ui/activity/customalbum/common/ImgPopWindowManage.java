/*
 * Builds a drop-down album chooser: a PopupWindow listing AlbumEntity items below a title view,
 * opened by tapping a CheckBox whose text is set to the first album's name when the list is
 * non-empty. setOnPopListener must be called first, since it both stores the listener and builds
 * the title button and popup; until then showPopWindow does nothing because the window is null.
 * Picking a row reports its position to the listener and dismisses the popup, and any dismissal
 * unchecks the CheckBox.
 */
package com.zendenor.fhtNative.ui.activity.customalbum.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.framework.TitleView;
import com.zendenor.fhtNative.ui.activity.customalbum.adapter.ImgPopListAdapter;
import com.zendenor.fhtNative.ui.activity.customalbum.entity.AlbumEntity;

import java.util.List;

public class ImgPopWindowManage {

    private Context mcontext;

    private List<AlbumEntity> imgPopList;

    private CheckBox checkBox;

    private PopupWindow mpopupWindow;

    private ImgPopListAdapter imgPopListAdapter;

    private ImgPopListener imgPopListener;

    private TitleView titleView;

    public ImgPopWindowManage(List<AlbumEntity> imgPopList, Context mcontext,
            CheckBox checkBox, TitleView titleView) {
        this.imgPopList = imgPopList;
        this.mcontext = mcontext;
        this.checkBox = checkBox;
        this.titleView = titleView;
    }

    /**
     * Calling this again builds a new popup and adapter and replaces the CheckBox click listener.
     */
    public void setOnPopListener(ImgPopListener imgPopListener) {
        this.imgPopListener = imgPopListener;
    	initTitleButton();
    	initPopWindow();
    }

    /**
     * Initialize the Picture Pop ListView pop-up window
     */
    private void initPopWindow() {
    	View contentView = ((LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_imgpopmanage, null);
    	ListView popListView = (ListView)(contentView.findViewById(R.id.titlebar_popwindow_listview));
    	imgPopListAdapter = new ImgPopListAdapter(mcontext, imgPopList);
    	popListView.setAdapter(imgPopListAdapter);
    	
    	// The listener runs before dismiss, so the popup is still open when it sees the position;
    	// imgPopListener is already set because setOnPopListener assigns it before building the
    	// popup.
    	popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imgPopListener.onItemClick(position);
				mpopupWindow.dismiss();
			}
		});
    	
        // The focusable flag lets the back key close the popup, and a background drawable is set
        // because outside touches only dismiss a PopupWindow that has one on older platforms.
        mpopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mpopupWindow.setBackgroundDrawable(mcontext.getResources().getDrawable(R.color.custom_activity_bg));
        mpopupWindow.setOutsideTouchable(true);

        mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                checkBox.setChecked(false);
            }
        });
    }

    /**
     * Initialization of the head button
     */
    private void initTitleButton() {

        // With no pictures on the device the list is empty and the title keeps its text.
        checkBox.setText(imgPopList.isEmpty() ? checkBox.getText() : imgPopList.get(0).getName());
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPopWindow(titleView);

            }
        });

    }

    /**
     * Displays pop-up window below aboveView
     * 
     * @param aboveView
     */
	public void showPopWindow(View aboveView) {
        // Skips when already showing, so repeated taps do not stack windows.
        if (mpopupWindow != null && !mpopupWindow.isShowing()) {
            mpopupWindow.showAsDropDown(aboveView);
        }
    }

    /**
     * Display pop-up window below aboveView with a fixed vertical offset
     * 
     * @param aboveView
     * @param x
     * @param y
     */
    public void showPopWindow(View aboveView, int x, int y) {
        // Opens with no horizontal shift and a 20-pixel vertical offset whatever x and y are
        // passed.
        if (mpopupWindow != null && !mpopupWindow.isShowing()) {
            mpopupWindow.showAsDropDown(aboveView, 0, 20);
        }
    }

    public interface ImgPopListener{
    	void onItemClick(int position);
    }
}
