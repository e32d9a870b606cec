/*
 * Returns downscaled local pictures and keeps the decoded bitmaps in an LRU cache keyed by file
 * path and sized in bytes.
 */
package com.zendenor.fhtNative.ui.activity.customalbum.common;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 本地相册缩略图加载，带内存缓存（应用可用内存的1/8）
 *
 */
public class ImageDownLoader {

    private LruCache<String, Bitmap> mMemoryCache;

    public ImageDownLoader(Context context) {
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The budget is one eighth of the per-app memory class in bytes, so a 64 MB class gives 8
        // MB; sizeOf counts each bitmap's pixel bytes, so the two use the same unit.
        mMemoryCache = new LruCache<String, Bitmap>(memClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /** 内存缓存中的图片，没有时为null */
    public Bitmap getBitmapFromMemoryCache(String path) {
        return mMemoryCache.get(path);
    }

    /** 先查内存缓存，没有则从本地文件读取缩小的图片并放入缓存（在后台线程调用） */
    public Bitmap showCacheBitmap(String path) {
        Bitmap bitmap = getBitmapFromMemoryCache(path);
        if (bitmap == null) {
            // A failed decode returns null and is not cached, so the next call tries the file
            // again.
            bitmap = FileUtils.compressImg(path);
            if (bitmap != null) {
                mMemoryCache.put(path, bitmap);
            }
        }
        return bitmap;
    }
}
