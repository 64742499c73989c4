// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): one message row, avatar and
// bubble, on the left for received and on the right for sent messages; subclasses fill the bubble.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.R;
import com.easemob.easeui.widget.EaseChatMessageList;

public abstract class EaseChatRow extends LinearLayout {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected TextView usernickView;
    protected ImageView userAvatarView;
    protected ViewGroup bubbleLayout;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE
                ? R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
        usernickView = (TextView) findViewById(R.id.ease_tv_userid);
        userAvatarView = (ImageView) findViewById(R.id.ease_iv_userhead);
        bubbleLayout = (ViewGroup) findViewById(R.id.ease_bubble);
        userAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(EaseChatRow.this.message.getFrom());
                }
            }
        });
        bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null || !itemClickListener.onBubbleClick(EaseChatRow.this.message)) {
                    onBubbleClick();
                }
            }
        });
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(EaseChatRow.this.message);
                }
                return true;
            }
        });
        // runs before the subclass's own field initialisers: subclasses keep their views uninitialised
        onInflateView();
        setUpView(message, position, null);
    }

    /** shows a message in this row; the list reuses rows of the same type */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        // This row sets only the nickname and the bubble, whereas EaseUI's row also shows the
        // timestamp, the avatar from the user's profile and, for sent messages, the send progress,
        // the failure icon and the read state.
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        // in a group the sender's name goes above a received bubble
        boolean showNick = message.direct == EMMessage.Direct.RECEIVE && message.getChatType() != EMMessage.ChatType.Chat;
        usernickView.setVisibility(showNick ? VISIBLE : GONE);
        usernickView.setText(message.getFrom());
        onSetUpView();
    }

    /** puts the bubble's views into bubbleLayout */
    protected abstract void onInflateView();

    /** shows message in the bubble */
    protected abstract void onSetUpView();

    /** what a bubble tap does when the app did not handle it */
    protected void onBubbleClick() {
    }
}
