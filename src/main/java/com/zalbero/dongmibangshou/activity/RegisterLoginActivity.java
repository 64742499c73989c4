/*
 * Entry screen with three choices: register, log in, or browse without an account. It reads the
 * "login" extra once in OnActCreate and forwards it unchanged to the register and login screens.
 * The browse choice also uses it to pick how MainActivity is started.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

public class RegisterLoginActivity extends BaseActivity{

	private RelativeLayout register;// 注册
	private RelativeLayout login;// 登陆
	private RelativeLayout looking;// 随便看看
	private String isLogin;
	private Intent intent;
	@Override
	public void initView() {

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.register:// 跳转到注册界面
			intent = new Intent(this,RegisterActivity.class);
			intent.putExtra("login", isLogin);
			startActivity(intent);
			break;
			
		case R.id.login:
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("login", isLogin);
			startActivity(intent);
			break;
			
		case R.id.looking:
			// With "nologin", CLEAR_TOP clears the activities above an existing MainActivity in
			// the task. Any other value opens MainActivity through the base helper. This screen
			// finishes in both cases.
			if(isLogin != null && "nologin".equals(isLogin)){
				intent = new Intent(this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				startActivity(MainActivity.class);
			}
			finish();
			break;
		}
	}

	@Override
	public void iniClickListener() {
		
	}

	@Override
	public void OnActCreate(Bundle bundle) {
		isLogin= getIntent().getStringExtra("login");
		register = (RelativeLayout) this.findViewById(R.id.register);
		looking = (RelativeLayout) this.findViewById(R.id.looking);
		login = (RelativeLayout) this.findViewById(R.id.login);
		register.setOnClickListener(this);
		login.setOnClickListener(this);
		looking.setOnClickListener(this);
	}

	@Override
	public int getLayout() {
		
		return R.layout.activity_register_login;
	}

}
