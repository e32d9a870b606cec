package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's options. EMChatManager reads the notification settings;
 * there is no roster, invitation or speaker handling, so those are only kept.
 */
public class EMChatOptions {
    boolean useRoster;
    boolean acceptInvitationAlways;
    boolean useSpeaker;
    boolean notifyBySoundAndVibrate = true;
    boolean noticeBySound = true;
    boolean noticedByVibrate = true;
    boolean showNotificationInBackground = true;
    OnNotificationClickListener notificationClickListener;
    OnMessageNotifyListener notifyListener;

    public void setUseRoster(boolean useRoster) {
        this.useRoster = useRoster;
    }

    public void setAcceptInvitationAlways(boolean accept) {
        this.acceptInvitationAlways = accept;
    }

    /** Master switch for sound and vibration. */
    public void setNotifyBySoundAndVibrate(boolean notify) {
        this.notifyBySoundAndVibrate = notify;
    }

    public void setNoticeBySound(boolean sound) {
        this.noticeBySound = sound;
    }

    public void setNoticedByVibrate(boolean vibrate) {
        this.noticedByVibrate = vibrate;
    }

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }

    /** Whether a message arriving while no activity of the app is shown posts a notification. */
    public void setShowNotificationInBackgroud(boolean show) {
        this.showNotificationInBackground = show;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        this.notificationClickListener = listener;
    }

    public void setNotifyText(OnMessageNotifyListener listener) {
        this.notifyListener = listener;
    }
}
