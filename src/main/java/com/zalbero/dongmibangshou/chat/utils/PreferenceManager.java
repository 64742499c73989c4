/*
 * Keeps chat member profile JSON in the private preference file chat_info, one string per key,
 * through a lazily created singleton built from the application object. The setters only write,
 * and each call replaces the whole stored string and applies it asynchronously, so the last call
 * wins.
 */
package com.zalbero.dongmibangshou.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalbero.dongmibangshou.base.BaseApplication;

/**
 * 聊天用到的本地设置: 服务器返回的聊天成员资料 (名字, 头像)
 */
public class PreferenceManager {
    private static final String PREFERENCE_NAME = "chat_info";
    private static final String KEY_GROUP_MEMBERS_INFO = "con_groupms_list_user_info";
    private static final String KEY_CONVERSATION_USERS_INFO = "convercation_list_user_info";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling at once never build two instances over the same
     * preference file.
     */
    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager(BaseApplication.getInstance());
        }
        return instance;
    }

    /** 群成员资料, my.msgInfo 返回的原文 */
    public void setConGroupmsListUserInfo(String json) {
        preferences.edit().putString(KEY_GROUP_MEMBERS_INFO, json).apply();
    }

    /** 会话列表里各用户的资料 */
    public void setConvercationListUserInfo(String json) {
        preferences.edit().putString(KEY_CONVERSATION_USERS_INFO, json).apply();
    }
}
