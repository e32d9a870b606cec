/*
 * String constants used by IM code: two special usernames and a voice-call message attribute key.
 */
package com.zendenor.fhtNative.ui.activity.im;

public class Constant {
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
}
