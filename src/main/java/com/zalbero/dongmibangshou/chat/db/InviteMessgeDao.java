/*
 * Reads and writes friend requests and the unread-request counter in the current chat user's
 * database. Every call fetches the database through DbOpenHelper.forCurrentUser, so the rows
 * touched belong to whoever is logged in at the moment of the call. Requests are stored with the
 * status as its enum ordinal and read back into InviteMessage objects, newest first. The counter
 * lives in a one-row table that is replaced whole on each save.
 */
package com.zalbero.dongmibangshou.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalbero.dongmibangshou.chat.daomian.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请消息和未读申请数
 */
public class InviteMessgeDao {
    static final String TABLE_NAME = "new_friends_msgs";
    static final String COLUMN_NAME_ID = "id";
    static final String COLUMN_NAME_FROM = "username";
    static final String COLUMN_NAME_REASON = "reason";
    static final String COLUMN_NAME_TIME = "time";
    static final String COLUMN_NAME_USER_NICK = "usernick";
    /** 与 updateMessage 收到的 ContentValues 的键相同 */
    static final String COLUMN_NAME_STATUS = "status";
    static final String UNREAD_TABLE_NAME = "unread_msg_count";
    static final String COLUMN_NAME_UNREAD_COUNT = "count";

    private final Context context;

    public InviteMessgeDao(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return DbOpenHelper.forCurrentUser(context).getWritableDatabase();
    }

    /** 保存一条申请, 返回它的 id */
    public int saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_FROM, message.getFrom());
        values.put(COLUMN_NAME_REASON, message.getReason());
        values.put(COLUMN_NAME_TIME, message.getTime());
        values.put(COLUMN_NAME_USER_NICK, message.getUserNick());
        // Stored as an ordinal (BEINVITEED 0, AGREED 1, REFUSED 2), so the message must carry a
        // non-null status or this line throws.
        values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
        // SQLiteDatabase.insert returns -1 when the insert fails, and that value then becomes the
        // message's id.
        int id = (int) db().insert(TABLE_NAME, null, values);
        message.setId(id);
        return id;
    }

    /** 全部申请, 新的在前 (新的朋友列表读它, 点一条时把它交给资料页) */
    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> messages = new ArrayList<InviteMessage>();
        // Ids autoincrement, so sorting by id in descending order puts the most recent request
        // first.
        Cursor cursor = db().query(TABLE_NAME, null, null, null, null, null, COLUMN_NAME_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                InviteMessage message = new InviteMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                message.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
                message.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
                message.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
                message.setUserNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USER_NICK)));
                // Turns the stored ordinal back into the enum; a value outside 0 to 2 would throw
                // ArrayIndexOutOfBoundsException.
                message.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS))]);
                messages.add(message);
            }
        } finally {
            // Closed in finally so that an exception while reading rows still releases the cursor.
            cursor.close();
        }
        return messages;
    }

    public void updateMessage(int msgId, ContentValues values) {
        // Changes only the row whose id matches. The values are written as given, so a status
        // entry must hold the ordinal, not the enum name.
        db().update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(msgId)});
    }

    /** 删除某人发来的申请 */
    public void deleteMessage(String from) {
        // Removes every request from this sender; DemoHelper calls it before saveMessage so
        // repeated requests never pile up.
        db().delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
    }

    public int getUnreadMessagesCount() {
        Cursor cursor = db().query(UNREAD_TABLE_NAME, new String[]{COLUMN_NAME_UNREAD_COUNT}, null, null, null, null, null);
        try {
            // An empty table means no count has been saved yet, which is reported as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void saveUnreadMessageCount(int count) {
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_UNREAD_COUNT, count);
        // Delete and insert run in one transaction so the table never ends up empty or with two
        // rows; saving 3 over 2 leaves exactly one row holding 3.
        db.beginTransaction();
        try {
            db.delete(UNREAD_TABLE_NAME, null, null);
            db.insert(UNREAD_TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful has not run, endTransaction rolls back and the old count
            // remains.
            db.endTransaction();
        }
    }
}
