/*
 * A CheckBox whose checked state can be locked: while checking is disabled, setChecked requests
 * are ignored, and disabling also clears any current check.
 */
package com.zalbero.dongmibangshou.customview.tagView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 选择状态标签，可以关闭选中状态
 *
 */
public class TagView extends CheckBox {

    /**
     * 是否可以选中
     */
    private boolean mCheckEnable = true;

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        init();
    }

    /**
     * 设置是否可以选中
     *
     * @param checkEnable
     */
    public void setCheckEnable(boolean checkEnable) {
        mCheckEnable = checkEnable;
        // Disabling clears the box through super, because the overridden setChecked refuses all
        // changes once the flag is false.
        if (!mCheckEnable) {
            super.setChecked(false);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // While disabled, every request is dropped, so the box stays unchecked.
        if (mCheckEnable){
            super.setChecked(checked);
        }
    }

    private void init() {

    }
}
