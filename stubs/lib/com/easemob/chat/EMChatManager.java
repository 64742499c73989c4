// Stand-in for the Easemob chat SDK 2.x (not served by any registry): an in-process chat service
// holding the signed-in user and every user's conversations in memory; callbacks come on the main thread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
    /** error code for a login with an empty name or password, or a call that needs a signed-in user */
    public static final int INVALID_USER = 101;
    /** error code for a message to a group that does not exist */
    public static final int GROUP_NOT_FOUND = 600;
    /** error code of createAccountOnServer for a name that is taken */
    public static final int USER_ALREADY_EXISTS = -1015;
    private static final EMChatManager instance = new EMChatManager();
    /**
     * Callbacks are posted to the main looper, so they run only when a test idles that looper; the
     * Easemob SDK calls back on its own threads.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private String currentUser = "";
    private String currentNick = "";
    private boolean conversationsLoaded;
    /** user names of the accounts made with createAccountOnServer */
    private final Set<String> accounts = new HashSet<String>();
    /** owner's user name → peer (user name or group id) → conversation */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Unlike Easemob's server login, any non-empty name and password succeed here. The password is
     * never checked, and the name need not have been created through createAccountOnServer.
     */
    public void login(final String user, String password, final EMCallBack callBack) {
        final boolean ok = user != null && !user.isEmpty() && password != null && !password.isEmpty();
        if (ok) {
            synchronized (this) {
                currentUser = user;
                conversationsLoaded = false;
            }
            // invitations that arrived while the user was away
            EMContactManager.getInstance().deliverInvitations(user);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(INVALID_USER, "invalid user or password");
                }
            }
        });
    }

    /** registers a chat account; blocking */
    public void createAccountOnServer(String user, String password) throws EaseMobException {
        // Only the name is recorded, not the password, and no server is contacted.
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            throw new EaseMobException(INVALID_USER, "invalid user or password");
        }
        synchronized (this) {
            if (!accounts.add(user)) {
                throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists");
            }
        }
    }

    /** ends the session; the conversations stay for the next login */
    public void logout(final EMCallBack callBack) {
        synchronized (this) {
            currentUser = "";
            currentNick = "";
            conversationsLoaded = false;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /**
     * True whenever a user is signed in; the SDK's isConnected reports the link to its chat
     * server.
     */
    public synchronized boolean isConnected() {
        return !currentUser.isEmpty();
    }

    /**
     * Conversations always live in memory here, so this call only sets a flag and loads nothing;
     * the SDK reads them from its local store.
     */
    public synchronized void loadAllConversations() {
        conversationsLoaded = !currentUser.isEmpty();
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser.isEmpty()) {
            return false;
        }
        currentNick = nick;
        return true;
    }

    public synchronized String getCurrentUserNick() {
        return currentNick;
    }

    /** the signed-in user's conversation with username (a user or a group id), created when missing */
    public synchronized EMConversation getConversation(String username) {
        return conversation(currentUser, username);
    }

    /** the signed-in user's conversations, by peer */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> mine = conversations.get(currentUser);
        return mine == null ? new HashMap<String, EMConversation>() : new HashMap<String, EMConversation>(mine);
    }

    /** a message of the signed-in user's conversations, or null */
    public synchronized EMMessage getMessage(String msgId) {
        Map<String, EMConversation> mine = conversations.get(currentUser);
        if (mine != null) {
            for (EMConversation conversation : mine.values()) {
                EMMessage message = conversation.getMessage(msgId);
                if (message != null) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Sends from the signed-in user: the message lands in the sender's conversation with the receiver
     * and, as a received copy, in the receiver's conversation with the sender (for a group, in every
     * other member's conversation with the group, unless that member has blocked the group).
     */
    public void sendMessage(EMMessage message, final EMCallBack callBack) {
        final int error = deliver(message);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(error, "message not delivered");
                }
            }
        });
    }

    private synchronized int deliver(EMMessage message) {
        String from = currentUser;
        String to = message.getTo();
        if (from.isEmpty() || to == null || to.isEmpty()) {
            return INVALID_USER;
        }
        message.setFrom(from);
        message.direct = EMMessage.Direct.SEND;
        conversation(from, to).addMessage(message);
        switch (message.getChatType()) {
            case Chat:
                if (EMContactManager.getInstance().isBlocked(from, to)) {
                    return EMContactManager.USER_IN_BLACKLIST;
                }
                conversation(to, from).addMessage(message.copyForReceiver());
                break;
            case GroupChat:
                EMGroup group = EMGroupManager.getInstance().getGroup(to);
                if (group == null) {
                    return GROUP_NOT_FOUND;
                }
                for (String member : group.getMembers()) {
                    if (!member.equals(from) && !EMGroupManager.getInstance().isBlocked(member, to)) {
                        conversation(member, to).addMessage(message.copyForReceiver());
                    }
                }
                break;
            default:
                // a chat room keeps no members here: only the sender's copy exists
                break;
        }
        return 0;
    }

    /** marks a received message read, for the reader and as a receipt on the sender's copy */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        synchronized (this) {
            if (currentUser.isEmpty()) {
                throw new EaseMobException(INVALID_USER, "not logged in");
            }
            EMMessage sent = conversation(from, currentUser).getMessage(msgId);
            if (sent != null) {
                sent.isAcked = true;
            }
            EMMessage received = conversation(currentUser, from).getMessage(msgId);
            if (received != null) {
                received.isAcked = true;
            }
        }
    }

    /** declines fromUser's friend invitation to the signed-in user */
    public void refuseInvitation(String fromUser) throws EaseMobException {
        String user = getCurrentUser();
        if (user.isEmpty()) {
            throw new EaseMobException(INVALID_USER, "not logged in");
        }
        EMContactManager.getInstance().removeInvitation(user, fromUser);
    }

    private EMConversation conversation(String owner, String peer) {
        Map<String, EMConversation> byPeer = conversations.get(owner);
        if (byPeer == null) {
            byPeer = new HashMap<String, EMConversation>();
            conversations.put(owner, byPeer);
        }
        EMConversation conversation = byPeer.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            byPeer.put(peer, conversation);
        }
        return conversation;
    }

    /** puts a message into the signed-in user's conversation with the other party, without sending it */
    public synchronized void importMessage(EMMessage message, boolean unread) {
        String peer = message.direct == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
        EMConversation conversation = conversation(currentUser, peer);
        if (conversation.getMessage(message.getMsgId()) == null) {
            conversation.addMessage(message);
        }
    }
}
