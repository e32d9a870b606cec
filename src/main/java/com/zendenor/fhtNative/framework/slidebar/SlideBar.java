package com.zendenor.fhtNative.framework.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A～Z 字母索引条：按住/滑动时报告触到的字母，抬起时再报告一次（istouch 为 false）
 */
public class SlideBar extends View {

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(boolean istouch, String s);
    }

    private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1;
    private OnTouchLetterChangeListenner listenner;

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
        this.listenner = listenner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - (itemHeight - paint.getTextSize()) / 2,
                    paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            if (index != choose) {
                choose = index;
                if (listenner != null) {
                    listenner.onTouchLetterChange(true, LETTERS[index]);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            choose = -1;
            if (listenner != null) {
                listenner.onTouchLetterChange(false, LETTERS[index]);
            }
            break;
        }
        invalidate();
        return true;
    }
}
