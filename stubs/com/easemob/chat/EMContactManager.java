package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Easemob chat SDK's contact manager: each user's blacklist in the in-process
 * chat store. A user gets no messages from the users on his blacklist; one added with both = true
 * gets none from him either. It locks on EMChatManager, like the rest of the store.
 */
public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();
    /** Per user: blacklisted user -> both directions. */
    private final Map<String, Map<String, Boolean>> blacklists = new HashMap<String, Map<String, Boolean>>();

    public static EMContactManager getInstance() {
        return instance;
    }

    /** The logged-in user's blacklist; empty when nobody is logged in. */
    public List<String> getBlackListUsernames() {
        synchronized (EMChatManager.getInstance()) {
            return new ArrayList<String>(blacklist(EMChatManager.getInstance().getCurrentUser()).keySet());
        }
    }

    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        synchronized (EMChatManager.getInstance()) {
            String owner = loggedIn();
            Map<String, Boolean> list = blacklists.get(owner);
            if (list == null) {
                blacklists.put(owner, list = new HashMap<String, Boolean>());
            }
            list.put(username, both);
        }
    }

    public void deleteUserFromBlackList(String username) throws EaseMobException {
        synchronized (EMChatManager.getInstance()) {
            blacklist(loggedIn()).remove(username);
        }
    }

    /** Drops the blacklist of an account made anew (EMChatManager.createAccountOnServer). */
    void forget(String user) {
        blacklists.remove(user);
    }

    /** Whether a message from sender to receiver is blocked by either one's blacklist. */
    boolean blocks(String sender, String receiver) {
        return blacklist(receiver).containsKey(sender) || Boolean.TRUE.equals(blacklist(sender).get(receiver));
    }

    private Map<String, Boolean> blacklist(String user) {
        Map<String, Boolean> list = user == null ? null : blacklists.get(user);
        return list != null ? list : new HashMap<String, Boolean>();
    }

    private String loggedIn() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }
}
