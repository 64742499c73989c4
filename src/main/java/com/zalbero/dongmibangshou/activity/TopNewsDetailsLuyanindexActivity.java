/*
 * Shows the page named by the "link" extra in a WebView under the title "详情", with a back image.
 * The share icon only shows a toast. All setup happens in initView, and links tapped inside the
 * page keep loading in the same WebView.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

public class TopNewsDetailsLuyanindexActivity extends BaseActivity {

    private WebView web;
    private String url;

    @Override
    public void initView() {
        setTitle("详情");
        showLeftImage();
        setRightImage2(R.drawable.icon_4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("分享");
            }
        });
        web = (WebView) findViewById(R.id.common_webview);
        url = getIntent().getStringExtra("link");
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setNeedInitialFocus(true);
        web.requestFocus();
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        // No cache is used, so every load of the page goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(false);
        web.loadUrl(url);
        // Returning true after view.loadUrl keeps each followed link inside this WebView instead
        // of handing it to another app.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
    }


    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_common_webview;
    }

    @Override
    public void iniClickListener() {

    }
}
