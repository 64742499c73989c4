/*
 * Builds one row per conversation from its newest message, sorts the rows newest first, and
 * rebuilds them on every onResume. Each row shows the other side's nickname, name or raw id,
 * followed by the text body or the message type in brackets. getIntance() hands out one shared
 * fragment kept in a static field.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.talvaro.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天记录: 每个会话一行 (对方的名字和最后一条消息), 最近的在前
 */
public class ChatAllHistoryFragment extends Fragment {

	/** 共用的一个实例 */
	public static ChatAllHistoryFragment mFragment;

	private ArrayAdapter<String> adapter;

	public static ChatAllHistoryFragment getIntance() {
		if (mFragment == null) {
			mFragment = new ChatAllHistoryFragment();
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.talvaro_list, container, false);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		List<EMMessage> last = new ArrayList<EMMessage>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			List<EMMessage> messages = conversation.getAllMessages();
			// Conversations with no messages are skipped, so they get no row.
			if (!messages.isEmpty()) {
				// The last stored message stands for the whole conversation.
				last.add(messages.get(messages.size() - 1));
			}
		}
		Collections.sort(last, new Comparator<EMMessage>() {
			@Override
			public int compare(EMMessage lhs, EMMessage rhs) {
				// Putting rhs before lhs sorts by descending time; for example, times 100 and 200
				// come out as 200, then 100.
				return Long.valueOf(rhs.getMsgTime()).compareTo(lhs.getMsgTime());
			}
		});
		adapter.clear();
		for (EMMessage message : last) {
			// For a sent message the peer is the receiver, and otherwise it is the sender, so both
			// directions map to the same contact.
			String peer = message.direct == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
			User user = DemoApplication.getInstance().getContactList().get(peer);
			// The nick is preferred, then the name, and a peer missing from the contact map shows
			// as its raw id.
			String name = user == null ? peer : TextUtils.isEmpty(user.getNick()) ? user.getName() : user.getNick();
			String text = message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : "[" + message.getType() + "]";
			adapter.add(name + ": " + text);
		}
	}
}
