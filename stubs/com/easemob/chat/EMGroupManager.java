package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Easemob chat SDK's group manager: the groups of the in-process chat store.
 * It locks on EMChatManager, like the rest of the store.
 */
public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private int lastId;

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** The groups the logged-in user is a member of. */
    public List<EMGroup> getAllGroups() {
        EMChatManager chat = EMChatManager.getInstance();
        synchronized (chat) {
            List<EMGroup> list = new ArrayList<EMGroup>();
            for (EMGroup g : groups.values()) {
                if (g.members.contains(chat.getCurrentUser())) {
                    list.add(g);
                }
            }
            return list;
        }
    }

    public EMGroup getGroup(String groupId) {
        synchronized (EMChatManager.getInstance()) {
            return groups.get(groupId);
        }
    }

    /** Creates a group owned by the logged-in user, with the owner and the given users as members. */
    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean allowInvites)
            throws EaseMobException {
        EMChatManager chat = EMChatManager.getInstance();
        synchronized (chat) {
            String owner = chat.getCurrentUser();
            if (owner == null) {
                throw new EaseMobException("not logged in");
            }
            // Ids here are "group" plus a counter; Easemob's server issues group ids.
            EMGroup g = new EMGroup("group" + (++lastId), groupName, desc, owner, allowInvites);
            g.members.add(owner);
            for (String m : members) {
                if (!g.members.contains(m)) {
                    g.members.add(m);
                }
            }
            groups.put(g.getUsername(), g);
            return g;
        }
    }

    /** Adds users to a group: the owner may, and any member when the group allows invites. */
    public void addUsersToGroup(String groupId, String[] newmembers) throws EaseMobException {
        synchronized (EMChatManager.getInstance()) {
            EMGroup g = member(groupId);
            String user = EMChatManager.getInstance().getCurrentUser();
            if (!user.equals(g.owner) && !g.allowInvites) {
                throw new EaseMobException("only the owner may add members");
            }
            for (String m : newmembers) {
                if (!g.members.contains(m)) {
                    g.members.add(m);
                }
            }
        }
    }

    /** Takes a member out of a group; only the owner may. */
    public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        synchronized (EMChatManager.getInstance()) {
            EMGroup g = member(groupId);
            if (!EMChatManager.getInstance().getCurrentUser().equals(g.owner) || username.equals(g.owner)) {
                throw new EaseMobException("only the owner may remove members");
            }
            g.members.remove(username);
        }
    }

    /** The logged-in user leaves the group; when the owner leaves, the next member owns it. */
    public void exitFromGroup(String groupId) throws EaseMobException {
        synchronized (EMChatManager.getInstance()) {
            forget(EMChatManager.getInstance().getCurrentUser(), member(groupId));
        }
    }

    /** Takes an account made anew (EMChatManager.createAccountOnServer) out of every group. */
    void forget(String user) {
        for (EMGroup g : groups.values()) {
            forget(user, g);
        }
    }

    private void forget(String user, EMGroup g) {
        g.members.remove(user);
        if (user.equals(g.owner) && !g.members.isEmpty()) {
            g.owner = g.members.get(0);
        }
    }

    /** The group, when the logged-in user is one of its members. */
    private EMGroup member(String groupId) throws EaseMobException {
        EMGroup g = groups.get(groupId);
        String user = EMChatManager.getInstance().getCurrentUser();
        if (g == null || user == null || !g.members.contains(user)) {
            throw new EaseMobException("not a member of " + groupId);
        }
        return g;
    }
}
