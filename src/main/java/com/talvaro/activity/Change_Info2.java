/*
 * Collects the professional details for a category change (company code, company, department,
 * position, ID number and region), checks them in a fixed order, and posts them to the server
 * along with the saved user and chat-account values. initView fills in the name and sex from saved
 * preferences and locks those two fields. The address field opens AddressSelectActivity, and
 * onActivityResult writes the returned "data" extra back into it. OnViewClick copies every field
 * into the s_ fields before calling regist, which reads only those copies. A response status of 1
 * shows a confirmation dialog whose "确定" button finishes the activity.
 */
package com.talvaro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:专业变更专业信息部分
 */
public class Change_Info2 extends BaseActivity {

	private EditText et_code;
	private EditText et_company;
	private EditText et_idCard;
	private EditText et_job;
	private EditText et_name;
	private EditText et_section;
	private TextView tv_sex;
	private TextView address;
	private String s_code;
	private String s_company;
	private String s_idCard;
	private String s_job;
	private String s_name;
	private String s_section;
	private String s_sex;
	private String s_experience;
	private String s_address;

	private RequestParams params;
	private Response_Base response;

	@Override
	public int getLayout() {
		return R.layout.activity_regist_investor2;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("类别变更");
		setViewClick(R.id.regist_Investor);
		setViewClick(R.id.investor_sex);
		initView();
	}
	
	/**
	 * Name and sex come from saved preferences and cannot be edited. Any stored sex other than
	 * "男", including an empty value, is shown as "女".
	 */
	private void initView(){
		address = (TextView)findViewById(R.id.address);
		address.setEnabled(true);
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Request code 0 here must match the requestCode check in onActivityResult, or
				 // the chosen region is dropped.
				 startActivityForResult(new Intent(Change_Info2.this,AddressSelectActivity.class),0);
			}
		});
		et_code = (EditText) findViewById(R.id.investor_code);
		et_company = (EditText) findViewById(R.id.investor_company);
		et_idCard = (EditText) findViewById(R.id.investor_idcard);
		et_job = (EditText) findViewById(R.id.investor_job);
		et_name = (EditText) findViewById(R.id.investor_name);
		et_name.setEnabled(false);
		et_name.setText(DemoApplication.getInstance().getBaseSharePreference().getName());
		et_section = (EditText) findViewById(R.id.investor_section);
		tv_sex = (TextView) findViewById(R.id.investor_sex);
		tv_sex.setEnabled(false);
		if("男".equals(DemoApplication.getInstance().getBaseSharePreference().getSex())){
			tv_sex.setText("男");
		}else{
			tv_sex.setText("女");
		}

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.investor_sex:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("请选择性别");
				List<String> list = new ArrayList<String>();
				list.add("男");
				list.add("女");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, list);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The value of which is the row position in list, so 0 maps to "男" and 1
						// to "女".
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
				builder.create().show();
				break;
			case R.id.regist_Investor:
				// Every field is copied before validation, because regist reads these s_ fields
				// rather than the views.
				s_code = et_code.getText().toString();
				s_company = et_company.getText().toString();
				s_idCard = et_idCard.getText().toString();
				s_job = et_job.getText().toString();
				s_name = et_name.getText().toString();
				s_section = et_section.getText().toString();
				s_sex = tv_sex.getText().toString();
				s_address = address.getText().toString();
				// The checks run in this order and the first failure returns. A tap therefore
				// shows at most one message, and no request is sent until every earlier check
				// passes.
				if (TextUtils.isEmpty(s_name)) {
					showToast("姓名不能为空！");
					et_name.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(s_sex)) {
					showToast("性别不能为空！");
					return;
				}
				if (TextUtils.isEmpty(s_company)) {
					showToast("公司不能为空！");
					et_company.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(s_code)) {
					showToast("代码不能为空！");
					et_code.requestFocus();
					return;
				}
				//修改的公司代码是6位
				if (s_code.length()!=6){
					showToast("公司代码不是6位！");
					return;
				}
				if (TextUtils.isEmpty(s_section)) {
					showToast("所在部门不能为空！");
					et_section.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(s_job)) {
					showToast("职务不能为空！");
					et_job.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(s_idCard)) {
					showToast("身份证号不能为空！");
					et_idCard.requestFocus();
					return;
				} else if (isID(s_idCard).equals("")) {
					regist();
				} else {
					showToast(isID(s_idCard));
				}
				break;
		}
	}


	private void regist() {
		showProgressDialog("身份变更中...");
		params = new RequestParams();
		// role is the changeDuty value that Change_Mem or Change_Money saved before opening this
		// screen, turned into text.
		params.put("userid", DemoApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("identity", s_idCard);
		params.put("province", s_address);
		params.put("role", DemoApplication.getInstance().getBaseSharePreference().getChangeDuty() + "");
		params.put("code", s_code);
		params.put("company", s_company);
		params.put("department", s_section);
		params.put("duty", s_job);
		params.put("name", s_name);
		params.put("sex", s_sex);
		params.put("hx_name", DemoApplication.getInstance().getBaseSharePreference().getHXName());
		params.put("hx_password", DemoApplication.getInstance().getBaseSharePreference().getHXPwd());
		// These title/content/type and content1/type1 pairs are fixed values sent with every
		// request, whatever the form holds.
		params.put("title", "专业变更");
		params.put("content", "您的身份变更请求已提交！");
		params.put("type", "2");
		params.put("content1", "变更身份失败！");
		params.put("type1", "4");

		// With no network, the progress dialog is closed at once and no request is made.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			disMissDialog();
			showLongToast("您的网络不可用！");
		} else {
			AsyncHttpUtil.post("http://203.0.113.10/index.php?m=api/default.change", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, String s) {
					super.onSuccess(i, s);
					// The body is parsed into Response_Base, and only status 1 counts as success.
					// Any other status shows a failure toast and leaves the form open for another
					// try.
					response = FastJsonUtils.parseObject(s, new Response_Base().getClass());
					disMissDialog();
					if (1 == response.getStatus()) {
						showSpeakDialog(Change_Info2.this, "提示：", "您的申请已提交成功，请等待审核。", "确定", "", new MyDialogInterface() {
							@Override
							public void yes() {
                                finish();
							}
							@Override
							public void no() {
							}
						});
					} else {
						showToast("身份变更失败");
					}

				}

				@Override
				public void onFailure(Throwable throwable, String s) {
					super.onFailure(throwable, s);
					// onFinish still runs after a failure, so the progress dialog is closed on
					// both paths.
					showToast("网络繁忙！");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					disMissDialog();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the address picker's request (code 0) with result code 0 is taken. A null Intent
		// leaves the current address text unchanged.
		if (requestCode==0&&resultCode==0) {
			if (data!=null) {
				address.setText(data.getStringExtra("data"));
			}
		}
	}

	/**
	 * 退出
	 */
	private void HXlogout() {
		// After 2000 ms the app quits, all saved preferences are cleared, push is stopped if it is
		// running, and LoginActivity is started.
		Toast.makeText(this,"专业变更成功2秒之后,将跳转到登陆界面",Toast.LENGTH_SHORT).show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DemoApplication.getInstance().quit();
				DemoApplication.getInstance().getBaseSharePreference().removeAll();
				if (!JPushInterface.isPushStopped(Change_Info2.this)) {
					JPushInterface.stopPush(Change_Info2.this);
				}
				Intent intent = new Intent(Change_Info2.this, LoginActivity.class);
				startActivity(intent);
			}
		}, 2000);


	}
}
