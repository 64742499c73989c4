/*
 * Hosts the one-to-one chat screen. It titles the screen with the partner's real name, falling
 * back to the userId extra, then adds a ChatFragment that receives all of the intent's extras as
 * its arguments.
 */
package com.zalbero.dongmibangshou.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

/**
 * 单聊页面: 放一个 ChatFragment, 把 intent 的参数 (chatType, userId, islock, realname) 交给它
 */
public class ChatActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_chat;
    }

    @Override
    public void initView() {
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        String realname = getIntent().getStringExtra("realname");
        setTitle(TextUtils.isEmpty(realname) ? getIntent().getStringExtra("userId") : realname);
        showLeftImage();
        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding another here would stack two chat fragments.
        if (savedInstanceState == null) {
            ChatFragment chatFragment = new ChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container_chat, chatFragment).commit();
        }
    }

    @Override
    public void OnViewClick(View v) {
    }
}
