// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): the chat screen's title bar
// with a title and an optional right-hand entry.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.R;

public class EaseTitleBar extends RelativeLayout {
    private final TextView titleView;
    private final TextView rightView;

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        titleView = (TextView) findViewById(R.id.ease_title);
        rightView = (TextView) findViewById(R.id.ease_title_right);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** shows the right-hand entry and reports taps on it */
    public void setRightLayoutClickListener(OnClickListener listener) {
        rightView.setVisibility(VISIBLE);
        rightView.setOnClickListener(listener);
    }
}
