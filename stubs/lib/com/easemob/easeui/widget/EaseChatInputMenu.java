// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): the chat input bar, a text box,
// an emoji button that opens the emoji panel below it, and a send button.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.easeui.R;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenu;

/**
 * This bar has only a text box, an emoji button and a send button, whereas EaseUI's input menu
 * also has voice recording and an extend menu of items such as camera and picture.
 */
public class EaseChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }

    private final EditText editText;
    private final View extendMenuContainer;
    private final EaseEmojiconMenu emojiconMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        editText = (EditText) findViewById(R.id.ease_et_sendmessage);
        extendMenuContainer = findViewById(R.id.ease_extend_menu_container);
        emojiconMenu = (EaseEmojiconMenu) findViewById(R.id.ease_emojicon_menu);
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenu.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(String emojicon) {
                editText.getText().insert(Math.max(editText.getSelectionStart(), 0), emojicon);
            }
        });
        findViewById(R.id.ease_btn_emoticon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenuContainer.setVisibility(extendMenuContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        findViewById(R.id.ease_btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (listener != null && content.trim().length() > 0) {
                    editText.setText("");
                    listener.onSendMessage(content);
                }
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public EaseEmojiconMenu getEmojiconMenu() {
        return emojiconMenu;
    }

    public void hideExtendMenuContainer() {
        extendMenuContainer.setVisibility(GONE);
    }
}
