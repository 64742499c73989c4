/*
 * Settings screen whose three rows open the change-password or change-phone screen, or log out.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chatuidemo.DemoApplication;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置: 修改登录密码, 更换手机号, 退出登录
 */
public class Me_Set extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_me_set;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("设置");
		setViewClick(R.id.set_update_pwd);
		setViewClick(R.id.set_update_phone);
		setViewClick(R.id.set_logout);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.set_update_pwd:
			startActivity(UpdatePwd.class);
			break;
		case R.id.set_update_phone:
			startActivity(new Intent(this, UpdateUserPhone.class).putExtra("phone_Num",
					DemoApplication.getInstance().getBaseSharePreference().readUsername()));
			break;
		case R.id.set_logout:
			// Logout order: end the session, wipe the stored preferences, stop push only if it is
			// still running, then open login with CLEAR_TASK and NEW_TASK so every other screen in
			// the task is removed and back cannot reach them.
			DemoApplication.getInstance().quit();
			DemoApplication.getInstance().getBaseSharePreference().removeAll();
			if (!JPushInterface.isPushStopped(this)) {
				JPushInterface.stopPush(this);
			}
			startActivity(new Intent(this, LoginActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
			finish();
			break;
		default:
			break;
		}
	}
}
