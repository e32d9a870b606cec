/*
 * Grid of chat members that only inherits FhtGridView behaviour, adding nothing beyond the
 * XML-inflation constructor.
 */
package com.zendenor.fhtNative.ui.activity.im.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zendenor.fhtNative.framework.FhtGridView;

/**
 * 聊天设置页的成员格子：显示全部行，不自己滚动（同 FhtGridView）
 */
public class ExpandGridView extends FhtGridView {

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
