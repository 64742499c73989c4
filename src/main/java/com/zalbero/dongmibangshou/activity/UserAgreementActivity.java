/*
 * Shows the user agreement screen with the title 用户协议 and the back image; it finds no views and
 * handles no clicks, so everything shown comes from activity_user_agreement.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.view.View;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void initView() {
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("用户协议");
        showLeftImage();
    }

    @Override
    public void OnViewClick(View v) {
    }
}
