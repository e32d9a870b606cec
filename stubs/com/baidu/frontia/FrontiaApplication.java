package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the Baidu Frontia SDK's application base class (FhtApplicationManager extends it).
 * No push service runs on this machine, so there is nothing to start; pushes arrive as
 * broadcasts to FrontiaPushMessageReceiver.
 */
public class FrontiaApplication extends Application {

    public static void initFrontiaApplication(Context context) {
    }
}
