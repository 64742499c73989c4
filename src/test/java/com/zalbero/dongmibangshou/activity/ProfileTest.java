/*
 * Robolectric tests that open another user's profile as a signed-in user and check what it shows
 * and what its actions send to a backend reached through a local proxy. Each test signs in by
 * writing preferences, opens PersonInfosActivity through profile, which waits for the load, then
 * uses the title-bar menu, confirmation dialogs and buttons. Results are checked through toasts,
 * started intents, result codes, the backend's relation sets and its recorded request maps. Tests
 * that change relations or remarks put them back with ask in finally. The final test covers the
 * assistant account's separate profile screen.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseSharePreference;
import com.zalbero.dongmibangshou.chat.ui.ChatActivity;
import com.zalbero.dongmibangshou.customview.CustomProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import standin.Backend;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile and what the signed-in user does from it; the assistant account's profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Screens {
    /**
     * Set before each test. Used for the proxy port in ask and for reading relations and recorded
     * requests.
     */
    private Backend backend;

    @Before
    public void startStandIn() {
        backend = StandIn.backend();
    }

    /** writes what LoginActivity writes after 登录 (and islock "0", as GetUserStatus stores it) */
    private static void signIn(String uid, String mobile, String realName, String status) {
        // Unlike PeopleTest's signIn, the status is passed in. Tests use "1" for the main user and
        // "0" for users they treat as uncertified or as strangers.
        BaseSharePreference pref = BaseApplication.getInstance().getBaseSharePreference();
        pref.saveUserId(uid);
        pref.saveUsername(mobile);
        pref.savehxUsername(mobile);
        pref.saveMobile(mobile);
        pref.saveRealName(realName);
        pref.saveStatus(status);
        pref.saveUeserStatus("0");
    }

    /** opens another user's profile by "userId" or "username" and waits for get.userInfo */
    private PersonInfosActivity profile(String extra, String value) {
        // The extra is either "userId" (a uid) or "username" (a chat name), and both must lead to
        // the same lookup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfosActivity.class).putExtra(extra, value);
        PersonInfosActivity screen = open(PersonInfosActivity.class, intent);
        // A non-empty name alone is not enough, since the progress dialog may still be up. The
        // wait ends only when both the name is filled and the progress is gone.
        StandIn.waitUntil("the profile", () -> text(screen, R.id.tv_name_personalinfos).length() > 0
                && !CustomProgress.progressIsHowing());
        return screen;
    }

    /** the title bar's "more" image and the item of the menu it opens */
    private static void more(PersonInfosActivity screen, int item) {
        screen.findViewById(R.id.title_lay_right_img1).performClick();
        // The menu is a PopupWindow taken from the application shadow. Its visibility is asserted
        // so a click that opened nothing fails here.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(item).performClick();
    }

    private static String menuText(PersonInfosActivity screen, int item) {
        screen.findViewById(R.id.title_lay_right_img1).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String s = ((TextView) menu.getContentView().findViewById(item)).getText().toString();
        // The menu is dismissed after reading its label, so a later call to more opens and clicks
        // a fresh menu.
        menu.dismiss();
        return s;
    }

    /** DialogUtil.showDialog's confirm button, after checking its text */
    private static void confirm(String message) {
        // Takes the latest dialog, so it must be called right after the action that opened the
        // confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.more_del_minfoact)).getText().toString());
        dialog.findViewById(R.id.btn_sure_minfoact).performClick();
    }

    /** only to undo a change: posts one backend call the way the app does and expects errno "0" */
    private void ask(String m, String... kv) throws IOException {
        // Builds key=value pairs from alternating arguments, URL-encoded as UTF-8. For example,
        // ("uid","1004","uid2","1001","status","1") becomes uid=1004&uid2=1001&status=1.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        URL url = new URL("http://www.service-host.example/api.php?m=" + m);
        // Goes through the HTTP proxy on the backend's port, so the request reaches the test
        // backend whatever host the URL names.
        HttpURLConnection c = (HttpURLConnection) url.openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backend.port())));
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Setup fails unless the reply carries errno "0", and the body is shown as the
            // assertion message.
            assertTrue(body, body.contains("\"errno\":\"0\""));
        }
    }

    /**
     * Returns the most recent request the backend recorded. Callers check the record count first,
     * because an empty list would throw here.
     */
    private static Map<String, String> last(List<Map<String, String>> records) {
        return records.get(records.size() - 1);
    }

    // ------------------------------------------------------------------ profile

    @Test
    public void profileLoadsByUidAndByChatName() {
        signIn("1001", "13800000001", "张三", "1");
        // 1004 is a friend of 1001, so the friend container is visible and the certification mark
        // view is shown.
        PersonInfosActivity friend = profile("userId", "1004");
        assertEquals("王五", text(friend, R.id.tv_name_personalinfos));
        assertEquals("北京示例资本管理有限公司 投资部 投资经理", text(friend, R.id.tv_job_personalinfos));
        assertEquals("北京市 北京市 海淀区", text(friend, R.id.tv_address_personalinfos));
        assertEquals("医药", text(friend, R.id.tabnews_personal));
        assertEquals("关注医药行业的机构投资者。", text(friend, R.id.tv_content_personalinfos));
        assertEquals(View.VISIBLE, friend.findViewById(R.id.tv_touzi_Persoindetails).getVisibility());
        assertEquals(View.VISIBLE, friend.findViewById(R.id.ll_isfriends_container).getVisibility());

        // Signing in again just overwrites the preferences. Looking 1004 up by chat name as 1002
        // then shows the stranger layout with the add-friend button.
        signIn("1002", "13800000002", "李四", "0");
        PersonInfosActivity stranger = profile("username", "13800000004");
        assertEquals("王先生", text(stranger, R.id.tv_name_personalinfos));
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.ll_addfriendsbotton).getVisibility());
        assertEquals(View.GONE, stranger.findViewById(R.id.ll_isfriends_container).getVisibility());
    }

    // ------------------------------------------------------------------ follow

    @Test
    public void followAndUnfollowChangeTheFollowerCount() {
        signIn("1001", "13800000001", "张三", "1");
        PersonInfosActivity screen = profile("userId", "1004");
        // The starting count is read from the screen rather than assumed, so the check below works
        // whatever data other tests left behind.
        int followers = Integer.parseInt(text(screen, R.id.v_guanzhuNums_personalinfos));
        assertFalse(screen.findViewById(R.id.img_addAttention_personal).isSelected());

        screen.findViewById(R.id.img_addAttention_personal).performClick();
        StandIn.waitUntil("关注成功", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.relations("focus", "1001").contains("1004"));
        // The profile is reopened so the new count and selected state come from the server, not
        // from the screen's local update.
        PersonInfosActivity again = profile("userId", "1004");
        assertEquals(String.valueOf(followers + 1), text(again, R.id.v_guanzhuNums_personalinfos));
        assertTrue(again.findViewById(R.id.img_addAttention_personal).isSelected());

        again.findViewById(R.id.img_addAttention_personal).performClick();
        StandIn.waitUntil("取消关注成功", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.relations("focus", "1001").contains("1004"));
        // After the unfollow, the count is back to its starting value and the relation is gone.
        // The test leaves the data as it found it.
        assertEquals(String.valueOf(followers), text(profile("userId", "1004"), R.id.v_guanzhuNums_personalinfos));
    }

    @Test
    public void uncertifiedUserIsSentToCertificationInsteadOfFollowing() {
        // 1003 is never certified (CertificationTest certifies 1002)
        signIn("1003", "13800000003", "", "0");
        PersonInfosActivity screen = profile("userId", "1001");
        View follow = screen.findViewById(R.id.img_addAttention_personal);
        assertFalse(follow.isSelected());

        follow.performClick();
        // The click must not select the icon. The app shows a certification prompt instead of
        // sending a follow.
        assertFalse(follow.isSelected());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!",
                ((TextView) dialog.findViewById(R.id.more_del_minfoact)).getText().toString());
        dialog.findViewById(R.id.btn_sure_minfoact).performClick();
        // Confirming the prompt starts the real-name screen with is_certification "0". The
        // relation check below shows no follow reached the server.
        assertEquals("0", started(screen, MyRealnameActivity.class).getStringExtra("is_certification"));
        assertFalse(backend.relations("focus", "1003").contains("1001"));
    }

    // ------------------------------------------------------------------ report

    @Test
    public void reportSendsTheChosenReason() {
        signIn("1001", "13800000001", "张三", "1");
        PersonInfosActivity screen = profile("userId", "1004");
        more(screen, R.id.pop_friends_tousu);
        PersonReportActivity report = open(PersonReportActivity.class, started(screen, PersonReportActivity.class));
        StandIn.waitUntil("data.options", () -> !CustomProgress.progressIsHowing());
        // The count of recorded reports before submitting, so the empty submit can be shown to
        // send nothing.
        int before = backend.recorded("report").size();

        report.findViewById(R.id.title_lay_right_text).performClick();
        // Submitting with no reason only shows a toast, and the record count stays the same.
        assertEquals("请您选择一个原因.....", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.recorded("report").size());

        // The advertising option chosen here maps to reason "2" and type "广告骚扰" in the recorded
        // request, and the typed text becomes its description.
        report.findViewById(R.id.layout_report_ad).performClick();
        ((EditText) report.findViewById(R.id.et_causeContent_jubaoact)).setText("反复发推广");
        report.findViewById(R.id.title_lay_right_text).performClick();
        StandIn.waitUntil("the report", report::isFinishing);
        Map<String, String> sent = last(backend.recorded("report"));
        assertEquals("1001", sent.get("memberid"));
        assertEquals("1004", sent.get("dataID"));
        assertEquals("2", sent.get("reason"));
        assertEquals("广告骚扰", sent.get("type"));
        assertEquals("反复发推广", sent.get("description"));
    }

    // ------------------------------------------------------------------ blacklist, delete, remark

    @Test
    public void blacklistAndTakeOffAgain() {
        signIn("1001", "13800000001", "张三", "1");
        PersonInfosActivity screen = profile("userId", "1004");
        // The menu label reflects the current relation: before blacklisting it offers to add, and
        // afterwards it offers to remove.
        assertEquals("加入黑名单", menuText(screen, R.id.pop_friends_black));
        more(screen, R.id.pop_friends_black);
        confirm("加入黑名单,你将不再收到对方的消息，并且你们相互看不到对方朋友圈的更新");
        StandIn.waitUntil("the screen to close", screen::isFinishing);
        assertTrue(backend.relations("black", "1001").contains("1004"));
        // Blacklisting also finishes the profile with result code 100861 for the screen that
        // opened it.
        assertEquals(100861, shadowOf(screen).getResultCode());

        PersonInfosActivity again = profile("userId", "1004");
        // A reopened profile reads the new blacklist state from the server, which switches the
        // label and the confirmation text.
        assertEquals("解除黑名单", menuText(again, R.id.pop_friends_black));
        more(again, R.id.pop_friends_black);
        confirm("你确定要将该好友解除黑名单吗");
        StandIn.waitUntil("the screen to close", again::isFinishing);
        assertFalse(backend.relations("black", "1001").contains("1004"));
    }

    @Test
    public void deleteFriendAfterConfirming() throws IOException {
        signIn("1001", "13800000001", "张三", "1");
        // The chat login comes first because deleting a friend here also goes through the chat
        // session before the screen closes.
        EMChatManager.getInstance().login("13800000001", "13800000001", NO_ANSWER);
        try {
            PersonInfosActivity screen = profile("userId", "1002");
            more(screen, R.id.pop_friends_delete);
            confirm("你确定要将该好友删除吗？");
            StandIn.waitUntil("the screen to close", screen::isFinishing);
            assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
            assertFalse(backend.relations("friend", "1001").contains("1002"));
            // The friendship is removed in both directions, so neither uid lists the other.
            assertFalse(backend.relations("friend", "1002").contains("1001"));
        } finally {
            // The friendship is restored by chat names only if the test actually got as far as
            // deleting it.
            if (!backend.relations("friend", "1001").contains("1002")) {
                ask("user.friend", "username", "13800000001", "username2", "13800000002", "status", "1");
            }
        }
    }

    @Test
    public void remarkIsSavedAndShownOnTheProfile() throws IOException {
        signIn("1001", "13800000001", "张三", "1");
        try {
            PersonInfosActivity screen = profile("userId", "1004");
            more(screen, R.id.pop_friends_setnick);
            Intent toNick = started(screen, SetNickActivity.class);
            // The remark screen receives the profile's uid as "touserID", so the remark is saved
            // against that user.
            assertEquals("1004", toNick.getStringExtra("touserID"));
            SetNickActivity nick = open(SetNickActivity.class, toNick);
            nick.findViewById(R.id.title_lay_right_text).performClick();
            // An empty remark is refused with a toast, and the screen stays open.
            assertEquals("请输入备注信息", ShadowToast.getTextOfLatestToast());

            ((EditText) nick.findViewById(R.id.et_nickname_setnick)).setText("王总");
            nick.findViewById(R.id.title_lay_right_text).performClick();
            StandIn.waitUntil("the remark screen to close", nick::isFinishing);
            assertEquals("王总", shadowOf(nick).getResultIntent().getStringExtra("savenickname"));
            // The saved remark comes back as "savenickname" in the result intent. Passing it to
            // the profile shows it in parentheses after the name.
            shadowOf(screen).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
            assertEquals("王五(王总)", text(screen, R.id.tv_name_personalinfos));

            // A freshly loaded profile shows the same name, so the remark was stored on the server
            // and not only on screen.
            assertEquals("王五(王总)", text(profile("userId", "1004"), R.id.tv_name_personalinfos));
        } finally {
            // Runs even when an assertion fails, so the remark set here does not carry over to
            // other tests.
            ask("user.updateRemark", "uid", "1001", "uid2", "1004", "remark", "");
        }
    }

    // ------------------------------------------------------------------ masked call

    @Test
    public void maskedCallToAFriend() {
        signIn("1001", "13800000001", "张三", "1");
        PersonInfosActivity screen = profile("userId", "1004");
        // The record count before calling, so exactly one new call request can be checked.
        int before = backend.recorded("call").size();
        screen.findViewById(R.id.tv_callphone_personinfos).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_yinming).performClick();

        // A successful masked call starts the calling screen. Waiting for that start also means
        // the call request has been answered.
        StandIn.waitUntil("the call screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("呼叫成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, backend.recorded("call").size());
        // The call carries both mobile numbers and both uids, taken from the signed-in preferences
        // and the loaded profile.
        Map<String, String> call = last(backend.recorded("call"));
        assertEquals("13800000001", call.get("from"));
        assertEquals("13800000004", call.get("to"));
        assertEquals("1001", call.get("fromUid"));
        assertEquals("1004", call.get("toUid"));
        MessageCallActivity2 calling = open(MessageCallActivity2.class, started(screen, MessageCallActivity2.class));
        assertEquals("拨打隐名电话", text(calling, R.id.title_lay_title));
    }

    @Test
    public void refusedCallShowsTheServersMessage() throws IOException {
        // 1004 blacklists 1001 first, so the server refuses the call. The finally block lifts the
        // blacklist again.
        ask("user.black", "uid", "1004", "uid2", "1001", "status", "1");
        try {
            signIn("1001", "13800000001", "张三", "1");
            PersonInfosActivity screen = profile("userId", "1004");
            int before = backend.recorded("call").size();
            screen.findViewById(R.id.tv_callphone_personinfos).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_yinming).performClick();

            StandIn.waitUntil("the refusal", () -> "对方暂时无法接听您的电话".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(before, backend.recorded("call").size());
            // The refusal shows the server's message as a toast, records no call and starts no
            // screen.
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        } finally {
            ask("user.black", "uid", "1004", "uid2", "1001", "status", "0");
        }
    }

    // ------------------------------------------------------------------ assistant account

    @Test
    public void assistantProfileAndItsChatButton() {
        signIn("1001", "13800000001", "张三", "1");
        EMChatManager.getInstance().login("13800000001", "13800000001", NO_ANSWER);
        Intent byUid = new Intent(RuntimeEnvironment.getApplication(), PersonalInfosDongmiaomiActivity.class)
                .putExtra("userId", "2");
        // The assistant profile can be loaded by uid "2" as well as by username "100000". Both
        // must show the same name.
        PersonalInfosDongmiaomiActivity fromSearch = open(PersonalInfosDongmiaomiActivity.class, byUid);
        StandIn.waitUntil("the profile", () -> "董小秘".equals(text(fromSearch, R.id.tv_name_dongxiaomi)));

        Intent byName = new Intent(RuntimeEnvironment.getApplication(), PersonalInfosDongmiaomiActivity.class)
                .putExtra("username", "100000");
        PersonalInfosDongmiaomiActivity screen = open(PersonalInfosDongmiaomiActivity.class, byName);
        StandIn.waitUntil("the profile", () -> "董小秘".equals(text(screen, R.id.tv_name_dongxiaomi)));
        assertEquals("客服中心-董秘助理", text(screen, R.id.tv_job_dongxiaomi));
        assertEquals("董秘帮手", text(screen, R.id.tv_code_dongxiaomi));

        screen.findViewById(R.id.ll_sendmsg_dongxiaomi).performClick();
        Intent chat = started(screen, ChatActivity.class);
        // The chat button opens a one-to-one chat (chatType 1) using the assistant's chat name,
        // its display name and the islock value stored at sign-in.
        assertEquals(1, chat.getIntExtra("chatType", 0));
        assertEquals("100000", chat.getStringExtra("userId"));
        assertEquals("董小秘", chat.getStringExtra("realname"));
        assertEquals("0", chat.getStringExtra("islock"));
        assertEquals("董小秘", text(open(ChatActivity.class, chat), R.id.title_lay_title));
    }
}
