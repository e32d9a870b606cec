package com.easemob.chat;

import android.content.Context;

import com.easemob.util.PathUtil;

import java.io.File;

/**
 * Stand-in for the Easemob chat SDK's entry point. init hands the application to the in-process
 * chat store (EMChatManager) and sets the chat file folder.
 */
public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    /**
     * Reads no app key from the manifest, unlike Easemob's init.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        PathUtil.getInstance().init(new File(app.getExternalFilesDir(null), "chat"));
        EMChatManager.getInstance().init(app);
    }
}
