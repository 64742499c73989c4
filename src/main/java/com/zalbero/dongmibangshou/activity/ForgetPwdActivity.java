/*
 * Lets a user reset a forgotten password in two steps. The code button checks the phone number,
 * starts a 60-second lockout and requests an SMS code; the parsed reply is kept in the shared bean
 * field. The finish button then runs its checks in order: network, phone, code format, the typed
 * code against that stored bean's code, password format, and the repeated password. Only then does
 * it post the phone number with an MD5 hash of the new password. sendSms must therefore have
 * succeeded before yanzheng can pass, and the screen closes only when the server answers errno
 * "0".
 */
package com.zalbero.dongmibangshou.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.util.AnimationUtil;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.MD5Util;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.zalbero.dongmibangshou.util.Validation;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity {


    private EditText register_phonenum, regist_et_acode, regist_et_pwd, regist_et_pwd_again;
    private Button register_code;
    private String code;
    private RelativeLayout btn_finish;
    /**
     * Reply from the most recent send_pcode request, replaced by each parse result (which may be
     * null); while it is null every finish attempt fails the code check.
     */
    private ResponsErrnoBean bean;
    private LinearLayout ll_root;


    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("忘记密码");
        showLeftImage();
        setupView();
    }

    private void setupView() {
        register_phonenum = (EditText) findViewById(R.id.register_phonenum);
        regist_et_acode = (EditText) findViewById(R.id.regist_et_acode);
        regist_et_pwd = (EditText) findViewById(R.id.regist_et_pwd);
        regist_et_pwd_again = (EditText) findViewById(R.id.regist_et_pwd_again);
        register_code = (Button) findViewById(R.id.register_code_forget);
        btn_finish = (RelativeLayout) findViewById(R.id.btn_finish);
        ll_root = (LinearLayout) findViewById(R.id.ll_root_forgetpwdactivity);
        // The four edit-text listeners also reach OnViewClick but match no case there, so only the
        // code button, finish button and root layout react.
        register_phonenum.setOnClickListener(this);
        regist_et_acode.setOnClickListener(this);
        regist_et_pwd.setOnClickListener(this);
        regist_et_pwd_again.setOnClickListener(this);
        register_code.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        ll_root.setOnClickListener(this);
    }


    @Override
    public void initView() {

    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.register_code_forget:
                if (Validation.isPhoneNum(register_phonenum.getText().toString())) {
                    sendSms();
                } else {
                    showToast("手机号格式错误!");
                    AnimationUtil.failAnimation(register_phonenum);
                }
                break;
            case R.id.btn_finish:
                yanzheng();
                break;
            // Tapping empty space on the root layout dismisses the soft keyboard.
            case R.id.ll_root_forgetpwdactivity:
                hideInputMethod();
                break;
        }
    }

    /**
     * Stops at the first failing check with a toast, and for format errors also plays
     * failAnimation on the offending field, so later fields are not checked until earlier ones
     * pass.
     */
    private void yanzheng() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        if (!Validation.isPhoneNum(register_phonenum.getText().toString())) {
            showToast("手机号格式错误!");
            AnimationUtil.failAnimation(register_phonenum);
            return;
        }
        if (!Validation.isCaptcha(regist_et_acode.getText().toString())) {
            showToast("验证码格式错误!");
            AnimationUtil.failAnimation(regist_et_acode);
            return;
        }
        // Compares the typed code with the code carried in the last send_pcode reply; having
        // requested no code yet, or an unparseable reply, counts as a mismatch.
        if (bean == null || !regist_et_acode.getText().toString().equals(bean.getCode())) {
            showToast("验证码输入错误");
            return;
        }
        if (!Validation.isPassword(regist_et_pwd.getText().toString())) {
            showToast("请输入6-20位数字或字母！");
            AnimationUtil.failAnimation(regist_et_pwd);
            return;
        }
        if (!regist_et_pwd.getText().toString().equals(regist_et_pwd_again.getText().toString())) {
            showToast("两次密码不一致！");
            AnimationUtil.failAnimation(regist_et_pwd_again);
            return;
        }
        register();
    }

    private void register() {
        RequestParams params = new RequestParams();
        params.put("mobile", register_phonenum.getText().toString());
        // Only the MD5Util.toMD5_32 digest of the new password goes into the request, next to the
        // mobile number.
        params.put("password", MD5Util.toMD5_32(regist_et_pwd.getText().toString()));
        AsyncHttpUtil.post("http://www.api-host.example/api.php?m=login.forgetPassword", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                ResponsErrnoBean bean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (bean != null) {
                    // errno "0" finishes the screen; the server's errmsg is shown as a toast
                    // whether or not it succeeded.
                    if ("0".equals(bean.getErrno())) {
                        finish();
                    }
                    showToast(bean.getErrmsg());
                }
            }
        });
    }

    private void sendSms() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast("网络不可用！");
            return;
        }
        // The countdown and the disabled phone field start before the request is sent, so the
        // number stays locked and the button stays inert for the full 60 seconds even when the
        // request fails.
        timer();
        register_phonenum.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("t", "2");
        params.put("mobile", register_phonenum.getText().toString().trim());
        LogUtils.i("发送验证码", "" + params.toString());
        AsyncHttpUtil.post("http://www.api-host.example/api.php?m=login.send_pcode", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Stored in the field rather than a local so yanzheng can later compare the typed
                // code; a failed request leaves the previous reply in place.
                bean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (bean != null) {
                    showToast(bean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void timer() {
        // 60 * 1000 ms in total with 1000 ms ticks, so the label counts down from about 60 one
        // second at a time before onFinish restores it.
        MyCount mc = new MyCount(60 * 1000, 1000);
        register_code.setSelected(true);
        mc.start();
    }

    /**
     * Drives the code button during the lockout. Each tick keeps it unclickable and shows the
     * whole seconds left; for example, 42500 ms left / 1000 gives 42 in the label. onFinish
     * re-enables both the button and the phone field that sendSms disabled.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            register_code.setTextColor(Color.parseColor("#ffffff"));
            register_code.setClickable(false);
            register_code.setText("(" + millisUntilFinished / 1000 + ")秒后重试");
        }

        @Override
        public void onFinish() {
            register_code.setTextColor(getResources().getColor(
                    R.color.white));
            register_code.setSelected(false);
            register_code.setText("获取验证码");
            register_code.setClickable(true);
            register_phonenum.setEnabled(true);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void iniClickListener() {
    }
}
