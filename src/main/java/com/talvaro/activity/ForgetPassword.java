/*
 * Drives a password reset screen: the user enters a phone number, requests an SMS code, types that
 * code and a new password, then submits. getCode posts the phone number. On status 1 it stores the
 * returned code in str_validation and the returned userid, and it locks the phone field.
 * finishRegist compares the typed code with str_validation on the device before findUserPassword
 * posts userid and the new password. MyCount keeps the send button disabled for 60 seconds and
 * unlocks the phone field when it ends. MyTextWatcher enlarges the text of any non-empty input by
 * a third.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.talvaro.util.Validation;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 *
 */
 public  class ForgetPassword extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    private EditText user_phone;
    private EditText validation;
    private EditText user_password;
    private TextView send_validation;
    private CheckBox agree;
    private CheckBox show_password;
    private TextView provision;
    /**
     * Pixel text size read from the phone field in initView; every MyTextWatcher uses it as the
     * base size for all three inputs.
     */
    private float textSize;
    private RequestParams params;
    private Response_Base response;
    private String str_validation;  //存储接口返回的验证码
    /**
     * Stays null until a status 1 reply to getCode, and findUserPassword refuses to submit while
     * it is null.
     */
    private String userid=null;       //存储接口返回的userid
    private String s_pwd;
    private String s_phone;
	@Override
	public int getLayout() {
		return R.layout.activity_forgetpassword;
	}
 
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		 // initView must run first, because the click handlers and watchers use the fields it
		 // assigns.
		 initView();
		 setTitle("忘记密码");
		 setViewClick(R.id.send_validation1);
		 setViewClick(R.id.regist_finish1);
	}

	@Override
	public void OnViewClick(View v) {
		// The send branch checks the network and a non-empty phone number before it starts the
		// countdown. The countdown starts before the request, so the button stays locked for 60
		// seconds even if the request fails.
		switch (v.getId()) {
		case R.id.send_validation1:
			if (!NetworkUtil.isNetworkAvailable(ForgetPassword.this)){
				showLongToast("您的网络不可用！");
			} else if("".equals(user_phone.getText().toString().trim())){
				 showToast("手机号不得为空");
				 requestFou(user_phone);
			 } else {
				 timer();//计时
				 getCode();
			 }
			break;
		case R.id.regist_finish1:
			 finishRegist();
			break;
		default:
			break;
		}
		
	}
	
	
	/**
 * 检测并提交
 */
private void finishRegist() {

	 if("".equals(user_phone.getText().toString().trim())){
		 showToast("手机号不得为空");
		 requestFou(user_phone);
	 } else if("".equals(validation.getText().toString().trim())){
		 showToast("验证码不得为空");
		 requestFou(validation);
	 } else if(str_validation == null){
		 showToast("验证码未获取到");
		 requestFou(validation);
	 } else if(!validation.getText().toString().equals(str_validation)){
		 showToast("验证码输入错误");
		 requestFou(validation);
	 }else if("".equals(user_password.getText().toString().trim())){
		 showToast("密码不得为空");
		 requestFou(user_password);
	 } else if(!Validation.isPassword(user_password.getText().toString())){
		 showToast("密码格式错误");
		 requestFou(user_password);
	 }else {
		 findUserPassword();
	 }
	 
	
}

/**
 * 提交新密码
 */
private void findUserPassword() {
	if (userid == null) {
		showToast("验证码没获取到");
		return;
	}
	showProgressDialog();
	// A local params object, separate from the field that getCode fills.
	RequestParams params = new RequestParams();
	params.put("userid", userid);
	params.put("password", user_password.getText().toString().trim());		
	AsyncHttpUtil.post("http://203.0.113.1/index.php?m=api/default.amend_pwd", params,
			new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			try {
				JSONObject obj = new JSONObject(content);
				// status is read as a string and only "1" counts as success. A reply without
				// status throws JSONException, which is only printed, so the user sees no message.
				String status = obj.getString("status");
				if ("1".equals(status)){//修改成功提示用户
					// The new password is also saved locally, but only after the server confirms
					// the change.
					DemoApplication.getInstance().getBaseSharePreference()
					.savePassword(user_password.getText().toString().trim());
					// Confirming the dialog closes the activity; the second button does nothing.
					showSpeakDialog(ForgetPassword.this, "提示","密码修改成功!","确定", "", new MyDialogInterface() {
						
						@Override
						public void yes() {
							finish();
							
						}
						
						@Override
						public void no() {
							
							
						}
					});				
				}else{
			showToast(obj.getString("message"));
				}	
			}catch (JSONException e) {
				 e.printStackTrace();
			}
			
			}

		@Override
		public void onFinish() {
			// Runs after success or failure, so the progress dialog is always dismissed.
			super.onFinish();
			disMissDialog();
		}
		
		});
}




	private void initView() {

		user_phone = (EditText) findViewById(R.id.user_phone1);
		// Read before any watcher is attached, so it is the layout's original size and not an
		// enlarged one.
		textSize = this.user_phone.getTextSize();
		validation = (EditText) findViewById(R.id.validation1);
		user_password = (EditText) findViewById(R.id.user_password1);
		user_phone.addTextChangedListener(new MyTextWatcher(user_phone));
		validation.addTextChangedListener(new MyTextWatcher(validation));
		user_password.addTextChangedListener(new MyTextWatcher(user_password));
		send_validation =   (TextView) findViewById(R.id.send_validation1);
		show_password = (CheckBox) findViewById(R.id.show_password1);
		show_password.setOnCheckedChangeListener(this); 
		provision = (TextView) findViewById(R.id.provision);
		provision.setOnClickListener(this);

	}
 /**
  * 显示密码点击事件
  */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.show_password1:
			// HideReturnsTransformationMethod shows the plain characters, and
			// PasswordTransformationMethod masks them again.
			if(isChecked) {  
				user_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());    //显示密码
		   } else {  
			   user_password.setTransformationMethod(PasswordTransformationMethod.getInstance());   //隐藏密码
	}  
    // After the transformation is swapped, the selection is moved to the end so typing continues
    // after the last character.
    CharSequence charSequence = user_password.getText();  
    if (charSequence instanceof Spannable) {  
        Spannable spanText = (Spannable)charSequence;  
        Selection.setSelection(spanText, charSequence.length());  
    }
			break;
		default:
			break;
		}
		 
	}
	
	/**
	 * 倒计时
	 */
  private void timer() {
      //总共60秒，每秒钟减一
	  //参数1：是时间总和 参数2：时间间隔
	  MyCount mc = new MyCount(60 * 1000, 1 * 1000);
	  // Each call starts a new MyCount with 60000 ms in total and a tick every 1000 ms.
	  mc.start();
  }

  
	
	/**
 * 获取焦点
 * @param view
 */
