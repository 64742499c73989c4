/*
 * ScrollView with only the two constructors; the AttributeSet one is what layout inflation calls.
 */
package com.talvaro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 名片页的滚动区
 */
public class StretchScrollView extends ScrollView {

	public StretchScrollView(Context context) {
		super(context);
	}

	public StretchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
