/*
 * Collects the details for an identity change, checks them, and submits them together with stored
 * user data to the server's change endpoint. Name, sex and ID card are prefilled from the shared
 * preferences and stay editable only while the stored value is empty. The address comes back from
 * AddressSelectActivity, and sex comes from a two-item dialog. Pressing submit copies every field
 * into the s_ strings and validates them in order, then regist builds the request from those
 * strings. A reply status of 1 leads to HXlogout, which after two seconds calls quit, clears the
 * preferences, stops push and opens LoginActivity.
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

public class Change_Info extends BaseActivity {
    /**
     * 姓名
     */
    private EditText et_name;
    /**
     * 所在部门
     */
    private EditText et_section;
    /**
     * 职务
     */
    private EditText et_job;
    /**
     * 地址
     */
    private TextView address;
    /**
     * 身份证号
     */
    private EditText et_idCard;
    /**
     * 性别
     */
    private TextView tv_sex;
    /**
     * 公司
     */
    private EditText et_company;
    /**
     * 公司代码
     */
    private EditText et_code;
    /**
     * 请求体
     */
    private RequestParams params;
    /**
     * These are snapshots of the form taken when submit is pressed. regist reads these strings,
     * not the views, so they must be filled before it runs.
     */
    private String s_name;
    private String s_section;
    private String s_job;
    private String s_address;
    private String s_sex;
    private String s_idCard;
    private String s_company;
    private String s_code;
    /**
     * 反馈状态
     */
    private Response_Base response;
    private String s_experience;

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

    private void initView() {
        address = (TextView) findViewById(R.id.address);
        // The address is picked on another screen rather than typed, and request code 0 here is
        // the code onActivityResult checks for.
        address.setEnabled(true);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Change_Info.this,
                        AddressSelectActivity.class), 0);
            }
        });
        et_code = (EditText) findViewById(R.id.investor_code);
        et_company = (EditText) findViewById(R.id.investor_company);
        et_idCard = (EditText) findViewById(R.id.investor_idcard);
        // 没有保存的身份证号, 姓名, 性别 (本程序里只有资料页写姓名和性别, 没有地方写身份证号) 时由用户填写
        et_idCard.setEnabled("".equals(DemoApplication.getInstance().getBaseSharePreference()
                .readIdCard()));
        // The field is disabled when an ID card number is stored, so a saved value is shown
        // read-only and only a missing one can be typed.
        et_idCard.setText(DemoApplication.getInstance().getBaseSharePreference()
                .readIdCard());
        et_job = (EditText) findViewById(R.id.investor_job);
        et_name = (EditText) findViewById(R.id.investor_name);
        et_name.setEnabled("".equals(DemoApplication.getInstance().getBaseSharePreference()
                .getName()));
        et_name.setText(DemoApplication.getInstance().getBaseSharePreference()
                .getName());
        et_section = (EditText) findViewById(R.id.investor_section);
        tv_sex = (TextView) findViewById(R.id.investor_sex);
        // A disabled view does not deliver clicks, so the sex dialog can only be reached when no
        // sex is stored.
        tv_sex.setEnabled("".equals(DemoApplication.getInstance().getBaseSharePreference()
                .getSex()));
        tv_sex.setText(DemoApplication.getInstance().getBaseSharePreference()
                .getSex());
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {

            case R.id.investor_sex:
                AlertDialog.Builder builde = new AlertDialog.Builder(Change_Info.this);
                builde.setTitle("请选择性别");
                List<String> list = new ArrayList<String>();
                list.add("男");
                list.add("女");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_expandable_list_item_1,
                        list);
                // which is the index into the list above, so 0 writes 男 and 1 writes 女, and any
                // other index leaves the text unchanged.
                builde.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                tv_sex.setText("男");
                                break;
                            case 1:
                                tv_sex.setText("女");
                                break;
                            default:
                                break;
                        }
                    }
                });
                builde.create().show();
                break;
            case R.id.regist_Investor:
                // Every field is read before any check, so all the checks and regist see the same
                // snapshot.
                s_code = et_code.getText().toString();
                s_company = et_company.getText().toString();
                s_idCard = et_idCard.getText().toString();
                s_job = et_job.getText().toString();
                s_name = et_name.getText().toString();
                s_section = et_section.getText().toString();
                s_sex = tv_sex.getText().toString();
                s_address = address.getText().toString();

                // The checks run in this order and stop at the first failure with a toast. Most of
                // them move focus to the offending field, but the sex check and the length checks
                // only show the message.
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
                // The code must be exactly six characters: an entry of 12345 passes the empty
                // check but fails here. Only the length is checked, not which characters are used.
                if (s_code.length() != 6) {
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
                }
                // isID returns an empty string for an accepted number and a message otherwise, and
                // that message becomes the toast.
                if (!isID(s_idCard).equals("")) {
                    showToast(isID(s_idCard));
                    return;
                }
                regist();
                break;

            default:
                break;
        }

    }

    private void regist() {
        showProgressDialog("身份变更中...");
        // A new RequestParams is built on every submit, so values from an earlier attempt are not
        // carried over.
        params = new RequestParams();
        params.put("userid", DemoApplication.getInstance()
                .getBaseSharePreference().readUserId()); // 用户编号

        params.put("identity", s_idCard);
        params.put("province", s_address);
        // The category is the value stored before this screen opened, such as 2 from
        // Change_Company's confirm path, sent as text.
        params.put("role", DemoApplication.getInstance()
                .getBaseSharePreference().getChangeDuty()
                + "");// 类别
        params.put("code", s_code);
        params.put("company", s_company);
        params.put("department", s_section);
        params.put("duty", s_job);
        params.put("name", s_name);
        params.put("sex", s_sex);

        params.put("hx_name", DemoApplication.getInstance()
                .getBaseSharePreference().getHXName());
        params.put("hx_password", DemoApplication.getInstance()
                .getBaseSharePreference().getHXPwd());

        // The message for a submitted request and the one for a failed change are both sent with
        // their type codes, while the reply handling below looks only at the status.
        params.put("title", "专业变更");
        params.put("content", "您的身份变更请求已提交！");
        params.put("type", "2");

        params.put("content1", "变更身份失败！");
        params.put("type1", "4");

        // With no network, the progress dialog opened above is closed right here, because no
        // request is made and no onFinish callback will follow.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            disMissDialog();
            showLongToast("您的网络不可用！");
        } else {
            AsyncHttpUtil.post("http://203.0.113.10/index.php?m=api/default.change", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            // The dialog is closed here as well as in onFinish. Any status other
                            // than 1 is treated as a failed change.
                            response = FastJsonUtils.parseObject(content,
                                    new Response_Base().getClass());
                            disMissDialog();
                            if (1 == response.getStatus()) {
                                HXlogout();
                            } else {
                                showToast("身份变更失败");
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            // A failed request only shows a toast, and the form keeps its values,
                            // so the user can submit again.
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
        // Only a result for request code 0 with result code 0 is used, and the chosen address
        // arrives in the extra named data. A null intent leaves the current text unchanged.
        if (requestCode == 0 && resultCode == 0) {
            if (data != null) {
                address.setText(data.getStringExtra("data"));
            }
        }
    }

    private void HXlogout() {
        // The toast announces the two-second wait that postDelayed applies below.
        Toast.makeText(Change_Info.this, "专业变更成功2秒之后,将跳转到登陆界面", Toast.LENGTH_SHORT).show();
        Handler handler = new Handler();
        // The Handler is created on the main thread, so the Runnable runs there after 2000 ms. It
        // is never removed, so it runs even if this screen has closed in the meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The steps run in this order: quit first, then wipe every stored preference,
                // including the user id and chat credentials sent in regist. Push is then stopped
                // only if it is still running, and LoginActivity is opened last.
                DemoApplication.getInstance().quit();
                DemoApplication.getInstance().getBaseSharePreference()
                        .removeAll();
                if (!JPushInterface.isPushStopped(Change_Info.this)) {
                    JPushInterface.stopPush(Change_Info.this);
                }
                Intent quitIntent = new Intent(Change_Info.this,
                        LoginActivity.class);
                startActivity(quitIntent);
            }
        }, 2000);
    }

}
