/*
 * Lets a signed-in user change their login password. send reads the three fields, shows a toast
 * for the first check that fails, and otherwise shows a progress dialog and calls
 * update_user_password, which posts the user id and the new password. When the response status is
 * "1", the new password is saved to shared preferences and the screen closes. Any other status
 * shows the server's message instead. reset empties all three fields.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talvaro.model.RespondBean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.Validation;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class UpdatePwd extends BaseActivity implements View.OnClickListener {
	
	/*
	 * 用户修改密码 属性	描述
	 * password	原密码
	 * new_passwrod 新密码
	 * repeat_new_password 重复新密码
	 */
	
	//原密码
	private EditText password;
	//新密码
	private EditText new_password;
	//重复新密码
	private EditText repeat_new_password;

	@Override
	public int getLayout() {
		return R.layout.activity_updatepwd;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("修改登录密码");
		setRightViewListener(this);
		
		// The fields must be bound here before send or reset runs, because both read or clear
		// them.
		password=(EditText) findViewById(R.id.password);
		
		new_password=(EditText) findViewById(R.id.new_passwrod);
		
		repeat_new_password=(EditText) findViewById(R.id.repeat_new_password);
		
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	/**
	 * 用户修改密码
	 */
	private void update_user_password(final String new_password) {
		RequestParams params = new RequestParams();
		// Only the user id and new password go to the server; send checks the old password locally
		// beforehand.
		params.put("userid", DemoApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("password", new_password);
		AsyncHttpUtil.post("http://203.0.113.10/index.php?m=api/default.amend_pwd", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);

				RespondBean respond = FastJsonUtils.parseObject(arg1,RespondBean.class);
				// Status is compared as a string, so a missing status falls to the else branch and
				// the server message is shown.
				if ("1".equals(respond.getStatus())) {
					showToast("密码修改成功");
					// Storing the new password keeps send's later old-password check matched to
					// what was just set.
					DemoApplication.getInstance().getBaseSharePreference().savePassword(new_password);
					finish();
				} else {
					showToast(respond.getMessage());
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
				// onFinish runs after both success and failure, so the dialog opened in send
				// closes on every path.
				disMissDialog();
			}

		});

	}

	public void send(View v) {
		String password=this.password.getText().toString();
		String new_passwrod=this.new_password.getText().toString();
		String repeat_new_password=this.repeat_new_password.getText().toString();
		// Checks run in order and only the first failure is reported; an empty old password plus
		// mismatched new passwords reports just the empty field.
		if ("".equals(password)) {
			showToast("原密码不可为空");
		}else if("".equals(new_passwrod)){
			showToast("新密码不可为空");
		}
		else if("".equals(repeat_new_password)){
			showToast("重复新密码不可为空");
		}
		else if(!repeat_new_password.equals(new_passwrod)){
			showToast("新密码与重复新密码不相同");
		}
		else if(!password.equals(DemoApplication.getInstance().getBaseSharePreference().readPassword())){
			showToast("原密码输入错误");
		}
		else if(!Validation.isPassword(new_passwrod)){
			showToast("新密码格式输入错误(6-16位字母+数字)");
		}
		else if(!Validation.isPassword(repeat_new_password)){
			showToast("重复密码格式输入错误(6-16位字母+数字)");
		}
		else {
			showProgressDialog("修改密码请求提交中...");
			update_user_password(new_passwrod);
		}
	}
	
	public void reset(View v){
		password.getText().clear();
		new_password.getText().clear();
		repeat_new_password.getText().clear();
	}
}
