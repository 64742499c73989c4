// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): lets the app draw some
// messages with rows of its own.
package com.easemob.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    /** how many row types the app adds */
    int getCustomChatRowTypeCount();

    /** 1..count for a message the app draws, 0 for the default row */
    int getCustomChatRowType(EMMessage message);

    /** the app's row for the message, or null for the default row */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
