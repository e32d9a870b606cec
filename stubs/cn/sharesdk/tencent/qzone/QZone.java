package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's QQ Zone platform: its name for ShareSDK.getPlatform.
 */
public class QZone {
    public static final String NAME = "QZone";
}
