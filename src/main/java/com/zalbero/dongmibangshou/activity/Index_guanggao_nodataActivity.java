/*
 * Shows a web page for the item whose id arrives in the "Dataid" extra, under a title taken from
 * the "title" extra. OnActCreate builds the page address from that id and loads it into a WebView
 * with JavaScript enabled. loadData posts the same id, mid and f values as form parameters and
 * logs the response.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Index_guanggao_nodataActivity extends BaseActivity {
     private TextView tv_content;
     private String guangId;
    private WebView web;
    private Intent intent;
    private String dataid;

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra("title"));
        showLeftImage();
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        web = (WebView) findViewById(R.id.guanggao_wailian_webView);
        intent = getIntent();
        dataid = intent.getStringExtra("Dataid");
        String url = "http://www.service.example/index.php?m=h5&mid=11&id="+dataid+"&f=description";
        web.loadUrl(url);
        web.getSettings().setJavaScriptEnabled(true);
        // Returning the default result from a WebViewClient that has been set keeps link
        // navigation inside this WebView instead of handing it to another app.
        web.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
    public void loadData(){
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
             showToast("您的网络不可用！");
        }else{
            showProgressDialog();
            RequestParams params = new RequestParams();
            // A null id is sent as an empty string so the parameter is always present.
            if(dataid!=null){
                params.put("id",dataid);
            }else{
                params.put("id","");
            }
            params.put("mid","11");
            params.put("f","description");
            LogUtils.i("guanggao","参数："+params.toString());
            AsyncHttpUtil.post("http://www.service.example/index.php?m=h5", params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, String content) {
                    LogUtils.i("guanggao","广告："+content);
                    // A body that is not a JSON object throws JSONException, which is caught and
                    // printed.
                    try {
                        JSONObject jsonObject = new JSONObject(content);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after success or failure, so the progress dialog shown above
                    // is closed either way.
                    disMissDialog();
                }
            });
        }
    }

    @Override
    public void OnViewClick(View view) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_guang_gao_wai_lian;
    }

    @Override
    public void iniClickListener() {

    }
}
