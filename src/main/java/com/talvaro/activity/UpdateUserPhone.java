/*
 * Changes the phone number bound to the account. The current number arrives as the "phone_Num"
 * extra, and the SMS code is requested for that number. A tap on the code label starts a 60-second
 * countdown and posts the code request. On success the server's message field is kept in
 * validation_code. The finish button validates the entered code and the new number (read from
 * et_pwd into s_pwd) and compares the code with the kept one. It then posts the user id and new
 * number; on success the new number becomes the stored username.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.talvaro.util.Validation;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 游客模块第二部 修改手机号
 * 
 */
public class UpdateUserPhone extends BaseActivity {

	/**
	 * The currently bound number; codes are sent to it, not to the new number.
	 */
	private String phone_Num;

	private TextView tv, tvCode;

	/**
	 * s_pwd holds the new phone number typed into et_pwd.
	 */
	private String s_code, s_pwd;

	// 用于存放从服务器获取到的验证码
	private String validation_code;

	/**
	 * params and response are reused by both requests; each request builds a fresh params object
	 * first.
	 */
	private RequestParams params;

	private Response_Base response;

	private EditText et_Code, et_pwd;

	@Override
	public int getLayout() {
		return R.layout.update_user_phone;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setViewClick(R.id.tourist2_finish_btn);
		setTitle("修改手机绑定");
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with the "phone_Num" extra.
		phone_Num = (String) getIntent().getExtras().get("phone_Num");
		tv = (TextView) findViewById(R.id.tourist2_tv);
		tvCode = (TextView) findViewById(R.id.tourist2_code);
		et_Code = (EditText) findViewById(R.id.tourist2_et_code);
		et_pwd = (EditText) findViewById(R.id.tourist2_et_pwd);
		tv.setText(phone_Num);
		setViewClick(R.id.tourist2_code);
		boolean isNetConnect = NetworkUtil.isNetworkAvailable(this);
		if (!isNetConnect) {
			showLongToast("您的网络不可用！");
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tourist2_code:
			boolean isNetConnectC = NetworkUtil.isNetworkAvailable(this);
			if (!isNetConnectC) {
				showLongToast("您的网络不可用！");
			} else {
				// The countdown starts before the request, whatever its result, so the label stays
				// disabled for the full minute even if sending fails.
				timer();
				getCode();
			}
			break;
		case R.id.tourist2_finish_btn:
			s_code = et_Code.getText().toString();
			s_pwd = et_pwd.getText().toString();
			if (TextUtils.isEmpty(s_code)) {
				showToast("验证码不能为空！");
			} else if (!Validation.isCaptcha(s_code)) {
				showToast("验证码格式错误！");
			} else if (TextUtils.isEmpty(s_pwd)) {
				showToast("手机号不能为空！");
			} else if (!Validation.isPhoneNum(s_pwd)) {
				showToast("手机号格式错误！");
			} else {
				boolean isNetConnect = NetworkUtil.isNetworkAvailable(this);
				if (!isNetConnect) {
					showLongToast("您的网络不可用！");
				} else {
					// Until a code request has succeeded, validation_code is null, equals returns
					// false, and the code is reported as wrong.
					if (!s_code.equals(validation_code)) {
						showToast("验证码错误！");
					} else {
						updateUserPhone();
					}
				}
			}
			break;
		}
	}

	/**
	 * Blocks repeated code requests: each tick disables the label and shows whole seconds left,
	 * e.g. 59500 ms shows 59, and onFinish enables it again.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvCode.setText("获取验证码");
			tvCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvCode.setClickable(false);
			tvCode.setText("(" + millisUntilFinished / 1000 + ")秒后重试");
		}
	}

	private void timer() {
		MyCount mc = new MyCount(60000, 1000);
		mc.start();
	}

	private void updateUserPhone() {
		// The dialog is shown before the connectivity check, so the offline branch has to dismiss
		// it itself.
		showProgressDialog();
		params = new RequestParams();
		params.put("userid", DemoApplication.getInstance()
				.getBaseSharePreference().readUserId());
		params.put("tel", s_pwd);
		boolean isNetConnect = NetworkUtil.isNetworkAvailable(this);
		if (!isNetConnect) {
			disMissDialog();
			showLongToast("您的网络不可用！");
		} else {
			AsyncHttpUtil.post("http://203.0.113.10/index.php?m=api/default.update_tel", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, String arg1) {
							super.onSuccess(arg0, arg1);
							// This handler has no onFinish, so the dialog is dismissed separately
							// in onSuccess and in onFailure.
							disMissDialog();
							response = FastJsonUtils.parseObject(arg1,
									new Response_Base().getClass());

							// Status is compared as the int 1 here, unlike the string comparison
							// used in other screens.
							if (response.getStatus() == 1) {
								showToast("修改绑定手机号成功!");
								DemoApplication.getInstance()
										.getBaseSharePreference()
										.saveUsername(s_pwd);
								finish();
							} else {
								showToast(response.getMessage());
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
							disMissDialog();
							showToast("网络繁忙！");
						}

					});
		}
	}

	private void getCode() {
		boolean isNetConnect = NetworkUtil.isNetworkAvailable(this);
		if (!isNetConnect) {
			showLongToast("您的网络不可用！");
		} else {
			params = new RequestParams();
			params.put("phone", phone_Num);
			AsyncHttpUtil.post("http://203.0.113.10/index.php?m=api/default.sendms", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, String arg1) {
							super.onSuccess(arg0, arg1);
							response = FastJsonUtils.parseObject(arg1,
									new Response_Base().getClass());
							if (response.getStatus() == 1) {
								// On success the message field carries the code; it is kept for
								// the comparison made by the finish button.
								validation_code = response.getMessage();

							} else {
								showToast(response.getMessage());
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
							showToast("网络繁忙！");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
	}
}
