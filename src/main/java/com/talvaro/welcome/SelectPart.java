/*
 * Offers three entry paths: the login screen, phone registration, or a guest login carried out
 * here. The guest path sends constant credentials to the same HTTP login endpoint used at launch.
 * When the status is "1", it records the username, a user type of "4" and the returned user id in
 * shared preferences, then opens MainActivity. BaseActivity supplies the layout hook, the click
 * wiring and the dialog and toast helpers used here.
 */
package com.talvaro.welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talvaro.activity.BaseActivity;
import com.talvaro.activity.LoginActivity;
import com.talvaro.activity.MainActivity;
import com.talvaro.activity.PhoneRegistActivity;
import com.talvaro.activity.R;
import com.talvaro.model.RespondBean;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SelectPart extends BaseActivity implements View.OnClickListener {

	private Intent intent;
	private View login_btn;
	private View regist_btn;
	private View tourist_btn;

	private void initView() {
		login_btn = findViewById(R.id.select_login_btn);
		regist_btn = findViewById(R.id.select_regist_btn);
		tourist_btn = findViewById(R.id.select_tourist_pre_btn);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_selectpart;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

		initView();
		// A single Intent is reused for every press of the login button.
		intent = new Intent();
		// Registers the three button ids so their clicks are handled by OnViewClick.
		setViewClick(R.id.select_login_btn);
		setViewClick(R.id.select_regist_btn);
		setViewClick(R.id.select_tourist_pre_btn);

	}

	public void OnViewClick(View v) {

		switch (v.getId()) {
		case R.id.select_login_btn:
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.select_regist_btn:
			startActivity(PhoneRegistActivity.class);
			break;
		case R.id.select_tourist_pre_btn:

			login_me("YOUR_GUEST_USERNAME", "YOUR_GUEST_PASSWORD");

			break;

		default:
			break;
		}

	}

	private void login_me(final String s_user, final String s_password) {
		// The dialog is shown before the network check, so the offline branch below must close it
		// too.
		showProgressDialog("游客登陆中,请稍后...");
		new RequestParams();
		RequestParams params = new RequestParams();
		params.put("username", s_user);
		params.put("password", s_password);
		if (NetworkUtil.isNetworkAvailable(this)) {
			// The credentials go into the query string through Uri.encode, so reserved characters
			// cannot break the URL.
			AsyncHttpUtil
					.get("http://203.0.113.10/index.php?m=api/default.login&username="
							+ Uri.encode(s_user) + "&password=" + Uri.encode(s_password),
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										String content) {
									super.onSuccess(statusCode, content);
									// The dialog is closed before parsing, so it closes for every
									// reply, whatever its status.
									disMissDialog();

									RespondBean respondBean = FastJsonUtils
											.parseObject(content,
													RespondBean.class);
									try {
										if ("1".equals(respondBean.getStatus())) {
											JSONObject obj = new JSONObject(
													content);
											Response_Base response = FastJsonUtils
													.parseObject(
															obj.getString("userinfo"),
															new Response_Base()
																	.getClass());
											showToast("恭喜您登录成功！");
											DemoApplication
													.getInstance()
													.getBaseSharePreference()
													.saveUsername(s_user);
											// Guests are always stored with type "4" rather than
											// the role from the reply.
											DemoApplication
													.getInstance()
													.getBaseSharePreference()
													.saveUsertype("4");
											DemoApplication
													.getInstance()
													.getBaseSharePreference()
													.saveUserId(
															response.getUserid());

											// SelectPart is not finished here, so it stays on the
											// back stack behind the main screen.
											startActivity(new Intent(
													SelectPart.this,
													MainActivity.class));
										} else {
											// A non-"1" status shows the server's message and
											// leaves the user on this screen.
											showToast(respondBean.getMessage());
										}

									} catch (Exception e) {

									}

								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									disMissDialog();
									showToast("网络繁忙！");

								}

								@Override
								public void onFinish() {
									super.onFinish();

								}

							});
		} else {
			disMissDialog();
			showLongToast("您的网络不可用！");
		}
	}

}
