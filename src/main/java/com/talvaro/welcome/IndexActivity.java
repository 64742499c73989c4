/*
 * Shows a launch screen for two seconds and then routes the user: a first launch goes to the
 * splash flow, stored login credentials start an automatic sign-in, and anything else goes to the
 * part-selection screen. The automatic sign-in sends the stored credentials to the app's HTTP
 * login endpoint and also signs into the Easemob chat server with the chat name and password
 * already held in shared preferences. After chat sign-in, groups and conversations are loaded and
 * the contact list is enriched through a second HTTP request. The contacts are then kept in memory
 * and in the database, and the activity moves to MainActivity. The progressDialog field is shared
 * by every step, and the exit paths close it through disMissDialog.
 */
package com.talvaro.welcome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.talvaro.activity.ExampleUtil;
import com.talvaro.activity.LoginActivity;
import com.talvaro.activity.MainActivity;
import com.talvaro.activity.R;
import com.talvaro.model.RespondBean;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch activity; also tracks whether it is in the foreground for JPush and defines the keys used
 * by its custom-message receiver.
 */
public class IndexActivity extends Activity {

	private LinearLayout llIndex; // 启动页面布局
	private boolean isFirst; // 第一次登陆项目，跳入启动页
	private ProgressDialog progressDialog;
	/**
	 * userinfo object parsed from a successful login reply; its fields are copied into shared
	 * preferences.
	 */
	private Response_Base response;
	/**
	 * Chat credentials read from preferences just before chat sign-in; on success they are also
	 * handed to DemoApplication.
	 */
	private String hx_user;
	private String hx_password;
	private SharedPreferences sp;
	private boolean bool;
	/**
	 * Set true in onResume and false in onPause; public and static so other classes can read it.
	 */
	public static boolean isForeground = false;
	public static final String KEY_TITLE = "title";
	/**
	 * Intent extra keys read by MessageReceiver when building its text.
	 */
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Set true when chat sign-in starts and cleared only by pd's cancel listener; both chat
	 * callbacks do nothing while it is false.
	 */
	private boolean progressShow;
	/**
	 * Set when loading groups and conversations throws inside the chat success callback.
	 */
	private boolean isSign;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must follow requestWindowFeature, because Android rejects window feature requests once
		// content has been set.
		setContentView(R.layout.index_layout);

		// Starts push and analytics before any routing decision.
		init();
		llIndex = (LinearLayout) findViewById(R.id.ll_index);

