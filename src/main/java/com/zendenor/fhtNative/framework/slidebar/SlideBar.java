/*
 * Adapts AssortView's two touch callbacks to one listener. The listener gets each touched letter
 * with true while the finger moves, then that letter again with false when the finger lifts.
 */
package com.zendenor.fhtNative.framework.slidebar;

import android.content.Context;
import android.util.AttributeSet;

import com.zendenor.fhtNative.framework.assort.view.AssortView;

/**
 * 字母索引条（即 AssortView）：按住/滑动时报告触到的字母，抬起时再报告一次（istouch 为 false）
 */
public class SlideBar extends AssortView {

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(boolean istouch, String s);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchLetterChangeListenner(final OnTouchLetterChangeListenner listenner) {
        setOnTouchAssortListener(new OnTouchAssortListener() {
            // Last letter reported; it is still null if the finger lifts before touching any
            // letter.
            private String letter;

            @Override
            public void onTouchAssortListener(String key) {
                letter = key;
                listenner.onTouchLetterChange(true, key);
            }

            @Override
            public void onTouchAssortUP() {
                listenner.onTouchLetterChange(false, letter);
            }
        });
    }
}
