package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's callback giving the texts of a new-message notification.
 */
public interface OnMessageNotifyListener {
    /** The ticker text. */
    String onNewMessageNotify(EMMessage message);

    /** The content text, with how many users sent how many unread messages. */
    String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

    String onSetNotificationTitle(EMMessage message);

    /** 0 for the app's icon. */
    int onSetSmallIcon(EMMessage message);
}
