/*
 * Describes a target the image loader draws into: its width, height and scale type for sizing the
 * image, the view it wraps, an id, whether it is collected, and two setters that take the result
 * as a drawable or a bitmap. canBitmapRegionDecoder lets a target ask for region decoding.
 */
package com.nostra13.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * UIL 1.9.5's ImageAware (same eight methods), shadowing the jar's copy, plus
 * canBitmapRegionDecoder, which ImageDecodeAware overrides. It is a default method, so UIL's own
 * implementors in the jar stay complete; UIL never calls it.
 */
public interface ImageAware {
    int getWidth();

    int getHeight();

    ViewScaleType getScaleType();

    View getWrappedView();

    boolean isCollected();

    int getId();

    boolean setImageDrawable(Drawable drawable);

    boolean setImageBitmap(Bitmap bitmap);

    /** Whether the image may be decoded by regions; false unless an implementor says so. */
    default boolean canBitmapRegionDecoder() {
        // Returning false means any implementor that does not override this reports that region
        // decoding is not available.
        return false;
    }
}
