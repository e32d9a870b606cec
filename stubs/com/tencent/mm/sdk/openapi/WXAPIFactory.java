package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's factory. No WeChat app is installed on this machine: requests
 * are not delivered, and handleIntent calls back only for an intent carrying a response, given
 * by the extra BaseResp.EXTRA_ERR_CODE (plus EXTRA_ERR_STR, and SendAuth.Resp.EXTRA_TOKEN for a
 * sign-in response).
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // registerApp, isWXAppInstalled and sendReq always return false here, unlike the WeChat
        // SDK, where they return true when WeChat is installed and accepts the call.
        return new IWXAPI() {
            public boolean registerApp(String appId) {
                return false;
            }

            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                return false;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(BaseResp.EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.hasExtra(SendAuth.Resp.EXTRA_TOKEN)) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.token = intent.getStringExtra(SendAuth.Resp.EXTRA_TOKEN);
                    resp = auth;
                } else {
                    resp = new BaseResp();
                }
                resp.errCode = intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, 0);
                resp.errStr = intent.getStringExtra(BaseResp.EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