private void requestFou(View view){
	 // Both calls are made so the field takes focus and focus-from-touch, moving the cursor there.
	 view.requestFocus();
     view.requestFocusFromTouch();
}

 /**
  * 获取验证码
  */
	private void getCode(){
		// The trimmed number is what is sent, so surrounding spaces are not posted.
		final String phone_Num = user_phone.getText().toString().trim();
		response = new Response_Base();
	    params = new RequestParams();
	    params.put("phone", phone_Num);
	    // The network is checked again here, even though OnViewClick already checked it before
	    // calling.
	    if (!NetworkUtil.isNetworkAvailable(this)){
	    	showLongToast("您的网络不可用！");
		}else{
			AsyncHttpUtil.post("http://203.0.113.1/index.php?m=api/default.sendms", params,  
		         new AsyncHttpResponseHandler() {  
		            @Override  
		            public void onSuccess(int statusCode, String content) {  
		               super.onSuccess(statusCode, content);
		               // The reply is parsed into Response_Base; getMessage carries the code on
		               // status 1 and an error text on -1 or -2. Any other status is ignored
		               // without a message.
		               response = FastJsonUtils.parseObject(content, new Response_Base().getClass());    //返回结果转换为Bean
		              if(response.getStatus()==1){          //正常返回结果为1
		            	  // With the field locked, the stored code and userid stay tied to the
		            	  // number they were requested for. Only MyCount.onFinish unlocks it.
		            	  user_phone.setEnabled(false);     //获取验证码成功则不能再修改手机号码
		            	  str_validation = response.getMessage();
						  userid = response.getUserid();
		              }                                       
		              if(response.getStatus()==-2){
		            	  String validation_code = response.getMessage();
		            	  showToast(validation_code);
		            	  
		              }
		              if(response.getStatus()==-1){
		            	  String validation_code = response.getMessage();
		            	  showToast(validation_code);
		              }
		            }  
		            @Override  
		            public void onFailure(Throwable error, String content) {  
		               super.onFailure(error, content);
		               // A failed request only shows a toast, and the countdown started in
		               // OnViewClick keeps running.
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
	 * 验证码按钮倒计时
	 *
	 */
	class MyCount extends CountDownTimer {
		/**
		 * Locks the send button while counting and restores its look, text and clickability when
		 * time runs out.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		  @Override 
		      public void onFinish() {
		    	  // Unlocks the phone field even when no code was received, so the number can be
		    	  // changed after 60 seconds.
		    	  user_phone.setEnabled(true);
		          send_validation.setBackgroundResource(R.drawable.select_yanzhengma);
               send_validation.setText("获取验证码");
               send_validation.setClickable(true);
		      }
		  @Override 
		      public void onTick(long millisUntilFinished) {
		        send_validation.setBackgroundResource(R.drawable.select_yanzhengma1);
		        send_validation.setClickable(false);
		        // Integer division drops the fraction, e.g. 45800 ms remaining shows "(45)秒后重试".
		        send_validation.setText("(" + millisUntilFinished / 1000 +")秒后重试");
		      }
		   }
     /**
      * One instance per input; e is the field whose size it changes.
      */
     private class MyTextWatcher implements TextWatcher {

		private EditText e;
		public MyTextWatcher(EditText e) {
			super();
			this.e = e;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			//判断EditText是否有内容，如果有就改变他的大小
			if ("".equals(s.toString().trim())) {
				// Text made only of whitespace is cleared, and the field goes back to the base
				// size.
				s.clear();
				this.e.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			} else {
				// textSize * 1 is a float, so the division keeps the fraction: a base of 36 px
				// gives 36 + 12 = 48 px.
				this.e.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + textSize
						* 1 / 3);
			}
		}
	}
	
	
}
