/*
 * Shows a news page whose address comes from the Intent extra link. The title bar has a share
 * button that only shows a toast, and a save toggle that flips a local flag and the selected state
 * of an image. initView builds the title bar and finds the views. OnActCreate then configures and
 * loads the WebView, so it relies on web already being set.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

/**
 * 新闻详情页
 */
public class LinkNewsDetailsLuyanActivity extends BaseActivity {

	private WebView web;
	private String url;
	private ImageView img1;
	private boolean isSave = false;
	private String newsId;


	@Override
	public int getLayout() {
		return R.layout.activity_common_linkwebview;
	}

	@Override
	public void initView() {
		setTitle("资讯详情");
		showLeftImage();
		setRightImage2(R.drawable.icon_4, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast("分享");
			}
		});
		web = (WebView) findViewById(R.id.link_common_webview);
		img1 = (ImageView) findViewById(R.id.title_lay_right_img1);
		setRightImage1(R.drawable.detailsluyan_titlebar_saveselector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state mirrors isSave after each click: a false flag selects the
				// image and becomes true, and a true flag deselects it. The state lives only in
				// this field and this view.
				if (isSave){
					img1.setSelected(false);
				}else{
					img1.setSelected(true);
				}
				isSave = !isSave;
			}
		});
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		url = getIntent().getStringExtra("link");
		newsId = getIntent().getStringExtra("newsId");
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setNeedInitialFocus(true);
		web.requestFocus();
		web.getSettings().setBuiltInZoomControls(false);
		web.getSettings().setSupportZoom(true);
		// LOAD_NO_CACHE makes every load fetch the page from the network instead of a cached copy.
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.getSettings().setUseWideViewPort(false);
		// A missing link extra leaves the WebView blank and skips installing the WebViewClient
		// below.
		if (url == null)
			return;
		web.loadUrl(url);
		// 点击页面中的链接时继续在当前WebView中打开
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the clicked URL in this view and returning true keeps link navigation
				// inside this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

		});
	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public void iniClickListener() {
	}
}
