/*
 * Keeps session-wide state in memory only: the contact map, loaded lazily from UserDao, the chat
 * login name and two quiz counters, plus a preference helper initialised with the application
 * context. getInstance() always checks against the current BaseApplication context, so a new
 * context gives a fresh object and all in-memory state resets. quit() clears the contact map, so
 * the next getContactList() reads local storage again.
 */
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.talvaro.base.BaseSharePreference;
import com.zalbero.dongmibangshou.base.BaseApplication;

import java.util.Map;

/**
 * 旧程序的应用级对象. 清单只写一个 Application (BaseApplication), 所以它不是 Application:
 * getInstance() 给出绑在正在运行的应用上的唯一实例 (应用换了就换一个新的).
 * 持有偏好设置, 好友列表, 环信账号和资格测试的对错计数.
 */
public class DemoApplication {

	/** 当前用户的环信昵称 */
	public static String currentUserNick = "";

	private static DemoApplication instance;

	private final Context context;
	private final BaseSharePreference baseSharePreference = new BaseSharePreference();
	private Map<String, User> contactList;
	private String userName;
	private String password;
	/** 答对的题数 */
	private int num;
	/** 答错的题数, 往下数 (-1, -2) */
	private int num2;

	private DemoApplication(Context context) {
		this.context = context;
		// init must run here, before getBaseSharePreference() can hand the helper out.
		baseSharePreference.init(context);
	}

	public static synchronized DemoApplication getInstance() {
		Context app = BaseApplication.getInstance();
		// This is a reference comparison. When the application object differs from the one this
		// instance was built with, the old instance and its cached contacts are dropped.
		if (instance == null || instance.context != app) {
			instance = new DemoApplication(app);
		}
		return instance;
	}

	public BaseSharePreference getBaseSharePreference() {
		return baseSharePreference;
	}

	/** 好友, 以环信用户名为键; 还没设置时读本地保存的列表 */
	public Map<String, User> getContactList() {
		if (contactList == null) {
			// The result is cached after the first read, and a later setContactList(null) or
			// quit() makes the next call read the store again.
			contactList = new UserDao(context).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** 登录的环信用户名 */
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getNum2() {
		return num2;
	}

	public void setNum2(int num2) {
		this.num2 = num2;
	}

	/** 退出环信, 忘掉好友和环信账号 */
	public void quit() {
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// These fields are cleared as soon as logout is called, not in onSuccess, so local state
		// resets whatever the logout result.
		contactList = null;
		userName = null;
		password = null;
	}

	/** 应用的版本名 */
	public String getVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public void showToast(String msg) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}
}
