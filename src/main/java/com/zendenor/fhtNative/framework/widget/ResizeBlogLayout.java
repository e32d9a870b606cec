/*
 * Passes every size change of this layout to one listener. Comparing old and new height can show
 * the soft keyboard opening or closing, but only when the window resizes its content for the
 * keyboard.
 */
package com.zendenor.fhtNative.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 发布动态页的根布局：尺寸变化（软键盘弹出/收起）时通知监听器
 */
public class ResizeBlogLayout extends LinearLayout {

    private OnResizeListener mListener;

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    public ResizeBlogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener l) {
        mListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a listener, size changes are handled only by the layout itself.
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
