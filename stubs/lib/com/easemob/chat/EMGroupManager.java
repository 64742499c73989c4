// Stand-in for the Easemob chat SDK 2.x (not served by any registry): chat groups kept in memory.
// Groups are made by the app's backend, so a group id fetched from the "server" is taken as an
// existing group that the signed-in user belongs to.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private boolean groupsLoaded;
    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
    /** user name → the groups whose messages that user no longer receives (still a member) */
    private final Map<String, Set<String>> blocked = new HashMap<String, Set<String>>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** refreshes the group list of the signed-in user; blocking */
    public void getGroupsFromServer() throws EaseMobException {
        // This only checks that a user is connected and fetches nothing, unlike the SDK, which
        // downloads the signed-in user's group list from the server; here groups become known only
        // through getGroupFromServer.
        if (!EMChatManager.getInstance().isConnected()) {
            throw new EaseMobException(EMChatManager.INVALID_USER, "not logged in");
        }
    }

    public synchronized void loadAllGroups() {
        // This only records the connection state, unlike the SDK, which loads the saved groups
        // from the local database into memory.
        groupsLoaded = EMChatManager.getInstance().isConnected();
    }

    /** a group known here, or null */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** fetches the group, with the signed-in user as a member; blocking */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException(EMChatManager.INVALID_USER, "not logged in");
        }
        synchronized (this) {
            EMGroup group = groups.get(groupId);
            if (group == null) {
                group = new EMGroup(groupId);
                groups.put(groupId, group);
            }
            group.addMember(user);
            return group;
        }
    }

    /** the groups the signed-in user belongs to */
    public synchronized List<EMGroup> getAllGroups() {
        String user = EMChatManager.getInstance().getCurrentUser();
        List<EMGroup> mine = new ArrayList<EMGroup>();
        for (EMGroup group : groups.values()) {
            if (group.getMembers().contains(user)) {
                mine.add(group);
            }
        }
        return mine;
    }

    /** the signed-in user stays a member but no longer receives the group's messages; blocking */
    public void blockGroupMessage(String groupId) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException(EMChatManager.INVALID_USER, "not logged in");
        }
        synchronized (this) {
            Set<String> mine = blocked.get(user);
            if (mine == null) {
                mine = new HashSet<String>();
                blocked.put(user, mine);
            }
            mine.add(groupId);
        }
    }

    /** the signed-in user receives the group's messages again; blocking */
    public void unblockGroupMessage(String groupId) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException(EMChatManager.INVALID_USER, "not logged in");
        }
        synchronized (this) {
            Set<String> mine = blocked.get(user);
            if (mine != null) {
                mine.remove(groupId);
            }
        }
    }

    synchronized boolean isBlocked(String user, String groupId) {
        Set<String> mine = blocked.get(user);
        return mine != null && mine.contains(groupId);
    }
}
