/*
 * Opens one SQLite file per chat user, named after the user plus a _chat.db suffix. One helper is
 * cached per file name, so repeated calls for the same user share one helper. onCreate builds all
 * three tables from the column names the DAOs declare, which keeps schema and queries in step. The
 * version stays at 1 and onUpgrade changes nothing, so a table change in onCreate only reaches
 * databases created after it.
 */
package com.zalbero.dongmibangshou.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天本地数据库, 每个聊天用户一个: 好友申请, 未读申请数, 联系人
 */
class DbOpenHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    /**
     * Keyed by file name. Entries are only ever added, so each user's helper lives as long as the
     * process.
     */
    private static final Map<String, DbOpenHelper> helpers = new HashMap<String, DbOpenHelper>();

    private DbOpenHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    /** 当前登录的聊天用户的数据库 */
    static synchronized DbOpenHelper forCurrentUser(Context context) {
        // For chat user u1 the file is u1_chat.db.
        String name = EMChatManager.getInstance().getCurrentUser() + "_chat.db";
        DbOpenHelper helper = helpers.get(name);
        if (helper == null) {
            // The application context is used so that a cached helper never holds an activity.
            helper = new DbOpenHelper(context.getApplicationContext(), name);
            helpers.put(name, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
                + InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
                + InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
                + InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER, "
                + InviteMessgeDao.COLUMN_NAME_USER_NICK + " TEXT, "
                + InviteMessgeDao.COLUMN_NAME_STATUS + " INTEGER)");
        // This table holds a single row; saveUnreadMessageCount keeps it that way by replacing the
        // row in a transaction.
        db.execSQL("CREATE TABLE " + InviteMessgeDao.UNREAD_TABLE_NAME + " ("
                + InviteMessgeDao.COLUMN_NAME_UNREAD_COUNT + " INTEGER)");
        // Only the user name is stored; UserDao turns each name into an EaseUser.
        db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " ("
                + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
