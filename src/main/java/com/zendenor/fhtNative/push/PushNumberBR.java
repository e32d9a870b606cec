package com.zendenor.fhtNative.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 未读数广播接收器：把收到的类型和未读数交给监听器
 */
public class PushNumberBR extends BroadcastReceiver {

    public interface PushNumberListener {
        /**
         * @param type   未读类型（如 21 粉丝，22 赞）
         * @param number 该类型的未读数
         */
        void update(int type, int number);
    }

    private PushNumberListener listener;

    public PushNumberBR(PushNumberListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushReceiverConfig.ACTION_PUSH_NUMBER.equals(intent.getAction())) {
            listener.update(intent.getIntExtra(PushReceiverConfig.EXTRA_TYPE, -1),
                    intent.getIntExtra(PushReceiverConfig.EXTRA_NUMBER, 0));
        }
    }
}
