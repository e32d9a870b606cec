package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the Baidu Frontia push SDK's message receiver. No push service runs on this
 * machine: a push is delivered by broadcasting an intent to the receiver (registered in the
 * manifest with the actions below), which hands it to the callback of the same name:
 * <ul>
 * <li>{@link #ACTION_BIND}: onBind(EXTRA_ERROR_CODE, EXTRA_APP_ID, EXTRA_USER_ID, EXTRA_CHANNEL_ID, EXTRA_REQUEST_ID)
 * <li>{@link #ACTION_UNBIND}: onUnbind(EXTRA_ERROR_CODE, EXTRA_REQUEST_ID)
 * <li>{@link #ACTION_SET_TAGS}, {@link #ACTION_DEL_TAGS}: onSetTags / onDelTags(EXTRA_ERROR_CODE,
 * EXTRA_TAGS, EXTRA_FAILED_TAGS, EXTRA_REQUEST_ID)
 * <li>{@link #ACTION_LIST_TAGS}: onListTags(EXTRA_ERROR_CODE, EXTRA_TAGS, EXTRA_REQUEST_ID)
 * <li>{@link #ACTION_MESSAGE}: onMessage(EXTRA_MESSAGE, EXTRA_CUSTOM_CONTENT)
 * <li>{@link #ACTION_NOTIFICATION_CLICKED}: onNotificationClicked(EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT)
 * </ul>
 * EXTRA_ERROR_CODE is an int (0 when absent), the tags are string array lists, the rest strings.
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_BIND = "com.baidu.frontia.push.action.BIND";
    public static final String ACTION_UNBIND = "com.baidu.frontia.push.action.UNBIND";
    public static final String ACTION_SET_TAGS = "com.baidu.frontia.push.action.SET_TAGS";
    public static final String ACTION_DEL_TAGS = "com.baidu.frontia.push.action.DEL_TAGS";
    public static final String ACTION_LIST_TAGS = "com.baidu.frontia.push.action.LIST_TAGS";
    public static final String ACTION_MESSAGE = "com.baidu.frontia.push.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.frontia.push.action.NOTIFICATION_CLICKED";

    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_FAILED_TAGS = "failed_tags";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
        if (ACTION_BIND.equals(action)) {
            onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
                    intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
        } else if (ACTION_UNBIND.equals(action)) {
            onUnbind(context, errorCode, requestId);
        } else if (ACTION_SET_TAGS.equals(action)) {
            onSetTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_TAGS),
                    intent.getStringArrayListExtra(EXTRA_FAILED_TAGS), requestId);
        } else if (ACTION_DEL_TAGS.equals(action)) {
            onDelTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_TAGS),
                    intent.getStringArrayListExtra(EXTRA_FAILED_TAGS), requestId);
        } else if (ACTION_LIST_TAGS.equals(action)) {
            onListTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_TAGS), requestId);
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
            List<String> failedTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
            List<String> failedTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
