/*
 * Formats one message as a row. Own messages are labelled 我, others use the contact's name or the
 * raw sender id, and non-text bodies show their type in brackets.
 */
package com.easemob.chatuidemo.activity;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;

/**
 * 一条消息的显示文字: "名字: 内容" (图片, 语音显示为 [IMAGE], [VOICE])
 */
public class ChatRecordText {

	public static String of(EMMessage message) {
		String from = message.getFrom();
		User user = DemoApplication.getInstance().getContactList().get(from);
		String name = message.direct == EMMessage.Direct.SEND ? "我" : user == null ? from : user.getName();
		String text = message.getBody() instanceof TextMessageBody
				? ((TextMessageBody) message.getBody()).getMessage() : "[" + message.getType() + "]";
		return name + ": " + text;
	}
}
