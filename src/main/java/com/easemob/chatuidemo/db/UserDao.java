/*
 * Stores the friend list of the logged-in chat account in that account's own SQLite file, one row
 * per friend holding the username and the whole User as FastJSON text. Every public method opens
 * the database through open(), which also creates the table, and closes it before returning.
 * saveContactList replaces everything, getContactList reads it back into a map keyed by username,
 * and deleteContact drops one row.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地保存的好友列表, 每个环信用户一个数据库; 每个好友存为一行 (用户名和 JSON)
 */
public class UserDao {
	private static final String TABLE_NAME = "uers";
	private static final String COLUMN_NAME_ID = "username";
	private static final String COLUMN_NAME_USER = "user";

	private final Context context;

	public UserDao(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Used by every method, so none needs separate setup; the file name depends on the current
	 * chat user, so calls before chat login have no account to name the file after.
	 */
	private SQLiteDatabase open() {
		SQLiteDatabase db = context.openOrCreateDatabase(
				EMChatManager.getInstance().getCurrentUser() + "_demo.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_NAME_ID
				+ " TEXT PRIMARY KEY, " + COLUMN_NAME_USER + " TEXT)");
		return db;
	}

	/** 用这些好友替换保存的列表 */
	public void saveContactList(List<User> contactList) {
		// The delete and all inserts form one transaction: if any step throws, endTransaction runs
		// without setTransactionSuccessful and the old list is kept.
		SQLiteDatabase db = open();
		try {
			db.beginTransaction();
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_USER, JSON.toJSONString(user));
				// replace keys on the username primary key, so two users with the same username
				// leave only the last one written.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/** 保存的好友, 以用户名为键 */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		SQLiteDatabase db = open();
		try {
			// Column 0 is the username and column 1 is the JSON; an empty table gives an empty
			// map.
			Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_NAME_ID, COLUMN_NAME_USER },
					null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					// Each row's JSON is parsed back into a User, so fields stored through its
					// getters come back through its setters.
					users.put(cursor.getString(0), JSON.parseObject(cursor.getString(1), User.class));
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		return users;
	}

	/** 删掉一个好友 */
	public void deleteContact(String username) {
		SQLiteDatabase db = open();
		try {
			// Removes the row whose username matches; an unknown name changes nothing.
			db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { username });
		} finally {
			db.close();
		}
	}
}
