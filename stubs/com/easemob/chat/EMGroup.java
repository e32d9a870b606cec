package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK's group: id, name, description, owner and members.
 * EMGroupManager changes the members; the owner is a member while the group has any.
 */
public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String description;
    String owner;
    final boolean allowInvites;
    final List<String> members = new ArrayList<String>();

    EMGroup(String groupId, String groupName, String description, String owner, boolean allowInvites) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.allowInvites = allowInvites;
    }

    /** The group id, which is also the conversation's user name. */
    public String getUsername() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    /** The members' user names, the owner first. */
    public List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public int getAffiliationsCount() {
        return members.size();
    }
}
