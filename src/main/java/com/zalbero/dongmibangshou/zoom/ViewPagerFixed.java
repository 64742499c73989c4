/*
 * A ViewPager whose touch handling and touch interception both catch IllegalArgumentException.
 * After a caught exception the event counts as neither handled nor intercepted, so the pager does
 * not take the gesture from its child.
 */
package com.zalbero.dongmibangshou.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager: 多指缩放时 ViewPager 可能因手指序号失效抛出
 * IllegalArgumentException, 这里吞掉它, 不让看图页崩溃
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not consume this event after the exception.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child view.
            return false;
        }
    }
}
