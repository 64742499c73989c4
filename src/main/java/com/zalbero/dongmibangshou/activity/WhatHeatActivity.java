/*
 * Shows a screen built from the activity_what_heat layout, which holds a web view, with the left
 * title image shown and the title set to 热度.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

public class WhatHeatActivity extends BaseActivity {
	private WebView mWebView;

	@Override
	public void initView() {
		// Caches the web view from the layout that getLayout supplies.
		mWebView = (WebView) findViewById(R.id.activity_what_heat_web);
		
		
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		showLeftImage();
		this.setTitle("热  度");
	}

	@Override
	public void OnViewClick(View v) {
		
	}

	@Override
	public void iniClickListener() {
		
	}
	@Override
	public int getLayout() {
		return R.layout.activity_what_heat;
	}

}
