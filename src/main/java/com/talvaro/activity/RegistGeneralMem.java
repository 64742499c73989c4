/*
 * Collects a personal member's name, sex, company, department, duty and ID number, checks them in
 * a fixed order and posts them to the register endpoint together with the stored login credentials
 * and chat account. OnActCreate wires the click targets and reads the saved phone number and
 * password. OnViewClick handles the sex picker, the title back view and the submit button, and
 * submit leads through a confirmation dialog to regist. If the server replies with status 1, the
 * credentials are saved again and the user moves to IndexActivity; otherwise the server's message
 * is shown.
 */
package com.talvaro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.talvaro.welcome.IndexActivity;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
* 个人注册界面
*/
public class RegistGeneralMem extends BaseActivity {

	private EditText et_name,et_idCard,et_company,et_department,et_duty;
	/**
	 * phoneNum and pwd are read from the shared preferences in OnActCreate and sent unchanged as
	 * the account's username and password.
	 */
	private String n,phoneNum,pwd;
	/**
	 * Snapshot of the form taken when submit is pressed; regist reads these fields, so they must
	 * be filled before it runs, and it overwrites s_sex with its numeric code.
	 */
	private String s_name,s_idCard,s_sex,s_company,s_department,s_duty;
	private TextView tv_sex;
	private RequestParams params;
	private Response_Base response;
	@Override
	public int getLayout() {
		return R.layout.activity_regist_generalmem;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("个人注册");
		// Besides the title back view, these are the two view ids that OnViewClick switches on.
		setViewClick(R.id.regist_GeneralMem);
		setViewClick(R.id.general_sex);
		initView();
		
		// The form never asks for credentials; the stored username and password become this
		// account's login.
		phoneNum = DemoApplication.getInstance().getBaseSharePreference().readUsername();
		pwd = DemoApplication.getInstance().getBaseSharePreference().readPassword();
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.general_name);
		et_idCard = (EditText) findViewById(R.id.general_idcard);
		tv_sex = (TextView) findViewById(R.id.general_sex);
		et_duty = (EditText) findViewById(R.id.general_duty);
		et_company = (EditText) findViewById(R.id.general_company);
		et_department = (EditText) findViewById(R.id.general_department);
		
		setBool(true);
	} 

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		// The title back view and onBackPressed both ask for confirmation before finishing, so a
		// stray tap does not discard the form.
		case R.id.ll_title_left_view:
			showSpeakDialog(this, "放弃注册", "确认放弃注册？", "确定", "取消", new MyDialogInterface() {
				@Override
				public void yes() {
					finish();
				}
				@Override
				public void no() {}
			});
			break;
		case R.id.general_sex:
			AlertDialog.Builder builde=new AlertDialog.Builder(this);
			builde.setTitle("请选择性别");
			List<String> list=new ArrayList<String>();
			list.add("男");
			list.add("女");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, list);
			builde.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the list position: 0 shows 男 and 1 shows 女, matching the order they
					// were added; the submit check and regist later read this text.
					switch (which) {
					case 0:
						tv_sex.setText("男");
						break;
					case 1:
						tv_sex.setText("女");
						break;
					}
				}
			});
			builde.create().show();
			break;
		case R.id.regist_GeneralMem:
			s_name = et_name.getText().toString();
			s_idCard = et_idCard.getText().toString();
			s_sex = tv_sex.getText().toString();
			s_company = et_company.getText().toString();
			s_department = et_department.getText().toString();
			s_duty = et_duty.getText().toString();
			
			// Checks run in the order name, sex, company, department, duty, ID number, then ID
			// format, and stop at the first failure, so only one toast is shown per press.
			if (TextUtils.isEmpty(s_name)) {
				showToast("姓名不能为空！");
				et_name.requestFocus();
				break;
			}
			if (TextUtils.isEmpty(s_sex)) {
				showToast("性别不能为空！");
				break;
			}
			if (TextUtils.isEmpty(s_company)) {
				showToast("公司不能为空！");
				break;
			}
			if (TextUtils.isEmpty(s_department)) {
				showToast("部门不能为空！");
				break;
			}
			if (TextUtils.isEmpty(s_duty)) {
				showToast("职务不能为空！");
				break;
			}
			if (TextUtils.isEmpty(s_idCard)) {
				showToast("身份证号不能为空！");
				et_idCard.requestFocus();
				break;
			}
			// A non-empty result from isID counts as a rejection and is also the toast text, so
			// isID is called once to test and again for the message.
			if (!isID(s_idCard).equals("")) {
				showToast(isID(s_idCard));
				break;
			}
			// Registration starts only after this second confirmation.
			showSpeakDialog(this, "提示", "确认信息无误,完成注册吗?", "确定", "取消", new MyDialogInterface() {
				@Override
				public void yes() {
					regist();
				}
				@Override
				public void no() {
				}
			});
			break;
		}
	}

	private void regist(){
		params = new RequestParams();
		//公有参数
		params.put("username", phoneNum);// 用户名 (phoneNum)
		params.put("password", pwd);// 用户密码(pwd)
		// Role 3 marks the personal registration; RegistInvestor sends 1 for the company form to
		// the same endpoint.
		params.put("role", "3");// 身份
		// 私有参数
		params.put("identity", s_idCard);// 身份证号码(s_idCard)
		params.put("name", s_name);//姓名
		// Sex is sent as a code: 男 becomes 0, and anything else, in practice 女, becomes 1.
		if (s_sex.equals("男")) {
			s_sex = "0";
		}else{
			s_sex = "1";
		}
		params.put("sex", s_sex);//性别
		params.put("duty", s_duty);//职务
		params.put("department", s_department);// 部门
		params.put("company", s_company);// 单位
		//环信信息
		params.put("hx_name", DemoApplication.getInstance().getBaseSharePreference().getHXName());//用户环信账号
		params.put("hx_password", DemoApplication.getInstance().getBaseSharePreference().getHXPwd());//用户环信密码
		// Without a network only a toast is shown and nothing is posted.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showLongToast("您的网络不可用！");
		} else {
			showProgressDialog("注册中...");
			AsyncHttpUtil.post("http://203.0.113.10/index.php?m=api/default.register", params,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String responseString) {
					super.onSuccess(statusCode, responseString);
					// The reply is parsed into Response_Base, and status 1 is the only value
					// treated as success.
					response = FastJsonUtils.parseObject(responseString, new Response_Base().getClass());
					if(response.getStatus()==1){
						disMissDialog();
						// The same username and password are saved again before IndexActivity
						// opens, and finish removes this screen from the back stack.
						DemoApplication.getInstance().getBaseSharePreference().saveUsername(phoneNum);
						DemoApplication.getInstance().getBaseSharePreference().savePassword(pwd);
						startActivity(new Intent(RegistGeneralMem.this,IndexActivity.class));
						finish();
					}else{
						showToast(response.getMessage());
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					showToast("网络繁忙！");
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// Dismissing here closes the progress dialog after success and failure alike,
					// including when the status is not 1.
					disMissDialog();
				}
				
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		showSpeakDialog(this, "放弃注册", "确认放弃注册？", "确定", "取消", new MyDialogInterface() {
			@Override
			public void yes() {
				finish();
			}
			@Override
			public void no() {}
		});
	}
}
