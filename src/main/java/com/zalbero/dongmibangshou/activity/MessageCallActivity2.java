/*
 * Shows a static screen after a successful call request, titled for anonymous calling, with a back
 * image and no views, listeners or data of its own.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.view.View;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

public class MessageCallActivity2 extends BaseActivity {
    @Override
    public void initView() {

    }

    @Override
    public void iniClickListener() {

    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("拨打隐名电话");
        showLeftImage();

    }

    @Override
    public int getLayout() {
        return R.layout.activity_message_call2;
    }

    @Override
    public void OnViewClick(View v) {
        // No ids are matched, so every click falls through to default.
        switch (v.getId()) {

            default:
                break;
        }
    }
}
