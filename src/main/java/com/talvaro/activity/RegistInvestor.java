/*
 * Collects a company registrant's details, including a six-character code and a region chosen in
 * AddressSelectActivity, checks them and posts them with role 1 to the same register endpoint the
 * personal form uses. OnActCreate reads the stored credentials, initView wires the region picker
 * and the form fields, OnViewClick checks the form on submit, and regist builds and sends the
 * request. onActivityResult writes the chosen region into the address view, whose text is both
 * checked against its placeholder and sent as the province. On success a notice dialog leads to
 * LoginActivity rather than logging in directly.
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
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 单位注册界面
 */
public class RegistInvestor extends BaseActivity implements
		android.view.View.OnClickListener {

	private EditText et_code, et_company, et_idCard, et_job, et_name,
			et_section;
	/**
	 * address shows the region returned from AddressSelectActivity; until one arrives the submit
	 * check treats its text 选择区域 as no choice made.
	 */
	private TextView tv_sex,address;
	private LinearLayout ll;

	private String phoneNum, pwd;
	/**
	 * Form snapshot taken on submit and read later by regist, which replaces s_sex with its 0 or 1
	 * code.
	 */
	private String s_code, s_company, s_idCard, s_job, s_name, s_section,
			s_sex;
	private RequestParams params;
	private Response_Base response;

	@Override
	public int getLayout() {
		return R.layout.activity_regist_investor;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("公司注册");
		setViewClick(R.id.regist_Investor);
		setViewClick(R.id.investor_sex);
		initView();

		phoneNum = DemoApplication.getInstance().getBaseSharePreference()
				.readUsername();
		pwd = DemoApplication.getInstance().getBaseSharePreference()
				.readPassword();
	}

	private void initView() {
		address = (TextView) findViewById(R.id.address);
		address.setEnabled(true);
		address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 0 must match the requestCode test in onActivityResult, or the
				// returned region is ignored.
				startActivityForResult(new Intent(RegistInvestor.this,AddressSelectActivity.class),0);
			}
		});
		et_code = (EditText) findViewById(R.id.investor_code);
		et_company = (EditText) findViewById(R.id.investor_company);
		et_idCard = (EditText) findViewById(R.id.investor_idcard);
		et_job = (EditText) findViewById(R.id.investor_job);
		et_name = (EditText) findViewById(R.id.investor_name);
		et_section = (EditText) findViewById(R.id.investor_section);
		tv_sex = (TextView) findViewById(R.id.investor_sex);
		setBool(true);
		setCancel();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left_view:
			showSpeakDialog(this, "放弃注册", "确认放弃注册？", "确定", "取消",new MyDialogInterface() {
				@Override
				public void yes() {
					finish();
				}
				@Override
				public void no() {}
			}); 
			break;
		case R.id.investor_sex:
			AlertDialog.Builder builde = new AlertDialog.Builder(this);
			builde.setTitle("请选择性别");
			List<String> list = new ArrayList<String>();
			list.add("男");
			list.add("女");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_expandable_list_item_1, list);
			builde.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Same two-item picker as the personal form: position 0 sets 男 and position 1
					// sets 女.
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
		case R.id.regist_Investor:
			s_code = et_code.getText().toString();
			s_company = et_company.getText().toString();
			s_idCard = et_idCard.getText().toString();
			s_job = et_job.getText().toString();
			s_name = et_name.getText().toString();
			s_section = et_section.getText().toString();
			s_sex = tv_sex.getText().toString();

			// Checks run in the order name, sex, company, code, department, duty, ID number,
			// region, ID format; the first failure shows one toast and leaves the switch.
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
				et_company.requestFocus();
				break;
			}
			if (TextUtils.isEmpty(s_code)) {
				showToast("代码不能为空！");
				et_code.requestFocus();
				break;
			}
			// Length is the only check on the code: 12345 or 1234567 is rejected, but any six
			// characters pass, digits or not.
			if (s_code.length()!=6) {
				showToast("代码不是6位数");
				break;
			}

			if (TextUtils.isEmpty(s_section)) {
				showToast("所在部门不能为空！");
				et_section.requestFocus();
				break;
			}
			
			if (TextUtils.isEmpty(s_job)) {
				showToast("职务不能为空！");
				et_job.requestFocus();
				break;
			}

			if (TextUtils.isEmpty(s_idCard)) {
				showToast("身份证号不能为空！");
				et_idCard.requestFocus();
				break;
			}
			// The placeholder text means no region has been returned yet.
			if ("选择区域".equals(address.getText().toString())) {
				showToast("请选择城市");
				break;
			}
			// A non-empty result from isID is taken as the error text to show, so isID runs twice
			// on failure.
			if (!isID(s_idCard).equals("")) {
				showToast(isID(s_idCard));
				break;
			}
			try {
					showSpeakDialog(this, "提示", "确认信息无误,完成注册吗?", "确定", "取消",
							new MyDialogInterface() {
								@Override
								public void yes() {
									regist();
								}
								@Override
								public void no() {}
							});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void regist() {
		params = new RequestParams();
		// 公共参数
		params.put("username", phoneNum);
		params.put("password", pwd);
		// Role 1 marks the company registration, as opposed to 3 in RegistGeneralMem.
		params.put("role", "1");
		// 私有参数
		params.put("code", s_code);
		params.put("company", s_company);
		params.put("department", s_section);// 所在部门
		params.put("duty", s_job);// 职务
		params.put("identity", s_idCard);
		params.put("name", s_name);
		// Sex is sent as a code: 男 becomes 0 and anything else becomes 1.
		if (s_sex.equals("男")) {
			s_sex = "0";
		} else {
			s_sex = "1";
		}
		params.put("sex", s_sex);
		// 环信信息
		params.put("hx_name", DemoApplication.getInstance()
				.getBaseSharePreference().getHXName());// 环信
		params.put("hx_password", DemoApplication.getInstance()
				.getBaseSharePreference().getHXPwd());// 环信
		// The displayed region text goes to the server as province exactly as
		// AddressSelectActivity returned it in its data extra.
		params.put("province", address.getText().toString());

		if (!NetworkUtil.isNetworkAvailable(this)) {
			showLongToast("您的网络不可用！");
		} else {
			// Unlike the personal form, no progress dialog is shown here, and onFinish only calls
			// super.
			AsyncHttpUtil.post("http://203.0.113.10/index.php?m=api/default.register", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								String responseString) {
							super.onSuccess(statusCode, responseString);
							response = FastJsonUtils.parseObject(responseString,
									new Response_Base().getClass());
							// On status 1 the user is told the request awaits contact from staff
							// and, after confirming, is sent to LoginActivity; unlike
							// RegistGeneralMem, the credentials are not saved again here.
							if (response.getStatus() == 1) {
								showSpeakDialog(
										RegistInvestor.this,
										"提示",
										"您的请求已提交，我们的工作人员会于24小时之内与您联系",
										"确定", "", new MyDialogInterface() {
											@Override
											public void yes() {
												startActivity(LoginActivity.class);
												finish();
											}
	
											@Override
											public void no() {
	
											}
										});
							} else {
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
						}
					});
		}
	}

	/**
	 * Non-cancelable notice whose only button opens LoginActivity without finishing this screen.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setCancelable(false);
		builder.setMessage("感谢您的支持！我们将在1小时后人工服务电话确认审核！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(LoginActivity.class);
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 equals Activity.RESULT_CANCELED, so the region is applied only when
		// AddressSelectActivity finishes with that code and a non-null intent carrying the data
		// extra.
		if(requestCode==0 && resultCode==0){
			if(data!=null){
				address.setText(data.getStringExtra("data"));
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Same confirmation as the title back view, so the system back key cannot leave the form
		// without a choice.
		showSpeakDialog(this, "放弃注册", "确认放弃注册？", "确定", "取消",new MyDialogInterface() {
			@Override
			public void yes() {
				finish();
			}
			@Override
			public void no() {}
		}); 
	}
}
