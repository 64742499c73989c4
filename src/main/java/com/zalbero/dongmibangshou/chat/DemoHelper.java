/*
 * Holds the chat session state as a lazily created singleton. init must run first, because it
 * stores the application context that every later database access uses. It also registers the
 * listener that turns each incoming friend request into a row in the invite table and raises the
 * unread count by one. The current chat user name is kept in memory and in shared preferences. The
 * contact list is cached in memory for whichever chat user it was loaded for.
 */
package com.zalbero.dongmibangshou.chat;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.domain.EaseUser;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseSharePreference;
import com.zalbero.dongmibangshou.chat.daomian.InviteMessage;
import com.zalbero.dongmibangshou.chat.daomian.RobotUser;
import com.zalbero.dongmibangshou.chat.db.InviteMessgeDao;
import com.zalbero.dongmibangshou.chat.db.UserDao;

import java.util.Collections;
import java.util.Map;

/**
 * 环信聊天的入口: 当前聊天用户, 联系人, 收到的好友申请
 */
public class DemoHelper {
    private static DemoHelper instance;
    private String currentUserName;
    private Context appContext;
    /**
     * Cached contacts, loaded lazily by getContactList and reloaded whenever the logged-in chat
     * user no longer matches contactListOwner.
     */
    private Map<String, EaseUser> contactList;
    /** 联系人所属的聊天用户 */
    private String contactListOwner;
    /** 新消息提醒是否已发出 */
    public boolean alreadyNotified;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept instead of the caller's, so the singleton never holds on
        // to a passed activity.
        appContext = context.getApplicationContext();
        currentUserName = BaseApplication.getInstance().getBaseSharePreference().readhxUsername();
        // 收到好友申请: 存入申请表, 未读数加一 (同一人的旧申请被替换)
        EMContactManager.getInstance().setContactListener(new EMContactListener() {
            @Override
            public void onContactInvited(String username, String reason) {
                InviteMessgeDao dao = new InviteMessgeDao(appContext);
                // Deleting before saving keeps at most one request row per sender, even if the
                // same user asks several times.
                dao.deleteMessage(username);
                InviteMessage message = new InviteMessage();
                message.setFrom(username);
                message.setReason(reason);
                message.setTime(System.currentTimeMillis());
                // No nickname arrives with a request, so the user name is also stored as the
                // nickname.
                message.setUserNick(username);
                message.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
                dao.saveMessage(message);
                // The counter is read and then written back; with 2 unread requests stored, the
                // table ends up holding 3.
                dao.saveUnreadMessageCount(dao.getUnreadMessagesCount() + 1);
            }
        });
    }

    public void setCurrentUserName(String username) {
        currentUserName = username;
        BaseApplication.getInstance().getBaseSharePreference().savehxUsername(username);
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    /**
     * 登录聊天后, 以真实姓名 (没有时用用户名) 作为聊天昵称
     */
    public void gethxUserInfo() {
        BaseSharePreference preference = BaseApplication.getInstance().getBaseSharePreference();
        String nick = preference.readRealName();
        EMChatManager.getInstance().updateCurrentUserNick(TextUtils.isEmpty(nick) ? preference.readUsername() : nick);
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().isConnected();
    }

    /**
     * 退出聊天, 结果回调 callback
     *
     * @param unbindDeviceToken 是否解绑推送 (本应用没有绑定推送)
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout(callback);
    }

    /** 当前用户的联系人, 以聊天用户名为键 */
    public synchronized Map<String, EaseUser> getContactList() {
        String user = EMChatManager.getInstance().getCurrentUser();
        // Reloads when nothing is cached yet or when another chat user has logged in since the
        // last load; for example, after switching accounts, the first call reads the new user's
        // database.
        if (contactList == null || !user.equals(contactListOwner)) {
            // UserDao reads the current chat user's database, so the owner recorded on the next
            // line matches the data just loaded.
            contactList = new UserDao(appContext).getContactList();
            contactListOwner = user;
        }
        return contactList;
    }

    /** 机器人账号; 本应用没有设置机器人 */
    public Map<String, RobotUser> getRobotList() {
        return Collections.emptyMap();
    }
}
