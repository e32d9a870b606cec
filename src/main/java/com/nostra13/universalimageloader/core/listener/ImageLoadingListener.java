/*
 * Callbacks that report one image load, each given the image URI and its view: started, failed
 * with a reason, completed with the bitmap, or cancelled. onLoadingRegionComplete is one more
 * outcome that passes a decoder object instead of a bitmap, and it does nothing by default.
 */
package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * UIL 1.9.5's ImageLoadingListener (same four methods), shadowing the jar's copy, plus the
 * region-decoding callback the app's listeners implement. It is a default method, so UIL's own
 * implementors in the jar stay complete; UIL never calls it.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    /**
     * failReason carries the cause; the listener alone decides what the user is told.
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);

    /** Called when an image was opened for region decoding instead of fully decoded. */
    default void onLoadingRegionComplete(String imageUri, View view, Object decoder) {
    }
}
