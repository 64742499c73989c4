/*
 * Collects feedback text, checks it in send and posts it together with the stored user id. A
 * status of "1" shows a success toast and closes the screen; any other status shows the server's
 * message, and a failed request shows a busy-network toast.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talvaro.model.RespondBean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class Me_Opinion extends BaseActivity {

	private EditText content;

	@Override
	public int getLayout() {
		return R.layout.activity_me_opinion;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("意见反馈");
		content = (EditText) findViewById(R.id.content);
	}

	@Override
	public void OnViewClick(View v) {

	}

	/**
	 * Takes a View so it can act as a click handler. The blank check uses trimmed text, but the
	 * length check does not: "  abc  " passes the first check and fails the second with length 7.
	 */
	public void send(View v) {
		if ("".equals(content.getText().toString().trim())) {
			showToast("意见反馈输入文字不可为空");
		} else if (content.getText().toString().length() < 10) {
			showToast("意见反馈数不足10个字");
		} else {
			submit(content.getText().toString());
		}
	}

	private void submit(String string) {
		// The dialog is closed in both onSuccess and onFailure rather than in onFinish.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid",
				DemoApplication.getInstance().getBaseSharePreference()
						.readUserId());
		params.put("content", string);
		AsyncHttpUtil.post("http://203.0.113.10/"
				+ "index.php?m=api/default.post_feedback", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						disMissDialog();
						RespondBean bean = FastJsonUtils.parseObject(content,
								RespondBean.class);
						// The status is compared as the string "1".
						if ("1".equals(bean.getStatus())) {
							showToast("提交反馈意见成功!");
							finish();
						} else {
							showToast(bean.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						disMissDialog();
						showToast("网络繁忙！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});

	}

	public void reset(View view) {
		// Only empties the text field; nothing is sent.
		content.getText().clear();
	}
}
