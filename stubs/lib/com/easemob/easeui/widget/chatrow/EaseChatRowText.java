// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): the row of a text message.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.R;

public class EaseChatRowText extends EaseChatRow {
    private TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_text_bubble, bubbleLayout);
        contentView = (TextView) bubbleLayout.findViewById(R.id.ease_tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        // The text is shown as it is, whereas EaseUI first turns emoji codes in the text into
        // image spans.
        contentView.setText(((TextMessageBody) message.getBody()).getMessage());
    }
}
