// Stand-in for the Easemob chat SDK 2.x (not served by any registry): friend invitations, contacts and
// blacklists kept in memory. An invitation waits for its target and goes to the contact listener when the
// target is the signed-in user (at once, or at the target's next login); two users who have invited each
// other are contacts; callbacks come on the main thread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    /** error code when the other user has put the sender on the blacklist */
    public static final int USER_IN_BLACKLIST = 210;
    private static final EMContactManager instance = new EMContactManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** target → inviter → verification text, not yet delivered */
    private final Map<String, LinkedHashMap<String, String>> invitations = new HashMap<String, LinkedHashMap<String, String>>();
    /** owner → blocked user → whether the owner's own messages to that user are stopped too */
    private final Map<String, LinkedHashMap<String, Boolean>> blacklists = new HashMap<String, LinkedHashMap<String, Boolean>>();
    /** inviter → the users that inviter has ever invited */
    private final Map<String, Set<String>> invited = new HashMap<String, Set<String>>();
    /** user → that user's contacts */
    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    private EMContactListener contactListener;

    public static EMContactManager getInstance() {
        return instance;
    }

    public synchronized void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }

    /** sends a friend invitation with its verification text from the signed-in user; blocking */
    public void addContact(String toUser, String reason) throws EaseMobException {
        String from = EMChatManager.getInstance().getCurrentUser();
        if (from.isEmpty() || toUser == null || toUser.isEmpty()) {
            throw new EaseMobException(EMChatManager.INVALID_USER, "not logged in or no user");
        }
        synchronized (this) {
            if (blacklist(toUser).containsKey(from)) {
                throw new EaseMobException(USER_IN_BLACKLIST, "blocked by " + toUser);
            }
            LinkedHashMap<String, String> waiting = invitations.get(toUser);
            if (waiting == null) {
                waiting = new LinkedHashMap<String, String>();
                invitations.put(toUser, waiting);
            }
            waiting.put(from, reason);
            set(invited, from).add(toUser);
            if (set(invited, toUser).contains(from)) {
                set(contacts, from).add(toUser);
                set(contacts, toUser).add(from);
            }
        }
        deliverInvitations(toUser);
    }

    /** the signed-in user's contacts; blocking */
    public List<String> getContactUserNames() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException(EMChatManager.INVALID_USER, "not logged in");
        }
        synchronized (this) {
            return new ArrayList<String>(set(contacts, user));
        }
    }

    /** hands user's waiting invitations to the listener when user is the one signed in */
    void deliverInvitations(String user) {
        if (!user.equals(EMChatManager.getInstance().getCurrentUser())) {
            return;
        }
        final EMContactListener listener;
        final Map<String, String> waiting;
        synchronized (this) {
            listener = contactListener;
            if (listener == null || !invitations.containsKey(user)) {
                return;
            }
            waiting = invitations.remove(user);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, String> invitation : waiting.entrySet()) {
                    listener.onContactInvited(invitation.getKey(), invitation.getValue());
                }
            }
        });
    }

    synchronized void removeInvitation(String user, String fromUser) {
        Map<String, String> waiting = invitations.get(user);
        if (waiting != null) {
            waiting.remove(fromUser);
        }
    }

    /** the signed-in user's blacklist */
    public List<String> getBlackListUsernames() {
        String user = EMChatManager.getInstance().getCurrentUser();
        synchronized (this) {
            return new ArrayList<String>(blacklist(user).keySet());
        }
    }

    /** the signed-in user's blacklist as the server keeps it; blocking */
    public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        if (EMChatManager.getInstance().getCurrentUser().isEmpty()) {
            throw new EaseMobException(EMChatManager.INVALID_USER, "not logged in");
        }
        return getBlackListUsernames();
    }

    /** makes the signed-in user's blacklist hold exactly these users (entries already there keep their setting) */
    public void saveBlackList(List<String> usernames) {
        String user = EMChatManager.getInstance().getCurrentUser();
        synchronized (this) {
            LinkedHashMap<String, Boolean> list = blacklist(user);
            list.keySet().retainAll(usernames);
            for (String username : usernames) {
                if (!list.containsKey(username)) {
                    list.put(username, false);
                }
            }
        }
    }

    /** stops username's messages to the signed-in user; both stops the other direction too */
    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException(EMChatManager.INVALID_USER, "not logged in");
        }
        synchronized (this) {
            blacklist(user).put(username, both);
        }
    }

    public void deleteUserFromBlackList(String username) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException(EMChatManager.INVALID_USER, "not logged in");
        }
        synchronized (this) {
            blacklist(user).remove(username);
        }
    }

    /** whether a message from one user to another is stopped by either blacklist */
    synchronized boolean isBlocked(String from, String to) {
        return blacklist(to).containsKey(from) || Boolean.TRUE.equals(blacklist(from).get(to));
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(key, set);
        }
        return set;
    }

    private LinkedHashMap<String, Boolean> blacklist(String owner) {
        LinkedHashMap<String, Boolean> list = blacklists.get(owner);
        if (list == null) {
            list = new LinkedHashMap<String, Boolean>();
            blacklists.put(owner, list);
        }
        return list;
    }

    /** ends the friendship of the signed-in user and username, on both sides; blocking */
    public void deleteContact(String username) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException(EMChatManager.INVALID_USER, "not logged in");
        }
        synchronized (this) {
            set(contacts, user).remove(username);
            set(contacts, username).remove(user);
            set(invited, user).remove(username);
            set(invited, username).remove(user);
        }
    }
}
