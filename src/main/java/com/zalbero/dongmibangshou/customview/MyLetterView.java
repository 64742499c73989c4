/*
 * Draws 27 index letters evenly down its height and turns touches into a letter. Down and move
 * pick the row under the finger, show it in the optional TextView and tell the listener; up or
 * cancel clears the pick and hides that TextView. The picked row lives in the protected field
 * choose, which onDraw paints highlighted and subclasses may set.
 */
package com.zalbero.dongmibangshou.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的 A-Z, # 索引条; 按住时在 setSelectdLetter 给的 TextView 里显示当前字母
 */
public class MyLetterView extends View {
    /**
     * Shared with subclasses; its order fixes both the drawing order and the touch index of each
     * letter.
     */
    protected static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS of the highlighted row, or -1 when none is highlighted.
     */
    protected int choose = -1;
    private TextView selectedLetter;
    private OnTouchLetterListener listener;

    public MyLetterView(Context context) {
        super(context);
        init();
    }

    public MyLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setSelectdLetter(TextView textView) {
        this.selectedLetter = textView;
    }

    public void setOnTouchLetterListener(OnTouchLetterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice; for example a 540 px tall view gives 540 / 27 = 20 px
        // per row.
        float itemHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x75, 0x75, 0x75));
            paint.setFakeBoldText(i == choose);
            // Subtracting half of descent plus ascent moves the baseline so the glyph is centred
            // on the middle of its row.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps touch y to a row; with 540 px height, y = 105 gives 105 / 540 * 27 = 5.25, so index
        // 5, which is F. A y past the bottom gives 27 or more, which the range check skips.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                // Only a change of row updates and notifies, so sliding within one letter fires
                // the listener once.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    if (selectedLetter != null) {
                        selectedLetter.setText(LETTERS[index]);
                        selectedLetter.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onTouchLetter(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true for down keeps the move and up events of the same gesture coming
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // Reset to -1 so the next down always counts as a change and notifies again.
                choose = -1;
                if (selectedLetter != null) {
                    selectedLetter.setVisibility(View.GONE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchLetterListener {
        void onTouchLetter(String s);
    }
}
