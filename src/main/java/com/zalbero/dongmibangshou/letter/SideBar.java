/*
 * Reuses MyLetterView's drawing and touch handling, and setTextView and the changed-letter
 * listener forward to the parent's setters. It differs in keeping a highlight set from outside
 * with setChooseString, and in restoring that highlight after the finger lifts, where the parent
 * would clear it.
 */
package com.zalbero.dongmibangshou.letter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalbero.dongmibangshou.customview.MyLetterView;

import java.util.Arrays;

/**
 * 列表右侧的 A-Z, # 索引条 (同 MyLetterView): 按住时在 setTextView 给的 TextView 里显示字母并回调;
 * setChooseString 标出列表当前所在的字母, 松手后仍标着
 */
public class SideBar extends MyLetterView {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textDialog) {
        setSelectdLetter(textDialog);
    }

    public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
        // A null listener clears the parent's listener instead of wrapping null.
        setOnTouchLetterListener(listener == null ? null : new OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String s) {
                listener.onTouchingLetterChanged(s);
            }
        });
    }

    /** 标出字母 s (不回调) */
    public void setChooseString(String s) {
        // A string not in LETTERS gives -1, which clears the highlight.
        int index = Arrays.asList(LETTERS).indexOf(s);
        if (index != choose) {
            choose = index;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Saved before the parent runs, because the parent's up and cancel branch sets choose to
        // -1.
        int chosen = choose;
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Restores the value from before this event; on up that is the last letter picked
            // during the drag.
            choose = chosen;
            invalidate();
        }
        return handled;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
