/*
 * Shows one text conversation with the chat user named by the intent's "userId" extra and sends
 * text messages to that user. onCreate titles the screen with the contact's name, or the raw
 * username if no contact matches. It then fills an ArrayAdapter through refresh, which rebuilds
 * every row from the SDK's stored conversation. send builds a text message, clears the input and
 * hands the message to the SDK. On success or error it calls refresh on the UI thread, so after
 * each send the list shows what the SDK holds, not what was typed.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.talvaro.activity.R;

import java.util.ArrayList;

/**
 * 单聊: 与 userId (环信名) 的消息, 发文字消息
 */
public class ChatActivity extends Activity {

	/**
	 * Chat-server username of the other party; it is both the contact-map key and the conversation
	 * key.
	 */
	private String toChatUsername;
	private ArrayAdapter<String> adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talvaro_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		// A username missing from the in-memory contacts yields null, which the next line handles
		// by showing the username itself.
		User user = DemoApplication.getInstance().getContactList().get(toChatUsername);
		((TextView) findViewById(R.id.title_name_text)).setText(user == null ? toChatUsername : user.getName());
		findViewById(R.id.ll_title_left_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
		input = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		refresh();
	}

	private void refresh() {
		// Clearing first makes each call a full rebuild, so repeated calls never duplicate rows.
		adapter.clear();
		for (EMMessage message : EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages()) {
			// One row per message, in the order the conversation returns them.
			adapter.add(ChatRecordText.of(message));
		}
	}

	private void send() {
		String text = input.getText().toString();
		// Empty input sends nothing; text made only of spaces still passes this check.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		// The input is cleared before the send completes, so a failed send is reported only by the
		// toast and the typed text is not restored.
		input.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// This callback may run off the UI thread, so the adapter is touched only through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
