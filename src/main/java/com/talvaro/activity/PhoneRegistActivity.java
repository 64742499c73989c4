/*
 * Runs the first step of phone sign-up: the user enters a phone number, requests an SMS code,
 * types the code and a password, and ticks the agreement box. OnViewClick routes taps. Sending a
 * code checks the number, starts a 60-second countdown on the send button and posts the number
 * through getCode, which keeps the code the server returns in str_validation. finishRegist then
 * checks every field in order and compares the typed code with str_validation. It saves phone and
 * password to the app's shared preferences and moves on to RegistPartActivity. MyTextWatcher
 * enlarges each field's text while the field is non-empty.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.talvaro.R;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.talvaro.util.Validation;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 手机快速注册
 */
public class PhoneRegistActivity extends  BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    private CheckBox show_password,agree;
    private EditText user_phone;
    private EditText validation;
    private EditText user_password;
    private TextView send_validation;
    private TextView provision;
    private Response_Base response;
    private RequestParams params;
    /**
     * Holds the code the server returned for a successful SMS request. It stays null until then,
     * and finishRegist treats null as "code not received yet".
     */
    private String str_validation;
    private String s_phone;
    private String s_pwd;
    /**
     * The phone field's text size in pixels, read once in initView. MyTextWatcher uses it as the
     * base size for all three fields.
     */
    private float textSize;
    @Override
    public int getLayout() {
        return R.layout.activity_tourist_regist2;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        setTitle("注册");
        setViewClick(R.id.send_validation);
        setViewClick(R.id.provision);
        setViewClick(R.id.regist_finish);
    }

    @Override
    public void OnViewClick(View v) {
       switch (v.getId()){
           case R.id.provision:
               startActivity(new Intent(this,Regist_protocol.class));
               break;
           case R.id.send_validation:
               /**
                * 获取验证码
                */
               if(!NetworkUtil.isNetworkAvailable(this)){
                   showLongToast("您的网络不可用！");
               }else{
                   // The empty check runs before the format check so that an empty field gets its
                   // own message.
                   if("".equals(user_phone.getText().toString().trim())){
                       showToast("手机号不得为空");
                       requestFou(user_phone);
                   }else if(!Validation.isPhoneNum(user_phone.getText().toString())){
                       showToast("手机号格式填写错误");
                       requestFou(user_phone);
                   }else{
                       // The countdown starts before the request is sent, so the button stays
                       // locked for 60 seconds however the request ends.
                       timer();
                       getCode();
                   }

               }
               break;
           case R.id.regist_finish:
               finishRegist();

       }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which shows a toast and
     * focuses the field at fault. A missing agreement tick only shows a toast.
     */
    private void finishRegist() {
        if("".equals(user_phone.getText().toString().trim())){
            showToast("手机号不得为空");
            requestFou(user_phone);
        }else  if(!Validation.isPhoneNum(user_phone.getText().toString())){
            showToast("手机号格式填写错误");
            requestFou(user_phone);
        }else if("".equals(validation.getText().toString().trim())){
            showToast("验证码不得为空");
            requestFou(validation);
        }else if(str_validation==null){
            showToast("验证码未获取到");
            requestFou(validation);
        }else if(!validation.getText().toString().equals(str_validation)){
            showToast("验证码输入错误");
            requestFou(validation);
        }else if("".equals(user_password.getText().toString().trim())){
            showToast("密码不得为空");
            requestFou(user_password);
        }else if(!Validation.isPassword(user_password.getText().toString())){
            showToast("密码格式错误");
            requestFou(user_password);
        }else if(!agree.isChecked()){
            showToast("您没有同意条款");
        }else{
            // No request is sent from this method. Phone and password are only stored in shared
            // preferences, and finish() takes this screen off the back stack after
            // RegistPartActivity starts.
            DemoApplication.getInstance().getBaseSharePreference().saveUsername(user_phone.getText().toString().trim());
            DemoApplication.getInstance().getBaseSharePreference().savePassword(user_password.getText().toString().trim());
            Intent intent = new Intent(this,RegistPartActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initView(){
        user_phone = (EditText) findViewById(R.id.user_phone);
        // Read before any watcher is attached, so this is the layout's own size and not an
        // enlarged one.
        textSize = user_phone.getTextSize();
        validation = (EditText) findViewById(R.id.validation);
        user_password = (EditText) findViewById(R.id.user_password);
        user_phone.addTextChangedListener(new MyTextWatcher(user_phone));
        validation.addTextChangedListener(new MyTextWatcher(validation));
        user_password.addTextChangedListener(new MyTextWatcher(user_password));
        send_validation = (TextView) findViewById(R.id.send_validation);
        show_password = (CheckBox) findViewById(R.id.show_password);
        agree = (CheckBox) findViewById(R.id.agree);
        // Both check boxes report here, but onCheckedChanged acts only on show_password.
        // finishRegist reads agree.isChecked() directly.
        agree.setOnCheckedChangeListener(this);
        show_password.setOnCheckedChangeListener(this);
        provision = (TextView) findViewById(R.id.provision);
        provision.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.show_password:
                /**
                 * 密码显示/隐藏
                 */
                if (isChecked) {
                    // HideReturnsTransformationMethod shows the password as plain text.
                    user_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //显示
                } else {
                    user_password.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏
                }

                // Changing the transformation method can move the cursor, so the selection is
                // reset to the end of the text.
                CharSequence text = user_password.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length()); //设置光标在最后
                }
                break;
        }
    }
    private void timer(){
        // Runs for 60000 ms with a tick every 1000 ms, which gives about 60 countdown updates on
        // the button.
        MyCount mc = new MyCount(60000, 1000);
        mc.start();
    }
    private void requestFou(View view){
        view.requestFocus();
        view.requestFocusFromTouch();
    }
   /**
    * While it runs, onTick keeps send_validation unclickable and shows the seconds left. onFinish
    * restores the button and re-enables the phone field, which getCode disables on success.
    */
   class  MyCount extends CountDownTimer{

       public MyCount(long millisInFuture, long countDownInterval) {
           super(millisInFuture, countDownInterval);
       }

       @Override
       public void onFinish() {
           user_phone.setEnabled(true);
           send_validation.setBackgroundResource(R.drawable.select_yanzhengma);
           send_validation.setText("获取验证码");
           send_validation.setClickable(true);
       }

       @Override
       public void onTick(long millisUntilFinished) {
           send_validation.setBackgroundResource(R.drawable.select_yanzhengma1);
           send_validation.setClickable(false);
           // Integer division gives whole seconds. For example, 45300 ms shows "(45)秒后重试".
           send_validation.setText("("+millisUntilFinished / 1000+")秒后重试");
       }
   }
    /**
     * Sends the trimmed phone number as "phone" and handles the reply on the callback. The network
     * is checked again here even though OnViewClick already checked it.
     */
    private void getCode(){
        String phone_Num = user_phone.getText().toString().trim();
        response= new Response_Base();
        params = new RequestParams();
        params.put("phone",phone_Num);
        if(!NetworkUtil.isNetworkAvailable(this)){
            showLongToast("您的网络不可用！");
        }else{
            AsyncHttpUtil.post("http://203.0.113.1/index.php?m=api/default.sms", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    // The JSON reply is parsed into Response_Base. Status 1 means the message
                    // field carries the code. For -1 and -2 the message is shown as a toast, and
                    // any other status is ignored.
                    response = FastJsonUtils.parseObject(content, new Response_Base().getClass());
                    if(response.getStatus() == 1) {
                        str_validation = response.getMessage();
                        // Locks the number the code was sent to. MyCount.onFinish unlocks it when
                        // the countdown ends.
                        user_phone.setEnabled(false);
                    }
                    if(response.getStatus() == -2) {
                         String validation_code = response.getMessage();
                        showToast(validation_code);
                    }
                    if(response.getStatus() == -1) {
                        String validation_code = response.getMessage();
                        showToast(validation_code);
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
             * One instance is attached to each of the three fields. It resizes only the field it
             * was built with.
             */
            private class MyTextWatcher	 implements TextWatcher{

                private EditText e;

                public  MyTextWatcher(EditText e){
                    this.e = e;

                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if("".equals(s.toString().trim())){
                        // Clearing removes whitespace-only input, so a field holding only spaces
                        // becomes truly empty.
                        s.clear();
                        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value
                        // returned by getTextSize.
                        e.setTextSize(0,textSize);
                    }else{
                        // Makes the text one third larger. For example, a base of 30 px becomes 30
                        // + 10 = 40 px.
                        e.setTextSize(0,textSize + textSize * 1f / 3);
                    }

                }
            }
}
