/*
 * Lets the user change their password, then signs them back in with the new one. OnViewClick
 * validates the three fields and calls updateCurrentPassword, which posts the change. On success
 * it clears the stored credentials and calls setLogin with the stored mobile number. setLogin
 * saves the returned profile and either opens MainActivity or first calls hxlogin to sign in to
 * the chat service. tvCommit and the progress dialog are shared across these callbacks: the button
 * stays disabled while a request is running, and each dismissal is guarded by pdisShowing.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bean.LoginBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.zalbero.dongmibangshou.util.Validation;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 修改密码界面
 */
public class AlterPasswordActivity extends BaseActivity {
	/**
	 * 重置
	 */
	private TextView tvReset;
	/**
	 * 提交
	 */
	private TextView tvCommit;
	/**
	 * 原密码
	 */
	private EditText etOld;
	/**
	 * 新密码
	 */
	private EditText etNew;
	/**
	 * 新的确认密码
	 */
	private EditText etReNew;

	@Override
	public int getLayout() {
		return R.layout.activity_alter_password;
	}

	@Override
	public void initView() {
		// tvCommit and tvReset must be assigned here before iniClickListener registers them, or
		// that call throws a NullPointerException.
		etOld = (EditText) findViewById(R.id.activity_alter_password_old);
		etNew = (EditText) findViewById(R.id.activity_alter_password_new);
		etReNew = (EditText) findViewById(R.id.activity_alter_password_renew);
		tvCommit = (TextView) findViewById(R.id.activity_alter_password_commit);
		tvReset = (TextView) findViewById(R.id.activity_alter_password_reset);
	}

	@Override
	public void iniClickListener() {
		tvCommit.setOnClickListener(this);
		tvReset.setOnClickListener(this);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		showLeftImage();
		setTitle("修改密码");
	}

	@Override
	public void OnViewClick(View v) {
		// Checks run in a fixed order and stop at the first failure, each showing one toast. All
		// values are trimmed, so " abc123 " and "abc123" count as the same entry.
		switch (v.getId()) {
		case R.id.activity_alter_password_commit:
			if (!isNetworkConnection()) {
				showToast("网络未连接");
				return;
			}
			if ("".equals(etOld.getText().toString().trim())) {
				showToast("原密码不能为空");
				return;
			}
			if ("".equals(etNew.getText().toString().trim())) {
				showToast("新密码不能为空");
				return;
			}
			if ("".equals(etReNew.getText().toString().trim())) {
				showToast("确认密码不能为空");
				return;
			}
			// Only the new field is format-checked; the confirm field needs no check because it
			// must then equal the new one.
			if (!Validation.isPassword(etNew.getText().toString().trim())) {
				showToast("请输入6-20位数字或字母！");
				return;
			}
			if (!etNew.getText().toString().trim().equals(etReNew.getText().toString().trim())) {
				showToast("两次输入的密码不一致");
				return;
			}
			updateCurrentPassword();
			break;
		case R.id.activity_alter_password_reset:
			// Reset only clears the inputs and sends no request.
			etOld.setText("");
			etNew.setText("");
			etReNew.setText("");
			break;
		}
	}

