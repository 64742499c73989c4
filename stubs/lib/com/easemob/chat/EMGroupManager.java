// Stand-in for the Easemob chat SDK 2.x (not served by any registry): chat groups kept in memory.
// Groups are made by the app's backend, so a group id fetched from the "server" is taken as an
// existing group that the signed-in user belongs to.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private boolean groupsLoaded;
    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** refreshes the group list of the signed-in user; blocking */
    public void getGroupsFromServer() throws EaseMobException {
        if (!EMChatManager.getInstance().isConnected()) {
            throw new EaseMobException(EMChatManager.INVALID_USER, "not logged in");
        }
    }

    public synchronized void loadAllGroups() {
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
}
