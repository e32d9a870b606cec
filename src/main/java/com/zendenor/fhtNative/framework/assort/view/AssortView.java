/*
 * Draws a vertical strip of the 27 index entries, each in an equal slice of the view's height. A
 * touch maps its y position to a slot. On down and move, the strip shades its background,
 * highlights the slot and reports the letter to the listener when the slot changes. On up or
 * cancel, it clears the shading and selection and signals release. Every event triggers a redraw.
 */
package com.zendenor.fhtNative.framework.assort.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母索引条：按下/滑动时报告触到的字母，抬起时通知
 */
public class AssortView extends View {

    public interface OnTouchAssortListener {
        /** 触到字母 key */
        void onTouchAssortListener(String key);

        /** 手指抬起 */
        void onTouchAssortUP();
    }

    /** 与分组排序一致：# 在前 */
    private static final String[] ASSORT = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing is pressed; otherwise it is an index into ASSORT, and that entry is drawn
     * in red.
     */
    private int selectIndex = -1;
    private OnTouchAssortListener onTouch;

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height; for example, a 540 px view gives 540 / 27
        // = 20 px per letter.
        float itemHeight = (float) getHeight() / ASSORT.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < ASSORT.length; i++) {
            paint.setColor(i == selectIndex ? Color.RED : Color.DKGRAY);
            // The baseline is the slice bottom raised by half the spare space: with 20 px slices
            // and 12 px text, letter i is drawn at 20(i+1) - 4.
            canvas.drawText(ASSORT[i], x, itemHeight * (i + 1) - (itemHeight - paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps the touch y to a slot: y = 250 in a 540 px view gives 250 / 540 × 27 ≈ 12.5,
        // truncated to 12, which is "L".
        int index = (int) (event.getY() / getHeight() * ASSORT.length);
        // Clamped because a drag above or below the view produces negative or too-large slot
        // values.
        index = Math.max(0, Math.min(ASSORT.length - 1, index));
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            setBackgroundColor(0x33000000);
            // The listener fires only when the slot changes, so moving within one letter does not
            // repeat the callback.
            if (index != selectIndex) {
                selectIndex = index;
                if (onTouch != null) {
                    onTouch.onTouchAssortListener(ASSORT[index]);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setBackgroundColor(Color.TRANSPARENT);
            // Reset so the next touch on the same letter is reported again.
            selectIndex = -1;
            if (onTouch != null) {
                onTouch.onTouchAssortUP();
            }
            break;
        }
        invalidate();
        // Returning true keeps the view receiving the later move and up events of the gesture.
        return true;
    }
}
