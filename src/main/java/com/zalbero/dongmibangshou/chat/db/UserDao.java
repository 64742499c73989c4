/*
 * Reads and removes the current chat user's contacts, stored as bare user names in a one-column
 * table of the per-user database; each name becomes an EaseUser that carries only that name.
 */
package com.zalbero.dongmibangshou.chat.db;

import android.content.Context;
import android.database.Cursor;

import com.easemob.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地保存的聊天联系人
 */
public class UserDao {
    static final String TABLE_NAME = "uers";
    static final String COLUMN_NAME_ID = "username";

    private final Context context;

    public UserDao(Context context) {
        this.context = context;
    }

    /** 联系人, 以聊天用户名为键 */
    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> users = new HashMap<String, EaseUser>();
        Cursor cursor = DbOpenHelper.forCurrentUser(context).getReadableDatabase()
                .query(TABLE_NAME, new String[]{COLUMN_NAME_ID}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Index 0 is the only column requested, the user name.
                String username = cursor.getString(0);
                users.put(username, new EaseUser(username));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    public void deleteContact(String username) {
        // Deletes at most one row, since the user name is the table's primary key.
        DbOpenHelper.forCurrentUser(context).getWritableDatabase()
                .delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[]{username});
    }
}
