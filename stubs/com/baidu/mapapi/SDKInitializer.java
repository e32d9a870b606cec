package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer. The stand-in map has no engine or key to load,
 * so there is nothing to set up.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
