/*
 * Lets the user edit and save their personal introduction. OnActCreate sets up the header,
 * attaches a save handler to the right text, and pre-fills the editor from the "introduction"
 * extra. The handler rejects a blank entry and otherwise calls saveInfo. saveInfo posts the
 * trimmed text and, when the server answers with errno "0", returns it to the caller under result
 * code 111 and closes the screen.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class PersonalProfileActivity extends BaseActivity {

	private EditText et;
	private Intent intent;
	private String introduction;


	@Override
	public int getLayout() {
		return R.layout.activity_personal_profile;
	}

	@Override
	public void initView() {
		et = (EditText) findViewById(R.id.activity_personal_profile_et);
	}

	@Override
	public void iniClickListener() {

	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		showLeftImage();
		setTitle("个人简介");
		setRightText("保存");
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Because of trimming, input of only spaces counts as empty and is rejected
					// with a toast, without sending any request.
					if ("".equals(et.getText().toString().trim())) {
						showToast("个人简介不能为空");
						return;
					} else {
						saveInfo();
					}
			}
		});
		intent = getIntent();
		introduction = intent.getStringExtra("introduction");
		// A null or empty extra leaves the editor at its layout default.
		if (introduction != null && !"".equals(introduction)) {
			et.setText(introduction);
		}
	}

	
	@Override
	public void OnViewClick(View v) {
		
	}
	
	public void saveInfo(){

		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("intro", et.getText().toString().trim());
		params.put("t", "1");
		AsyncHttpUtil.post("http://www.service.example/api.php?m=my.saveInfo", params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					ResponsErrnoBean responsBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
					// Any other errno, or a body that parses to null, leaves the screen open with
					// no message.
					if (responsBean != null&&"0".equals(responsBean.getErrno())) {
						// The intent field, which first held the launching intent, is replaced
						// here by the result intent carrying the saved text.
						intent = new Intent(PersonalProfileActivity.this,MyPersonalInfoActivity.class);
						intent.putExtra("introduction",et.getText().toString().trim());
						setResult(111, intent);
						showToast(responsBean.getErrmsg());
						finish();
					} 
				}
		});
		
		
	}
}
