/*
 * Registers a user by phone number and then logs into the chat server. sendSms asks the server to
 * text a code, starts a 60-second resend countdown and locks the phone field. The server reply is
 * stored in bean. next validates the form and compares the typed code with bean's code. Only then
 * does it call systemLogin. A successful registration saves the profile to shared preferences and
 * calls hxlogin. Both its success and its error callbacks replace the task with MainActivity.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.util.AnimationUtil;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.MD5Util;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.zalbero.dongmibangshou.util.Validation;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 用户注册页面
 * 
 */
public class RegisterActivity extends BaseActivity{
	private EditText etPhone, etPwd, etCode, etPwdAgain;
	private Button tvSendCode;
	private TextView tvUserAgree;
	private CheckBox cb_agree;
	/**
	 * Shared between the two requests: after sendSms it holds the send-code reply whose code
	 * next() checks, and systemLogin overwrites it with the registration reply.
	 */
	private ResponsErrnoBean bean;
	private String isLogin;
	private Intent intent;
	private TextView  goLogin;
	private RelativeLayout register_button;
	private LinearLayout ll_root;
	@Override
	public void initView() {

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.register_button:
			next();//注册
			// 继续执行，同时隐藏输入法
		case R.id.ll_root_resisteractivity:
			hideInputMethod();
			break;
		case R.id.ll_hidekey_register:
			hideInputMethod();
			break;
		case R.id.tv_register_code:// 获取验证码
			if (!Validation.isPhoneNum(etPhone.getText().toString())) {
				showToast("手机号格式错误!");
				AnimationUtil.failAnimation(etPhone);
				return;
			}
			// Marks the button selected at once, before the network check in sendSms, which may
			// return early.
			tvSendCode.setSelected(true);
			sendSms();// 发送验证码

			break;
		case R.id.user_agreemen:
			Intent intent=new Intent();
			intent.setClass(this, UserAgreementActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_golegin_register:
			startActivity(LoginActivity.class);
			break;
			

		default:
			break;
		}
	}
	/**
	 * 完成注册
	 * 
	 */
	private void next() {
		// Checks run in a fixed order and stop at the first failure: network, phone, code format,
		// password format, agreement box, empty passwords, matching passwords, then the code
		// against the server's reply.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}
		if (!Validation.isPhoneNum(etPhone.getText().toString())) {
			showToast("手机号格式错误!");
			AnimationUtil.failAnimation(etPhone);
			return;
		}
		if (!Validation.isCaptcha(etCode.getText().toString())) {
			showToast("验证码格式错误!");
			AnimationUtil.failAnimation(etCode);
			return;
		}
		if (!Validation.isPassword(etPwd.getText().toString())) {
			showToast("请输入6-20位数字或字母！");
			AnimationUtil.failAnimation(etPwd);
			return;
		}
		if (!cb_agree.isChecked()) {
			showToast("您没有同意用户协议！");
			AnimationUtil.failAnimation(cb_agree);
			return;
		}
		
		if ("".equals(etPwd.getText().toString().trim())) {
			showToast("密码不能为空");
			return;
		}
		if ("".equals(etPwdAgain.getText().toString().trim())) {
			showToast("重新输入密码不能为空");
			return;
		}
		// Both fields are trimmed before comparing, so "abc123 " and "abc123" count as equal.
		if (!etPwd.getText().toString().trim().equals(etPwdAgain.getText().toString().trim())) {
			showToast("两次密码不一致！");
			AnimationUtil.failAnimation(etPwdAgain);
			return;
		}
		// A null bean means no send-code reply has arrived yet. The typed code is compared
		// untrimmed with the code from that reply.
		if (bean == null || !(etCode.getText().toString()).equals(bean.getCode())) {
			showToast("验证码错误,请重新输入");
			return;
		} else {
			systemLogin();//注册
		}

	}
	private void timer() {
		// Runs for 60000 ms with a tick every 1000 ms. At 59000 ms remaining the button reads
		// "(59)秒后重试".
		MyCount count = new MyCount(1000 * 60, 1000);
		tvSendCode.setSelected(true);
		count.start();

	}
	/**
	 * A failed network check returns before the countdown starts, so the user can retry at once.
	 */
	private void sendSms() {
		if (!NetworkUtil.isNetworkAvailable(RegisterActivity.this)) {
			showToast("网络不可用！");
			return;
		}
		timer();
		// Stays disabled until MyCount.onFinish, so the number cannot change while its code is
		// pending.
		etPhone.setEnabled(false);
		String url = "http://www.app-host.example/api.php?m=login.send_pcode";
		RequestParams params = new RequestParams();
		params.put("t", "1");
		params.put("mobile", etPhone.getText().toString().trim());
		AsyncHttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// bean is replaced even when errno is not "0"; that reply's code is then what
				// next() compares against.
				bean = FastJsonUtils
						.parseObject(content, ResponsErrnoBean.class);
				if (bean != null) {
					if("0".equals(bean.getErrno())){
						showToast("验证码已发送");
					} else {
						showToast(bean.getErrmsg());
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

	}

	/**
	 * 系统注册
	 * 
	 */
	private void systemLogin() {
		// Builds the registration request. It sends the trimmed phone as both username and mobile,
		// and the password hashed with MD5Util.toMD5_32.
		RequestParams params = new RequestParams();
		showProgressDialog();
		// Blocks repeat submissions; only the onFinish callback below turns the button back on.
		register_button.setClickable(false);
		register_button.setEnabled(false);
		params.put("username", etPhone.getText().toString().trim());
		params.put("mobile", etPhone.getText().toString().trim());
		params.put("password",MD5Util.toMD5_32(etPwd.getText().toString().trim()));
		try {
			// The "openid" extra is optional. If the intent has no extras, the exception is
			// swallowed and registration goes ahead without it.
			String openid=(String) getIntent().getExtras().get("openid");
			if(!TextUtils.isEmpty(openid)){
				params.put("openid",openid);
			}
		} catch (Exception e) {
		}
		
		

		String url = "http://www.app-host.example/api.php?m=login.register";
		AsyncHttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				bean = FastJsonUtils.parseObject(content,
						ResponsErrnoBean.class);
				// On failure the dialog is closed here. On success it stays open until hxlogin's
				// callback closes it after the chat login.
				if ((bean == null || !"0".equals(bean.getErrno())) && pdisShowing()) {
					disProgressDialog();
				}
				if (bean != null) {
					if ("0".equals(bean.getErrno())) {
						// The returned username is stored both as the chat username and the app
						// username. Portrait and real name start blank.
						BaseApplication.getInstance().getBaseSharePreference().savehxUsername(bean.getUsername());
						BaseApplication.getInstance().getBaseSharePreference().saveUserId(bean.getUid());
						BaseApplication.getInstance().getBaseSharePreference().saveUsername(bean.getUsername());
						BaseApplication.getInstance().getBaseSharePreference().saveProtrai("");
						BaseApplication.getInstance().getBaseSharePreference().saveRealName("");
						BaseApplication.getInstance().getBaseSharePreference().saveMobile(etPhone.getText().toString().trim());
						// The server username is used as both the chat login name and the chat
						// password.
						hxlogin(bean.getUsername(), bean.getUsername());
						
					}  
					// The server message is shown on success and on failure alike.
					showToast(bean.getErrmsg());

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (pdisShowing()) {
					disProgressDialog();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				register_button.setClickable(true);
				register_button.setEnabled(true);
			}

		});

	}

	/**
	 * Drives the resend button. Each tick shows the remaining seconds and keeps the button
	 * unclickable. onFinish restores its text and colour and unlocks both the button and the phone
	 * field.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvSendCode.setTextColor(getResources().getColor(R.color.white));
			tvSendCode.setSelected(false);
			tvSendCode.setText("获取验证码");
			tvSendCode.setClickable(true);
			etPhone.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvSendCode.setTextColor(Color.parseColor("#ffffff"));
			tvSendCode.setClickable(false);
			// millisUntilFinished / 1000 uses integer division, so 58400 ms shows as 58.
			tvSendCode.setText("("+(millisUntilFinished / 1000)+")秒后重试");
		}
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("注册");
		showLeftImage();
		isLogin= getIntent().getStringExtra("login");
		setupView();
	}

	@Override
	public void iniClickListener() {
		
	}

	@Override
	public int getLayout() {
		
		return R.layout.activity_register;
	}

	/**
	 * Every view routes its clicks to OnViewClick through this. The agreement box starts checked,
	 * so that check in next() passes unless the user clears it.
	 */
	private void setupView() {
		etPhone = (EditText) findViewById(R.id.regist_phone);
		etCode = (EditText) findViewById(R.id.register_code);
		etPwd = (EditText) findViewById(R.id.register_pwd);
		etPwdAgain = (EditText) findViewById(R.id.regist_pwd_again);
		tvSendCode = (Button) findViewById(R.id.tv_register_code);
		tvUserAgree = (TextView) findViewById(R.id.user_agreemen);
		goLogin = (TextView) findViewById(R.id.tv_golegin_register);
		register_button=(RelativeLayout) findViewById(R.id.register_button);
		ll_root=(LinearLayout) findViewById(R.id.ll_root_resisteractivity);
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		LinearLayout ll_hidekey = (LinearLayout) findViewById(R.id.ll_hidekey_register);
		tvSendCode.setOnClickListener(this);
		tvUserAgree.setOnClickListener(this);
		register_button.setOnClickListener(this);
		cb_agree.setChecked(true);
		ll_root.setOnClickListener(this);
		ll_hidekey.setOnClickListener(this);
		goLogin.setOnClickListener(this);
	}
	
	/**
	 * 环信登录
	 * 
	 * @param username 用户名
	 * @param password 密码
	 */
	private void hxlogin(String username, String password) {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				// 登陆成功，从服务器获取群组
				try {
					// A failure to fetch groups is only printed; the login still goes on to load
					// local data and open MainActivity.
					EMGroupManager.getInstance().getGroupsFromServer();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				// The rest runs on the UI thread because it starts an activity, finishes this one
				// and touches the progress dialog.
				runOnUiThread(new Runnable() {
					public void run() {
						// 加载群组和会话
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登录聊天服务器成功！");
						DemoHelper.getInstance().gethxUserInfo();
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this, MainActivity.class);
						// NEW_TASK with CLEAR_TASK removes this screen and the ones below it, so
						// Back does not return to registration.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						RegisterActivity.this.finish();// 结束当前页面

						if (pdisShowing()) {
							disProgressDialog();
						}
					}
				});
			}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (pdisShowing()) {
							disProgressDialog();
						}
						// A chat login error saves user id "0" but still opens MainActivity the
						// same way as success.
						BaseApplication.getInstance().getBaseSharePreference().saveUserId("0");
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						RegisterActivity.this.finish();// 结束当前页面
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

		});
	}

}
