/*
 * Removes the saved friend-request rows sent by one user from the local database of the current
 * chat account. The database is the same per-account file that UserDao opens, and the table is
 * created on demand so a delete on a fresh install does not fail.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chat.EMChatManager;

/**
 * 本地保存的好友申请消息 (与 UserDao 同一个数据库)
 */
public class InviteMessgeDao {
	private static final String TABLE_NAME = "new_friends_msgs";
	private static final String COLUMN_NAME_FROM = "username";

	private final Context context;

	public InviteMessgeDao(Context context) {
		this.context = context.getApplicationContext();
	}

	/** 删掉 from 发来的申请 */
	public void deleteMessage(String from) {
		// The file name is the logged-in chat user plus "_demo.db", so this must run after chat
		// login and only touches that account's data.
		SQLiteDatabase db = context.openOrCreateDatabase(
				EMChatManager.getInstance().getCurrentUser() + "_demo.db", Context.MODE_PRIVATE, null);
		try {
			// Creating the table first makes the delete safe on a database where no request was
			// ever stored.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_NAME_FROM + " TEXT, reason TEXT, time INTEGER)");
			// Every row whose username equals from is removed; if none match, nothing changes.
			db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
		} finally {
			// Closed in finally so the handle is released even if the delete throws.
			db.close();
		}
	}
}
