package com.easemob.chat;

import java.io.File;

/**
 * Stand-in for the Easemob chat SDK's picture body. Sender and receiver share this machine, so
 * the receiver reads the sender's file.
 */
public class ImageMessageBody extends MessageBody {
    private final String localUrl;

    public ImageMessageBody(File file) {
        this.localUrl = file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
