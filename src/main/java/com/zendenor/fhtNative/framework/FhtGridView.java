/*
 * A GridView that measures itself tall enough for all its rows, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.zendenor.fhtNative.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在 ScrollView / ListView 中的 GridView：高度按全部行测量，不再自己滚动
 */
public class FhtGridView extends GridView {

    public FhtGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large bound lets GridView measure every row and report their total
        // height; the shift by 2 keeps the value within the size bits of a MeasureSpec, whose top
        // two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
