/*
 * Shares content to QQ through ShareSDK and reports the outcome to a WeiboShareListener. Each
 * method runs the same sequence: it initializes the SDK, fetches the QQ platform, fills a
 * QQ.ShareParams, attaches a callback and calls share. Every callback notifies the listener first
 * and then stops the SDK, so each initSDK is paired with one stopSDK once the share ends. The
 * methods differ only in where titleUrl comes from and whether a music URL is attached.
 */
package com.zendenor.fhtNative.wxapi;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.zendenor.fhtNative.wxapi.listener.WeiboShareListener;

import java.util.HashMap;

public class QQShareManager {
    /**
     * Created eagerly and holds no fields, so every caller of getInstance shares one stateless
     * object.
     */
    private static QQShareManager instance = new QQShareManager();

    public static QQShareManager getInstance() {
        return instance;
    }

    public void shareText(final Context mContext, String title, String text,
                          String imgUrl, final WeiboShareListener listener) {
        // The SDK is initialized on every call because each callback below stops it again when the
        // share ends.
        ShareSDK.initSDK(mContext);
        Platform qqPF = ShareSDK.getPlatform(QQ.NAME);
        final QQ.ShareParams qqSP = new QQ.ShareParams();
        qqSP.title = title;
        qqSP.text = text;
        // The title link reuses the text argument; the overload that takes titleUrl sets a
        // separate link.
        qqSP.titleUrl = text;

        // A null imgUrl leaves the share without an image; an empty string is still passed
        // through.
        if (imgUrl != null) {
            qqSP.setImageUrl(imgUrl);
        }

        // The callbacks notify the caller before stopping the SDK, so the listener runs while the
        // SDK is still initialized.
        qqPF.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                listener.shareFail(throwable.getMessage());
                ShareSDK.stopSDK(mContext);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                listener.shareSuc();
                ShareSDK.stopSDK(mContext);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // A user cancel goes through shareFail with an empty message, the same path as an
                // error.
                listener.shareFail("");
                ShareSDK.stopSDK(mContext);
            }
        });

        // The outcome is delivered later through the callback set above, not by this call.
        qqPF.share(qqSP);

    }

    public void shareText(final Context mContext, String title, String text,
                          String titleUrl, String imgUrl, final WeiboShareListener listener) {
        ShareSDK.initSDK(mContext);
        Platform qqPF = ShareSDK.getPlatform(QQ.NAME);
        final QQ.ShareParams qqSP = new QQ.ShareParams();
        qqSP.title = title;
        qqSP.text = text;
        // Unlike the overload above, the title link comes from its own parameter, so it can differ
        // from the text.
        qqSP.titleUrl = titleUrl;

        if (imgUrl != null) {
            qqSP.setImageUrl(imgUrl);
        }

        qqPF.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                listener.shareFail(throwable.getMessage());
                ShareSDK.stopSDK(mContext);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                listener.shareSuc();
                ShareSDK.stopSDK(mContext);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                listener.shareFail("");
                ShareSDK.stopSDK(mContext);
            }
        });

        qqPF.share(qqSP);

    }

    public void shareMusic(final Context mContext, String title, String text,
                          String imgUrl, String musicUrl, final WeiboShareListener listener) {
        ShareSDK.initSDK(mContext);
        Platform qqPF = ShareSDK.getPlatform(QQ.NAME);
        final QQ.ShareParams qqSP = new QQ.ShareParams();
        qqSP.title = title;
        qqSP.text = text;
        // The title link is fixed here and ignores the arguments, so every music share points to
        // the same page.
        qqSP.titleUrl = "http://www.shareapp.example/APP/Detail/ApplyUser";

        if (imgUrl != null) {
            qqSP.setImageUrl(imgUrl);
        }
        // musicUrl is set without a null check, unlike imgUrl.
        qqSP.musicUrl = musicUrl;
        qqPF.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                listener.shareFail(throwable.getMessage());
                ShareSDK.stopSDK(mContext);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                listener.shareSuc();
                ShareSDK.stopSDK(mContext);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                listener.shareFail("");
                ShareSDK.stopSDK(mContext);
            }
        });

        qqPF.share(qqSP);

    }

}
