/*
 * Shows a chat room's id, taken from the roomId extra, under a fixed title and loads nothing else;
 * a missing extra shows the label followed by null.
 */
package com.zalbero.dongmibangshou.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

/**
 * 聊天室详情: 聊天室号 (roomId)
 */
public class ChatRoomDetailsActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_chat_room_details;
    }

    @Override
    public void initView() {
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("聊天室详情");
        showLeftImage();
        ((TextView) findViewById(R.id.tv_roomid_chatroomdetails)).setText("聊天室号: " + getIntent().getStringExtra("roomId"));
    }

    @Override
    public void OnViewClick(View v) {
    }
}
