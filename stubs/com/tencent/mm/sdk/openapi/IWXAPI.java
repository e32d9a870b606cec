package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's link to the WeChat app (made by WXAPIFactory).
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request to WeChat; false when it cannot be delivered. */
    boolean sendReq(BaseReq req);

    /** Calls the handler back for a response the intent carries; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
