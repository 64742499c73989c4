/*
 * Shows, read-only, every message of the chat conversation with the user named by the "userId"
 * extra, each turned into one text line by ChatRecordText.of. The list is filled once in
 * OnActCreate and shows an empty view when there are no messages.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatRecordText;

import java.util.ArrayList;

/**
 * 聊天记录: 与 userId (环信名) 的全部消息, 只读
 */
public class ChatRecord extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.talvaro_chat_record;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("聊天记录");
		String userId = getIntent().getStringExtra("userId");
		// Built on a new ArrayList because adapter.add needs a list that can grow.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		for (EMMessage message : EMChatManager.getInstance().getConversation(userId).getAllMessages()) {
			adapter.add(ChatRecordText.of(message));
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.record_empty));
		list.setAdapter(adapter);
	}

	@Override
	public void OnViewClick(View v) {
	}
}
