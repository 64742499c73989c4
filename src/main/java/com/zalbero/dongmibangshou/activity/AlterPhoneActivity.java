/*
 * Changes the account's mobile number after SMS verification. Tapping the send button validates
 * the typed number and keeps it in alter_phone. It then locks the phone field and starts a
 * 60-second countdown while sendSms requests a code, whose parsed reply is kept in bean. Commit
 * compares the typed code with bean's code; on a match, submit posts the number kept at send time
 * and returns it to the caller. The phone field stays locked until the countdown ends, so the
 * number the code was sent to is the one committed.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AnimationUtil;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.zalbero.dongmibangshou.util.Validation;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 修改手机号码
 */
public class AlterPhoneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 手机号码
	 */
	private EditText etPhone;
	/**
	 * 验证码
	 */
	private EditText etCode;
	/**
	 * 发送验证码
	 */
	private Button tvSendCode;
	/**
	 * 提交
	 */
	private TextView tvCommit;
	/**
	 * Reply to the last code request; commit requires it and compares its code with the user's
	 * input, so a new send replaces the expected code.
	 */
	private ResponsErrnoBean bean;
	private String code;
	Intent intent;
	/**
	 * Number captured when the send button was tapped; commit validates and submits this value,
	 * not the current field text.
	 */
	String alter_phone;

	@Override
	public int getLayout() {
		return R.layout.activity_alter_phone;
	}

	@Override
	public void initView() {
		etPhone = (EditText) findViewById(R.id.activity_alter_phone_phone);
		etCode = (EditText) findViewById(R.id.activity_alter_phone_code);
		tvSendCode = (Button) findViewById(R.id.activity_alter_phone_sendcode);
		tvCommit = (TextView) findViewById(R.id.activity_alter_phone_commit);
	}

	@Override
	public void iniClickListener() {
		tvSendCode.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		showLeftImage();
		setTitle("修改手机号码");
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.activity_alter_phone_sendcode:
			alter_phone = etPhone.getText().toString();
			if (!Validation.isPhoneNum(alter_phone)) {
				showToast("手机号格式错误!");
				AnimationUtil.failAnimation(etPhone);
				return;
			}
			tvSendCode.setSelected(true);
			sendSms();
			break;
		case R.id.activity_alter_phone_commit:
			if (!Validation.isPhoneNum(alter_phone)) {
				showToast("请输入正确的手机号码");
				return;
			}
			if ("".equals(alter_phone)) {
				showToast("手机号不可为空");
				return;
			}
			if ("".equals(etCode.getText().toString())) {
				showToast("验证码不可为空");
				return;
			}
			// The code is checked on the device against bean's code; a null bean means no code
			// reply has arrived yet, so commit is refused.
			if (bean == null || !etCode.getText().toString().equals(bean.getCode())) {
				showToast("验证码输入错误");
				return;
			}
			submit(alter_phone);
			break;
		}
	}

	/**
	 * 上传手机号
	 */
	private void submit(final String tel) {
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("mobile", tel);
		params.put("t", "1");
		AsyncHttpUtil.post("http://www.service.example/api.php?m=my.saveInfo", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				ResponsErrnoBean bean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
				if (bean != null) {
					if ("0".equals(bean.getErrno())) {
						// The new number is stored locally only after errno "0"; the caller gets
						// it in the "mobile" extra with result code 9.
						BaseApplication.getInstance().getBaseSharePreference().saveMobile(tel);
						intent = new Intent(AlterPhoneActivity.this,MyAccountActivity.class);
						intent.putExtra("mobile", alter_phone);
						setResult(9,intent );
						finish();
					}
					// Shown for every parsed reply, whether or not errno is "0".
					showToast(bean.getErrmsg());
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * 发送验证码
	 */
	private void sendSms() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast("网络不可用！");
			return;
		}
		// The countdown starts and the phone field locks before the request is sent, so both apply
		// even if the request fails.
		timer();
		etPhone.setEnabled(false);
		RequestParams params = new RequestParams();
		params.put("t", "1");
		params.put("mobile", etPhone.getText().toString().trim());
		AsyncHttpUtil.post("http://www.service.example/api.php?m=login.send_pcode", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, String content) {
				super.onSuccess(arg0, content);
				bean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
				if (bean != null) {
					showToast(bean.getCode());
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * 验证码倒计时
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Makes the button clickable again and unlocks the phone field once the countdown
			// ends, so another code can be requested.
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
			// Integer division gives whole seconds, e.g. 45999 ms left shows "(45)秒后重试".
			tvSendCode.setText("(" + millisUntilFinished / 1000 + ")秒后重试");
		}
	}

	/**
	 * 验证码计数
	 */
	private void timer() {
		// 60000 ms in total with a 1000 ms tick; each tick keeps the button unclickable, which
		// blocks repeat sends during the countdown.
		MyCount myCount = new MyCount(60000, 1000);
		tvSendCode.setSelected(true);
		myCount.start();
	}
}
