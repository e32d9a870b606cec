package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's command body: an action for the receiving app, not shown
 * in conversations.
 */
public class CmdMessageBody extends MessageBody {
    public final String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