		// Read once here. The flag is cleared only after the splash screen has been started, so
		// the next launch takes one of the other branches.
		isFirst = DemoApplication.getInstance().getBaseSharePreference()
				.getIsFirst();
		// 延时2秒
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Both the stored username and password must differ from the empty string for
				// automatic login; otherwise the user picks a path on SelectPart.
				if (!isFirst) {
					if (!"".equals(DemoApplication.getInstance()
							.getBaseSharePreference().readUsername())
							&& !"".equals(DemoApplication.getInstance()
									.getBaseSharePreference().readPassword())) {
						showProgressDialog("登录中...");
						loginHX();
					} else {
						startActivity(new Intent(IndexActivity.this,
								SelectPart.class));
						finish();
					}

				} else {
					startActivity(new Intent(IndexActivity.this,
							SplashActivity.class));
					finish();
					// Cleared after handing off to the splash flow, so the splash is shown only on
					// the first launch.
					DemoApplication.getInstance().getBaseSharePreference()
							.setIsFirst(false);
				}

			}
		}, 2 * 1000);

	}

	// 登录环信
		private void loginHX() {
			// With no network, the app skips the login attempt entirely and falls back to
			// SelectPart.
			if (!CommonUtils.isNetWorkConnected(IndexActivity.this)) {
				Toast.makeText(IndexActivity.this, R.string.network_isnot_available,
						Toast.LENGTH_SHORT).show();
				disMissDialog();
				startActivity(new Intent(IndexActivity.this, SelectPart.class));
				finish();
				return;
			} else {
				// Both values go through Uri.encode so characters such as & or = inside them
				// cannot split the query string.
				AsyncHttpUtil
				.get("http://203.0.113.10/index.php?m=api/default.login&username="
						+ Uri.encode(DemoApplication.getInstance().getBaseSharePreference()
								.readUsername())
						+ "&password="
						+ Uri.encode(DemoApplication.getInstance().getBaseSharePreference()
								.readPassword()), new AsyncHttpResponseHandler() {

					// Runs on the main thread after loginHX has returned, so every preference it
					// writes is seen only by later reads, not by the chat sign-in below.
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						RespondBean respondBean = FastJsonUtils.parseObject(
								content, RespondBean.class);
						Log.e("tag", "登陆之后的提示.:" + statusCode);
						try {
							// Status "1" marks success; comparing from the literal side also
							// treats a null status as failure.
							if ("1".equals(respondBean.getStatus())) {
								JSONObject obj = new JSONObject(content);
								// The userinfo object is parsed separately from the raw reply,
								// because RespondBean only carries status and message.
								response = FastJsonUtils.parseObject(
										obj.getString("userinfo"),
										new Response_Base().getClass());

								// Stores the role, user id, chat name and password, key count and
								// lockout value for the rest of the app.
								DemoApplication
										.getInstance()
										.getBaseSharePreference()
										.saveUsertype(
												response.getRole());
								DemoApplication
										.getInstance()
										.getBaseSharePreference()
										.saveUserId(
												response.getUserid());
								
								DemoApplication
								.getInstance()
								.getBaseSharePreference()
								.setHXName(
										response.getHx_name());
								DemoApplication
								.getInstance()
								.getBaseSharePreference()
								.setHXPwd(
										response.getHx_password());
								
								DemoApplication
								.getInstance()
								.getBaseSharePreference()
								.saveKeyCount(
										response.getKey_count());
								DemoApplication
								.getInstance()
								.getBaseSharePreference()
								.saveLockout(
										response.getLockout());
								LoginActivity.loadProfile(response.getUserid(), null);
								
							} else {
								// On a failed status, the server message is shown and the dialog
								// is closed, but the activity stays on the launch screen.
								Toast.makeText(IndexActivity.this,
										respondBean.getMessage(),
										Toast.LENGTH_SHORT).show();
								disMissDialog();
							}

						} catch (Exception e) {

						}

					}

					// Transport failure closes the dialog and shows a busy message without
					// navigating anywhere.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						disMissDialog();
						Toast.makeText(IndexActivity.this, "网络繁忙！",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

				});
				
				Log.e("eee", "环信登陆");
				// These are the values preferences held when the request above was sent, because
				// its success handler cannot run before this method returns.
				hx_user = DemoApplication
						.getInstance().getBaseSharePreference()
						.getHXName();
				hx_password = DemoApplication
						.getInstance().getBaseSharePreference()
						.getHXPwd();
				
				// Later trimmed and sent to the chat server as the current user's nickname.
				DemoApplication.currentUserNick = hx_user;
				progressShow = true;
				final ProgressDialog pd = new ProgressDialog(this);
				pd.setCanceledOnTouchOutside(false);
				// Cancelling pd clears progressShow, which turns both chat callbacks into no-ops.
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						progressShow = false;
					}
				});

				System.currentTimeMillis();
				// 调用sdk登陆方法登陆聊天服务器
				EMChatManager.getInstance().login(hx_user, hx_password,
						new EMCallBack() {

							@Override
							public void onSuccess() {
								// Everything below is skipped if pd was cancelled while sign-in
								// was in progress.
								if (progressShow) {

									// 登陆成功，保存用户名密码
									DemoApplication.getInstance().setUserName(
											hx_user);
									DemoApplication.getInstance().setPassword(
											hx_password);

									Log.e("ttt", "走了没111111");
									runOnUiThread(new Runnable() {
										public void run() {
										}
									});
									try {
										// 加载所有本地群和会话

										Log.e("ttt", "走了没？222222");
										// 处理好友和群组
										EMGroupManager.getInstance()
												.loadAllGroups();
										EMChatManager.getInstance()
												.loadAllConversations();
										Log.e("ttt", "走了没？333333");

										// This leads to setData, directly or after a network
										// request, and setData is the step that opens
										// MainActivity.
										processContactsAndGroups();

										Log.e("ttt", "走了没？444444");

									} catch (Exception e) {
										e.printStackTrace();
										isSign = true;
										runOnUiThread(new Runnable() {
											public void run() {
											}
										});
										return;
									}

									// 更新当前用户的nickname
									boolean updatenick = EMChatManager
											.getInstance()
											.updateCurrentUserNick(
													DemoApplication.currentUserNick
															.trim());
									// A failed nickname update is only logged and does not stop
									// the login flow.
									if (!updatenick) {
										Log.e("LoginActivity",
												"update current user nick fail");
									}
									// Guards against dismissing a dialog whose activity is already
									// finishing.
									if (!IndexActivity.this.isFinishing())
										pd.dismiss();
								}
							}

							@Override
							public void onProgress(int progress, String status) {

							}

							@Override
							public void onError(final int code,
									final String message) {
								// Runs on the UI thread because dialogs, toasts and activity
								// starts must be. The duration 0 equals Toast.LENGTH_SHORT.
								// Failure falls back to SelectPart.
								if (progressShow) {
									runOnUiThread(new Runnable() {
										public void run() {
											pd.dismiss();
											Toast.makeText(
													getApplicationContext(),
													getString(R.string.Login_failed)
															+ message, 0)
													.show();
											disMissDialog();
											startActivity(new Intent(IndexActivity.this, SelectPart.class));
											finish();
										}
									});
								}
							}
						});

				if (isSign) {
					try {
						processContactsAndGroups();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}

				}
			}

		}

		/**
		 * When the user comes back to this activity from a later screen, it closes itself after
		 * 100 ms instead of showing the launch screen again.
		 */
		protected void onRestart() {
			super.onRestart();

			new Handler().postDelayed(new Runnable() {
				public void run() {

					finish();
				}
			}, 100);

		}
		
		
		/**
		 * With no contacts, setData runs at once with an empty list; otherwise getHXuser fetches
		 * their profiles first. Exceptions from either branch are only logged or dropped.
		 */
		private void processContactsAndGroups() throws EaseMobException {
			// demo中简单的处理成每次登陆都去获取好友username，开发者自己根据情况而定
			List<String> usernames = EMContactManager.getInstance()
					.getContactUserNames();
			Log.e("ttt", usernames.size() + "======");
			if (usernames.size() != 0) {
				try {
					getHXuser(usernames);
				} catch (Exception e) {
					Log.e("ttt", "SSSSSSSSS");
				}
			} else {
				try {
					setData(new ArrayList<User>(), usernames);
				} catch (Exception e) {
				}
			}

		}

		private void getHXuser(final List<String> usernames) {
			// Offline, only a toast is shown, so the flow does not reach setData or MainActivity.
			if (NetworkUtil.isNetworkAvailable(this)) {

				// Joins the names with commas and trims the trailing one: ["a","b"] builds "a,b,"
				// and then "a,b". The list must be non-empty, or substring(0, -1) throws;
				// processContactsAndGroups guarantees this.
				String HXuser = "";
				for (String username : usernames) {

					HXuser += username;
					HXuser += ",";
				}

				HXuser = HXuser.substring(0, HXuser.length() - 1);
				AsyncHttpUtil.get(
						"http://203.0.113.10/index.php?m=api/default.get_friend_list&hx_name="
								+ HXuser, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								final RespondBean respondBean = FastJsonUtils
										.parseObject(content, RespondBean.class);

								// Any status other than "1" ends here without reaching setData.
								if (respondBean.getStatus().equals("1")) {

									Log.e("ttt", "下载成功");
									try {

										JSONObject obj = new JSONObject(content);
										Log.e("ttt", obj.toString());
										// The userinfo array holds one profile per contact and is
										// converted to User objects for setData.
										JSONArray jsonArray = obj
												.getJSONArray("userinfo");
										Log.e("ttt", "JSON");
										List<? extends User> objectsList = FastJsonUtils
												.getObjectsList(
														jsonArray.toString(),
														new User().getClass());
										setData((List<User>) objectsList, usernames);

									} catch (JSONException e) {
										e.printStackTrace();
									} catch (EaseMobException e) {
										e.printStackTrace();
									}

								}

							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});

			} else {
				Toast.makeText(this, "您的网络不可用！", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Builds the contact map keyed by each user's hx_name, so a duplicate hx_name replaces the
		 * earlier entry. Each User takes its avatar from portrait, its username from hx_name and a
		 * section header from setUserHearder.
		 */
		private void setData(List<User> objectsList, List<String> usernames)
				throws EaseMobException {
			Map<String, User> userlist = new HashMap<String, User>();
			for (int i = 0; i < objectsList.size(); i++) {
				User user = objectsList.get(i);
				user.setAvatar(user.getPortrait());
				user.setUsername(objectsList.get(i).getHx_name());
				setUserHearder(objectsList.get(i).getName(), user);

				userlist.put(objectsList.get(i).getHx_name(), user);
			}
			Log.e("ttt", "环信登陆。。。===");
			// Synthetic "item_new_friends" entry added alongside the real contacts, with a
			// localized label as its nickname.
			User newFriends = new User();
			newFriends.setUsername("item_new_friends");
			String strChat = getResources().getString(
					R.string.Application_and_notify);
			newFriends.setNick(strChat);

			Log.e("ttt", "环信登陆。。。===2222");
			userlist.put("item_new_friends", newFriends);

			Log.e("ttt", "环信登陆。。。===33333");
			// 存入内存
			DemoApplication.getInstance().setContactList(userlist);

			System.out.println("----------------" + userlist.values().toString());
			// 存入db
			Log.e("ttt", "环信登陆。。。===4444444");
			// The same map values are written to the database that were just put in memory.
			UserDao dao = new UserDao(this);
			List<User> users = new ArrayList<User>(userlist.values());
			dao.saveContactList(users);
Log.e("ttt", "环信登陆。。。===5555555");

			// The blacklist is fetched on a background thread because it is a server call.
			// Navigation below does not wait for it, and failures are only printed.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 获取黑名单列表
						List<String> blackList = EMContactManager.getInstance()

						.getBlackListUsernamesFromServer();
						// 保存黑名单
						EMContactManager.getInstance().saveBlackList(blackList);
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}).start();

			// The main screen is started before this activity finishes, so the user never sees an
			// empty back stack.
			startActivity(new Intent(IndexActivity.this, MainActivity.class));
			disMissDialog();
			Toast.makeText(IndexActivity.this, "恭喜您登陆成功！", Toast.LENGTH_SHORT).show();
			finish();

		}

		/**
		 * The header text is the nickname if non-empty, else the name, and it must be non-empty
		 * because charAt(0) is read. A leading digit gives "#", for example "9ine" gives "#".
		 * Otherwise the pinyin of the first character gives an upper-case initial, and any initial
		 * outside A–Z also becomes "#".
		 */
		protected void setUserHearder(String username, User user) {
			String headerName = null;
			if (!TextUtils.isEmpty(user.getNick())) {
				headerName = user.getNick();
			} else {
				headerName = user.getName();
			}
			if (username.equals("item_new_friends")) {
				user.setHeader("");
			} else if (Character.isDigit(headerName.charAt(0))) {
				user.setHeader("#");
			} else {
				user.setHeader(((HanziToPinyin.Token) HanziToPinyin.getInstance()
						.get(headerName.substring(0, 1)).get(0)).target
						.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
		
		/**
		 * 显示进度框
		 * 
		 * 
		 */
		public void showProgressDialog() {
			showProgressDialog("加载中...");
		}

		/**
		 * 显示进度框
		 * 
		 * @param msg
		 *            显示的信息
		 */
		public void showProgressDialog(String msg) {

			// Any visible dialog is dismissed first, so only one dialog is ever tracked in the
			// field.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(msg);
			progressDialog.setCanceledOnTouchOutside(false);
			// Back can close it, but touches outside it cannot.
			progressDialog.setCancelable(true);

			// show() throws BadTokenException when the activity's window is already gone; it is
			// caught so a late call cannot crash the app.
			try {
				progressDialog.show();
			} catch (WindowManager.BadTokenException exception) {
				exception.printStackTrace();
			}
		}
		
		/**
		 * 关闭进度框
		 * 
		 * 
		 */
		public void disMissDialog() {

			try {
				// Does nothing when no dialog is showing; the field is reset so a later
				// showProgressDialog starts clean.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	/**
	 * JPush is started with the application context so it does not hold this activity.
	 */
	private void init() {
		//初始化推送
		JPushInterface.init(getApplicationContext());
		MobclickAgent.updateOnlineConfig(this);
	}
	
	@Override
	protected void onResume() {
		// Mirrors the foreground flag into JPush's lifecycle hooks; onPause below reverses both.
		isForeground = true;
		JPushInterface.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		isForeground = false;
		JPushInterface.onPause(this);
		super.onPause();
	}
	
	//for receive customer msg from jpush server
		private MessageReceiver mMessageReceiver;
		public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	/**
	 * Listens for MESSAGE_RECEIVED_ACTION at the highest filter priority.
	 */
	public void registerMessageReceiver() {
	    mMessageReceiver = new MessageReceiver();
	    IntentFilter filter = new IntentFilter();
	    filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
	    filter.addAction(MESSAGE_RECEIVED_ACTION);
	    registerReceiver(mMessageReceiver, filter);
	}
	
	/**
	 * Builds "message : <text>" plus an "extras : <text>" line when extras are present, and passes
	 * the result to setCostomMsg.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                	showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                setCostomMsg(showMsg.toString());
			}
		}
	}
	private void setCostomMsg(String msg){
	}
	
}
