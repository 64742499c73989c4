/*
 * Sends a complaint about another user. It requires a chosen reason, turns the whole local
 * conversation with that user into text, and posts it together with the reason and the trimmed
 * note. A progress dialog covers the request and is closed in onFinish, which runs after both
 * success and failure.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatRecordText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvaro.model.RespondBean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.Constant;
import com.talvaro.util.FastJsonUtils;

/**
 * 投诉好友: 选原因, 写说明, 连同与他的聊天记录提交 (default.report)
 */
public class person_complain extends BaseActivity {

	private RadioGroup reasons;
	private EditText content;
	/** 被投诉者的环信名 */
	private String to;
	/** 被投诉者的用户 id */
	private String id;

	@Override
	public int getLayout() {
		return R.layout.activity_person_complain;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("投诉");
		to = getIntent().getStringExtra("to");
		id = getIntent().getStringExtra("id");
		reasons = (RadioGroup) findViewById(R.id.complain_reasons);
		content = (EditText) findViewById(R.id.complain_content);
		setViewClick(R.id.complain_submit);
	}

	@Override
	public void OnViewClick(View v) {
		if (v.getId() != R.id.complain_submit) {
			return;
		}
		// With nothing checked the id is -1, findViewById finds no view and returns null, so the
		// user is stopped here.
		RadioButton checked = (RadioButton) findViewById(reasons.getCheckedRadioButtonId());
		if (checked == null) {
			showToast("请选择投诉原因");
			return;
		}
		StringBuilder chat = new StringBuilder();
		// One line per message, each ending in a newline; two messages give "first\nsecond\n".
		for (EMMessage message : EMChatManager.getInstance().getConversation(to).getAllMessages()) {
			chat.append(ChatRecordText.of(message)).append('\n');
		}
		RequestParams params = new RequestParams();
		params.put(Constant.REPORT_ID, DemoApplication.getInstance().getBaseSharePreference().readUserId());
		params.put(Constant.REPORT_SOMEONE_ID, id);
		params.put(Constant.REPORT_REASONS, checked.getText().toString());
		params.put(Constant.REPORT_CHAT, chat.toString());
		params.put(Constant.REPORT_CONTENT, content.getText().toString().trim());
		showProgressDialog();
		AsyncHttpUtil.post(Constant.BASE + Constant.PERSON_REPORT, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String body) {
				super.onSuccess(statusCode, body);
				try {
					// A reply that cannot be read ends in the catch below with the busy message,
					// and the screen stays open for another try.
					RespondBean bean = FastJsonUtils.parseObject(body, RespondBean.class);
					// Compared as text with "1", so a null status counts as failure; a missing
					// message falls back to a fixed text.
					if ("1".equals(bean.getStatus())) {
						showToast("投诉成功");
						finish();
					} else {
						showToast(TextUtils.isEmpty(bean.getMessage()) ? "投诉失败" : bean.getMessage());
					}
				} catch (Exception e) {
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
				disMissDialog();
			}
		});
	}
}
