/*
 * Plain ViewPager subclass with the two standard constructors and no added behaviour, so it acts
 * exactly as ViewPager does.
 */
package com.zalbero.dongmibangshou.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页头图的 ViewPager (TabsFragment_index 只用作字段类型)
 */
public class HorizontalViewPager extends ViewPager {

    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
