package com.zendenor.fhtNative.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;

/**
 * 未读数（小红点）广播：推送到达或未读清零时发送，页面按 tag 注册/注销接收
 */
public class PushReceiverConfig {

    public static final String ACTION_PUSH_NUMBER = "com.zendenor.fhtNative.push.PUSH_NUMBER";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_NUMBER = "number";

    private static PushReceiverConfig instance;
    private HashMap<String, PushNumberBR> receivers = new HashMap<String, PushNumberBR>();

    private PushReceiverConfig() {
    }

    public static synchronized PushReceiverConfig getInstance() {
        if (instance == null) {
            instance = new PushReceiverConfig();
        }
        return instance;
    }

    /**
     * 注册接收，同一 tag 再次注册时先注销旧的
     */
    public void registerReceiver(Context context, String tag, PushNumberBR.PushNumberListener listener) {
        unregisterReceiver(context, tag);
        PushNumberBR receiver = new PushNumberBR(listener);
        receivers.put(tag, receiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_PUSH_NUMBER));
    }

    public void unregisterReceiver(Context context, String tag) {
        PushNumberBR receiver = receivers.remove(tag);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * 广播某类型的最新未读数
     */
    public void sendBroadcast(Context context, int type, int number) {
        Intent intent = new Intent(ACTION_PUSH_NUMBER);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_NUMBER, number);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
