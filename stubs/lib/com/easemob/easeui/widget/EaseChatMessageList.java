// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): the list of a conversation's
// messages, oldest on top, drawn by the app's rows where its provider asks for them.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseChatRowImage;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends ListView {
    public interface MessageListItemClickListener {
        /** true when the tap was handled */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);
    }

    private static final int TYPE_SENT_TXT = 0;
    private static final int TYPE_RECV_TXT = 1;
    private static final int TYPE_SENT_IMAGE = 2;
    private static final int TYPE_RECV_IMAGE = 3;
    private static final int DEFAULT_TYPES = 4;

    private EMConversation conversation;
    private EaseCustomChatRowProvider rowProvider;
    private MessageListItemClickListener itemClickListener;
    private final MessageAdapter adapter = new MessageAdapter();

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** rowProvider may be null */
    public void init(EMConversation conversation, EaseCustomChatRowProvider rowProvider,
                     MessageListItemClickListener itemClickListener) {
        this.conversation = conversation;
        this.rowProvider = rowProvider;
        this.itemClickListener = itemClickListener;
        setAdapter(adapter);
        refresh();
    }

    /** shows the conversation as it is now and scrolls to the newest message */
    public void refresh() {
        // This refresh always scrolls to the newest message, whereas EaseUI's refresh keeps the
        // scroll position and refreshSelectLast is the call that scrolls.
        if (conversation == null) {
            return;
        }
        adapter.messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
        setSelection(adapter.getCount() - 1);
    }

    private class MessageAdapter extends BaseAdapter {
        List<EMMessage> messages = new ArrayList<EMMessage>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return DEFAULT_TYPES + (rowProvider == null ? 0 : rowProvider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            int custom = rowProvider == null ? 0 : rowProvider.getCustomChatRowType(message);
            if (custom > 0) {
                return DEFAULT_TYPES - 1 + custom;
            }
            boolean received = message.direct == EMMessage.Direct.RECEIVE;
            if (message.getType() == EMMessage.Type.IMAGE) {
                return received ? TYPE_RECV_IMAGE : TYPE_SENT_IMAGE;
            }
            return received ? TYPE_RECV_TXT : TYPE_SENT_TXT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRow row = (EaseChatRow) convertView;
            if (row == null && rowProvider != null && rowProvider.getCustomChatRowType(message) > 0) {
                row = rowProvider.getCustomChatRow(message, position, this);
            }
            // Only text and image rows are built here, and every non-image message gets a text
            // row, whereas EaseUI has rows of its own for voice, video, file and location
            // messages.
            if (row == null) {
                row = message.getType() == EMMessage.Type.IMAGE
                        ? new EaseChatRowImage(getContext(), message, position, this)
                        : new EaseChatRowText(getContext(), message, position, this);
            }
            row.setUpView(message, position, itemClickListener);
            return row;
        }
    }
}
