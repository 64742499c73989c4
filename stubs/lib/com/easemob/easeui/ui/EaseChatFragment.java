// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): the chat screen. It shows the
// conversation with the user or group named by the arguments and sends text; in a one-to-one chat a bar
// offers the peer's profile, a call and the real-name verification (this app's SingleChatperInfoListener).
package com.easemob.easeui.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.R;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatFragment extends Fragment {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    public interface EaseChatFragmentListener {
        /** called before every message is sent */
        void onSetMessageAttributes(EMMessage message);

        /** the title bar's details entry of a group or chat room */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        /** true when handled; otherwise the default runs (an image opens full size) */
        boolean onMessageBubbleClick(EMMessage message);

        /** contextMenuMessage holds the message when this is called */
        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    /** the one-to-one chat bar: the peer's profile, a masked call, real-name verification */
    public interface SingleChatperInfoListener {
        void singleChatperinfo();

        void callPhone();

        void toRenZheng();
    }

    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected ClipboardManager clipboard;
    /** the message of the last long press */
    protected EMMessage contextMenuMessage;
    protected EaseChatFragmentListener chatFragmentListener;
    protected SingleChatperInfoListener singleChatListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        chatType = args.getInt("chatType", CHATTYPE_SINGLE);
        toChatUsername = args.getString("userId");
        View view = getView();
        titleBar = (EaseTitleBar) view.findViewById(R.id.title_bar);
        messageList = (EaseChatMessageList) view.findViewById(R.id.ease_message_list);
        inputMenu = (EaseChatInputMenu) view.findViewById(R.id.ease_input_menu);
        setUpView();
    }

    /** wires the screen; a subclass sets its listeners, then calls this */
    protected void setUpView() {
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // In this stub the title is always the raw user name or group id, while EaseUI's own
        // fragment shows a known contact's nickname or the group's name.
        titleBar.setTitle(toChatUsername);
        View singleBar = getView().findViewById(R.id.ease_single_chat_bar);
        if (chatType == CHATTYPE_SINGLE) {
            singleBar.setVisibility(View.VISIBLE);
            singleBar.findViewById(R.id.ease_btn_person_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleChatListener != null) {
                        singleChatListener.singleChatperinfo();
                    }
                }
            });
            singleBar.findViewById(R.id.ease_btn_call_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleChatListener != null) {
                        singleChatListener.callPhone();
                    }
                }
            });
            singleBar.findViewById(R.id.ease_btn_renzheng).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleChatListener != null) {
                        singleChatListener.toRenZheng();
                    }
                }
            });
        } else {
            singleBar.setVisibility(View.GONE);
            titleBar.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentListener != null) {
                        chatFragmentListener.onEnterToChatDetails();
                    }
                }
            });
        }
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        messageList.init(conversation,
                chatFragmentListener == null ? null : chatFragmentListener.onSetCustomChatRowProvider(),
                new EaseChatMessageList.MessageListItemClickListener() {
                    @Override
                    public boolean onBubbleClick(EMMessage message) {
                        return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
                    }

                    @Override
                    public void onBubbleLongClick(EMMessage message) {
                        contextMenuMessage = message;
                        if (chatFragmentListener != null) {
                            chatFragmentListener.onMessageBubbleLongClick(message);
                        }
                    }

                    @Override
                    public void onUserAvatarClick(String username) {
                        if (chatFragmentListener != null) {
                            chatFragmentListener.onAvatarClick(username);
                        }
                    }
                });
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
        registerExtendMenuItem();
    }

    /** adds entries to the input menu; the stand-in's menu has only the emoji panel */
    protected void registerExtendMenuItem() {
    }

    @Override
    public void onResume() {
        // Here the list is only refreshed, so messages that arrive while the screen stays open
        // appear only on the next resume or send; EaseUI's own fragment also registers for
        // new-message events when it resumes.
        super.onResume();
        if (messageList != null) {
            messageList.refresh();
        }
    }

    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    public void setSingleChatListener(SingleChatperInfoListener singleChatListener) {
        this.singleChatListener = singleChatListener;
    }

    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        message.setReceipt(toChatUsername);
        sendMessage(message);
    }

    protected void sendMessage(EMMessage message) {
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                messageList.refresh();
            }

            @Override
            public void onError(int code, String error) {
                messageList.refresh();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        messageList.refresh();
    }
}
