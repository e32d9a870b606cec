package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's PlatformDb: the signed-in identity of a platform, empty until it is
 * authorized.
 */
public class PlatformDb {
    /**
     * The identity is held in memory only, so a new process starts signed out, whereas ShareSDK
     * keeps authorization data stored across app restarts.
     */
    private String userId;
    private String token;
    private String userName;
    private String userIcon;
    private long expiresIn;
    private long expiresTime;

    /** Fills from a sign-in identity (see Platform.signInForTest), or empties for null. */
    void set(HashMap<String, Object> user) {
        userId = user == null ? null : (String) user.get("id");
        token = user == null ? null : (String) user.get("token");
        userName = user == null ? null : (String) user.get("name");
        userIcon = user == null ? null : (String) user.get("icon");
        Object in = user == null ? null : user.get("expiresIn");
        expiresIn = in == null ? 0 : ((Number) in).longValue();
        expiresTime = user == null ? 0 : System.currentTimeMillis() + expiresIn * 1000;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** Seconds the token lasts. */
    public long getExpiresIn() {
        return expiresIn;
    }

    /** When the token ends, in milliseconds. */
    public long getExpiresTime() {
        return expiresTime;
    }
}
