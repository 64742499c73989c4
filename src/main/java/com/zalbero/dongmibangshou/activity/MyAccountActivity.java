/*
 * Shows the account's bound phone number, taken from the launching intent's mobile extra, and
 * links to the phone and password changes. Tapping the phone row opens a confirmation dialog whose
 * confirm action starts AlterPhoneActivity for a result. The displayed number is replaced when
 * that activity returns result code 9 with a mobile extra.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.util.DialogUtil;

public class MyAccountActivity extends BaseActivity {
    private Intent intent;
    private RelativeLayout rlPhone;
    private RelativeLayout rlPassword;
    private String value;
    private TextView phone_number;

    @Override
    public void initView() {
        rlPhone = (RelativeLayout) findViewById(R.id.activity_my_account_relative_phone);
        rlPassword = (RelativeLayout) findViewById(R.id.activity_my_account_relative_password);
        phone_number = (TextView) findViewById(R.id.activity_my_account_phone);
    }

    @Override
    public void iniClickListener() {
        rlPhone.setOnClickListener(this);
        rlPassword.setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setTitle("账号");
        // The intent field is reused: it first holds the launching intent, and later the dialog
        // replaces it with the one that starts AlterPhoneActivity.
        intent = getIntent();
        value = intent.getStringExtra("mobile");
        phone_number.setText(value);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_account;
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
//            手机
            case R.id.activity_my_account_relative_phone:
//                绑定手机号提醒弹窗
                DialogUtil.myDialog(this, "您已绑定手机号" + value + ",现在可以通过手机号登录了!", "修改绑定", "取消", new DialogUtil.OnLoginListener() {
                    @Override
                    public void onToLgin() {
                        intent = new Intent(MyAccountActivity.this, AlterPhoneActivity.class);
                        // Request code 0 is never checked on return, because onActivityResult
                        // matches on the result code alone.
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onCancal() {
                    }
                });

                break;
//            密码
            case R.id.activity_my_account_relative_password:
                startActivity(AlterPasswordActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 9 is handled, and it expects data carrying extras; any other code,
        // including a cancelled return, leaves the shown number as it was.
        switch (resultCode) {
            case 9:    //resultCode为下面返回过来的处理码
                Bundle b = data.getExtras(); //data为下面返回过来的Intent里面包含数据
                String phone_num = b.getString("mobile");//mobile为子Activity传递过来的数据信息
                phone_number.setText(phone_num);
                break;
        }
    }
}
