package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's sign-in request and response.
 */
public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** The response to a sign-in: token holds the code to exchange for an access token. */
    public static class Resp extends BaseResp {
        /** Extra marking an intent's response as a sign-in response, holding the token. */
        public static final String EXTRA_TOKEN = "wx_resp_token";

        public String token;
    }
}
