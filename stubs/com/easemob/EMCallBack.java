package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's result callback (login, sending a message), called on the
 * caller's thread.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
