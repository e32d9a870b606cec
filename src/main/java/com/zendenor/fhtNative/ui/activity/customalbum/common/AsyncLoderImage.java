/*
 * Calls ImageDownLoader.showCacheBitmap on a background thread and passes the bitmap to a
 * LoderImgInterface on the UI thread. Start it with loderStart, which sets the callback before
 * execute; an AsyncTask can run only once.
 */
package com.zendenor.fhtNative.ui.activity.customalbum.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Load images asynchronously
 *
 */
public class AsyncLoderImage extends AsyncTask<HashMap<String, Object>, Integer, Bitmap> {

    private LoderImgInterface imgInterface;

    @Override
    protected Bitmap doInBackground(HashMap<String, Object>... params) {
        // Only the first map is read, and its "imgloder" and "imgurl" entries are cast without
        // checks.
        HashMap<String, Object> requestHashMap = params[0];
        ImageDownLoader mImageDownLoader = (ImageDownLoader) requestHashMap.get("imgloder");
        String imgurl = (String) requestHashMap.get("imgurl");
        return mImageDownLoader.showCacheBitmap(imgurl);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        imgInterface.sucPost(result);
        super.onPostExecute(result);
    }

    public void loderStart(HashMap<String, Object> paramMap, LoderImgInterface imgInterface) {
        this.imgInterface = imgInterface;
        this.execute(paramMap);
    }

}
