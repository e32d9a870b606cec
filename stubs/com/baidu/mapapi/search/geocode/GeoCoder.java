package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu search SDK's GeoCoder. There is no geocoding service on this machine:
 * a reverse geocode answers, on the main thread, with the asked point and no address.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
