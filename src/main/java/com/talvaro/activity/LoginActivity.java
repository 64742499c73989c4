/*
 * Signs a user in through a chain of asynchronous steps, each started from the previous step's
 * callback. The login request comes first, then the own profile (loadProfile), then the chat SDK
 * sign-in (loginHX), then the friends' details (loadContacts). setContacts ends the chain: it
 * stores the contact map and opens MainActivity. The progress dialog shown in login stays up
 * through the chain, and each failure branch closes it and shows a toast. Account values go into
 * the shared BaseSharePreference and later steps read them back, such as the chat name and
 * password that loginHX uses.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvaro.base.BaseSharePreference;
import com.talvaro.model.RespondBean;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.Constant;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录: 与 IndexActivity 的自动登录相同 (default.login, 保存账号和返回的用户信息, 登录环信, 取好友和黑名单;
 * 另取自己的资料 default.get_user_info),
 * 然后进入 MainActivity; 可去忘记密码和注册
 */
public class LoginActivity extends BaseActivity {

	private EditText et_username;
	private EditText et_password;

	@Override
	public int getLayout() {
		return R.layout.talvaro_login;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("登录");
		et_username = (EditText) findViewById(R.id.login_username);
		et_password = (EditText) findViewById(R.id.login_password);
		setViewClick(R.id.login_btn);
		setViewClick(R.id.login_forget);
		setViewClick(R.id.login_regist);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// Both fields are trimmed, so leading or trailing spaces in a password are not sent.
			String username = et_username.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				showToast("手机号不得为空");
			} else if (TextUtils.isEmpty(password)) {
				showToast("密码不得为空");
			} else if (!NetworkUtil.isNetworkAvailable(this)) {
				showLongToast("您的网络不可用！");
			} else {
				login(username, password);
			}
			break;
		case R.id.login_forget:
			startActivity(ForgetPassword.class);
			break;
		case R.id.login_regist:
			startActivity(PhoneRegistActivity.class);
			break;
		}
	}

	private void login(final String username, final String password) {
		showProgressDialog("登录中...");
		// Credentials travel in the query string, each escaped with Uri.encode so characters such
		// as & or = can't split the parameters.
		AsyncHttpUtil.get(Constant.BASE + Constant.LOGIN + "&username=" + Uri.encode(username)
				+ "&password=" + Uri.encode(password), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				RespondBean respondBean = FastJsonUtils.parseObject(content, RespondBean.class);
				Response_Base info = null;
				// userinfo is parsed only when the status is "1"; a JSON error leaves info null.
				if (respondBean != null && "1".equals(respondBean.getStatus())) {
					try {
						info = FastJsonUtils.parseObject(new JSONObject(content).getString("userinfo"),
								Response_Base.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Single exit for every failure. A body that doesn't parse gives a null bean and
				// the generic message; a refused login, or a status "1" without a readable
				// userinfo, shows the server's message. Nothing has been stored yet on this path.
				if (info == null) {
					disMissDialog();
					showToast(respondBean == null ? "网络繁忙！" : respondBean.getMessage());
					return;
				}
				// Saved before the chat sign-in because the Runnable below reads the chat name and
				// password back from these preferences.
				BaseSharePreference preference = DemoApplication.getInstance().getBaseSharePreference();
				preference.saveUsername(username);
				preference.savePassword(password);
				preference.saveUsertype(info.getRole());
				preference.saveUserId(info.getUserid());
				preference.setHXName(info.getHx_name());
				preference.setHXPwd(info.getHx_password());
				preference.saveKeyCount(info.getKey_count());
				preference.saveLockout(info.getLockout());
				// The chat sign-in starts only after the profile request ends, whatever its
				// outcome, because loadProfile runs its Runnable from onFinish.
				loadProfile(info.getUserid(), new Runnable() {
					@Override
					public void run() {
						loginHX(preference.getHXName(), preference.getHXPwd());
					}
				});
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				disMissDialog();
				showToast("网络繁忙！");
			}
		});
	}

	/** 自己的资料 (default.get_user_info) 存入个人信息页读的偏好, 像 Me_Details 保存后那样; 然后做 then (可为 null). 自动登录 (IndexActivity) 也用它 */
	public static void loadProfile(String userid, final Runnable then) {
		// userid is appended to the URL without escaping.
		AsyncHttpUtil.get(Constant.BASE + Constant.GET_USER_INFO + "&userid=" + userid,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					Response_Base user = FastJsonUtils.parseObject(new JSONObject(content).getString("userinfo"),
							Response_Base.class);
					BaseSharePreference preference = DemoApplication.getInstance().getBaseSharePreference();
					preference.setName(user.getName());
					// Sex code "0" is stored as 男; any other value, null included, becomes 女.
					preference.setSex("0".equals(user.getSex()) ? "男" : "女");
					preference.setCompany(user.getCompany());
					preference.setDuty(user.getDuty());
					preference.setDepartment(user.getDepartment());
					preference.setCode(user.getCode());
					// Only province is null-checked, so a profile without it keeps the address
					// already stored.
					if (user.getProvince() != null) {
						preference.saveAddress(user.getProvince());
					}
					preference.saveExperience(user.getExperience());
				} catch (JSONException e) {
					// On a JSON error nothing is stored, but then still runs from onFinish, so the
					// sign-in chain goes on.
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (then != null) {
					then.run();
				}
			}
		});
	}

	/** 登录环信, 然后取好友 */
	private void loginHX(final String hxName, final String hxPassword) {
		// The chat name also serves as the nickname sent to the chat server after login.
		DemoApplication.currentUserNick = hxName;
		EMChatManager.getInstance().login(hxName, hxPassword, new EMCallBack() {
			@Override
			public void onSuccess() {
				// This callback may run off the UI thread; groups and conversations load here, and
				// only loadContacts, which touches the dialog and starts activities, is posted to
				// the UI thread.
				DemoApplication.getInstance().setUserName(hxName);
				DemoApplication.getInstance().setPassword(hxPassword);
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadContacts();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						disMissDialog();
						showToast(getString(R.string.Login_failed) + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** 环信好友的资料 (default.get_friend_list) */
	private void loadContacts() {
		// A failed contact query counts as having no friends instead of failing the login.
		List<String> usernames;
		try {
			usernames = EMContactManager.getInstance().getContactUserNames();
		} catch (EaseMobException e) {
			usernames = new ArrayList<String>();
		}
		// With no friends the HTTP lookup is skipped; setContacts still adds the requests row and
		// opens the main screen.
		if (usernames.isEmpty()) {
			setContacts(new ArrayList<User>());
			return;
		}
		// All chat names go in one request, comma-joined: names a and b give hx_name=a,b.
		AsyncHttpUtil.get(Constant.BASE + Constant.GET_FRIENT_INFO + "&hx_name="
				+ TextUtils.join(",", usernames), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				List<User> users = null;
				try {
					users = FastJsonUtils.getObjectsList(
							new JSONObject(content).getJSONArray("userinfo").toString(), User.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A null list ends the chain here: the dialog closes and the screen stays on
				// login.
				if (users == null) {
					disMissDialog();
					showToast("网络繁忙！");
				} else {
					setContacts(users);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				disMissDialog();
				showToast("网络繁忙！");
			}
		});
	}

	/** 好友存入内存和本地, 保存黑名单, 进入首页 */
	private void setContacts(List<User> users) {
		// Keyed by chat name, the key ChatActivity and A_Plan_one look contacts up by; two users
		// with the same hx_name leave only the later one.
		Map<String, User> contacts = new HashMap<String, User>();
		for (User user : users) {
			// Copies the server's portrait and hx_name into the avatar and username fields.
			user.setAvatar(user.getPortrait());
			user.setUsername(user.getHx_name());
			setUserHeader(user);
			contacts.put(user.getHx_name(), user);
		}
		// Synthetic entry for requests and notifications; A_Plan_one filters it out by this key.
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		newFriends.setNick(getString(R.string.Application_and_notify));
		newFriends.setHeader("");
		contacts.put("item_new_friends", newFriends);
		DemoApplication.getInstance().setContactList(contacts);
		new UserDao(this).saveContactList(new ArrayList<User>(contacts.values()));
		// The blacklist is fetched and saved on its own thread without waiting, so MainActivity
		// can open before it is saved.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMContactManager.getInstance().saveBlackList(
							EMContactManager.getInstance().getBlackListUsernamesFromServer());
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();
		disMissDialog();
		showToast("恭喜您登陆成功！");
		startActivity(new Intent(this, MainActivity.class));
		// Finishing takes login off the back stack, so Back from the main screen does not return
		// here.
		finish();
	}

	/** 分组字母: 昵称 (没有时用名字) 的第一个字的拼音首字母, 数字和其它为 "#" */
	private static void setUserHeader(User user) {
		// The nick takes priority; an empty nick falls back to the name, and if both are empty the
		// row is grouped under "#".
		String headerName = TextUtils.isEmpty(user.getNick()) ? user.getName() : user.getNick();
		if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
			return;
		}
		// The first character goes through HanziToPinyin and the first letter of its target is
		// upper-cased; a name starting with "b" gives "B".
		String header = HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target
				.substring(0, 1).toUpperCase();
		char c = header.toLowerCase().charAt(0);
		// Anything outside a to z after the conversion, such as punctuation, joins the digits
		// under "#".
		user.setHeader(c < 'a' || c > 'z' ? "#" : header);
	}
}
