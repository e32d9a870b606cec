package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (Sina Weibo, QQ, WeChat...). No platform can be reached from
 * this machine: authorize, showUser, listFriend and share answer the listener, on the main thread,
 * with onError (a Throwable saying "not available"), unless a test signed the platform in with
 * {@link #signInForTest}. Then authorize and showUser fill getDb() and answer onComplete with the
 * identity, listFriend with the friends, share with an empty map. The listener is read when the
 * answer comes, so it may be set after the call.
 */
public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 3;
    public static final int SHARE_MUSIC = 4;
    public static final int SHARE_VIDEO = 5;
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_GETTING_FRIEND_LIST = 2;
    private static final int ACTION_USER_INFOR = 3;
    private static final int ACTION_SHARE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private HashMap<String, Object> user;
    private HashMap<String, Object> friends;

    Platform(String name) {
        this.name = name;
    }

    /**
     * For tests only (the app never calls it): signs the platform in as user, whose keys are "id",
     * "token", "name", "icon" (Strings) and "expiresIn" (seconds, a Number); friends is the map
     * listFriend answers with (e.g. "users" for Sina Weibo, "info" for Tencent Weibo). A null user
     * signs the platform out.
     */
    public static void signInForTest(String platformName, HashMap<String, Object> user, HashMap<String, Object> friends) {
        Platform p = ShareSDK.getPlatform(platformName);
        p.user = user;
        p.friends = friends;
        p.db.set(null);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Whether it is authorized. */
    public boolean isValid() {
        return db.getToken() != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        answer(ACTION_AUTHORIZING, user, true);
    }

    public void showUser(String account) {
        // The account is ignored, so the answer is always the signed-in identity, whereas ShareSDK
        // fetches the named account's profile when one is given.
        answer(ACTION_USER_INFOR, user, true);
    }

    public void listFriend(int count, int page, String account) {
        // Count, page and account are ignored, so every call answers with the same map, whereas
        // ShareSDK fetches the requested page.
        answer(ACTION_GETTING_FRIEND_LIST, friends != null ? friends : new HashMap<String, Object>(), false);
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE, new HashMap<String, Object>(), false);
    }

    /** Forgets the authorization. */
    public void removeAccount() {
        db.set(null);
    }

    private void answer(final int action, final HashMap<String, Object> res, final boolean signIn) {
        final HashMap<String, Object> identity = user;
        // The answer runs on the main looper here, whereas ShareSDK itself calls the listener on a
        // background thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (identity != null && signIn) {
                db.set(identity);
            }
            PlatformActionListener l = listener;
            if (l != null && identity != null) {
                l.onComplete(this, action, res);
            } else if (l != null) {
                l.onError(this, action, new Throwable(name + " not available"));
            }
        });
    }

    /** What to share; the platforms' own ShareParams add nothing. */
    public static class ShareParams {
        public int shareType;
        public String title;
        public String text;
        public String titleUrl;
        public String url;
        public String imagePath;
        public String imageUrl;
        public Bitmap imageData;
        public String musicUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
