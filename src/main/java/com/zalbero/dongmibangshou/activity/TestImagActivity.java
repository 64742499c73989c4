/*
 * Sets its content to activity_test_imag directly in onCreate. initView, OnActCreate, OnViewClick
 * and iniClickListener do nothing, and getLayout returns 0.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.view.View;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

public class TestImagActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_imag);
    }

    @Override
    public void initView() {

    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public void iniClickListener() {

    }
}
