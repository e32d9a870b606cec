package com.zendenor.fhtNative.wxapi.listener;

/**
 * Callback for the outcome of a Weibo share; exactly one of the two methods reports the result.
 */
public interface WeiboShareListener {
    /**
     * 分享成功
     */
    void shareSuc();

    /**
     * 分享失败
     * @param  msg 失败原因
     */
    void shareFail(String  msg);

}
