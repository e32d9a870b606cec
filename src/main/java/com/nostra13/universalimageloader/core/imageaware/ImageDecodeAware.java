/*
 * Wraps an ImageView the same way as its parent, but reports region decoding as available whenever
 * DecodeUtils can load BitmapRegionDecoder at runtime.
 */
package com.nostra13.universalimageloader.core.imageaware;

import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.DecodeUtils;

public class ImageDecodeAware extends ImageViewAware {

    public ImageDecodeAware(ImageView imageView) {
        super(imageView);
    }

    public ImageDecodeAware(ImageView imageView, boolean checkActualViewSize) {
        super(imageView, checkActualViewSize);
    }
    @Override
    public boolean canBitmapRegionDecoder() {
        return DecodeUtils.isRegioin();
    }

}
