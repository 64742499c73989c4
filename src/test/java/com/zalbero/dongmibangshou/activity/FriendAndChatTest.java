/*
 * Runs the friend-request, card-passing and one-to-one chat screens under Robolectric against the
 * backend from StandIn.backend(), and checks both what the screens show and what that backend
 * recorded. Each scenario signs a user in by copying that user's fields into the shared
 * preferences and logging the chat client in, then opens screens with the inherited open and to
 * helpers. Answers that arrive later are awaited with StandIn.waitUntil. Friend-request tests
 * chain requestFriendship, invitationOf and invitationProfile: the requester sends, the target
 * signs in and finds the stored invitation, then acts on its profile. Signing in another user
 * partway through switches the shared preferences and chat session, so later lookups read that
 * user's data.
 */
package com.zalbero.dongmibangshou.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseSharePreference;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.chat.daomian.InviteMessage;
import com.zalbero.dongmibangshou.chat.daomian.InviteMessage.InviteMesageStatus;
import com.zalbero.dongmibangshou.chat.db.InviteMessgeDao;
import com.zalbero.dongmibangshou.chat.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import bean.AddressListBean;
import standin.Backend;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friend requests (send, accept, ignore), passing a card on to a friend, and one-to-one chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendAndChatTest extends Screens {

    /** writes what the sign-in screen writes for that user and logs the chat in as it does */
    private static void signIn(String mobile) {
        // Copies the backend's record for the mobile into the preferences, saving the username as
        // both the app username and the chat (hx) username.
        Map<String, String> user = StandIn.backend().user(mobile);
        BaseSharePreference preference = BaseApplication.getInstance().getBaseSharePreference();
        preference.saveStatus(user.get("status"));
        preference.saveUeserStatus(user.get("islock"));
        preference.saveUserId(user.get("uid"));
        preference.saveUsername(user.get("username"));
        preference.savehxUsername(user.get("username"));
        preference.saveRealName(user.get("realName"));
        preference.saveMobile(mobile);
        // The helper's current user is set to the same account that is logged into the chat on the
        // next lines.
        DemoHelper.getInstance().setCurrentUserName(user.get("username"));
        // A one-element array lets the anonymous callback change a value that the waiting lambda
        // reads; only onSuccess sets it, so an error leaves the wait unsatisfied.
        boolean[] in = {false};
        // The username serves as both login name and password for the chat account.
        EMChatManager.getInstance().login(user.get("username"), user.get("username"), new EMCallBack() {
            @Override
            public void onSuccess() {
                in[0] = true;
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        StandIn.waitUntil("the chat sign-in of " + mobile, () -> in[0]);
    }

    /** a profile once the stand-in's answer has set its buttons (the container that shows) */
    private PersonInfosActivity profile(Intent intent, int shownContainer) {
        PersonInfosActivity profile = open(PersonInfosActivity.class, intent);
        // Which container becomes visible shows which set of buttons the profile chose once its
        // data arrived: ll_isfriends_container for a friend, ll_unfriends_container for an
        // invitation.
        StandIn.waitUntil("the profile", () -> profile.findViewById(shownContainer).getVisibility() == View.VISIBLE);
        return profile;
    }

    /** the requester types a message on the add-friend screen, opened as the profile's add button does */
    private void requestFriendship(String fromMobile, String toUid, String toMobile, String text) {
        signIn(fromMobile);
        // The extras are the ones the profile's add button passes: anFlag set to "answer", the
        // target's uid as passive_userid, and both mobiles.
        PeopleAddActivity add = open(PeopleAddActivity.class, to(PeopleAddActivity.class)
                .putExtra("anFlag", "answer")
                .putExtra("passive_userid", toUid)
                .putExtra("username", fromMobile)
                .putExtra("username2", toMobile));
        ((EditText) add.findViewById(R.id.activity_people_add_msgsend)).setText(text);
        // The right-hand title text sends the request; the screen finishing is taken as the sign
        // that the request went out.
        add.findViewById(R.id.title_lay_right_text).performClick();
        StandIn.waitUntil("the request to be sent", add::isFinishing);
    }

    /** the target signs in; its invitation, as our chat helper stored it */
    private static InviteMessage invitationOf(String toMobile, String fromMobile) {
        signIn(toMobile);
        InviteMessage[] found = {null};
        // The assignment inside the condition keeps the match that ended the wait, so it is
        // returned without a second lookup.
        StandIn.waitUntil("the invitation", () -> (found[0] = stored(fromMobile)) != null);
        return found[0];
    }

    private static InviteMessage stored(String fromMobile) {
        // A fresh DAO read on every call, so a status changed by the screens shows up; returns the
        // first message whose sender equals the mobile, or null.
        for (InviteMessage m : new InviteMessgeDao(BaseApplication.getInstance()).getMessagesList()) {
            if (fromMobile.equals(m.getFrom())) {
                return m;
            }
        }
        return null;
    }

    /** the profile as the new-friends list opens it for an invitation */
    private PersonInfosActivity invitationProfile(InviteMessage invitation) {
        // isaddd "1" plus the invitation as Message makes the profile show accept and ignore
        // buttons, which ll_unfriends_container confirms.
        return profile(to(PersonInfosActivity.class).putExtra("isaddd", "1").putExtra("Message", invitation)
                .putExtra("username", invitation.getFrom()), R.id.ll_unfriends_container);
    }

    @Test
    public void friendRequestWithMessageIsAcceptedFromTheProfile() throws IOException {
        Backend backend = StandIn.backend();
        // Precondition: 1003 and 1004 start out not being friends.
        assertFalse(backend.relations("friend", "1003").contains("1004"));
        requestFriendship("13800000003", "1004", "13800000004", "我是赵先生，想和您交流");
        List<Map<String, String>> hellos = backend.recorded("hello");
        // The newest recorded hello is this request: uid 1003 is the sender and uid2 1004 the
        // target.
        Map<String, String> hello = hellos.get(hellos.size() - 1);
        assertEquals("1003", hello.get("uid"));
        assertEquals("1004", hello.get("uid2"));

        InviteMessage invitation = invitationOf("13800000004", "13800000003");
        assertEquals("我是赵先生，想和您交流", invitation.getReason());
        PersonInfosActivity profile = invitationProfile(invitation);
        try {
            profile.findViewById(R.id.tv_agree_personalinfos).performClick();
            StandIn.waitUntil("the profile as a friend's",
                    () -> profile.findViewById(R.id.ll_isfriends_container).getVisibility() == View.VISIBLE);
            // Accepting must create the friendship in both directions and mark the stored
            // invitation AGREED.
            assertTrue(backend.relations("friend", "1004").contains("1003"));
            assertTrue(backend.relations("friend", "1003").contains("1004"));
            assertEquals(InviteMesageStatus.AGREED, stored("13800000003").getStatus());
        } finally {
            // Runs in finally so the friend call with status=0 is sent even when an assertion
            // above fails.
            call("m=user.friend&uid=1003&uid2=1004&status=0");
        }
    }

    @Test
    public void ignoredFriendRequestSendsTheRefusalNotice() {
        Backend backend = StandIn.backend();
        requestFriendship("13800000002", "1004", "13800000004", "李四申请加您为好友");
        PersonInfosActivity profile = invitationProfile(invitationOf("13800000004", "13800000002"));
        // The count is taken before the click, so get(notices) selects the first notice added
        // after it; with 3 notices before, that is index 3.
        int notices = backend.recorded("notice").size();

        profile.findViewById(R.id.tv_refused_personalinfos).performClick();
        StandIn.waitUntil("the notice", () -> backend.recorded("notice").size() > notices);
        Map<String, String> notice = backend.recorded("notice").get(notices);
        // The refusal notice goes to the refusing user's own mobile, while the requester stays out
        // of the friend list.
        assertEquals("13800000004", notice.get("users"));
        assertEquals("您拒绝了13800000002的好友申请", notice.get("content"));
        assertEquals("已忽略该好友请求", ShadowToast.getTextOfLatestToast());
        assertEquals(InviteMesageStatus.REFUSED, stored("13800000002").getStatus());
        assertFalse(backend.relations("friend", "1004").contains("1002"));
    }

    @Test
    public void cardIsSentToAFriendChosenFromTheContacts() throws Exception {
        Backend backend = StandIn.backend();
        // Storage permissions are granted and storage is reported mounted before the card flow
        // starts.
        shadowOf(BaseApplication.getInstance()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("13800000001");
        PersonInfosActivity profile = profile(to(PersonInfosActivity.class).putExtra("userId", "1004"),
                R.id.ll_isfriends_container);
        // another member's profile, opened meanwhile (as a card in a chat opens it), keeps its own name
        profile(to(PersonInfosActivity.class).putExtra("userId", "1002"), R.id.ll_isfriends_container);

        // The top-right image opens a popup; its send-card entry starts the contacts picker for a
        // result.
        profile.findViewById(R.id.title_lay_right_img1).performClick();
        shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_friends_sendcard).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(SendCardContactsActivity.class.getName(), pick.intent.getComponent().getClassName());
        SendCardContactsActivity contacts = open(SendCardContactsActivity.class, pick.intent);
        ListView list = contacts.findViewById(R.id.listview_sendcard);
        // The picker's list must settle at exactly two friends before a row is chosen.
        StandIn.waitUntil("the friends", () -> list.getAdapter().getCount() == 2);
        int row = 0;
        // Scans rows until the username matches, so the click does not depend on list order.
        while (!"13800000002".equals(((AddressListBean) list.getAdapter().getItem(row)).getUsername())) {
            row++;
        }
        // getView builds the row view for the click; row is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Picking a row finishes the picker at once.
        assertTrue(contacts.isFinishing());

        int recommends = backend.recorded("recommend").size();
        // The picker's result code and intent are delivered to the profile by hand, as the
        // profile's result handler would receive them.
        shadowOf(profile).receiveResult(pick.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        StandIn.waitUntil("the card to be sent", () -> "名片发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.waitUntil("the recommendation", () -> backend.recorded("recommend").size() > recommends);
        Map<String, String> recommend = backend.recorded("recommend").get(recommends);
        // aid is the sender 1001, bid the card's owner 1004, cid the chosen friend 1002.
        assertEquals("1001", recommend.get("aid"));
        assertEquals("1004", recommend.get("bid"));
        assertEquals("1002", recommend.get("cid"));

        // The recipient signs in to read its conversation with the sender; the newest message is
        // an image whose mingpian attribute holds the card owner's mobile.
        signIn("13800000002");
        List<EMMessage> received = EMChatManager.getInstance().getConversation("13800000001").getAllMessages();
        EMMessage card = received.get(received.size() - 1);
        assertEquals(EMMessage.Type.IMAGE, card.getType());
        assertEquals("13800000004", card.getStringAttribute("mingpian"));
    }

    @Test
    public void chatMessageReachesTheFriendAndALongPressCopiesOrDeletesIt() {
        signIn("13800000001");
        PersonInfosActivity profile = profile(to(PersonInfosActivity.class).putExtra("userId", "1002"),
                R.id.ll_isfriends_container);
        profile.findViewById(R.id.tv_sendmessage_personalinfos).performClick();
        Intent chatIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        ChatActivity chat = open(ChatActivity.class, chatIntent);

        String text = "周三下午方便电话沟通吗？";
        ((EditText) chat.findViewById(R.id.ease_et_sendmessage)).setText(text);
        // The sent message is the newest in the conversation, which is keyed by the friend's chat
        // name.
        chat.findViewById(R.id.ease_btn_send).performClick();
        EMConversation mine = EMChatManager.getInstance().getConversation("13800000002");
        EMMessage sent = last(mine);
        assertEquals(text, ((TextMessageBody) sent.getBody()).getMessage());
        ListView list = chat.findViewById(R.id.ease_message_list);
        // rowOf sees only rows already laid out, so the check waits for the list to redraw.
        StandIn.waitUntil("the message on screen", () -> rowOf(list, text) != null);

        // A long press on the bubble opens the menu dialog; for a text message both copy and
        // delete are shown.
        rowOf(list, text).findViewById(R.id.ease_bubble).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_copy_chatFragment).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.line_delcontainer_chatDialog).getVisibility());
        menu.findViewById(R.id.tv_copy_chatFragment).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getText().toString());

        // The second long press opens a fresh dialog, which is then the latest.
        rowOf(list, text).findViewById(R.id.ease_bubble).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_chatFragment).performClick();
        // Deleting removes the message from the conversation at once, while the list updates
        // later.
        assertNull(mine.getMessage(sent.getMsgId()));
        StandIn.waitUntil("the message gone from the screen", () -> rowOf(list, text) == null);

        // The call button opens a dialog; after choosing the tv_call_yinming option the chat
        // screen is torn down before any answer arrives.
        chat.findViewById(R.id.ease_btn_call_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_yinming).performClick();
        screens.stream().filter(c -> c.get() == chat).forEach(c -> c.pause().stop().destroy()); // left before the answer
        screens.removeIf(c -> c.get() == chat);
        StandIn.settle(); // the answer comes to a closed screen

        // Signed in as the friend, the same text is the newest message and is marked as received.
        signIn("13800000002");
        EMMessage received = last(EMChatManager.getInstance().getConversation("13800000001"));
        assertEquals(text, ((TextMessageBody) received.getBody()).getMessage());
        assertEquals(EMMessage.Direct.RECEIVE, received.direct);
    }

    /**
     * The emptiness assertion turns an empty conversation into a test failure instead of an index
     * error; otherwise returns the newest message.
     */
    private static EMMessage last(EMConversation conversation) {
        List<EMMessage> messages = conversation.getAllMessages();
        assertFalse(messages.isEmpty());
        return messages.get(messages.size() - 1);
    }

    /** the list row that shows text, or null */
    private static View rowOf(ListView list, String text) {
        // Only children currently laid out are checked; rows without a chat-content text view are
        // skipped, and contentEquals compares the text whatever its CharSequence type.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.ease_tv_chatcontent);
            if (content != null && text.contentEquals(content.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
