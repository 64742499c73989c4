// Stand-in for the Easemob chat SDK 2.x (not served by any registry): the members the app calls.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private boolean groupsLoaded;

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
}
