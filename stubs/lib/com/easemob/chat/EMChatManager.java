// Stand-in for the Easemob chat SDK 2.x (not served by any registry): an in-process chat service
// holding the signed-in user in memory; callbacks come on the main thread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

public class EMChatManager {
    /** error code for a login with an empty name or password */
    public static final int INVALID_USER = 101;
    private static final EMChatManager instance = new EMChatManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String currentUser = "";
    private String currentNick = "";
    private boolean conversationsLoaded;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(final String user, String password, final EMCallBack callBack) {
        final boolean ok = user != null && !user.isEmpty() && password != null && !password.isEmpty();
        if (ok) {
            synchronized (this) {
                currentUser = user;
                conversationsLoaded = false;
            }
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

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isConnected() {
        return !currentUser.isEmpty();
    }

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
}
