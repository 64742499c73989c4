/*
 * ScrollView subclass with the code and XML constructors; it declares the OnTurnListener callback
 * type but holds no listener itself.
 */
package com.talvaro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉的滚动区; 拉到顶再往下拉时通知 OnTurnListener
 */
public class PullScrollView extends ScrollView {

	public interface OnTurnListener {
		void onTurn();
	}

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
