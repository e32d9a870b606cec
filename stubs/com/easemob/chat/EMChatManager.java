package com.easemob.chat;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Easemob chat SDK's chat manager, working without a chat server: an in-process
 * store of every user's conversations. The accounts are those the app's backend made
 * (createAccountOnServer); logging in needs one's name and password. A message sent to a user,
 * or to a group's other members, lands in their
 * conversations at once; a receiver who is logged in is told at once, one who is not at his next
 * login. Telling is a broadcast of getNewMessageBroadcastAction() (or, for a command
 * message, getCmdMessageBroadcastAction()) with the extras "msgid" and "from" (getMessage gives
 * the message), plus a notification, as EMChatOptions says, when no activity of the app is shown.
 */
public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final EMChatOptions options = new EMChatOptions();
    /**
     * This stub never calls onDisconnected, and calls onConnected only on login; Easemob's chat
     * manager calls onDisconnected when the connection to its server drops.
     */
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    /** Per user: conversations by other user or group id. */
    private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
    /** Per user: messages received while logged out. */
    private final Map<String, List<EMMessage>> pending = new HashMap<String, List<EMMessage>>();
    private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
    /** Chat accounts: user name -> password. */
    private final Map<String, String> accounts = new HashMap<String, String>();
    private Context context;
    private String currentUser;
    private int shownActivities;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Called by EMChat.init; counts the app's shown activities to tell foreground from background. */
    void init(Context app) {
        context = app;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                shownActivities++;
            }

            public void onActivityPaused(Activity a) {
                shownActivities--;
            }

            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg." + context.getPackageName();
    }

    public String getCmdMessageBroadcastAction() {
        return "easemob.cmdmsg." + context.getPackageName();
    }

    /**
     * This stub checks the password and calls back at once on the caller's thread, before
     * onConnected; Easemob's login runs in the background and calls back on another thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        List<EMMessage> arrived;
        synchronized (this) {
            if (username == null || password == null || !password.equals(accounts.get(username))) {
                currentUser = null;
                callback.onError(-1005, "wrong user name or password");
                return;
            }
            currentUser = username;
            arrived = pending.remove(username);
        }
        callback.onSuccess();
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
        if (arrived != null) {
            for (EMMessage m : arrived) {
                announce(m);
            }
        }
    }

    /**
     * Makes a chat account, as the app's backend does for each of its users. A name made again is a
     * new account: what the old one held (conversations, blacklist, group places) is dropped.
     */
    public synchronized void createAccountOnServer(String username, String password) {
        // A name that is already taken is silently made anew here; Easemob's createAccountOnServer
        // throws EaseMobException for a taken name.
        accounts.put(username, password);
        conversations.remove(username);
        pending.remove(username);
        EMContactManager.getInstance().forget(username);
        EMGroupManager.getInstance().forget(username);
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    /** The logged-in user's conversations; empty when nobody is logged in. */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return currentUser == null ? new Hashtable<String, EMConversation>()
                : new Hashtable<String, EMConversation>(conversations(currentUser));
    }

    /** The logged-in user's conversation with this user or group, made if new. */
    public synchronized EMConversation getConversation(String username) {
        return conversation(currentUser, username, EMGroupManager.getInstance().getGroup(username) != null);
    }

    /** Removes the conversation and its messages; the flags change nothing here. */
    public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        return currentUser != null && conversations(currentUser).remove(username) != null;
    }

    /** Empties the conversation, keeping it in the list. */
    public synchronized boolean clearConversation(String username) {
        EMConversation c = currentUser == null ? null : conversations(currentUser).get(username);
        if (c != null) {
            c.messages.clear();
        }
        return c != null;
    }

    public synchronized int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : getAllConversations().values()) {
            n += c.getUnreadMsgCount();
        }
        return n;
    }

    public synchronized EMMessage getMessage(String msgId) {
        return messages.get(msgId);
    }

    /**
     * This stub sends synchronously and calls back on the caller's thread before returning;
     * Easemob's sendMessage with a callback is asynchronous.
     */
    public void sendMessage(EMMessage msg, EMCallBack callback) {
        try {
            sendMessage(msg);
            callback.onSuccess();
        } catch (EaseMobException e) {
            callback.onError(-1, e.getMessage());
        }
    }

    /**
     * Sends as the logged-in user. A command message is only told to its receivers, not kept in
     * conversations; a message blocked by a blacklist reaches nobody.
     */
    public void sendMessage(EMMessage msg) throws EaseMobException {
        List<EMMessage> arrived = new ArrayList<EMMessage>();
        synchronized (this) {
            boolean group = msg.getChatType() == EMMessage.ChatType.GroupChat;
            EMGroup g = group ? EMGroupManager.getInstance().getGroup(msg.getTo()) : null;
            if (currentUser == null || msg.getTo() == null || group && (g == null || !g.members.contains(currentUser))) {
                msg.status = EMMessage.Status.FAIL;
                throw new EaseMobException(currentUser == null ? "not logged in" : "no such receiver: " + msg.getTo());
            }
            msg.setSent(currentUser);
            msg.status = EMMessage.Status.SUCCESS;
            boolean cmd = msg.getType() == EMMessage.Type.CMD;
            if (!cmd) {
                conversation(currentUser, msg.getTo(), group).messages.add(msg);
            }
            messages.put(msg.getMsgId(), msg);
            List<String> receivers = new ArrayList<String>();
            if (group) {
                receivers.addAll(g.members);
                receivers.remove(currentUser);
            } else {
                receivers.add(msg.getTo());
            }
            for (String r : receivers) {
                if (!group && EMContactManager.getInstance().blocks(currentUser, r)) {
                    continue;
                }
                EMMessage copy = msg.copyReceived();
                messages.put(copy.getMsgId(), copy);
                if (!cmd) {
                    conversation(r, group ? msg.getTo() : currentUser, group).messages.add(copy);
                }
                if (r.equals(currentUser)) {
                    arrived.add(copy);
                } else {
                    if (!pending.containsKey(r)) {
                        pending.put(r, new ArrayList<EMMessage>());
                    }
                    pending.get(r).add(copy);
                }
            }
        }
        for (EMMessage m : arrived) {
            announce(m);
        }
    }

    private Hashtable<String, EMConversation> conversations(String user) {
        Hashtable<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            conversations.put(user, map = new Hashtable<String, EMConversation>());
        }
        return map;
    }

    private EMConversation conversation(String user, String other, boolean group) {
        EMConversation c = conversations(user).get(other);
        if (c == null) {
            conversations(user).put(other, c = new EMConversation(other, group));
        }
        return c;
    }

    /** Tells the logged-in user about a message he received. */
    private void announce(EMMessage msg) {
        boolean cmd = msg.getType() == EMMessage.Type.CMD;
        Intent intent = new Intent(cmd ? getCmdMessageBroadcastAction() : getNewMessageBroadcastAction())
                .putExtra("msgid", msg.getMsgId()).putExtra("from", msg.getFrom());
        context.sendBroadcast(intent);
        OnMessageNotifyListener n = options.notifyListener;
        if (cmd || shownActivities > 0 || !options.showNotificationInBackground || n == null) {
            return;
        }
        int users = 0;
        for (EMConversation c : getAllConversations().values()) {
            users += c.getUnreadMsgCount() > 0 ? 1 : 0;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("chat", "chat", NotificationManager.IMPORTANCE_DEFAULT));
        int icon = n.onSetSmallIcon(msg);
        Notification.Builder b = new Notification.Builder(context, "chat")
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setTicker(n.onNewMessageNotify(msg))
                .setContentTitle(n.onSetNotificationTitle(msg))
                .setContentText(n.onLatestMessageNotify(msg, users, getUnreadMsgsCount()))
                .setAutoCancel(true)
                .setDefaults((options.notifyBySoundAndVibrate && options.noticeBySound ? Notification.DEFAULT_SOUND : 0)
                        | (options.notifyBySoundAndVibrate && options.noticedByVibrate ? Notification.DEFAULT_VIBRATE : 0));
        if (options.notificationClickListener != null) {
            b.setContentIntent(PendingIntent.getActivity(context, 0, options.notificationClickListener.onNotificationClick(msg),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(msg.getFrom().hashCode(), b.build());
    }
}
