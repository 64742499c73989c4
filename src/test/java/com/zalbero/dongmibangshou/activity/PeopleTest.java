/*
 * Robolectric tests that drive the app's people screens against a backend reached through a local
 * HTTP proxy on backend.port(), then check rows, toasts, started intents and the relation sets the
 * backend reports. Each test signs a user in by writing preferences straight through signIn, opens
 * a screen, acts on its views and waits with StandIn.waitUntil for the asynchronous replies before
 * asserting. Tests that set up relations with ask put them back in a finally block, so the next
 * test starts from the same data. The helpers rows, texts and tags read laid-out child views, not
 * adapter items, so they see what the screen actually shows.
 */
package com.zalbero.dongmibangshou.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseSharePreference;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.chat.ui.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import standin.Backend;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab, people search (by keyword and by tag), following, recommendations, the blacklist and card picking. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends Screens {
    /**
     * Assigned before every test by startStandIn. ask uses it for the proxy port, and assertions
     * use relations to read what the server now holds.
     */
    private Backend backend;

    @Before
    public void startStandIn() {
        // Runs under @Before, so the field is set before any test calls ask or reads relations.
        backend = StandIn.backend();
    }

    /** writes what LoginActivity writes after 登录 (and islock "0", as GetUserStatus stores it) */
    private static void signIn(String uid, String mobile, String realName) {
        // Skips the login screen entirely. The mobile number doubles as the username and the chat
        // (hx) username, which is why the card test can log into chat with it. Status is always
        // "1" here, while ProfileTest's version takes it as a parameter.
        BaseSharePreference pref = BaseApplication.getInstance().getBaseSharePreference();
        pref.saveUserId(uid);
        pref.saveUsername(mobile);
        pref.savehxUsername(mobile);
        pref.saveMobile(mobile);
        pref.saveRealName(realName);
        pref.saveStatus("1");
        pref.saveUeserStatus("0");
    }

    /** types the keyword into the search bar the search screens share and taps 搜索 */
    private static void search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.search_sms_content)).setText(keyword);
        // The search result arrives asynchronously, so callers never read the lists right after
        // this click; they go through rows or waitUntil.
        screen.findViewById(R.id.btn_search_sms).performClick();
    }

    /** the list's laid-out rows once it shows exactly n */
    private static List<View> rows(ListView list, int n) {
        // Both counts must equal n, because getChildAt only returns views that have been laid out;
        // checking the adapter alone could hand back null rows. A list holding more than n rows
        // never meets the condition. With n = 3, the loop below returns children 0, 1 and 2 in
        // screen order.
        StandIn.waitUntil(n + " rows", () -> list.getAdapter().getCount() == n && list.getChildCount() == n);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Reads the TextView with the given id from each row and keeps row order, so tests can compare
     * the result against an ordered list.
     */
    private static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Assumes every child of the tag container is a TextView and reads them in display order,
     * which is also the order of the pages' tags.
     */
    private static List<String> tags(ViewGroup tagView) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tagView.getChildCount(); i++) {
            names.add(((TextView) tagView.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** the showing dialog that holds a view with that id, or null */
    private static Dialog shownWith(int id) {
        // Searches every dialog shown so far rather than just the latest one, and skips any that
        // are already dismissed. That way it finds the tag dialog even if another dialog appeared
        // after it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Returns the raw visibility constant, which tests compare with View.VISIBLE or View.GONE.
     */
    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** only to set up or undo: posts one backend call the way the app does and expects errno "0" */
    private void ask(String m, String... kv) throws IOException {
        // kv is read as key, value pairs: even indexes are keys and odd indexes are values,
        // URL-encoded as UTF-8 and joined with "&". For example,
        // ("uid","1001","uid2","1004","status","1") becomes uid=1001&uid2=1004&status=1. An odd
        // count fails on kv[i + 1].
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.service-host.example/api.php?m=" + m).openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backend.port())));
        // Enabling output lets the form body be written, and HttpURLConnection then sends the
        // request as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The output stream is closed before the response is read, so the whole form has been sent
        // by then.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The whole body is the assertion message, so a failed setup shows the server's reply
            // instead of a bare false.
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("\"errno\":\"0\""));
        }
    }

    // ------------------------------------------------------------------ messages tab

    @Test
    public void messagesTabShowsItsRowsAndTheLongPressPopupOpensUnreadCalls() {
        signIn("1001", "13800000001", "张三");
        MainActivity main = open(MainActivity.class, to(MainActivity.class));
        // Child 1 of the tab group is expected to be the messages tab. Its label is checked first,
        // so a reordered tab bar fails here rather than later at the list.
        RadioButton tab = (RadioButton) ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(1);
        assertEquals("消息", tab.getText().toString());
        tab.performClick();
        assertTrue(tab.isChecked());
        // The tab's content is built after the click, so the list view may not exist yet. Calling
        // rows before it appears would pass null.
        StandIn.waitUntil("the messages tab", () -> main.findViewById(R.id.message_list) != null);
        List<View> rows = rows(main.findViewById(R.id.message_list), 3);
        assertEquals(Arrays.asList("张三", "张三", "张三"), texts(rows, R.id.message_name));
        // Only the first row carries the pinned marker, which also shows that pinned conversations
        // come first.
        assertEquals("[置顶]", ((TextView) rows.get(0).findViewById(R.id.message_ding)).getText().toString());

        rows.get(1).performLongClick();
        // The long-press menu is a PopupWindow, not a Dialog, so it is taken from the application
        // shadow's latest popup.
        PopupWindow popup = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.pop_message_noread).performClick();
        // The unread-calls entry starts MessageCallActivity1. That screen is then opened from the
        // very intent that was started.
        MessageCallActivity1 calls = open(MessageCallActivity1.class, started(main, MessageCallActivity1.class));
        assertEquals("拨打双向隐名电话", ((TextView) calls.findViewById(R.id.title_lay_title)).getText().toString());
    }

    // ------------------------------------------------------------------ people search by keyword

    @Test
    public void keywordSearchPreviewsUsersAndContactsAndMoreOpensTheFullListByType() throws IOException {
        signIn("1001", "13800000001", "张三");
        // Makes 1001 and 1005 friends before the screen opens, so the contact preview can include
        // 1005. The finally block turns it back to status "0".
        ask("user.friend", "uid", "1001", "uid2", "1005", "status", "1");
        try {
            PersonSearchActivity screen = open(PersonSearchActivity.class, to(PersonSearchActivity.class));
            search(screen, "示例");
            assertEquals(Arrays.asList("王先生", "陈七", "周先生"),
                    texts(rows(screen.findViewById(R.id.listView_poplesearch), 3), R.id.finance_search_item_name));
            // The "more" row only appears once the preview has been filled, so it is awaited
            // instead of clicked at once.
            StandIn.waitUntil("更多", () -> shown(screen, R.id.ll_usertishi_poplesearch) == View.VISIBLE);
            screen.findViewById(R.id.ll_usertishi_poplesearch).performClick();
            Intent users = started(screen, UsersSearchActivity.class);
            assertEquals("示例", users.getStringExtra("keyword"));
            // type "0" sends UsersSearchActivity to its full user list for the same keyword. The
            // contacts case below sends "1", and the tag test sends "2".
            assertEquals("0", users.getStringExtra("type"));
            UsersSearchActivity allUsers = open(UsersSearchActivity.class, users);
            rows(allUsers.findViewById(R.id.listView_usersearch), 3).get(1).performClick();
            assertEquals("1005", started(allUsers, PersonInfosActivity.class).getStringExtra("userId"));

            // Same screen, new keyword: a phone-number prefix that matches contacts, so the
            // contact preview fills this time.
            search(screen, "1380000000");
            assertEquals(Arrays.asList("李四", "王五", "陈七"), texts(
                    rows(screen.findViewById(R.id.listView_contact_poplesearch), 3), R.id.tv_person_contact_name_search));
            StandIn.waitUntil("更多", () -> shown(screen, R.id.ll_personbooktishi_poplesearch) == View.VISIBLE);
            screen.findViewById(R.id.ll_personbooktishi_poplesearch).performClick();
            Intent contacts = started(screen, UsersSearchActivity.class);
            assertEquals("1", contacts.getStringExtra("type"));
            UsersSearchActivity allContacts = open(UsersSearchActivity.class, contacts);
            // The click goes to the inner item_person_contact_linear_search view because it
            // carries the row's click handler. Row 2 is the contact added by the friend setup
            // above.
            rows(allContacts.findViewById(R.id.listView_person_usersearch), 3).get(2)
                    .findViewById(R.id.item_person_contact_linear_search).performClick();
            assertEquals("1005", started(allContacts, PersonInfosActivity.class).getStringExtra("userId"));
        } finally {
            ask("user.friend", "uid", "1001", "uid2", "1005", "status", "0");
        }
    }

    @Test
    public void messagesTabSearchIconOpensTheSearchThatListsUsersAndContacts() {
        signIn("1001", "13800000001", "张三");
        MainActivity main = open(MainActivity.class, to(MainActivity.class));
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(1).performClick();
        StandIn.waitUntil("the tab's title bar", () -> main.findViewById(R.id.title_lay_right_img1) != null);
        main.findViewById(R.id.title_lay_right_img1).performClick();
        MessageSearchActivity screen = open(MessageSearchActivity.class, started(main, MessageSearchActivity.class));
        search(screen, "王");
        assertEquals(Collections.singletonList("王先生"),
                texts(rows(screen.findViewById(R.id.plsearch_listView_finance), 1), R.id.finance_search_item_name));
        // One keyword fills two lists at once: users above and contacts below. The contact section
        // is made visible only when it has rows.
        List<View> contacts = rows(screen.findViewById(R.id.plsearch_listView_contact), 1);
        assertEquals(Collections.singletonList("王五"), texts(contacts, R.id.tv_person_contact_name_search));
        assertEquals(View.VISIBLE, shown(screen, R.id.search_contact_linear));
        contacts.get(0).findViewById(R.id.item_person_contact_linear_search).performClick();
        // The contact row opens the profile by uid, here 1004.
        assertEquals("1004", started(screen, PersonInfosActivity.class).getStringExtra("userId"));
    }

    @Test
    public void keywordWithNoMatchClearsThePreviewsAndSaysSo() {
        signIn("1001", "13800000001", "张三");
        PersonSearchActivity screen = open(PersonSearchActivity.class, to(PersonSearchActivity.class));
        search(screen, "王");
        // A first search that matches leaves one row in each preview. This sets up the second
        // search, which must show the previews being cleared.
        rows(screen.findViewById(R.id.listView_poplesearch), 1);
        rows(screen.findViewById(R.id.listView_contact_poplesearch), 1);
        assertEquals(View.VISIBLE, shown(screen, R.id.search_poplesearch));
        assertEquals(View.VISIBLE, shown(screen, R.id.search_contact_linear));

        search(screen, "查无此人");
        // Waits on both the toast and the hidden contact section, since they may change at
        // different moments. Only then does it check that the user section is hidden too.
        StandIn.waitUntil("the empty state", () -> "没有相应的数据".equals(ShadowToast.getTextOfLatestToast())
                && shown(screen, R.id.search_contact_linear) == View.GONE);
        assertEquals(View.GONE, shown(screen, R.id.search_poplesearch));
    }

    // ------------------------------------------------------------------ search by tag

    @Test
    public void tagsArePagedAndATagShowsThePeopleWhoHaveIt() {
        signIn("1001", "13800000001", "张三");
        PersonSearchActivity screen = open(PersonSearchActivity.class, to(PersonSearchActivity.class));
        // A keyword that names a tag fills the tag preview as well as the lists. Here the preview
        // holds exactly that one tag.
        search(screen, "医药");
        ViewGroup preview = screen.findViewById(R.id.tagview_tagsearchren);
        StandIn.waitUntil("the tag preview", () -> tags(preview).equals(Collections.singletonList("医药")));
        preview.getChildAt(0).performClick();
        Intent byTag = started(screen, UsersSearchActivity.class);
        assertEquals("2", byTag.getStringExtra("type"));
        UsersSearchActivity people = open(UsersSearchActivity.class, byTag);
        assertEquals(Arrays.asList("王先生", "陈七"),
                texts(rows(people.findViewById(R.id.listView_usersearch), 2), R.id.finance_search_item_name));

        // Opened directly with a "tabname" extra. The tag list it shows is filtered by that text,
        // giving a single tag.
        TagSearchAllActivity all = open(TagSearchAllActivity.class, to(TagSearchAllActivity.class).putExtra("tabname", "投资"));
        ViewGroup allTags = all.findViewById(R.id.tagview_tagsearchren);
        StandIn.waitUntil("the tags", () -> tags(allTags).equals(Collections.singletonList("投资者关系")));
        allTags.getChildAt(0).performClick();
        Intent fromAll = started(all, UsersSearchActivity.class);
        assertEquals("投资者关系", fromAll.getStringExtra("keyword"));
        assertEquals("2", fromAll.getStringExtra("type"));

        MessageSearchActivity messages = open(MessageSearchActivity.class, to(MessageSearchActivity.class));
        messages.findViewById(R.id.ll_tagSearchRen).performClick();
        // A one-element array lets the lambda store the dialog it finds, since a lambda may only
        // capture effectively final locals.
        Dialog[] shown = {null};
        StandIn.waitUntil("the tag dialog", () -> (shown[0] = shownWith(R.id.tagview_tagsearchren)) != null);
        Dialog dialog = shown[0];
        ViewGroup tagView = dialog.findViewById(R.id.tagview_tagsearchren);
        // Page 1 is full at 10 tags. The page toggle then shows the remaining 2 tags and goes back
        // to page 1 on the next click, so this data has two pages.
        StandIn.waitUntil("page 1", () -> tagView.getChildCount() == 10);
        assertEquals("新能源", tags(tagView).get(0));
        dialog.findViewById(R.id.ll_changepage_tagsearch).performClick();
        StandIn.waitUntil("page 2", () -> tags(tagView).equals(Arrays.asList("私募股权", "审计")));
        dialog.findViewById(R.id.ll_changepage_tagsearch).performClick();
        StandIn.waitUntil("page 1 again", () -> tagView.getChildCount() == 10);
        assertEquals("医药", tags(tagView).get(2));
        // Choosing a tag in the dialog dismisses it and fills the service list on the same screen.
        // No other activity is started.
        tagView.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        List<View> found = rows(messages.findViewById(R.id.plsearch_listView_service), 2);
        assertEquals(Arrays.asList("王先生", "陈七"), texts(found, R.id.finance_search_item_name));
        assertEquals(View.VISIBLE, found.get(1).findViewById(R.id.item_touzi_searchren).getVisibility()); // 陈七: 金融机构
    }

    // ------------------------------------------------------------------ follow from a search row

    @Test
    public void followAndUnfollowFromASearchRow() {
        // Signs in as 1006, so the follow is recorded under 1006's "focus" relation. The unfollow
        // at the end leaves that relation as it was before.
        signIn("1006", "13800000006", "周八");
        PersonSearchActivity screen = open(PersonSearchActivity.class, to(PersonSearchActivity.class));
        search(screen, "陈");
        ListView users = screen.findViewById(R.id.listView_poplesearch);
        View follow = rows(users, 1).get(0).findViewById(R.id.item_search_guanzhu_linear);
        follow.performClick();
        StandIn.waitUntil("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.relations("focus", "1006").contains("1005"));
        // The rows are read again rather than reusing the earlier view, because the list may
        // rebuild its children after the follow. The selected state of the follow icon shows the
        // new relation.
        assertTrue(rows(users, 1).get(0).findViewById(R.id.item_search_friend_guanzhu).isSelected());

        // Clicking the same button while already following sends the unfollow.
        rows(users, 1).get(0).findViewById(R.id.item_search_guanzhu_linear).performClick();
        StandIn.waitUntil("the unfollow", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.relations("focus", "1006").contains("1005"));
    }

    // ------------------------------------------------------------------ people you may be interested in

    @Test
    public void recommendationsAreMarkedReadWhenOpenedAndRemovedAfterConfirming() {
        signIn("1006", "13800000006", "周八");
        NewPersonalActivity screen = open(NewPersonalActivity.class, to(NewPersonalActivity.class));
        ListView list = screen.findViewById(R.id.new_personal_finance_listview);
        // Four people are recommended to 1006. The unread mark on the first row comes from the
        // "read" relation, which does not yet hold 1001.
        List<View> rows = rows(list, 4);
        assertEquals(Arrays.asList("张三", "李女士", "王先生", "陈七"), texts(rows, R.id.personal_finance_item_name));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.tv_isRead_personal_finance).getVisibility());
        // Opening the screen alone changes the stored readTuijian preference to 1, without any
        // click.
        StandIn.waitUntil("my.up_status", () -> BaseApplication.getInstance().getBaseSharePreference().readTuijian() == 1);

        rows.get(0).performClick();
        assertEquals("1001", started(screen, PersonInfosActivity.class).getStringExtra("userId"));
        // Opening a recommendation records it as read on the server, so the next load no longer
        // shows the unread mark for 1001.
        StandIn.waitUntil("the read mark", () -> backend.relations("read", "1006").contains("1001"));

        // A long press asks for confirmation through the DialogUtil-style dialog, which has a
        // message view and a confirm button.
        rows.get(1).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("你确定要将该人移除可能感兴趣的人吗？",
                ((TextView) confirm.findViewById(R.id.more_del_minfoact)).getText().toString());
        confirm.findViewById(R.id.btn_sure_minfoact).performClick();
        StandIn.waitUntil("the removal", () -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("张三", "王先生", "陈七"), texts(rows(list, 3), R.id.personal_finance_item_name));
        // This is an exact set, so it only holds if 1006's "dropped" relation was empty before.
        // The removal is not undone.
        assertEquals(Collections.singleton("1002"), backend.relations("dropped", "1006"));
    }

    // ------------------------------------------------------------------ blacklist

    @Test
    public void blacklistIsSortedAToZAndRestoringTakesOneOff() throws IOException {
        signIn("1001", "13800000001", "张三");
        try {
            // The three are blacklisted in non-alphabetical order, so the sorted list below proves
            // the screen does the sorting.
            for (String uid : new String[] {"1004", "1002", "1005"}) {
                ask("user.black", "uid", "1001", "uid2", uid, "status", "1");
            }
            ConnectionsBlackListActivity screen = open(ConnectionsBlackListActivity.class, to(ConnectionsBlackListActivity.class));
            ListView list = screen.findViewById(R.id.lv_person_contact_black);
            List<View> rows = rows(list, 3);
            assertEquals(Arrays.asList("陈七", "李四", "王五"), texts(rows, R.id.tv_person_contact_name));
            // Each row's header is the first letter of the pinyin of the name, and rows are
            // ordered by it: C, L, W.
            assertEquals(Arrays.asList("C", "L", "W"), texts(rows, R.id.tv_person_contact_header));

            // The click goes to the inner item_person_contact view. The confirmation is a standard
            // AlertDialog, so its message and positive button come through ShadowAlertDialog.
            rows.get(1).findViewById(R.id.item_person_contact).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定要恢复该成员么?", shadowOf(ask).getMessage().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StandIn.waitUntil("the restore", () -> "恢复好友成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(Arrays.asList("陈七", "王五"), texts(rows(list, 2), R.id.tv_person_contact_name));
            // Set.equals ignores order, so the LinkedHashSet is just a convenient way to build the
            // expected set.
            assertEquals(new LinkedHashSet<>(Arrays.asList("1004", "1005")), backend.relations("black", "1001"));
        } finally {
            // Every uid is set back to status "0", including 1002, which the test has already
            // restored.
            for (String uid : new String[] {"1004", "1002", "1005"}) {
                ask("user.black", "uid", "1001", "uid2", uid, "status", "0");
            }
        }
    }

    // ------------------------------------------------------------------ pick a contact to receive a card

    @Test
    public void pickedContactIsReturnedAndTheCardGoesToThem() throws Exception {
        // Storage permissions are granted and storage is reported as mounted before the card flow
        // runs, so its permission and storage checks pass in this environment.
        shadowOf(BaseApplication.getInstance()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("1001", "13800000001", "张三");
        // The card is sent as a chat message, so the chat user must be set and connected before
        // the profile screen acts.
        DemoHelper.getInstance().setCurrentUserName("13800000001");
        EMChatManager.getInstance().login("13800000001", "13800000001", NO_ANSWER);
        StandIn.waitUntil("the chat sign-in", () -> EMChatManager.getInstance().isConnected());

        PersonInfosActivity profile = open(PersonInfosActivity.class, to(PersonInfosActivity.class).putExtra("userId", "1004"));
        // The friend container is shown only once the profile is loaded and 1004 is a friend,
        // which is the state the send-card menu item relies on.
        StandIn.waitUntil("the profile", () -> profile.findViewById(R.id.ll_isfriends_container).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.title_lay_right_img1).performClick();
        shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_friends_sendcard).performClick();
        // The menu item starts the picker for a result. The request is captured so its intent can
        // be handed back through receiveResult later.
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();

        // The picker is opened with a fresh intent. Only its result matters, and that result is
        // delivered to the profile by hand.
        SendVisitingCardContactsActivity pick = open(SendVisitingCardContactsActivity.class, to(SendVisitingCardContactsActivity.class));
        ListView list = pick.findViewById(R.id.list_pick_contact);
        List<View> rows = rows(list, 2);
        assertEquals(Arrays.asList("李四", "王五"), texts(rows, R.id.tv_namesendcardadaper));
        // performItemClick triggers the list's own item listener. Choosing row 0 finishes the
        // picker with an intent aimed at ChatActivity for that contact's chat name.
        list.performItemClick(rows.get(0), 0, 0);
        assertTrue(pick.isFinishing());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals(ChatActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("13800000002", result.getStringExtra("tousername"));

        // Passing back the original request intent, together with the picker's result code and
        // intent, is what sets off the send on the profile screen.
        shadowOf(profile).receiveResult(request.intent, shadowOf(pick).getResultCode(), result);
        StandIn.waitUntil("the card to be sent", () -> "名片发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("13800000002").getAllMessages();
        // The newest message in the picked contact's conversation must be the card: an image
        // message whose "mingpian" attribute is the mobile number of the profile's owner.
        EMMessage card = sent.get(sent.size() - 1);
        assertEquals(EMMessage.Type.IMAGE, card.getType());
        assertEquals("13800000004", card.getStringAttribute("mingpian"));
    }
}
