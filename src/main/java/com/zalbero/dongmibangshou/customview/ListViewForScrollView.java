/*
 * A ListView that measures to the height of all its rows, so a surrounding ScrollView scrolls the
 * whole content and the list never scrolls itself.
 */
package com.zalbero.dongmibangshou.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView: 高度展开到全部行, 由外层滚动
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不限高度, 量出所有行的总高
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shifted MAX_VALUE stays inside the 30-bit size part of a measure spec, so the list
        // is sized to every row.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
