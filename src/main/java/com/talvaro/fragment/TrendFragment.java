/*
 * Shows server-rendered trend pages in a WebView and switches between them when one of six radio
 * tabs is checked. onCreateView builds everything through initView, and a check change runs
 * onCheckedChanged, which picks a page path, stores the tab's position in index and starts the
 * load. While a page loads, the WebViewClient disables every tab and shows a progress overlay, and
 * the WebChromeClient feeds load progress into the round progress bar. animateTitleAndCheck
 * re-checks the tab stored in index after a short title animation, and that check starts a load
 * through the same listener.
 */
package com.talvaro.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.talvaro.util.Constant;
import com.easemob.chatuidemo.widget.RoundProgressBarWidthNumber;

import java.util.Random;

public class TrendFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
	
	private View view;
	private WebView mWebView;
	private RadioGroup group;
	private RadioButton r0;
	private RadioButton r1;
	private RadioButton r2;
	private RadioButton r3;
	private RadioButton r4;
	private RadioButton r5;
	private RoundProgressBarWidthNumber index_roundprogressbar;
	/**
	 * Starts false and flips once, on the first link followed inside a loaded page.
	 */
	private boolean isFirstLoad;
	/**
	 * Holds all six tabs so the load callbacks can lock or unlock them together in one loop.
	 */
	private View[] radios;
	private View titleview;
	/**
	 * Last chosen tab position, 0 to 5, starting at 1; animateTitleAndCheck reads it to choose
	 * which tab to check again.
	 */
	private int index= 1;
	private TextView tv;
	private ImageView iv;
	private View trend_re_layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run first, because it assigns view; otherwise this would return null.
		initView(inflater);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void initView(LayoutInflater inflater) {
		// Inflated with a null parent, so it is not attached here and the container's layout
		// params are not applied; the Fragment attaches the returned view.
		view = inflater.inflate(R.layout.fragment_trend, null);
		titleview = view.findViewById(R.id.titleview);
		trend_re_layout = view.findViewById(R.id.trend_re_layout);
		tv = (TextView) view.findViewById(R.id.title_name_text);
		iv = (ImageView) view.findViewById(R.id.title_back_img);
		tv.setText("走势");
		iv.setVisibility(View.GONE);
		group = (RadioGroup) view.findViewById(R.id.group);
		r0 = (RadioButton) view.findViewById(R.id.r0);
		r1 = (RadioButton) view.findViewById(R.id.r1);
		r2 = (RadioButton) view.findViewById(R.id.r2);
		r3 = (RadioButton) view.findViewById(R.id.r3);
		r4 = (RadioButton) view.findViewById(R.id.r4);
		r5 = (RadioButton) view.findViewById(R.id.r5);
		radios = new View[]{r0, r1, r2, r3, r4, r5};
		// No page loads here; a load starts only when a check change reaches onCheckedChanged.
		group.setOnCheckedChangeListener(this);
		index_roundprogressbar = (RoundProgressBarWidthNumber) view.findViewById(R.id.index_roundprogressbar);
		
		mWebView = (WebView) view.findViewById(R.id.fragment_trend_webview);
		mWebView.setScrollbarFadingEnabled(false); 
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(!isFirstLoad){
					view.loadUrl(url);
					isFirstLoad = !isFirstLoad;
				}
				view.loadUrl(url);
				// Returning true tells the WebView this client handled the link itself, so links
				// open inside this same WebView.
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Tabs stay locked for the whole load so a second check cannot start another load
				// part way through; onPageFinished and onReceivedSslError unlock them.
				for (int i = 0; i < radios.length; i++) {
					radios[i].setEnabled(false);
				}
				index_roundprogressbar.setVisibility(View.VISIBLE);
				trend_re_layout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// The base class decides what happens to the SSL error; the tabs are unlocked here
				// so they work again after it.
				for (int i = 0; i < radios.length; i++) {
					radios[i].setEnabled(true);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				for (int i = 0; i < radios.length; i++) {
					radios[i].setEnabled(true);
				}
				index_roundprogressbar.setVisibility(View.GONE);
				// The overlay is hidden 200 ms after the progress bar, so the page only comes into
				// view after that delay; the callback runs on the main thread, so this Handler
				// posts there.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						trend_re_layout.setVisibility(View.GONE);
					}
				}, 200);
			}

		});	
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// newProgress runs from 0 to 100 and is passed to the bar unchanged.
				index_roundprogressbar.setProgress(newProgress);
			}
		});
		WebSettings settings = mWebView.getSettings();
		// JavaScript is turned on so the scripts in the loaded pages run.
		settings.setJavaScriptEnabled(true);
	}
	
  public void animateTitleAndCheck(){
	  // After 100 ms, the title view's height is animated for 500 ms from its current measured
	  // height to that same value; when the animation ends, the tab stored in index is checked.
	  // Index 0 has no case, so nothing is checked for it. If the tab is already checked,
	  // setChecked changes nothing and no reload happens.
	  new Handler().postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				ObjectAnimator animator = ObjectAnimator
						.ofInt(new ViewWrapper(titleview), "height",
								titleview.getHeight(),titleview.getHeight()).setDuration(500);
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(android.animation.Animator animation) {
						super.onAnimationEnd(animation);
						switch (index) {
						case 1:
							r1.setChecked(true);
							break;
						case 2:
							r2.setChecked(true);
							break;
						case 3:
							r3.setChecked(true);
							break;
						case 4:
							r4.setChecked(true);
							break;
						case 5:
							r5.setChecked(true);
							break;
						default:
							break;
						}
					};
				});
				animator.start();
			}
		}, 100);
  }
  
  /** Exposes the layout height as a "height" property for ObjectAnimator. */
  private  class ViewWrapper {
      private View view;

      public ViewWrapper(View v) {
          view = v;
      }

      /**
       * Setting the layout params height alone does not resize the view; requestLayout starts the
       * new measure and layout pass.
       */
      public void setHeight(int height) {
          view.getLayoutParams().height = height;
          view.requestLayout();
      }

      public int getHeight() {
          // This is the layout params height, which can be the negative MATCH_PARENT or
          // WRAP_CONTENT constant rather than a pixel count.
          return view.getLayoutParams().height;
      }
  }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A random value from 0 to 99 is added as the rand parameter, so two loads of the same tab
		// usually differ in URL. For example, tab r2 with 42 loads BASE +
		// index.php?m=default.history_fold&rand=42.
		Random r = new Random();
		int nextInt = r.nextInt(100);
		String url = null;
		switch (checkedId) {
		case R.id.r1:
			url = Constant.BASE+"index.php?m=default.history";
			index = 1;
			break;
		case R.id.r2:
			index = 2;
			url = Constant.BASE+"index.php?m=default.history_fold";
			break;
		case R.id.r0:
			url = Constant.BASE+"index.php?m=default.future";
			index = 0;
			break;
		case R.id.r3:
			index = 3;
			url =Constant.BASE+ "index.php?m=default.history_g";
			break;
		case R.id.r4:
			index = 4;
			url =Constant.BASE+ "index.php?m=default.zxiantu";
			break;
		case R.id.r5:
			url = Constant.BASE+"index.php?m=default.previous";
			index = 5;
			break;
		default:
			break;
		}
		// An unknown id leaves url null, so nothing loads and index keeps its last value.
		if(url != null){
			mWebView.loadUrl(url+"&rand="+nextInt);
		}
	}
}
