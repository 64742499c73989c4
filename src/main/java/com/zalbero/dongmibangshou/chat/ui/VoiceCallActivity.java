/*
 * Shows a calling screen for the user named in the intent extra "username". When the hang-up
 * button is pressed, it stores a local text record saying the call was cancelled in that user's
 * conversation, then closes. isVideoCall is the only switch a subclass flips: it picks the title
 * and the attribute key the record carries, which ChatRowVoiceCall reads back to choose its label.
 */
package com.zalbero.dongmibangshou.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

/**
 * 语音通话: 呼叫 username; 挂断后在会话里留一条通话记录
 */
public class VoiceCallActivity extends BaseActivity {
    /**
     * Peer id from the intent extra, used both as the receipt of the record and as the
     * conversation key.
     */
    private String username;

    @Override
    public int getLayout() {
        return R.layout.activity_voice_call;
    }

    @Override
    public void initView() {
    }

    @Override
    public void iniClickListener() {
        findViewById(R.id.btn_hangup_call).setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        username = getIntent().getStringExtra("username");
        setTitle(isVideoCall() ? "视频通话" : "语音通话");
        ((TextView) findViewById(R.id.tv_state_call)).setText("正在呼叫 " + username + " ...");
    }

    @Override
    public void OnViewClick(View v) {
        if (v.getId() == R.id.btn_hangup_call) {
            // The record is saved before finish so it is already in the conversation when the chat
            // list is shown again.
            saveCallRecord("已取消");
            finish();
        }
    }

    /** 通话记录只存在自己的会话里, 不发给对方 */
    private void saveCallRecord(String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(username);
        // Exactly one of the two keys is set; ChatRowVoiceCall checks only is_video_call and
        // treats anything else as voice.
        message.setAttribute(isVideoCall() ? "is_video_call" : "is_voice_call", true);
        EMChatManager.getInstance().getConversation(username).addMessage(message);
    }

    protected boolean isVideoCall() {
        return false;
    }
}
