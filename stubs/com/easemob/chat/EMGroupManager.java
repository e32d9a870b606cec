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
}
