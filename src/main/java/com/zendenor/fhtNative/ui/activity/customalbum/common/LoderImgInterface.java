/*
 * Callback that AsyncLoderImage invokes on the UI thread with its loaded bitmap.
 */
package com.zendenor.fhtNative.ui.activity.customalbum.common;

import android.graphics.Bitmap;

public interface LoderImgInterface {
    public void sucPost(Bitmap bitmap);
}
