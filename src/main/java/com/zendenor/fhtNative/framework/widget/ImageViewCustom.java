/*
 * Draws an ImageView normally until circle mode is turned on. In circle mode it clips the image to
 * the largest centred circle and strokes a border circle on top.
 */
package com.zendenor.fhtNative.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像 ImageView：圆形模式下图片裁成圆形并画一圈边框
 */
public class ImageViewCustom extends ImageView {

    private boolean isCircle = false;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path clipPath = new Path();

    public ImageViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开启圆形模式
     * @param borderColor 边框颜色(ARGB)
     * @param borderWidth 边框宽度(px)
     */
    public void setImageCircleMode(int borderColor, int borderWidth) {
        isCircle = true;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isCircle) {
            super.onDraw(canvas);
            return;
        }
        // The radius is the smaller half side: a 100x80 view gives centre (50, 40) and radius 40.
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // save and restore limit the clip to the image, so the border drawn afterwards is not cut
        // off.
        canvas.save();
        // The path is reused and reset on every draw, so a size change between draws still gives
        // the right circle.
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // The border is pulled in by half the stroke so the whole stroke stays inside the view. A
        // 4 px border on radius 40 is drawn at 38 and covers 36 to 40.
        canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
