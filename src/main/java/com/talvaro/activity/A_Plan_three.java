/*
 * Submits a written appeal of type 3 to the same complain API as A_Plan_one, after checking that
 * the text is not blank. A second button opens AppealPlan1 for the progress. The handler shows the
 * server's result and closes the progress dialog when the request ends.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvaro.model.RespondBean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.Constant;
import com.talvaro.util.FastJsonUtils;

/**
 * 申诉方案三: 写明情况后提交申诉 (type 3), 可查看进度
 */
public class A_Plan_three extends BaseActivity {

	private EditText content;

	@Override
	public int getLayout() {
		return R.layout.a_plan_three;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("方案三");
		content = (EditText) findViewById(R.id.plan_content);
		setViewClick(R.id.plan_submit);
		setViewClick(R.id.look_pregress);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.plan_submit:
			submit();
			break;
		case R.id.look_pregress:
			startActivity(AppealPlan1.class);
			break;
		default:
			break;
		}
	}

	private void submit() {
		String text = content.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty and no request
		// is sent.
		if (TextUtils.isEmpty(text)) {
			showToast("请填写申诉说明");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userid", DemoApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("type", "3");
		params.put("content", text);
		showProgressDialog();
		AsyncHttpUtil.post(Constant.BASE + Constant.COMPLAIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String body) {
				super.onSuccess(statusCode, body);
				try {
					RespondBean bean = FastJsonUtils.parseObject(body, RespondBean.class);
					// Status "1" is success; any other status shows the message the server
					// returned.
					showToast("1".equals(bean.getStatus()) ? "提交成功" : bean.getMessage());
				} catch (Exception e) {
					// A body that cannot be parsed gets the same toast as a network failure.
					showToast("网络繁忙");
				}
			}

			@Override
			public void onFailure(Throwable error, String body) {
				super.onFailure(error, body);
				showToast("网络繁忙");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs whether the request succeeded or failed, so the dialog never stays open.
				disMissDialog();
			}
		});
	}
}
