package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's response: a result code and message. An intent carries one in
 * the extras EXTRA_ERR_CODE (int) and EXTRA_ERR_STR (see WXAPIFactory).
 */
public class BaseResp {
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    public static final String EXTRA_ERR_STR = "wx_resp_err_str";

    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_SENT_FAILED = -2;
        int ERR_AUTH_DENIED = -3;
        int ERR_UNSUPPORT = -4;
    }
}
