package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat media message, as WeChat would pass it to the app.
 */
public class WXMediaMessage {
    public IMediaObject mediaObject;

    /** The content a message carries. */
    public interface IMediaObject {
    }
}
