package com.easemob.chat;

import android.content.Intent;

/**
 * Stand-in for the Easemob chat SDK's callback giving the activity a notification opens.
 */
public interface OnNotificationClickListener {
    Intent onNotificationClick(EMMessage message);
}
