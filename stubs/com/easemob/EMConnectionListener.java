package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's connection callback: the in-process chat store is
 * "connected" from login to logout.
 */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
