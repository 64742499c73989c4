// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): the emoji panel, one block of
// tappable emoji per group; a tap hands the emoji's text to the listener.
package com.easemob.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseEmojiconGroupEntity;

import java.util.Arrays;
import java.util.List;

/**
 * Inflation adds one default group of twelve emoji. Each group gets a name label and rows of up to
 * eight equal-width cells. A short last row is padded with blank views, so twelve emoji give a
 * full row plus four cells and four blanks.
 */
public class EaseEmojiconMenu extends LinearLayout {
    private static final int PER_ROW = 8;

    public interface EaseEmojiconMenuListener {
        void onExpressionClicked(String emojicon);
    }

    private EaseEmojiconMenuListener listener;

    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addEmojiconGroup(new EaseEmojiconGroupEntity("默认", Arrays.asList(
                "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE22",
                "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764")));
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }

    public void addEmojiconGroup(EaseEmojiconGroupEntity group) {
        TextView name = new TextView(getContext());
        name.setText(group.getName());
        name.setPadding(8, 8, 8, 0);
        addView(name);
        List<String> emojicons = group.getEmojiconList();
        LinearLayout row = null;
        for (int i = 0; i < emojicons.size(); i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            final String emojicon = emojicons.get(i);
            TextView cell = new TextView(getContext());
            cell.setText(emojicon);
            cell.setTextSize(22);
            cell.setGravity(Gravity.CENTER);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onExpressionClicked(emojicon);
                    }
                }
            });
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // keep the cells of a short last row as wide as the others
        for (int i = emojicons.size() % PER_ROW; i > 0 && i < PER_ROW; i++) {
            row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
        }
    }
}
