package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat app-extension content: extra data for the app.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
