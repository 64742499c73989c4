/*
 * Registration form for a financial-institution user (role "2"). It collects name, sex, company,
 * department, job, ID number and region. A register tap validates these in a fixed order and asks
 * for confirmation, then regist() posts them together with the username and password already held
 * in shared preferences. On status 1 it re-saves those credentials, clears stored problem data,
 * opens IndexActivity and finishes. The region is picked in AddressSelectActivity and comes back
 * through onActivityResult, and the s_ fields carry the form snapshot from the click handler into
 * regist().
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

import com.talvaro.R;
import com.talvaro.model.ProblemBean;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.talvaro.welcome.IndexActivity;
import com.easemob.chatuidemo.DemoApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RegistBorrow extends BaseActivity {

	private TextView address;
	private EditText company;
	private EditText name;
	private EditText job;
	private EditText id_Card;
	private TextView sex;
	private EditText section;

	/**
	 * Form values copied on each register tap; regist() reads these copies, not the widgets.
	 */
	private String s_Company;
	private String s_Name;
	private String s_Id_Card;
	private String s_Job;
	private String s_Section;
	private String s_sex;
	private String phoneNum;
	private String pwd;
	private Response_Base response;
	private RequestParams params;

	@Override
	public int getLayout() {

		return R.layout.activity_regist_borrow;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("金融机构");
		setViewClick(R.id.regist_Borrow);
		setViewClick(R.id.borrow_sex);
		initView();
		// Read once at creation; these credentials are sent with the form and saved again only
		// after a successful registration.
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
				// Request code 0 must match the check in onActivityResult, or the chosen region is
				// ignored.
				startActivityForResult(new Intent(RegistBorrow.this,
						AddressSelectActivity.class), 0);

			}
		});
		company = (EditText) findViewById(R.id.borrow_conpany);
		name = (EditText) findViewById(R.id.borrow_name);
		section = (EditText) findViewById(R.id.borrow_section);
		job = (EditText) findViewById(R.id.borrow_job);
		id_Card = (EditText) findViewById(R.id.borrow_id);
		sex = (TextView) findViewById(R.id.borrow_sex);
		setBool(true);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		// The title's left button asks for the same confirmation as the back key before leaving.
		case R.id.ll_title_left_view:
			showSpeakDialog(this, "放弃注册", "确认放弃注册？", "确定", "取消",
					new MyDialogInterface() {

						@Override
						public void yes() {
							finish();

						}

						@Override
						public void no() {

						}
					});
			break;
		case R.id.borrow_sex:
			AlertDialog.Builder builde = new AlertDialog.Builder(this);
			builde.setTitle("请选择性别");
			List<String> list = new ArrayList<>();
			list.add("男");
			list.add("女");
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
					android.R.layout.simple_expandable_list_item_1, list);
			builde.setAdapter(adapter, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped index in the list, so 0 gives 男 and 1 gives 女;
					// validation and regist() later read this label text.
					switch (which) {
					case 0:
						sex.setText("男");
						break;
					case 1:
						sex.setText("女");
						break;
					}

				}
			});
			builde.create().show();

			break;
		case R.id.regist_Borrow:

			s_Name = name.getText().toString();
			s_Company = company.getText().toString();
			s_Job = job.getText().toString();
			s_Id_Card = id_Card.getText().toString();
			s_Section = section.getText().toString();
			s_sex = sex.getText().toString();

			// Checks run in order and stop at the first failure, so one tap shows at most one
			// message; an empty name is reported even if every other field is empty too.
			if (TextUtils.isEmpty(s_Name)) {
				showToast("姓名不能为空！");
				name.requestFocus();

			} else if (TextUtils.isEmpty(s_sex)) {
				showToast("性别不能为空！");
				sex.requestFocus();
			} else if (TextUtils.isEmpty(s_Company)) {
				showToast("公司不能为空！");
				company.requestFocus();
			} else if (TextUtils.isEmpty(s_Section)) {
				showToast("所在部门不能为空!");
				section.requestFocus();
			} else if (TextUtils.isEmpty(s_Job)) {
				showToast("职务不能为空！");
				job.requestFocus();
			} else if (TextUtils.isEmpty(s_Id_Card)) {
				showToast("身份证号不能为空！");
				id_Card.requestFocus();
			} else if ("选择区域".equals(address.getText().toString())) {
				showToast("请选择城市");
			} else if (!isID(s_Id_Card).equals("")) {
				showToast(isID(s_Id_Card));
			} else {
				// regist() runs only after the user confirms this dialog.
				showSpeakDialog(this, "提示", "确认信息无误,完成注册吗?", "确定", "取消",
						new MyDialogInterface() {

							@Override
							public void yes() {
								regist();
							}

							@Override
							public void no() {

							}
						});

			}
			break;
		}

	}

	
	private void regist() {
		params = new RequestParams();
		params.put("username", phoneNum);
		params.put("password", pwd);
		params.put("role", "2");
		params.put("company", s_Company);
		params.put("department", s_Section);
		params.put("duty", s_Job);
		params.put("identity", s_Id_Card);
		params.put("name", s_Name);
		// 性别：男为0，女为1
		if (s_sex.equals("男")) {
			s_sex = "0";
		} else {
			s_sex = "1";
		}
		params.put("sex", s_sex);
		params.put("hx_name", DemoApplication.getInstance()
				.getBaseSharePreference().getHXName());
		params.put("hx_password", DemoApplication.getInstance()
				.getBaseSharePreference().getHXPwd());

		// The whole text of the region label is sent as the province.
		params.put("province", address.getText().toString());
		// With no network, nothing is sent and no progress dialog is opened.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showLongToast("您的网络不可用！");
		} else {
			showProgressDialog("注册中...");
			AsyncHttpUtil.post("http://203.0.113.1/index.php?m=api/default.register", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							response = FastJsonUtils.parseObject(content,
									new Response_Base().getClass());
							// Only status 1 counts as success; any other status shows the server's
							// message and leaves the form open for another try.
							if (response.getStatus() == 1) {
								disMissDialog();
								DemoApplication.getInstance()
										.getBaseSharePreference()
										.saveUsername(phoneNum);
								DemoApplication.getInstance()
										.getBaseSharePreference()
										.savePassword(pwd);
								// finish() does not end this method, so the cleanup below still
								// runs after the new screen is started.
								startActivity(new Intent(RegistBorrow.this,
										IndexActivity.class));
								DemoApplication.getInstance()
										.getBaseSharePreference()
										.removeProblem1();
								DemoApplication.getInstance()
										.getBaseSharePreference()
										.removeProblem2();
								finish();
								DbUtils db = DbUtils.create(RegistBorrow.this);
								try {
									db.deleteAll(ProblemBean.class);
								} catch (DbException e) {
									e.printStackTrace();
								}

							} else {
								showToast(response.getMessage());
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// Transport or HTTP failure; the progress dialog is closed in
							// onFinish.
							showToast("网络繁忙！");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish follows both success and failure, so the progress dialog
							// closes on every path.
							disMissDialog();
						}
					});
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves only after confirmation; choosing No keeps the form and its input.
		showSpeakDialog(this, "放弃注册", "确认放弃注册？", "确定", "取消",
				new MyDialogInterface() {

					@Override
					public void yes() {
						finish();

					}

					@Override
					public void no() {

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The region is updated only when the selector returns result code 0 with data, taking the
		// "data" extra as the label text.
		if (requestCode == 0 && resultCode == 0 && data != null) {
			address.setText(data.getStringExtra("data"));
		}
	}

}
