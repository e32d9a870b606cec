/*
 * Lets an image be pinch-zoomed between 1x and 3x. Every touch goes to a ScaleGestureDetector,
 * which scales the whole view about the gesture's focus point. While zoomed or pinching, the view
 * keeps the parent from taking the gesture.
 */
package com.zendenor.fhtNative.framework.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片（1～3倍，以双指中点为缩放中心）
 */
public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1f, MAX_SCALE = 3f;
    private ScaleGestureDetector scaleDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is the current scale times this step's factor, held in [1, 3]. At
                // 2.5x, a factor of 1.5 gives 3.75, which is capped at 3.
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // 缩放中或已放大时不让外层（ViewPager）拦截滑动
        if (getParent() != null && (event.getPointerCount() > 1 || getScaleX() > MIN_SCALE)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always returns true so the view keeps getting the rest of each gesture after
        // ACTION_DOWN.
        return true;
    }
}
