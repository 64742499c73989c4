/*
 * Draws one chat bubble for a call record. The base row inflates this row's layout into its
 * bubble, then fills a type label from the message attribute and a status line from the message
 * text.
 */
package com.zalbero.dongmibangshou.chat.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.talvaro.activity.R;

/**
 * 语音/视频通话记录的消息行
 */
public class ChatRowVoiceCall extends EaseChatRow {
    private TextView callTypeView;
    private TextView contentView;

    public ChatRowVoiceCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_row_voice_call, bubbleLayout);
        callTypeView = (TextView) bubbleLayout.findViewById(R.id.tv_call_type_voicecall);
        contentView = (TextView) bubbleLayout.findViewById(R.id.tv_chatcontent_voicecall);
    }

    @Override
    protected void onSetUpView() {
        // The attribute defaults to false, so voice records and messages with no flag both get the
        // voice label.
        callTypeView.setText(message.getBooleanAttribute("is_video_call", false) ? "[视频通话]" : "[语音通话]");
        // Casts the body to TextMessageBody, the body type VoiceCallActivity stores for every
        // record.
        contentView.setText(((TextMessageBody) message.getBody()).getMessage());
    }
}