	/**
	 * 修改当前密码
	 */
	private void updateCurrentPassword() {
		// Disabled so a second tap can't start a parallel request. It is re-enabled only on the
		// error paths, because success moves on to a fresh login.
		tvCommit.setEnabled(false);
		// Guarded so a dialog that is already open is not shown a second time.
		if (!pdisShowing()) {
			showProgressDialog();
		}
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("oldPassword", etOld.getText().toString().trim());
		// Sends the confirm field, which equals the new password after trimming once the checks in
		// OnViewClick have passed.
		params.put("password", etReNew.getText().toString().trim());
		params.put("t", "3");
		AsyncHttpUtil.post("http://www.service.example/api.php?m=my.saveInfo", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				ResponsErrnoBean bean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
				if (bean != null) {
					// Errno "0" means the change was accepted. The stored identity is cleared
					// before the re-login, so a failed re-login leaves user id "0" and no stored
					// password.
					if ("0".equals(bean.getErrno())) {
						BaseApplication.getInstance().getBaseSharePreference().saveUserId("0");
						BaseApplication.getInstance().getBaseSharePreference().saveUsername("");
						BaseApplication.getInstance().getBaseSharePreference().savePassword("");
						BaseApplication.getInstance().getBaseSharePreference().savehxUsername("");
						BaseApplication.getInstance().getBaseSharePreference().savehxPassword("");
						if (pdisShowing()) {
							disProgressDialog();
						}
						// Re-authenticates with the stored mobile number and the new password.
						// tvCommit stays disabled on this path.
						setLogin(BaseApplication.getInstance().getBaseSharePreference().readMobile(), etReNew.getText().toString().trim());

					} else {
						// Server rejected the change: the button is restored so the user can edit
						// the fields and retry.
						tvCommit.setEnabled(true);
						if (pdisShowing()) {
							disProgressDialog();
						}
						showToast(bean.getErrmsg());
					}
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				tvCommit.setEnabled(true);
				if (pdisShowing()) {
					disProgressDialog();
				}
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * 登录
	 */
	private void setLogin(final String mobile, final String password) {
		// Checked again here because setLogin posts its own request.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("username", mobile);
		params.put("password", password);
		showProgressDialog("登录中...");
		AsyncHttpUtil.post("http://www.service.example/api.php?m=login", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, String content) {
				super.onSuccess(arg0, content);
				Log.i("登录", content);
				try {
					LoginBean bean = FastJsonUtils.parseObject(content, LoginBean.class);
					if (bean != null) {
						// On errno "0", the profile from the response is saved, together with the
						// password argument and the mobile number used to log in.
						if ("0".equals(bean.getErrno())) {
							BaseApplication.getInstance().getBaseSharePreference().saveStatus(bean.getStatus());
							BaseApplication.getInstance().getBaseSharePreference().saveUserId(bean.getUid());
							BaseApplication.getInstance().getBaseSharePreference().saveUsername(bean.getUsername());
							BaseApplication.getInstance().getBaseSharePreference().savePassword(password);
							BaseApplication.getInstance().getBaseSharePreference().savehxUsername(bean.getUsername());
							BaseApplication.getInstance().getBaseSharePreference().saveRealName(bean.getRealName());
							BaseApplication.getInstance().getBaseSharePreference().saveProtrai(bean.getAvatar());
							BaseApplication.getInstance().getBaseSharePreference().saveSex(bean.getSex());
							BaseApplication.getInstance().getBaseSharePreference().saveMobile(mobile);
							// If a chat session already exists, go straight to MainActivity.
							// Otherwise hxlogin signs in to chat first and navigates from its
							// callback.
							if (DemoHelper.getInstance().isLoggedIn()) {
								DemoHelper.getInstance().gethxUserInfo();
								Intent intent = new Intent(AlterPasswordActivity.this, MainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								hxlogin(bean.getUsername(), bean.getUsername());
							}
						} else {
							showToast(bean.getErrmsg());
							if (pdisShowing()) {
								disProgressDialog();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("登陆失败！请检查网络或重新登陆！");
					if (pdisShowing()) {
						disProgressDialog();
					}
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Log.i("登录", "失败:" + arg1);
				showToast("登陆失败！请检查网络或重新登陆！");
				if (pdisShowing()) {
					disProgressDialog();
				}
			}

			// Runs after the HTTP exchange ends, whichever callback ran, so the dialog is closed
			// here as well.
			@Override
			public void onFinish() {
				super.onFinish();
				if (pdisShowing()) {
					disProgressDialog();
				}
			}
		});
	}

	/**
	 * 登陆环信
	 */
	private void hxlogin(String username, String password) {
		// Records the chat user name before the login call is made.
		DemoHelper.getInstance().setCurrentUserName(username);
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				try {
					// The group fetch happens before switching threads. Its failure is only
					// logged, so the navigation below still happens.
					EMGroupManager.getInstance().getGroupsFromServer();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				// The view and activity calls below run on the UI thread, because this callback is
				// handed off through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登录聊天服务器成功！");
						DemoHelper.getInstance().gethxUserInfo();
						Intent intent = new Intent();
						intent.setClass(AlterPasswordActivity.this, MainActivity.class);
						// NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task, removing
						// this screen and every activity beneath it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
						if (pdisShowing()) {
							disProgressDialog();
						}
					}
				});
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Writes user id "0", the same value the password-change success path
						// stores, so no user id from the login just made remains saved.
						BaseApplication.getInstance().getBaseSharePreference().saveUserId("0");
						if (pdisShowing()) {
							disProgressDialog();
						}
						showToast("登陆失败！请检查网络或重新登陆！");
					}
				});
			}
		});
	}
}
