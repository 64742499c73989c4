/*
 * Shows a fixed loan-information page in a WebView under the title 资讯详情. initView looks up the
 * WebView, and OnActCreate then uses it, so initView must run first or the loadUrl call fails.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

/**
 * 董秘放款资讯界面
 */
public class InformationDetailsActivity extends BaseActivity {

    private WebView mWebView;
    private String getUrl;


    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setTitle("资讯详情");
        mWebView.loadUrl("http://www.service.example/index.php?m=default.loan");
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public int getLayout() {
        // This layout supplies the activity_about_activity_web view that initView casts to a
        // WebView.
        return R.layout.activity_information_details;
    }

    @Override
    public void initView() {
        mWebView = (WebView) findViewById(R.id.activity_about_activity_web);
    }

    @Override
    public void iniClickListener() {

    }

    @Override
    public void OnViewClick(View v) {

    }
}
