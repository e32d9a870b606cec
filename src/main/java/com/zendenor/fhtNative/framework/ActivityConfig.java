/*
 * Intent action strings passed to toActivity(String) in BasicActivity and toActivity(String,
 * Intent) in AbsFragment. BasicActivity implements this interface, so its subclasses can use the
 * names directly. Each action resolves only if the manifest declares it.
 */
package com.zendenor.fhtNative.framework;

public interface ActivityConfig {
    // 登录页面
    public static final String LOGIN_ACTION = "com.zendenor.fhtNative.ui.activity.LoginActivity";
    public static final String LOGIN_PHONE_ACTION = "com.zendenor.fhtNative.ui.activity.PhoneLoginActivity";
    public static final String VISITOR_ACTION = "com.zendenor.fhtNative.ui.activity.VisistorActivity";
    public static final String HOME_ACTION = "com.zendenor.fhtNative.ui.activity.HomeActivity";
    public static final String PHOTO_ACTION = "com.zendenor.fhtNative.framework.gallery.PhotoActivity";

    public static final String COMMENT_ACTION = "com.zendenor.fhtNative.ui.activity.CommentActivity";
}
