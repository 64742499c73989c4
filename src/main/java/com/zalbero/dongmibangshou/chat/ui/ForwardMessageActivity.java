/*
 * Forwards one stored chat message, found by the forward_msg_id extra, to a user name typed on
 * screen. The message is looked up once at creation. Pressing send checks the name, builds a new
 * outgoing message of the same type by copying either the image's local file or the text, and
 * sends it. The screen closes only when the send succeeds.
 */
package com.zalbero.dongmibangshou.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

import java.io.File;

/**
 * 转发消息 (forward_msg_id) 给输入的聊天用户
 */
public class ForwardMessageActivity extends BaseActivity {
    private EditText usernameEdit;
    private EMMessage forwardMessage;

    @Override
    public int getLayout() {
        return R.layout.activity_forward_message;
    }

    @Override
    public void initView() {
        usernameEdit = (EditText) findViewById(R.id.et_username_forward);
    }

    @Override
    public void iniClickListener() {
        findViewById(R.id.btn_send_forward).setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("转发");
        showLeftImage();
        // The message is looked up by id in the chat SDK's store and kept here for forward, which
        // reads its type and body on every send.
        forwardMessage = EMChatManager.getInstance().getMessage(getIntent().getStringExtra("forward_msg_id"));
        if (forwardMessage == null) {
            showToast("消息不存在");
            finish();
        }
    }

    @Override
    public void OnViewClick(View v) {
        if (v.getId() == R.id.btn_send_forward) {
            // Trimmed so that a name made only of spaces counts as empty.
            String username = usernameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                showToast("请输入对方的用户名");
                return;
            }
            forward(username);
        }
    }

    private void forward(String username) {
        EMMessage message = EMMessage.createSendMessage(forwardMessage.getType());
        if (forwardMessage.getType() == EMMessage.Type.IMAGE) {
            // A new body is built from the original image's local file path, so the forward
            // uploads that file from this device.
            message.addBody(new ImageMessageBody(new File(((ImageMessageBody) forwardMessage.getBody()).getLocalUrl())));
        } else {
            message.addBody(new TextMessageBody(((TextMessageBody) forwardMessage.getBody()).getMessage()));
        }
        // The typed user name becomes the message's receiver.
        message.setReceipt(username);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Runs on success only; on error the screen stays open with the name still filled
                // in, so the user can send again.
                showToast("转发成功");
                finish();
            }

            @Override
            public void onError(int code, String error) {
                showToast("转发失败");
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
