/*
 * Handles login by phone and password, WeChat authorization, and binding a WeChat account to an
 * existing phone account. Phone login posts the credentials, stores the returned profile in shared
 * preferences, then logs into the EaseMob chat server. Only after chat login succeeds does it open
 * MainActivity or, in bind mode, call the bind endpoint. For WeChat login it sends an
 * authorization request, and the result arrives through an EventBus EventBean that is handed to
 * WechatUtils. A new intent carrying WechatBean and WechatInfoBean switches the screen into bind
 * mode through isWechatRegister.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.EventBean;
import bean.LoginBean;
import bean.WechatBean;
import bean.WechatInfoBean;

import com.alibaba.fastjson.JSONObject;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.util.AnimationUtil;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.zalbero.dongmibangshou.util.Validation;
import com.zalbero.dongmibangshou.util.WechatUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {

	private EditText login_phone, login_password;
	private TextView goResiter, forgetPwd, tv_login;
	private ImageView iv_yan, img_wechat;
	private RelativeLayout login_button, rl_wechat_coutainer;
	private String isLogin, jumpFlag;
	private LinearLayout ll_rootView;
	private Intent intent;
	/**
	 * Counts eye-icon clicks made while the password is non-empty. An odd count shows plain text
	 * and an even count masks it, so the first click shows and the second hides.
	 */
	private int flag = 0;
	private boolean iswechatClick = false;
	/**
	 * Set by onNewIntent once both WeChat beans arrive. It relabels the screen for binding, adds
	 * openid to registration, and makes hxlogin call bindwx instead of opening MainActivity.
	 */
	private boolean isWechatRegister = false;

	@Override
	public void initView() {
		jumpFlag = getIntent().getStringExtra("jumpFlag");
		isLogin = getIntent().getStringExtra("login");
		LoginUtils.isLogin();
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("登录");
		showLeftImage();
		setupView();
		// Pairs with the unregister in onDestroy, so events stop once the activity is gone.
		EventBus.getDefault().register(this);

	}

	/**
	 * Each EventBean received while this activity is registered starts a token exchange in
	 * WechatUtils, using the event's message as the code.
	 */
	public void onEventMainThread(EventBean msg) {
		WechatUtils wechatUtils = new WechatUtils(this);
		wechatUtils.getAccessToken(msg.getMsg(), false);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	private void setupView() {
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_password = (EditText) findViewById(R.id.login_password);
		login_button = (RelativeLayout) findViewById(R.id.login_button);
		forgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		goResiter = (TextView) findViewById(R.id.tv_register_forget_pwd);
		ll_rootView = (LinearLayout) findViewById(R.id.ll_rootView_loginact);
		img_wechat = (ImageView) findViewById(R.id.img_wechat);
		tv_login = (TextView) findViewById(R.id.tv_login);
		rl_wechat_coutainer = (RelativeLayout) findViewById(R.id.rl_wechat_coutainer);
		login_button.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
		iv_yan = (ImageView) findViewById(R.id.iv_yan);
		ll_rootView.setOnClickListener(this);
		iv_yan.setOnClickListener(this);
		goResiter.setOnClickListener(this);
		//微信登录
		img_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseApplication application = (BaseApplication)getApplication();
				// The stored user id is reset to "0" before authorization starts, which is the
				// same value written when chat login fails.
				BaseApplication.getInstance().getBaseSharePreference().saveUserId("0");

				// Without the WeChat app, no request is sent and iswechatClick stays false.
				if (!BaseApplication.mWxApi.isWXAppInstalled()) {
					showToast("您还未安装微信客户端");
					return;
				}
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				// WeChat returns this state string with its authorization response.
				req.state = "diandi_wx_login";
				BaseApplication.mWxApi.sendReq(req);
				iswechatClick = true;
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.ll_rootView_loginact:
			hideInputMethod();
			break;
		case R.id.iv_yan:
			// With an empty password the icon does nothing and flag is not advanced.
			if (!"".equals(login_password.getText().toString())) {
				flag++;
				if (flag % 2 == 0) {
					hidePassword(login_password);
				} else
					showPassword(login_password);
			}
			break;
		case R.id.tv_register_forget_pwd:
			Intent intent = new Intent(this, RegisterActivity.class);
			// In bind mode the WeChat openid is passed to registration as the extra openid.
			if(isWechatRegister&&infoBean!=null)
				intent.putExtra("openid", infoBean.getOpenid());
			startActivity(intent);//RegisterActivity
			
			break;
		case R.id.tv_forget_pwd:
			startActivity(ForgetPwdActivity.class);
			break;
		case R.id.login_button:
			// Both fields are trimmed first, so surrounding spaces are never validated or sent.
			setLogin(login_phone.getText().toString().trim(), login_password.getText().toString().trim());
			break;

		}
	}
	/**
	 * Reads infoBean without a null check. It is reached only from hxlogin when isWechatRegister
	 * is true, which onNewIntent sets only after infoBean is non-null.
	 */
	private void bindwx(){
		RequestParams param=new RequestParams();
		param.put("openid", infoBean.getOpenid());
		param.put("phone", login_phone.getText().toString().trim());
		AsyncHttpUtil.post("http://www.service.example/api.php?m=login.bind", param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (content != null) {
					try {
						JSONObject obj = FastJsonUtils.parseObject(content);
						// errno "0" opens MainActivity as a fresh task, clearing the back stack,
						// so Back cannot return to this screen.
						if ("0".equals(obj.get("errno"))){
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();
						}else{
							showToast(obj.get("errmsg").toString());
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The pdisShowing checks guard each dismissal, because hxlogin closes the dialog
				// right after starting this request.
				if (pdisShowing()) {
					disProgressDialog();
				}
				showToast("---onFailure------");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (pdisShowing()) {
					disProgressDialog();
				}
			}
		});
	}

	private void setLogin(String mobile, String pass) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}
		// The account "100000" skips both the phone and password format checks and goes straight
		// to the request.
		if (!"100000".equals(mobile)) {
			if (!Validation.isPhoneNum(mobile)) {
				showToast("手机号格式错误!");
				// A failed check shakes the offending field and stops before any request is made.
				AnimationUtil.failAnimation(login_phone);
				return;
			}
			if (!Validation.isPassword(pass)) {
				showToast("请输入6-20位数字或字母！");
				AnimationUtil.failAnimation(login_password);
				return;
			}
		}
		RequestParams param = new RequestParams();
		param.put("username", mobile);
		param.put("password", pass);
		// The dialog stays up through server login and chat login, and is closed in hxlogin or on
		// an error path.
		if(isWechatRegister)
			showProgressDialog("绑定中...");
		else
			showProgressDialog("登录中...");
		AsyncHttpUtil.post("http://www.service.example/api.php?m=login", param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i("登录",content);
				try {
					LoginBean bean = FastJsonUtils.parseObject(content, LoginBean.class);
					if (bean != null) {
						if ("0".equals(bean.getErrno())) {
							// On success the profile, the typed mobile and the typed password are
							// saved before chat login starts.
							BaseApplication.getInstance().getBaseSharePreference().saveStatus(bean.getStatus());
							BaseApplication.getInstance().getBaseSharePreference().saveUserId(bean.getUid());
							BaseApplication.getInstance().getBaseSharePreference().saveUsername(bean.getUsername());
							BaseApplication.getInstance().getBaseSharePreference().savePassword(pass);
							BaseApplication.getInstance().getBaseSharePreference().savehxUsername(bean.getUsername());
							BaseApplication.getInstance().getBaseSharePreference().saveRealName(bean.getRealName());
							BaseApplication.getInstance().getBaseSharePreference().saveProtrai(bean.getAvatar());
							BaseApplication.getInstance().getBaseSharePreference().saveSex(bean.getSex());
							BaseApplication.getInstance().getBaseSharePreference().saveMobile(mobile);
							// The server username is used as both the chat id and the chat
							// password.
							hxlogin(bean.getUsername(),bean.getUsername());
						} else {
							showToast(bean.getErrmsg());
							if (pdisShowing()) {
								disProgressDialog();
							}
						}
					}
				} catch (Exception e) {
					// Parse or preference failures are reported with the same message as a network
					// failure.
					e.printStackTrace();
					showToast("登陆失败！请检查网络或重新登陆！");
					if (pdisShowing()) {
						disProgressDialog();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i("登录","失败:"+content);
				showToast("登陆失败！请检查网络或重新登陆！");
				if (pdisShowing()) {
					disProgressDialog();
				}
			}

			// onFinish leaves the dialog alone, since on success it must stay up until chat login
			// completes.
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	/**
	 * Touch listener that reveals the password while the finger is down or moving, and masks it on
	 * up, cancel or outside. Returning true consumes every touch.
	 */
	private class MyEditTextPasswordListener implements View.OnTouchListener {
		// 按住时显示为明文，松开或取消后显示为密码
		private EditText et;

		public MyEditTextPasswordListener(EditText et) {
			this.et = et;
		}

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showPassword(et);
				break;
			case MotionEvent.ACTION_MOVE:
				showPassword(et);
				break;

			case MotionEvent.ACTION_CANCEL:
				hidePassword(et);
				break;
			case MotionEvent.ACTION_OUTSIDE:
				hidePassword(et);
				break;
			case MotionEvent.ACTION_UP:
				hidePassword(et);
				break;

			}
			return true;
		}
	}

	/**
	 * Shared by the eye icon and the touch listener; hidePassword below is its exact mirror.
	 */
	private void showPassword(EditText et) {
		// 显示为明文
		et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

		// 设置光标在文字的最后
		CharSequence text = et.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	private void hidePassword(EditText et) {
		// 显示为密码
		et.setTransformationMethod(PasswordTransformationMethod.getInstance());

		// 设置光标在文字的最后
		CharSequence text = et.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * Group sync runs directly inside the callback, while view work and navigation are posted with
	 * runOnUiThread.
	 */
	private void hxlogin(final String currentUsername,final String currentPassword) {
		DemoHelper.getInstance().setCurrentUserName(currentUsername);
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				try {
					// A failure to fetch groups is only logged, and login continues with locally
					// loaded groups.
					EMGroupManager.getInstance().getGroupsFromServer();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						//聊天
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登录聊天服务器成功！");
							
						DemoHelper.getInstance().gethxUserInfo();
						// In bind mode the screen stays open waiting for the bind response;
						// otherwise MainActivity replaces the task.
						if(isWechatRegister)
							bindwx();
						else
						{
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();
						}

						// Runs in both branches, so in bind mode the dialog closes as soon as
						// bindwx has started its request.
						if (pdisShowing()) {
							disProgressDialog();
						}
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				
				runOnUiThread(new Runnable() {
					public void run() {
						// A failed chat login resets the stored user id to "0", even though the
						// server login already saved the other profile fields.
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

	WechatBean wechatBean;
	WechatInfoBean infoBean;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getExtras() is used directly, so every new intent must carry extras, and the casts fail
		// if the values have other types.
		wechatBean = (WechatBean) intent.getExtras().get("WechatBean");
		infoBean = (WechatInfoBean) intent.getExtras().get("WechatInfoBean");
		//微信没有注册,所以登陆后绑定
		if(wechatBean!=null&&infoBean!=null){
			setTitle("绑定微信");
			tv_login.setText("绑定");
			isWechatRegister = true;
			rl_wechat_coutainer.setVisibility(View.GONE);
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_login;
	}

	@Override
	public void iniClickListener() {
	}

}
