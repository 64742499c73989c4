/*
 * Opens the link given in the launch extra "url" in a WebView, under the title given in the
 * "title" extra, with JavaScript and DOM storage turned on.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

/**
 * 类描述：广告外链Activity
 */
public class GuangGaoWaiLianActivity extends BaseActivity {
    /**
     * Found in initView, then configured and loaded in OnActCreate.
     */
    private WebView Web;
    private Intent intent;

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public void initView() {
        Web = (WebView) findViewById(R.id.guanggao_wailian_webView);
    }

    @Override
    public void iniClickListener() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_guang_gao_wai_lian;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        intent = getIntent();
        String title = intent.getStringExtra("title");//获取标题
        String defaultUrl = intent.getStringExtra("url");//获取链接
        setTitle(title);//设置标题

        Web.loadUrl(defaultUrl);//加载网页
        WebSettings webSettings = Web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        //允许DOM存储
       Web.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode exists only from Lollipop on; compatibility mode lets some insecure
        // resources load inside a secure page.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Web.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // With a WebViewClient set, links open in this WebView instead of an outside browser;
        // super returns false, so the WebView loads each URL itself.
        Web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);

            }
        });
    }

}
