package com.zalbero.dongmibangshou.chat;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseSharePreference;

/**
 * 环信聊天的入口: 当前聊天用户
 */
public class DemoHelper {
    private static DemoHelper instance;
    private String currentUserName;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        currentUserName = BaseApplication.getInstance().getBaseSharePreference().readhxUsername();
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
}
