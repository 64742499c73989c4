/*
 * Chat screen built on EaseChatFragment that adds an optional title bar, robot and group handling,
 * and a callback phone-call flow. When its view is created it reads the peer id from the host
 * activity's "userId" intent extra. It then fires two asynchronous posts: one fills toPhone and
 * toUid for the peer, the other fills mPhone for the current user. setUpView registers this
 * fragment as the chat listener, flags robot single chats or refreshes group member info on a
 * worker thread, and wires the title-bar actions. Dialing needs mPhone; if it is still empty,
 * getMeInfo(1) fetches it and dials from its onFinish. Bubble clicks open images or profiles, and
 * long-click copy and delete act on the inherited contextMenuMessage.
 */
package com.zalbero.dongmibangshou.chat.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.CertificationActivity;
import com.zalbero.dongmibangshou.activity.MessageCallActivity2;
import com.zalbero.dongmibangshou.activity.MyRealnameActivity;
import com.zalbero.dongmibangshou.activity.PersonInfosActivity;
import com.zalbero.dongmibangshou.activity.PersonalInfosDongmiaomiActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.chat.daomian.EmojiconExampleGroupData;
import com.zalbero.dongmibangshou.chat.daomian.RobotUser;
import com.zalbero.dongmibangshou.chat.utils.PreferenceManager;
import com.zalbero.dongmibangshou.chat.widget.ChatRowVoiceCall;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DialogUtil;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.ui.EaseShowBigImageActivity;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenu;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承EaseChatFragment 实现 设置头部 自定义paly 消息啦
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {
    private EaseTitleBar mTitleBar;
    /**
     * Read only once, in onCreateView, so setTitleBarShow must be called before the view is
     * created to have any effect.
     */
    private boolean mshowTitleBar = false;

    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;

    /**
     * onActivityResult maps result codes 1, 2 and 3 for this request to copy, delete and forward.
     */
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    /**
     * Row type ids returned by CustomChatRowProvider; it returns 0 for messages that are not
     * calls, so these ids start at 1.
     */
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;

    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 12;
    private static final int ITEM_VOICE_CALL = 13;
    private static final int ITEM_VIDEO_CALL = 14;

    /**
     * Set to true in setUpView only for a single chat whose peer is in the robot list; it is never
     * reset to false.
     */
    private boolean isRobot;
    /**
     * Kept in a field so the click listeners can dismiss it; each long click replaces it with a
     * new dialog.
     */
    private AlertDialog dialog;
    private int type;
    /**
     * Current user's mobile, filled by getMeInfo; it stays null until a response with a "mobile"
     * field arrives.
     */
    private String mPhone;
    /**
     * Peer's mobile and uid, filled by getTocallInfo and sent by setCall only when non-empty.
     */
    private String toPhone;
    private String toUid;
    /**
     * Peer id taken from the activity intent; it may be null if the extra is absent.
     */
    private String hxname;
    private PopupWindow pw;
    private View popView;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //在这里设置加载自定义头部
        view = super.onCreateView(inflater, container, savedInstanceState);
        // The title bar comes from the base layout; it is hidden first, and then the flag decides
        // its final visibility.
        mTitleBar = (EaseTitleBar) view.findViewById(R.id.title_bar);
        mTitleBar.setVisibility(View.GONE);

        if (mshowTitleBar) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }

        // Read from the activity's intent, not from fragment arguments.
        hxname = getActivity().getIntent().getStringExtra("userId");
        // Both requests run in parallel and are not awaited, so toPhone and mPhone can still be
        // null when the user first taps call; type 0 means no dialing once the number arrives.
        getTocallInfo(hxname);
        getMeInfo(0);

        return view;
    }

    /**
     * 设置 titleBar 是否显示
     *
     * @param show
     */
    public void setTitleBarShow(boolean show) {
        // Only stores the flag; a title bar that already exists is left untouched.
        if (show) {
            mshowTitleBar = true;
        } else {
            mshowTitleBar = false;
        }

    }

    @Override
    protected void setUpView() {
        // Registered before the base setup runs, so it is already in place during that setup.
        setChatFragmentListener(this);
        super.setUpView();
        // 单聊时判断对方是否为机器人，否则刷新群信息
        if (chatType == 1) {
            // The robot map may be null, so it is checked before the lookup.
            Map<String, RobotUser> robotMap = DemoHelper.getInstance().getRobotList();
            if (robotMap != null && robotMap.containsKey(toChatUsername)) {
                isRobot = true;
            }
        } else {
            // Every chat type other than 1 comes here, including 3, which onActivityResult treats
            // as a chat room.
            updateGroup(toChatUsername);

        }

        // The extra emoji group is added for every peer except "admin".
        if (!"admin".equals(hxname)) {
            ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).addEmojiconGroup(EmojiconExampleGroupData.getData());
        }


        setSingleChatListener(new SingleChatperInfoListener() {
            @Override
            public void singleChatperinfo() {
                // When the current user is "100000", any peer (even "admin") opens
                // PersonalInfosDongmiaomiActivity; otherwise PersonInfosActivity opens unless the
                // peer is "admin" or "100000".
                if ("100000".equals(EMChatManager.getInstance().getCurrentUser())) {
                    Intent mIntent = new Intent(getActivity(), PersonalInfosDongmiaomiActivity.class);
                    mIntent.putExtra("username", hxname);
                    startActivity(mIntent);
                } else {
                    if (!"admin".equals(hxname) && !"100000".equals(hxname)) {
                        Intent mIntent = new Intent(getActivity(), PersonInfosActivity.class);
                        mIntent.putExtra("username", hxname);
                        startActivity(mIntent);
                    }
                }
            }

            @Override
            public void callPhone() {
                // onCall dials at once when mPhone is known; otherwise getMeInfo(1) fetches it and
                // dials in its onFinish if a number came back.
                DialogUtil.yinmingCall(getActivity(), new DialogUtil.OnToyinmingCall() {
                    @Override
                    public void onCall() {
                        if (!TextUtils.isEmpty(mPhone)) {
                            setCall();
                        } else {
                            getMeInfo(1);
                        }
                    }
                });
            }

            @Override
            public void toRenZheng() {
                // Status "0" or "" opens MyRealnameActivity with is_certification "0"; any other
                // value, including null, opens CertificationActivity.
                if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus()) ||
                        "".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                    Intent intet = new Intent(getActivity(), MyRealnameActivity.class);
                    intet.putExtra("is_certification", "0");
                    startActivity(intet);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), CertificationActivity.class));
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only context-menu results are handled here; every other request code is left to super.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case 1:
                    // 复制
                    clipboard.setText(((TextMessageBody) contextMenuMessage.getBody()).getMessage());
                    break;
                case 2:
                    // 删除
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    break;
                case 3:
                    // 转发
                    if (chatType == 3) {
                        Toast.makeText(getActivity(), R.string.chatroom_not_support_forward, Toast.LENGTH_LONG).show();
                    } else {
                        Intent forward_intent = new Intent(getActivity(), ForwardMessageActivity.class);
                        forward_intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                        startActivity(forward_intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // The attribute is set only for robots, so other messages lack the key rather than
        // carrying false.
        if (isRobot) {
            //设置消息extension
            message.setAttribute("em_robot_message", isRobot);
        }
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    @Override
    public void onEnterToChatDetails() {
        // For a group, the local group must exist or a toast is shown and nothing opens. A chat
        // room (3) opens its details without that check, and single chats do nothing.
        if (chatType == 2) {
            EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(
                    (new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername)),
                    REQUEST_CODE_GROUP_DETAIL);
        } else if (chatType == 3) {
            startActivityForResult(new Intent(getActivity(), ChatRoomDetailsActivity.class).putExtra("roomId", toChatUsername), REQUEST_CODE_GROUP_DETAIL);
        }
    }

    @Override
    public void onAvatarClick(String username) {
        // Unlike the title-bar action, both branches skip "admin" and "100000", so tapping those
        // avatars opens nothing.
        if ("100000".equals(EMChatManager.getInstance().getCurrentUser())) {

            if (!"admin".equals(username) && !"100000".equals(username)) {
                Intent intent = new Intent(getActivity(), PersonalInfosDongmiaomiActivity.class);
                intent.putExtra("username", username);
                startActivity(intent);
            }
        } else {
            if (!"admin".equals(username) && !"100000".equals(username)) {
                Intent intent = new Intent(getActivity(), PersonInfosActivity.class);
                intent.putExtra("username", username);
                startActivity(intent);
            }
        }

    }

    /**
     * 非群聊的图片消息：有名片属性时打开个人信息，否则查看大图
     *
     * @param message
     * @return 是否已处理
     */
    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        try {
            // Any EaseMobException from this block is printed and logged, and the click is
            // reported as unhandled (false).
            String mingpian = message.getStringAttribute("mingpian");
            int isshow = message.getType().ordinal();

            // Only non-group image messages are handled and return true; every other click returns
            // false.
            if (message != null && message.getChatType() != EMMessage.ChatType.GroupChat && isshow == EMMessage.Type.IMAGE.ordinal()) {
                // A non-null mingpian value is passed as the username to PersonInfosActivity
                // instead of showing the image.
                if (mingpian != null) {
                    Intent login = new Intent(getActivity(), PersonInfosActivity.class);
                    login.putExtra("username", mingpian);
                    getActivity().startActivity(login);

                } else {
                    //查看大图片
                    ImageMessageBody imgBody = (ImageMessageBody) message.getBody();

                    Intent intent = new Intent(getActivity(), EaseShowBigImageActivity.class);
                    File file = new File(imgBody.getLocalUrl());
                    // Example: a received image not yet downloaded has no local file, so the
                    // secret and remote path are sent instead of a file uri.
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra("uri", uri);
                    } else {
                        // The local full size pic does not exist yet.
                        // ShowBigImage needs to download it from the server
                        // first
                        intent.putExtra("secret", imgBody.getSecret());
                        intent.putExtra("remotepath", imgBody.getRemoteUrl());
                    }
                    //收到的消息
                    if (message != null && message.direct == EMMessage.Direct.RECEIVE && message.isAcked == false) {
                        //消息已读
                        if (message.getChatType() != EMMessage.ChatType.GroupChat) {
                            try {
                                EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                                message.isAcked = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    getActivity().startActivity(intent);
                }
                return true;
            } else {
                return false;
            }
        } catch (EaseMobException e) {
           e.printStackTrace();
            LogUtils.d("msendinfo","异常false"+e.toString());
            return false;
        }


    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // Builds a custom dialog whose four actions start hidden and are re-shown by message type.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.mychatfragmentdialog, null);
        LinearLayout mChsend = (LinearLayout) mView.findViewById(R.id.line_chsendcontainer_chatDialog);
        LinearLayout mDel = (LinearLayout) mView.findViewById(R.id.line_delcontainer_chatDialog);
        LinearLayout save = (LinearLayout) mView.findViewById(R.id.line_savecontainer_chatDialog);
        TextView copy = (TextView) mView.findViewById(R.id.tv_copy_chatFragment);

        mDel.setVisibility(View.GONE);
        mChsend.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
        copy.setVisibility(View.GONE);//复制

        //自定义对话框
        dialog = new AlertDialog.Builder(getActivity()).setView(mView).show();
        type = message.getType().ordinal();


        // Text messages always end with delete and copy shown and save and resend hidden, whatever
        // their call or big-expression attributes say.
        if (type == EMMessage.Type.TXT.ordinal()) {
            if (message.getBooleanAttribute("is_voice_call", false) ||
                    message.getBooleanAttribute("is_video_call", false)) {
                save.setVisibility(View.GONE);

            } else if (message.getBooleanAttribute("em_is_big_expression", false)) {
                save.setVisibility(View.GONE);
            }
            mDel.setVisibility(View.VISIBLE);
            mChsend.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
            copy.setVisibility(View.VISIBLE);//复制

        } else if (type == EMMessage.Type.IMAGE.ordinal()) {
            mChsend.setVisibility(View.GONE);
            mDel.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
        } else if (type == EMMessage.Type.VOICE.ordinal()) {
            mDel.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
        } else if (type == EMMessage.Type.VIDEO.ordinal()) {
            mDel.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
        }

        //1.1复制或者删除
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies from the inherited contextMenuMessage, not from the long-clicked message,
                // and casts its body to text.
                clipboard.setText(((TextMessageBody) contextMenuMessage.getBody()).getMessage());
                Toast.makeText(getActivity(), "已复制！请直接粘贴使用！", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        TextView delete = (TextView) mView.findViewById(R.id.tv_delete_chatFragment);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteText();
            }

            // Removes contextMenuMessage by id, refreshes the list, then closes the dialog.
            private void deleteText() {
                conversation.removeMessage(contextMenuMessage.getMsgId());
                messageList.refresh();
                dialog.dismiss();
            }
        });
        TextView mCh = (TextView) mView.findViewById(R.id.tv_chsend_chatFragment);
        mCh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        TextView mLastSave = (TextView) mView.findViewById(R.id.tv_save_chatFragment);
        mLastSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    /**
     * 从本地选择文件
     */
    protected void selectFileFromLocal() {
        Intent intent = null;
        // Below API 19, any openable file of any type can be chosen; from 19 on, the picker lists
        // external images only.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        // This class's onActivityResult passes this request code straight to super without
        // handling it here.
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    protected void startVoiceCall() {
        // The call screen opens only while connected; otherwise only a toast is shown.
        // isComingCall false marks the call as outgoing.
        if (!EMChatManager.getInstance().isConnected())
            Toast.makeText(getActivity(), com.easemob.easeui.R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername).putExtra("isComingCall", false));
            // The extend menu is hidden only after the call activity has been started.
            inputMenu.hideExtendMenuContainer();
        }
    }

    protected void startVideoCall() {
        // Same check and flow as startVoiceCall, but opens VideoCallActivity.
        if (!EMChatManager.getInstance().isConnected())
            Toast.makeText(getActivity(), com.easemob.easeui.R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername).putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * Joins member usernames with commas and no trailing comma: members [a, b, c] give "a,b,c",
     * and an empty list gives "".
     */
    public String getMyUserinfo(EMGroup group) {
        StringBuffer stringBuffer = new StringBuffer();
        if (stringBuffer.length() > 0) {
            stringBuffer.setLength(0);
        }
        // 以逗号拼接群成员username
        int i = 0;
        List<String> members = group.getMembers();
        for (String userName : members) {
            // The index is compared with size - 1, so the comma is skipped only after the last
            // member.
            if (i != members.size() - 1) {
                stringBuffer.append(userName + ",");
            } else {
                stringBuffer.append(userName);
            }
            i++;
        }
        return stringBuffer.toString().trim();
    }

    private void setHxUereinfo(EMGroup group) {
        RequestParams params = new RequestParams();
        // Posts the joined member names and the current uid to the message-info endpoint.
        params.put("usernames", getMyUserinfo(group));
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        AsyncHttpUtil.post("http://www.service.example/api.php?m=my.msgInfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int code, String content) {
                super.onSuccess(code, content);

                try {
                    // The raw response body is stored unparsed; any failure while storing is only
                    // printed.
                    PreferenceManager.getInstance().setConGroupmsListUserInfo(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the list redraws either way, if it exists.
                if (messageList != null) {
                    messageList.refresh();
                }
            }
        });
    }

    protected void updateGroup(final String groupID) {

        // The server fetch runs off the main thread; any exception in the block is dropped
        // silently, and no member info is requested.
        Thread group = new Thread(new Runnable() {
            public void run() {
                try {
                    final EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupID);
                    // 回到主线程请求群成员信息
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setHxUereinfo(returnGroup);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
        group.start();
    }

    private void getTocallInfo(String username) {
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        // A null username is sent as an empty string.
        if (username == null) {
            username = "";
        }
        params.put("username", username);
        AsyncHttpUtil.post("http://www.service.example/api.php?m=get.userInfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int code, String content) {
                super.onSuccess(code, content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Both fields are read with getString, so a missing "mobile" throws before
                    // toUid is set, and the old values stay.
                    toPhone = jsonObject.getString("mobile");
                    toUid = jsonObject.getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void setCall() {
        // Stops only when both checks report no network.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            Toast.makeText(getActivity(), "您的网络不可用！", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        // from, to and toUid are each added only when non-empty; fromUid is always sent.
        if (mPhone != null && !"".equals(mPhone)) {
            params.put("from", mPhone);
        }
        if (toPhone != null && !"".equals(toPhone)) {
            params.put("to", toPhone);


        }
        params.put("fromUid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        if (toUid != null && !"".equals(toUid)) {

            params.put("toUid", toUid);
        }
        AsyncHttpUtil.post("http://www.service.example/api.php?m=user.phoneCallTask", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int code, String content) {
                super.onSuccess(code, content);
                // A response that arrives after the fragment has detached is ignored.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(content);
                    // A status of "1" means success and opens MessageCallActivity2; any other
                    // status, or any errno other than "-2", shows the server's message. A reply
                    // with neither key also shows the message.
                    if (object.has("status")) {
                        if ("1".equals(object.getString("status"))) {
                            Toast.makeText(getActivity(), "呼叫成功", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getContext(), MessageCallActivity2.class));
                        } else {
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (object.has("errno")) {
                        if ("-2".equals(object.getString("errno"))) {
                            Toast.makeText(getActivity(), "你呼叫的对方设置此时间段不方便接听电话，请您改时间再拨打", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Unparseable JSON, or a reply without the needed "message" field, ends here
                    // with the generic failure toast.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "拨打失败,请检查网络或请重新拨打!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "拨打失败,请检查网络或请重新拨打!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * The type parameter shadows the field of the same name; 1 means dial once the number is
     * known, 0 means only fetch it.
     */
    private void getMeInfo(final int type) {
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        AsyncHttpUtil.post("http://www.service.example/api.php?m=my.basicInfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int code, String content) {
                super.onSuccess(code, content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // mPhone changes only when the reply parses and contains "mobile"; otherwise
                    // it keeps its old value.
                    mPhone = jsonObject.getString("mobile");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure, so with type 1 a failed fetch leaves
                // mPhone empty and no call is placed.
                super.onFinish();
                // type为1时表示获取到手机号后直接拨打
                if (type == 1 && !TextUtils.isEmpty(mPhone) && getActivity() != null) {
                    setCall();
                }
            }
        });
    }


    private void getgroupMembers(final List<String> memberss) {

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    /**
     * Maps voice-call and video-call text messages to the four custom row types and builds their
     * row views.
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            //音频和视频通话发送收取共4种
            return 4;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Only text messages are considered; the voice flag is checked first, so a message
            // with both flags counts as a voice call.
            if (message.getType() == EMMessage.Type.TXT) {
                //语音通话类型
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    // Direction picks the id: for example, a received video call gives 4 and a
                    // sent voice call gives 1.
                    return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    //视频通话
                    return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                }
            }
            // 0 is returned for all messages that are not calls.
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            if (message.getType() == EMMessage.Type.TXT) {
                //语音通话和语音视频
                if (message.getBooleanAttribute("is_voice_call", false) ||
                        message.getBooleanAttribute("is_video_call", false)) {
                    // Both call kinds share ChatRowVoiceCall; every other message gets null.
                    return new ChatRowVoiceCall(getActivity(), message, position, adapter);
                }
            }
            return null;
        }

    }
}
