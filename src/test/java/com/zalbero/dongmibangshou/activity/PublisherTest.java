/*
 * Drives the roadshow publisher's screens end to end under Robolectric against the backend that
 * StandIn provides, then checks both the widgets and the backend's records. Each test signs a
 * member in by writing the preferences, opens the hub and clicks through the screens. A screen the
 * app starts is followed by reading the application's next started intent and opening it through
 * the inherited open. push and pop run the activity lifecycle so that results and resumes reach
 * the screen below. Loads that finish later are awaited with StandIn.waitUntil and by idling the
 * main looper, and the static ALBUM list feeds the Album provider that the picture picker queries.
 */
package com.zalbero.dongmibangshou.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvaro.activity.R;
import com.viewpagerindicator.TabPageIndicator;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseSharePreference;
import com.zalbero.dongmibangshou.chat.ui.ChatActivity;
import com.zalbero.dongmibangshou.ztongyong.TestPicActivity;
import com.zalbero.dongmibangshou.ztupian.PhotoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kankan.wheel.widget.WheelView;

import standin.Backend;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的路演: the publisher's hub and its tabs, creating, editing, publishing, ending and managing a roadshow. */
@RunWith(RobolectricTestRunner.class)
public class PublisherTest extends Screens {
    /** 1001's roadshows in the seed; any other one of 1001's is a test's and is deleted after it */
    private static final Set<String> SEEDED = Set.of("1", "7", "101", "102");

    /** writes what the sign-in screen writes for that user */
    private static void signIn(String mobile) {
        // The backend's user record for this mobile supplies every preference value except the
        // mobile itself, which is saved as passed; the record must exist, or the first get fails
        // with a NullPointerException.
        Map<String, String> user = StandIn.backend().user(mobile);
        BaseSharePreference preference = BaseApplication.getInstance().getBaseSharePreference();
        preference.saveStatus(user.get("status"));
        preference.saveUeserStatus(user.get("islock"));
        preference.saveUserId(user.get("uid"));
        preference.saveUsername(user.get("username"));
        // The chat user name is saved from the same username field as the ordinary user name.
        preference.savehxUsername(user.get("username"));
        preference.saveRealName(user.get("realName"));
        preference.saveMobile(mobile);
    }

    /** closes the screens, then deletes the roadshows the test published */
    @After
    @Override
    public void closeScreens() throws IOException {
        // The screens are closed before the cleanup. The backend's current list of 1001's
        // roadshows is then walked, and every id outside SEEDED is deleted through the delActivity
        // call, so the next test's tabs start from the seed rows alone.
        closeAll();
        for (Map<String, String> show : StandIn.backend().roadshowsOf("1001")) {
            if (!SEEDED.contains(show.get("activityId"))) {
                call("m=user.delActivity&memberid=1001&activityId=" + show.get("activityId"));
            }
        }
    }

    /** opens the screen the last one started, which must be of that class */
    private <T extends Activity> T openNext(Class<T> screen) {
        // started both checks the class and consumes the intent, and open then builds the screen
        // from that same intent, extras included.
        return open(screen, started(screen));
    }

    private static Intent started(Class<?> screen) {
        // Reading the next started activity takes it off the shadow application's queue, so each
        // started intent can be checked once. If nothing was started, next is null and the test
        // fails on the following line.
        Intent next = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        // Only the component's class name is compared, so an intent aimed at any other screen
        // fails here, before anything is opened.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** the rows the list shows, its header rows left out */
    private static List<View> rows(AbsListView list) {
        // Only a ListView has header views; a GridView counts as having none.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child indices count from the first visible position, so adding that position gives
            // the adapter position. With one header and nothing scrolled, child 0 is skipped and
            // child 1 is kept. Scrolled to position 3, every child is kept.
            if (list.getFirstVisiblePosition() + i >= headers) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** the texts of one view in each row the list shows */
    private static List<String> column(AbsListView list, int id) {
        // The texts keep the on-screen row order, and callers compare whole lists, so both order
        // and row count matter.
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    /** waits until the list shows these texts */
    private static void waitForColumn(AbsListView list, int id, List<String> texts) {
        // The main looper is idled on every poll so that posted callbacks and relayouts run before
        // the comparison. The whole column must match, so an extra or a missing row keeps the wait
        // going until StandIn.waitUntil gives up with the given description.
        StandIn.waitUntil("the rows " + texts, () -> {
            idle();
            return texts.equals(column(list, id));
        });
    }

    private static void waitForToast(String toast) {
        // Only the most recent toast is compared, so a different toast shown later keeps the wait
        // going.
        StandIn.waitUntil("the toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** taps 确定 on the dialog that asks */
    private static void confirm() {
        // The latest AlertDialog is used, so this must follow directly after the tap that opened
        // the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, such as list updates that a finished
        // request posts back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<?> controllerOf(Activity screen) {
        // The screens list is the inherited set of open controllers. It is matched by identity,
        // and a screen that was never opened, or was already popped, ends in the AssertionError.
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                return controller;
            }
        }
        throw new AssertionError("not open: " + screen);
    }

    /** opens the screen that one started on top of it; the one below is paused and stopped, as Android does */
    private <T extends Activity> T push(Activity below, Class<T> screen) {
        // The started intent is read and checked before the lower screen is paused and stopped, so
        // a wrong screen fails without changing any lifecycle state. The top screen is created
        // only after that.
        Intent intent = started(screen);
        controllerOf(below).pause().stop();
        return open(screen, intent);
    }

    /** the top screen is done: its result (if it was started for one) goes to the one below, which comes back */
    private void pop(Activity below, Activity top, boolean forResult) {
        // The top screen's result code and result intent reach the lower screen's onActivityResult
        // as the answer to the intent that started it. This happens only when forResult is set,
        // which is why screens finished without a result are popped with false.
        if (forResult) {
            shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        }
        ActivityController<?> controller = controllerOf(top);
        // The top screen goes through pause, stop and destroy and leaves the open list, so
        // controllerOf no longer finds it.
        controller.pause().stop().destroy();
        screens.remove(controller);
        // The lower screen runs restart, start and resume, so any reload it does on coming back
        // runs as it does on a device.
        controllerOf(below).restart().start().resume();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** the hub 我的路演 (no starter yet) */
    private MyReleaseAllProjectActivity hub() {
        // to builds a plain intent for the hub with no extras. The publish flow instead reopens
        // the hub with the intent the app itself starts.
        return open(MyReleaseAllProjectActivity.class, to(MyReleaseAllProjectActivity.class));
    }

    /** a 1x1 PNG */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");

    /**
     * Writes the PNG bytes into the app's cache directory under this name, replacing a file left
     * by an earlier call with the same name, and returns the file for use as an album picture or a
     * picked cover.
     */
    private static File png(String name) throws IOException {
        File file = new File(BaseApplication.getInstance().getCacheDir(), name);
        Files.write(file.toPath(), PNG);
        return file;
    }

    /** the media library the album picker reads: the pictures in {@link #ALBUM}, newest first */
    public static class Album extends ContentProvider {
        /**
         * Returning true marks the provider as ready once Robolectric creates it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, projection, selection, arguments and order are all ignored. Every query
            // returns one DATA column holding each ALBUM path in list order, and an empty ALBUM
            // gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (File picture : ALBUM) {
                cursor.addRow(new Object[] {picture.getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider serves queries only; the type lookup and the writes below return null
            // or zero and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Shared by the tests and the provider instance. section clears and refills it before the
     * picker opens, so the picker lists only that section's pictures.
     */
    private static final List<File> ALBUM = new ArrayList<>();

    private static void allowStorage() {
        // Grants read and write storage on the shadow application so that the app's permission
        // checks pass before an album pick.
        shadowOf(BaseApplication.getInstance()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** drags the wheel up until it shows the item that many rows further on */
    private static void drag(WheelView wheel, int rows) {
        // The target is counted from the wheel's current item; with the current item at 0 and rows
        // at 2, the target is item 2.
        int target = wheel.getCurrentItem() + rows;
        long t = SystemClock.uptimeMillis();
        // The drag starts at y 1000 and moves up one pixel per ACTION_MOVE, all events sharing one
        // timestamp. It stops once the wheel reaches the target, or after y passes -10000, which
        // is at most 11000 moves.
        float y = 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        while (wheel.getCurrentItem() < target && y > -10000) {
            y -= 1;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // ACTION_UP ends the gesture, and the assert fails if the wheel stopped short of the
        // target or went past it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(target, wheel.getCurrentItem());
    }

    /** opens a time picker (it starts at the current minute), moves its year on and takes it */
    private static void pickTime(Activity screen, int row, int years) {
        // The row's click opens the picker as a popup window, and the latest popup is taken from
        // the shadow application. The wheel with the id id_province is moved the given number of
        // rows, and place_complet takes the choice.
        screen.findViewById(row).performClick();
        View picker = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView();
        drag(picker.findViewById(R.id.id_province), years);
        picker.findViewById(R.id.place_complet).performClick();
    }

    /** the hub's + and the subject step (a listed company and its stock), to the info step */
    private FoundRoadShowInfoActivity startCreating(MyReleaseAllProjectActivity hub) {
        // The hub's title bar image button starts the subject step, which openNext checks and
        // opens.
        hub.findViewById(R.id.title_lay_right_img2).performClick();
        FoundRoadShowActivity subject = openNext(FoundRoadShowActivity.class);
        subject.findViewById(R.id.activity_found_road_show_type_relative).performClick();
        // Item 0 of the type dialog is the choice that the next line checks as 上市公司.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("上市公司", text(subject, R.id.activity_found_road_show_type));
        // The stock name and code typed here come back as the draft's stockName and stockCode in
        // the draft test.
        type(subject, R.id.activity_found_road_show_name, "示例科技");
        type(subject, R.id.activity_found_road_show_code, "300999");
        subject.findViewById(R.id.activity_found_road_show_commmit).performClick();
        FoundRoadShowInfoActivity info = openNext(FoundRoadShowInfoActivity.class);
        // fillInfo opens the category dialog, so the info step's category field has to show its
        // first value before this returns.
        StandIn.waitUntil("the categories", () -> "交流类".equals(text(info, R.id.activity_found_road_show_info_type)));
        return info;
    }

    /** the info step filled: category 融资类, title, start a year on, end two years on, a cover from the album, introduction */
    private static void fillInfo(FoundRoadShowInfoActivity info, String title) throws IOException {
        info.findViewById(R.id.activity_found_road_show_info_relative_type).performClick();
        // Item 1 of the category dialog is the choice checked as 融资类.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("融资类", text(info, R.id.activity_found_road_show_info_type));
        type(info, R.id.activity_found_road_show_info_name, title);
        // The start is moved one row on and the end two, each counted from the minute the picker
        // opens on, which gives the start-time window the draft test checks.
        pickTime(info, R.id.activity_found_road_show_info_relative_start_time, 1);
        pickTime(info, R.id.activity_found_road_show_info_relative_stop_time, 2);
        // Storage is granted before the cover tap so that the app starts the album pick intent,
        // checked as ACTION_PICK, instead of stopping at a permission request.
        allowStorage();
        info.findViewById(R.id.activity_found_road_show_info_card).performClick();
        info.findViewById(R.id.activity_found_road_show_info_phone_type).performClick();
        Intent album = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A fresh cover.png is returned as the picked image through a file Uri with RESULT_OK. The
        // upload must report success before the introduction is typed.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("cover.png"))));
        waitForToast("上传成功");
        type(info, R.id.activity_found_road_show_info_suggest, "示例科技储能业务定增融资路演。");
    }

    /** the roadshow of 1001's with that title */
    private static Map<String, String> roadshow(String title) {
        // A linear search that returns the first of 1001's roadshows with this title, or null.
        // Callers that call get on the result rely on the title being there and unique.
        for (Map<String, String> show : StandIn.backend().roadshowsOf("1001")) {
            if (title.equals(show.get("title"))) {
                return show;
            }
        }
        return null;
    }

    /**
     * a roadshow of 1001's (a company's, 融资类, starting in 30 days, highlights and guests written) as the
     * create flow saves it: status "0" a draft, "1" published; its id
     */
    private static String roadshowOf1001(String status, String title) throws IOException {
        // The start is the current time in seconds plus 30 days (30 × 86400 = 2,592,000 seconds).
        // The end is exactly one day later, and the long literal keeps both sums in long
        // arithmetic.
        long start = System.currentTimeMillis() / 1000 + 30 * 86400L;
        // Every free text is URL-encoded as UTF-8. The status is passed through unchanged, so "0"
        // saves a draft and "1" a published roadshow, as the tests then read back.
        call("m=add.activity&memberid=1001&status=" + status + "&bodyType=2&companyName=" + encode("深圳示例储能科技有限公司")
                + "&classid=3382&title=" + encode(title) + "&startTime=" + start + "&endTime=" + (start + 86400)
                + "&thumb=/uploadfile/roadshow/cover.png&description=" + encode("储能子公司融资路演。")
                + "&data1=" + encode("订单饱满。") + "&data3=" + encode("特邀周八律师。"));
        // The new id is not taken from the call's reply. It is found again by title, so each
        // test's titles must differ from every other roadshow of 1001's.
        return roadshow(title).get("activityId");
    }

    private static String encode(String text) {
        // Encodes form-style as UTF-8, so a space becomes '+' and each Chinese character becomes
        // its escaped UTF-8 bytes.
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** the row the list shows with that title, or null */
    private static View row(AbsListView list, int titleId, String title) {
        // Idles first so that a pending adapter change is laid out before the rows are searched.
        // Rows without the title view are skipped, and the first exact match is returned.
        idle();
        for (View row : rows(list)) {
            TextView shown = row.findViewById(titleId);
            if (shown != null && title.contentEquals(shown.getText())) {
                return row;
            }
        }
        return null;
    }

    /** the hub on the tab of that container, once its list shows the roadshow with that title */
    private static ListView tab(MyReleaseAllProjectActivity hub, int tab, int list, String title) {
        // Tapping the tab's container switches the hub to it. The wait ends only once a row with
        // this title is on screen, so the caller gets a list that already holds the roadshow.
        hub.findViewById(tab).performClick();
        ListView shown = hub.findViewById(list);
        StandIn.waitUntil(title + " listed", () -> row(shown, R.id.activity_fabu_project_item_title, title) != null);
        return shown;
    }

    /** the seed draft of 1001's that carries questions */
    private static final String DRAFT = "示例储能科技A轮融资路演";

    /** the management screen of the roadshow with that title, from the hub's tab that lists it */
    private MyReleaseProjectActivity manage(MyReleaseAllProjectActivity hub, int tab, int list, String title) {
        // Tapping the row's linear area starts the management screen, and the hub is pushed
        // beneath it so it can be popped back to later. The management title bar must show the
        // roadshow's title.
        ListView shown = tab(hub, tab, list, title);
        row(shown, R.id.activity_fabu_project_item_title, title).findViewById(R.id.activity_fabu_project_item_linear).performClick();
        MyReleaseProjectActivity manage = push(hub, MyReleaseProjectActivity.class);
        assertEquals(title, text(manage, R.id.title_lay_title));
        return manage;
    }

    private MyReleaseProjectActivity manageDraft() {
        // Opens a fresh hub on its draft tab and manages the seed draft DRAFT, which the trend and
        // question tests start from.
        return manage(hub(), R.id.activity_my_release_all_project_not_relative, R.id.fragment_release_all_project_not_listview, DRAFT);
    }

    // ------------------------------------------------------------------ the hub's tabs

    @Test
    public void hubTabsListPublishedDraftsEndedFollowedAndEvents() throws IOException {
        // Following roadshow 3 as 1001 gives the followed tab its row. The finally block sets the
        // follow back to 0 so that other tests see the seed unchanged.
        signIn("13800000001");
        call("m=user.activityFocus&uid=1001&did=3&status=1");
        try {
            MyReleaseAllProjectActivity hub = hub();
            // The published tab is the hub's first tab and lists 1001's single seed published
            // roadshow.
            waitForColumn(hub.findViewById(R.id.fragment_release_all_project_have_listview), R.id.activity_fabu_project_item_title,
                    List.of("示例科技2024年度业绩说明会暨融资路演"));
            StandIn.pull(hub.findViewById(R.id.fragment_release_all_project_have_pull), true);

            hub.findViewById(R.id.activity_my_release_all_project_not_relative).performClick();
            waitForColumn(hub.findViewById(R.id.fragment_release_all_project_not_listview), R.id.activity_fabu_project_item_title,
                    List.of(DRAFT));

            // a hub opened again, by another member, starts its tabs from page 1 with that member's rows
            closeAll();
            signIn("13800000006");
            // The hub opened for the other member must show that member's published roadshow and
            // none of 1001's rows.
            waitForColumn(hub().findViewById(R.id.fragment_release_all_project_have_listview), R.id.activity_fabu_project_item_title,
                    List.of("并购重组信息披露实务交流"));
            closeAll();
            signIn("13800000001");
            hub = hub();
            hub.findViewById(R.id.activity_my_release_all_project_stop_relative).performClick();
            // The ended tab lists both of 1001's ended seed roadshows in this order.
            waitForColumn(hub.findViewById(R.id.fragment_release_all_project_stop_listview), R.id.activity_fabu_project_item_title,
                    List.of("示例科技投资者开放日", "示例科技2013年度业绩说明会"));

            hub.findViewById(R.id.activity_my_release_all_project_attention_relative).performClick();
            // The followed tab uses its own list and item title ids, and lists the roadshow
            // followed at the start of the test.
            waitForColumn(hub.findViewById(R.id.activity_my_follw_project_listview), R.id.activity_my_follow_project_item_title,
                    List.of("并购重组信息披露实务交流"));

            hub.findViewById(R.id.activity_my_release_all_project_activity_relative).performClick();
            // The events tab reads its own list through the event item's title id.
            waitForColumn(hub.findViewById(R.id.pl_listView_unlisted_luyan), R.id.tv_title_myitemactivityfragment,
                    List.of("2016投资者关系管理论坛"));
        } finally {
            call("m=user.activityFocus&uid=1001&did=3&status=0");
        }
    }

    // ------------------------------------------------------------------ creating a draft

    @Test
    public void newRoadshowIsSavedAsADraftOnceItHasATitle() throws IOException {
        // New roadshows are created as 1001, so closeScreens deletes them after the test.
        signIn("13800000001");
        MyReleaseAllProjectActivity hub = hub();
        FoundRoadShowInfoActivity info = startCreating(hub);
        // The info step is filled with an empty title so that saving can be shown to refuse it.
        fillInfo(info, "");
        info.findViewById(R.id.title_lay_right_text).performClick();
        // The refusal toast is checked without a wait, so the title check runs at once on the tap,
        // before any request.
        assertEquals("路演名称不能为空", ShadowToast.getTextOfLatestToast());

        type(info, R.id.activity_found_road_show_info_name, "示例科技储能定增路演");
        // The time is read before saving in whole seconds, the unit the backend keeps startTime
        // in.
        long now = System.currentTimeMillis() / 1000;
        info.findViewById(R.id.title_lay_right_text).performClick();
        waitForToast("保存成功");
        Map<String, String> draft = roadshow("示例科技储能定增路演");
        // Status "0" is a draft. bodyType "1" goes with choosing 上市公司, while roadshowOf1001's "2"
        // is shown as 非上市公司 in the publish test.
        assertEquals("0", draft.get("status"));
        assertEquals("1", draft.get("bodyType"));
        assertEquals("示例科技", draft.get("stockName"));
        assertEquals("300999", draft.get("stockCode"));
        assertEquals("3382", draft.get("classid"));
        assertEquals("示例科技储能定增路演", draft.get("title"));
        assertEquals("示例科技储能业务定增融资路演。", draft.get("description"));
        assertTrue(draft.get("thumb"), draft.get("thumb").startsWith("/uploadfile/"));
        long start = Long.parseLong(draft.get("startTime"));
        // The start was picked one year on, so it must lie between 300 and 367 days after now. The
        // window leaves room for a leap year and for minutes passing.
        assertTrue(start > now + 300 * 86400L && start < now + 367 * 86400L);
        // The end was picked two years on, so it must lie more than 300 days after the start.
        assertTrue(Long.parseLong(draft.get("endTime")) > start + 300 * 86400L);

        ListView drafts = tab(hub, R.id.activity_my_release_all_project_not_relative, R.id.fragment_release_all_project_not_listview,
                "示例科技储能定增路演");
        // The draft tab shows the seed draft plus the new one. The test relies on that list having
        // no header views.
        assertEquals(2, drafts.getChildCount());
    }

    // ------------------------------------------------------------------ the five sections

    /** opens a section of the detail step, types its text and adds these album pictures to it */
    private MyDealActivity section(MyLuyanDetailActivity detail, int row, String text, File... pictures) {
        // Tapping the section row starts the editing screen, which is pushed so that its result
        // can later be popped back to the detail step.
        detail.findViewById(row).performClick();
        MyDealActivity deal = push(detail, MyDealActivity.class);
        type(deal, R.id.activity_my_deal_et, text);
        if (pictures.length > 0) {
            // ALBUM is replaced, not added to, so the picker lists exactly this call's pictures.
            ALBUM.clear();
            ALBUM.addAll(List.of(pictures));
            GridView grid = deal.findViewById(R.id.gridView_addPicture);
            int shown = grid.getAdapter().getCount();
            // The last grid cell is the add cell. With an empty section the grid shows one cell,
            // so position 0 is tapped.
            grid.performItemClick(grid.getAdapter().getView(shown - 1, null, grid), shown - 1, 0);
            shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.item_popupwindows_Photo).performClick();
            // The popup's photo choice starts the album picker. It must list exactly the given
            // pictures, and each is selected in order.
            TestPicActivity album = push(deal, TestPicActivity.class);
            GridView pictureGrid = album.findViewById(R.id.test_pic_gridview);
            assertEquals(pictures.length, pictureGrid.getAdapter().getCount());
            for (int i = 0; i < pictures.length; i++) {
                pictureGrid.performItemClick(pictureGrid.getAdapter().getView(i, null, pictureGrid), i, i);
            }
            album.findViewById(R.id.title_lay_right_text).performClick();
            // Confirming in the picker must finish it. It is popped without a result, and the
            // section's grid then grows by the number of pictures; one add cell plus two pictures
            // gives 3.
            assertTrue(album.isFinishing());
            pop(deal, album, false);
            StandIn.waitUntil("the pictures", () -> grid.getAdapter().getCount() == shown + pictures.length);
        }
        return deal;
    }

    /** 保存 on a section: its pictures are uploaded and it goes back to the detail step */
    private void saveSection(MyLuyanDetailActivity detail, MyDealActivity deal) {
        // Saving uploads the pictures before the screen finishes, so the pop waits for finishing.
        deal.findViewById(R.id.title_lay_right_text).performClick();
        StandIn.waitUntil("the section to be saved", deal::isFinishing);
        // The result reaches the detail step, which puts the saved text in that section's row.
        pop(detail, deal, true);
    }

    /**
     * Builds a roadshow through every detail section, deletes one picture on the way, saves it,
     * and checks the backend record and the preview.
     */
    @Test
    public void fiveSectionsAreEditedWithPicturesSavedAndPreviewed() throws IOException {
        signIn("13800000001");
        allowStorage();
        // The provider is registered under the media authority, so the picker's MediaStore image
        // queries reach Album.
        Robolectric.buildContentProvider(Album.class).create("media");
        MyReleaseAllProjectActivity hub = hub();
        FoundRoadShowInfoActivity info = startCreating(hub);
        fillInfo(info, "示例科技储能项目融资路演");
        info.findViewById(R.id.activity_found_road_show_info_commmit).performClick();
        MyLuyanDetailActivity detail = openNext(MyLuyanDetailActivity.class);
        // A section not yet edited shows 未编辑 in its row.
        assertEquals("未编辑", text(detail, R.id.add_jiaoyi));

        MyDealActivity highlights = section(detail, R.id.ll_jiaoyi, "储能订单饱满。", png("light1.png"), png("light2.png"));
        GridView grid = highlights.findViewById(R.id.gridView_addPicture);
        // Tapping the first picture opens the photo viewer. The title shows position over count,
        // and the right-hand button deletes the shown picture, taking the title from 1/2 to 1/1.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PhotoActivity photos = push(highlights, PhotoActivity.class);
        assertEquals("1/2", text(photos, R.id.title_lay_title));
        photos.findViewById(R.id.title_lay_right_text).performClick();
        assertEquals("1/1", text(photos, R.id.title_lay_title));
        pop(highlights, photos, false);
        // After the pop the grid holds the one remaining picture plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());
        saveSection(detail, highlights);
        assertEquals("储能订单饱满。", text(detail, R.id.add_jiaoyi));

        // The financial, guest and team sections are saved with text only; the materials section
        // gets one picture.
        saveSection(detail, section(detail, R.id.ll_caiwu, "营收48.6亿元。"));
        saveSection(detail, section(detail, R.id.ll_jiabin, "特邀周八律师。"));
        saveSection(detail, section(detail, R.id.ll_tuandui, "团队平均从业15年。"));
        saveSection(detail, section(detail, R.id.ll_cailiao, "公司介绍与募投说明。", png("material.png")));

        // Saving the detail step shows the review toast, but the record stays a draft with status
        // "0".
        detail.findViewById(R.id.title_lay_right_text).performClick();
        waitForToast("您的路演已交由后台审核,客服将随时与您保持联系");
        Map<String, String> draft = roadshow("示例科技储能项目融资路演");
        assertEquals("0", draft.get("status"));
        assertEquals("储能订单饱满。", draft.get("data1"));
        assertEquals("营收48.6亿元。", draft.get("data2"));
        assertEquals("特邀周八律师。", draft.get("data3"));
        assertEquals("团队平均从业15年。", draft.get("data4"));
        assertEquals("公司介绍与募投说明。", draft.get("material"));
        // The highlights picture was uploaded to a numbered file under /uploadfile/, while the
        // financial section without pictures keeps an empty dataimg2.
        assertTrue(draft.get("dataimg1"), draft.get("dataimg1").matches("/uploadfile/\\d+\\.\\w+"));
        assertEquals("", draft.get("dataimg2"));
        assertTrue(draft.get("dataimg5"), draft.get("dataimg5").matches("/uploadfile/\\d+\\.\\w+"));

        // The preview step shows every saved field, and each picture grid holds the one uploaded
        // picture.
        detail.findViewById(R.id.actvitiy_luyan_details_look).performClick();
        PerViewDetailsActivity preview = openNext(PerViewDetailsActivity.class);
        assertEquals("示例科技储能项目融资路演", text(preview, R.id.activity_per_view_details_title1));
        assertEquals("路演类型：融资类", text(preview, R.id.activity_per_view_details_title));
        assertEquals("股票代码：示例科技(300999)", text(preview, R.id.activity_per_view_details_stock));
        assertEquals("储能订单饱满。", text(preview, R.id.activity_per_view_details_light_content));
        assertEquals("营收48.6亿元。", text(preview, R.id.activity_per_view_details_financial_content));
        assertEquals("特邀周八律师。", text(preview, R.id.activity_per_view_details_guestintr_content));
        assertEquals("团队平均从业15年。", text(preview, R.id.activity_per_view_details_teamintr_content));
        assertEquals("公司介绍与募投说明。", text(preview, R.id.activity_per_view_details_cailiao_content));
        assertEquals(1, ((GridView) preview.findViewById(R.id.per_liangdian_gridview)).getAdapter().getCount());
        assertEquals(1, ((GridView) preview.findViewById(R.id.per_cailiao_gridview)).getAdapter().getCount());
    }

    // ------------------------------------------------------------------ publishing

    @Test
    public void draftIsPublishedThroughItsEditFlowAndAVisitorOpensIt() throws IOException {
        // The draft is created through the backend with the highlights text that the detail step
        // shows later.
        String title = "深圳示例储能A轮融资路演";
        signIn("13800000001");
        roadshowOf1001("0", title);
        MyReleaseProjectActivity manage = manage(hub(), R.id.activity_my_release_all_project_not_relative,
                R.id.fragment_release_all_project_not_listview, title);
        manage.findViewById(R.id.activity_my_release_project_update_info).performClick();
        FoundRoadShowActivity subject = openNext(FoundRoadShowActivity.class);
        // The edit flow's subject step loads the saved roadshow. The wait holds until the company
        // name arrives, and bodyType "2" shows as 非上市公司.
        StandIn.waitUntil("the roadshow", () -> "深圳示例储能科技有限公司".equals(text(subject, R.id.activity_found_road_show_name)));
        assertEquals("非上市公司", text(subject, R.id.activity_found_road_show_type));
        subject.findViewById(R.id.activity_found_road_show_commmit).performClick();
        FoundRoadShowInfoActivity info = openNext(FoundRoadShowInfoActivity.class);
        assertEquals(title, text(info, R.id.activity_found_road_show_info_name));
        // The info step is already filled from the record, so it can be committed without typing.
        info.findViewById(R.id.activity_found_road_show_info_commmit).performClick();
        MyLuyanDetailActivity detail = openNext(MyLuyanDetailActivity.class);
        assertEquals("订单饱满。", text(detail, R.id.add_jiaoyi));
        detail.findViewById(R.id.actvitiy_luyan_details_look).performClick();
        assertEquals(title, text(openNext(PerViewDetailsActivity.class), R.id.activity_per_view_details_title1));

        // Releasing from the detail step publishes the draft, and its status becomes "1".
        detail.findViewById(R.id.actvitiy_luyan_details_release).performClick();
        waitForToast("您的路演已交由后台审核,客服将随时与您保持联系");
        assertEquals("1", roadshow(title).get("status"));
        // its end moved to 2040, past what an int holds in seconds: the lists and the visitor's screen still show it
        call("m=add.activity&memberid=1001&status=1&activityId=" + roadshow(title).get("activityId") + "&endTime=2208988800");
        // Release starts the hub with the index extra "0" and FLAG_ACTIVITY_CLEAR_TOP. That intent
        // is used to open the hub again after every screen is closed.
        Intent back = started(MyReleaseAllProjectActivity.class);
        assertEquals("0", back.getStringExtra("index"));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        closeAll();
        MyReleaseAllProjectActivity hub = open(MyReleaseAllProjectActivity.class, back);
        // The published tab now lists the roadshow, and the draft tab is back to the seed draft
        // alone.
        tab(hub, R.id.activity_my_release_all_project_have_relative, R.id.fragment_release_all_project_have_listview, title);
        hub.findViewById(R.id.activity_my_release_all_project_not_relative).performClick();
        waitForColumn(hub.findViewById(R.id.fragment_release_all_project_not_listview), R.id.activity_fabu_project_item_title,
                List.of(DRAFT));
        closeAll();

        signIn("13800000005");
        Map<String, String> published = roadshow(title);
        // Another member opens the roadshow's group screen with the details flag, the roadshow id,
        // its chat group id from the record and the islock extra "0". The title and highlights
        // then load.
        Gk_LuyanGroup_Activity visitor = open(Gk_LuyanGroup_Activity.class, to(Gk_LuyanGroup_Activity.class)
                .putExtra("anFlag", "details").putExtra("luyanId", published.get("activityId"))
                .putExtra("luyanGroupID", published.get("hxGroupid")).putExtra("islock", "0"));
        StandIn.waitUntil("the details", () -> {
            TextView shown = visitor.findViewById(R.id.tilte_detialsluyan);
            return shown != null && title.contentEquals(shown.getText());
        });
        assertEquals("订单饱满。", text(visitor, R.id.tv_advantages_detailsluyan));
    }

    // ------------------------------------------------------------------ ending

    @Test
    public void endedRoadshowLeavesThePublishedListForTheEndedOne() throws IOException {
        // The roadshow is created already published, so it is managed from the published tab.
        String title = "深圳示例储能投资者交流会";
        signIn("13800000001");
        roadshowOf1001("1", title);
        MyReleaseAllProjectActivity hub = hub();
        MyReleaseProjectActivity manage = manage(hub, R.id.activity_my_release_all_project_have_relative,
                R.id.fragment_release_all_project_have_listview, title);
        // The published list is taken before ending, so the same view can be checked after the hub
        // comes back.
        ListView published = hub.findViewById(R.id.fragment_release_all_project_have_listview);
        // Ending asks first, and after 确定 the management screen finishes with a toast. The
        // record's status becomes "2".
        manage.findViewById(R.id.activity_my_release_project_exit).performClick();
        confirm();
        StandIn.waitUntil("the screen to close", manage::isFinishing);
        assertEquals("路演已结束", ShadowToast.getTextOfLatestToast());
        assertEquals("2", roadshow(title).get("status"));
        // The result goes back to the hub as it resumes. The hub's published list then no longer
        // has the row and shows only the seed roadshow.
        pop(hub, manage, true);
        assertNull(row(published, R.id.activity_fabu_project_item_title, title));
        assertEquals(List.of("示例科技2024年度业绩说明会暨融资路演"), column(published, R.id.activity_fabu_project_item_title));
        // The ended tab lists the roadshow, and its row's status text is 已结束.
        ListView ended = tab(hub, R.id.activity_my_release_all_project_stop_relative, R.id.fragment_release_all_project_stop_listview, title);
        assertEquals("已结束", text(row(ended, R.id.activity_fabu_project_item_title, title), R.id.activity_fabu_project_item_status));
    }

    // ------------------------------------------------------------------ deleting a draft

    @Test
    public void longPressDeletesADraft() throws IOException {
        String title = "深圳示例储能B轮融资路演";
        signIn("13800000001");
        roadshowOf1001("0", title);
        MyReleaseAllProjectActivity hub = hub();
        ListView drafts = tab(hub, R.id.activity_my_release_all_project_not_relative, R.id.fragment_release_all_project_not_listview, title);
        // A long press on the draft row asks before deleting, and 确定 removes the record from the
        // backend.
        row(drafts, R.id.activity_fabu_project_item_title, title).findViewById(R.id.activity_fabu_project_item_linear).performLongClick();
        confirm();
        waitForToast("删除成功");
        assertNull(roadshow(title));
        // The row leaves the list without a reload, and only the seed draft remains.
        assertNull(row(drafts, R.id.activity_fabu_project_item_title, title));
        assertEquals(List.of(DRAFT), column(drafts, R.id.activity_fabu_project_item_title));
    }

    // ------------------------------------------------------------------ trends

    @Test
    public void trendIsAddedEditedAndDeleted() {
        signIn("13800000001");
        MyReleaseProjectActivity manage = manageDraft();
        manage.findViewById(R.id.activity_my_release_project_roadshow_trends).performClick();
        RoadShowTrendsActivity trends = push(manage, RoadShowTrendsActivity.class);
        ListView list = trends.findViewById(R.id.activity_road_show_trends_listview);
        // The count text is the signal that the trends have loaded; the seed draft starts with
        // none.
        StandIn.waitUntil("the trends", () -> "共有0个动态".equals(text(trends, R.id.activity_road_show_trends_textview)));

        trends.findViewById(R.id.title_lay_right_img2).performClick();
        RoadShowTrendsInfoActivity add = push(trends, RoadShowTrendsInfoActivity.class);
        // Only the name is typed, so saving is refused at once with the empty-details toast.
        type(add, R.id.activity_road_show_trends_info_name, "A轮路演时间确定");
        add.findViewById(R.id.title_lay_right_text).performClick();
        assertEquals("路演动态详情不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.activity_road_show_trends_info_details, "路演定于下月举行。");
        add.findViewById(R.id.title_lay_right_text).performClick();
        // Saving a new trend finishes the screen and shows 发布成功. It is popped without a result,
        // and the list later shows the new trend.
        StandIn.waitUntil("the trend to be saved", add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        pop(trends, add, false);
        StandIn.waitUntil("the new trend", () -> row(list, R.id.activity_road_show_trends_item_title, "A轮路演时间确定") != null);
        assertEquals("共有1个动态", text(trends, R.id.activity_road_show_trends_textview));

        // The first row's update area opens the same info screen, already filled with the trend's
        // details.
        list.getChildAt(0).findViewById(R.id.activity_road_show_trends_item_update_linear).performClick();
        RoadShowTrendsInfoActivity edit = push(trends, RoadShowTrendsInfoActivity.class);
        assertEquals("路演定于下月举行。", text(edit, R.id.activity_road_show_trends_info_details));
        type(edit, R.id.activity_road_show_trends_info_name, "A轮路演时间调整");
        edit.findViewById(R.id.title_lay_right_text).performClick();
        // Saving an edit shows 修改成功. The renamed trend replaces the old row, so the list still has
        // one row.
        StandIn.waitUntil("the trend to be changed", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        pop(trends, edit, false);
        StandIn.waitUntil("the changed trend", () -> row(list, R.id.activity_road_show_trends_item_title, "A轮路演时间调整") != null);
        assertEquals(1, list.getChildCount());

        // Deleting asks first. After 确定 and the toast, the looper is idled so the emptied list and
        // the count text are laid out.
        list.getChildAt(0).findViewById(R.id.activity_road_show_trends_item_delete_linear).performClick();
        confirm();
        waitForToast("删除成功");
        idle();
        assertEquals(0, list.getChildCount());
        assertEquals("共有0个动态", text(trends, R.id.activity_road_show_trends_textview));
    }

    // ------------------------------------------------------------------ Q&A

    @Test
    public void questionsAreLikedPinnedAndDeletedWithAnAnswer() throws IOException {
        // The backend is kept so that the relations and questions can be read directly.
        Backend backend = StandIn.backend();
        signIn("13800000001");
        MyReleaseProjectActivity manage = manageDraft();
        manage.findViewById(R.id.activity_my_release_project_answers_admin).performClick();
        AnswersAdminActivity admin = push(manage, AnswersAdminActivity.class);
        ListView questions = admin.findViewById(R.id.activity_answers_admin_listview);
        // The seed draft carries two questions, listed with the newer one first.
        StandIn.waitUntil("the questions", () -> questions.getChildCount() == 2);
        assertEquals("共有2个问题", text(admin, R.id.activity_answers_admin_nums));
        String older = "储能系统的毛利率大概在什么水平？";
        assertEquals(List.of("A轮融资后估值预计多少？", older), column(questions, R.id.activity_answers_admin_item_title));

        // Liking the older question records question "5" in 1001's questionFavour relations, and
        // its row's count reads "1".
        row(questions, R.id.activity_answers_admin_item_title, older).findViewById(R.id.activity_answers_admin_item_praise_linear).performClick();
        waitForToast("点赞成功");
        assertTrue(backend.relations("questionFavour", "1001").contains("5"));
        assertEquals("1", text(row(questions, R.id.activity_answers_admin_item_title, older), R.id.activity_answers_admin_item_praise));

        row(questions, R.id.activity_answers_admin_item_title, older).findViewById(R.id.activity_answers_admin_item_linear).performClick();
        // Tapping the question's row opens its details with two answers, in this order.
        AnswersAdminDetailsActivity details = push(admin, AnswersAdminDetailsActivity.class);
        ListView answers = details.findViewById(R.id.activity_answers_admin_details_listview);
        StandIn.waitUntil("the answers", () -> answers.getChildCount() == 2);
        assertEquals(List.of("目前在25%左右。", "可参考同行业公司的公开披露。"), column(answers, R.id.activity_answers_admin_details_item_content));
        // The pin control in the details sets ontop "1" on the first question the backend lists
        // for roadshow 101.
        details.findViewById(R.id.activity_answers_admin_details_nums_linear).performClick();
        waitForToast("置顶成功");
        assertEquals("1", backend.questions("101").get(0).get("ontop"));
        // Deleting the second answer asks first. After 确定 the list keeps one answer, and the
        // backend's answer list for question 5 has dropped it.
        row(answers, R.id.activity_answers_admin_details_item_content, "可参考同行业公司的公开披露。")
                .findViewById(R.id.activity_answers_admin_details_item_delete_linear).performClick();
        confirm();
        waitForToast("删除成功");
        idle();
        assertEquals(List.of("目前在25%左右。"), column(answers, R.id.activity_answers_admin_details_item_content));
        assertFalse(call("m=get.answerList&questionid=5").contains("可参考"));

        // The return button finishes the details, and the pop passes their result to the question
        // list, which reloads with the pinned question first.
        details.findViewById(R.id.titile_lay_left_return).performClick();
        pop(admin, details, true);
        StandIn.waitUntil("the pinned question first", () -> questions.getChildCount() == 2
                && older.equals(text(questions.getChildAt(0), R.id.activity_answers_admin_item_title)));
        questions.getChildAt(0).findViewById(R.id.activity_answers_admin_item_linear).performClick();
        details = push(admin, AnswersAdminDetailsActivity.class);
        // A pinned question's details offer 取消置顶.
        assertEquals("取消置顶", text(details, R.id.activity_answers_admin_details_top));
        // Deleting the question itself asks first, then finishes the details with a toast. The
        // list drops to one question, and so does the backend.
        details.findViewById(R.id.activity_answers_admin_details_delete_linear).performClick();
        confirm();
        StandIn.waitUntil("the question to be deleted", details::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        pop(admin, details, true);
        StandIn.waitUntil("the rest", () -> "共有1个问题".equals(text(admin, R.id.activity_answers_admin_nums)));
        assertEquals(List.of("A轮融资后估值预计多少？"), column(questions, R.id.activity_answers_admin_item_title));
        assertEquals(1, backend.questions("101").size());
    }

    // ------------------------------------------------------------------ guests

    /** a published roadshow of 1001's that these users (a comma list) have joined; its id */
    private static String publishedWithMembers(String title, String memberids) throws IOException {
        // Creates a published roadshow, then joins the listed members to it as non-guests through
        // add.groupUser.
        String id = roadshowOf1001("1", title);
        call("m=add.groupUser&activityid=" + id + "&isGuests=0&memberids=" + memberids);
        return id;
    }

    /** the names in the slots of the guest or reward grid */
    private static List<String> slots(GridView grid) {
        // Each of the grid's slots is read, so empty slots come back as 邀请. The guest and reward
        // grids both show six slots.
        idle();
        return column(grid, R.id.activity_guest_or_member_item_name);
    }

    /** the grid's slot at that place */
    private static View slot(GridView grid, int at) {
        idle();
        return grid.getChildAt(at);
    }

    /** taps the slot of the guest grid: the address book of 1001's friends */
    private GuestLetterActivity addressBook(GuestOrMemberActivity guests, GridView grid, int at) {
        // Tapping a slot opens the address book of 1001's friends, which is ready once both
        // friends are listed.
        slot(grid, at).findViewById(R.id.activity_guest_or_member_relative).performClick();
        GuestLetterActivity book = push(guests, GuestLetterActivity.class);
        waitForColumn(book.findViewById(R.id.country_lvcountry1), R.id.tv_person_contact_name, List.of("李四", "王五"));
        return book;
    }

    private static void choose(GuestLetterActivity book, String name) {
        // Tapping a friend's row either picks them and finishes the book, or shows a toast when
        // they are already picked.
        row(book.findViewById(R.id.country_lvcountry1), R.id.tv_person_contact_name, name)
                .findViewById(R.id.item_person_contact_linear).performClick();
    }

    /**
     * Guests are picked into slots, a duplicate pick is refused, one guest is removed and the rest
     * are saved. The group screen then shows the saved guest.
     */
    @Test
    public void guestsArePickedFromTheAddressBookOnceAndSaved() throws IOException {
        String title = "深圳示例储能嘉宾交流会";
        signIn("13800000001");
        String id = roadshowOf1001("1", title);
        MyReleaseProjectActivity manage = manage(hub(), R.id.activity_my_release_all_project_have_relative,
                R.id.fragment_release_all_project_have_listview, title);
        manage.findViewById(R.id.activity_my_release_project_guest_admin).performClick();
        GuestOrMemberActivity guests = push(manage, GuestOrMemberActivity.class);
        assertEquals("嘉宾管理", text(guests, R.id.title_lay_title));
        // The grid is read only after StandIn.settle, so the existing guest is already in slot 0.
        StandIn.settle();
        GridView grid = guests.findViewById(R.id.activity_guest_or_member_gridview);
        assertEquals(List.of("张三", "邀请", "邀请", "邀请", "邀请", "邀请"), slots(grid));

        GuestLetterActivity book = addressBook(guests, grid, 1);
        choose(book, "李四");
        // The pick returns as a result and fills the first free slot.
        pop(guests, book, true);
        assertEquals(List.of("张三", "李四", "邀请", "邀请", "邀请", "邀请"), slots(grid));
        book = addressBook(guests, grid, 2);
        choose(book, "李四");
        // A friend who is already in a slot is refused with a toast, and the address book stays
        // open for another choice.
        assertEquals("您已经选过该成员了", ShadowToast.getTextOfLatestToast());
        assertFalse(book.isFinishing());
        choose(book, "王五");
        pop(guests, book, true);
        assertEquals(List.of("张三", "李四", "王五", "邀请", "邀请", "邀请"), slots(grid));

        // Removing the guest in slot 1 moves the later guests one slot left, so the grid keeps no
        // gaps.
        slot(grid, 1).findViewById(R.id.activity_guest_or_member_item_cancel_icon).performClick();
        assertEquals(List.of("张三", "王五", "邀请", "邀请", "邀请", "邀请"), slots(grid));
        // Saving finishes the screen. The backend's groupGuest relations then hold the kept guest
        // (1004) and not the removed one (1002).
        guests.findViewById(R.id.title_lay_right_text).performClick();
        StandIn.waitUntil("the guests to be saved", guests::isFinishing);
        assertEquals("嘉宾设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.backend().relations("groupGuest", "1004").contains(id));
        assertFalse(StandIn.backend().relations("groupGuest", "1002").contains(id));
        closeAll();

        Gk_LuyanGroup_Activity group = open(Gk_LuyanGroup_Activity.class, to(Gk_LuyanGroup_Activity.class)
                .putExtra("anFlag", "details").putExtra("luyanId", id)
                .putExtra("luyanGroupID", roadshow(title).get("hxGroupid")).putExtra("islock", "0"));
        ViewPager pager = group.findViewById(R.id.pager_groups_luyan);
        // The tabs can be searched only once the pager has its adapter.
        StandIn.waitUntil("the roadshow's tabs", () -> pager.getAdapter() != null);
        // The indicator's first child is the tab strip. Every tab whose text is 群聊成员 is tapped.
        ViewGroup tabs = (ViewGroup) ((TabPageIndicator) group.findViewById(R.id.indicator_groups_luyan)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("群聊成员".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // The member list sits inside the pull-to-refresh view. The saved guest shows the 嘉宾
        // badge, and the removed guest is not listed.
        ListView members = ((PullToRefreshListView) group.findViewById(R.id.listView_groupmem_luyan)).getRefreshableView();
        StandIn.waitUntil("the guest", () -> row(members, R.id.tv_name_itemgroupmemfmtluyan, "王先生") != null);
        assertEquals("嘉宾", text(row(members, R.id.tv_name_itemgroupmemfmtluyan, "王先生"), R.id.admin_itemgroupmemfmtluyan));
        assertNull(row(members, R.id.tv_name_itemgroupmemfmtluyan, "李女士"));
    }

    // ------------------------------------------------------------------ member rewards

    @Test
    public void rewardedMemberIsPickedFromTheMembersAndSaved() throws IOException {
        String title = "深圳示例储能成员答谢会";
        signIn("13800000001");
        // Members 1005 and 1006 join the roadshow, so the reward picker has them to list.
        String id = publishedWithMembers(title, "1005,1006");
        MyReleaseProjectActivity manage = manage(hub(), R.id.activity_my_release_all_project_have_relative,
                R.id.fragment_release_all_project_have_listview, title);
        manage.findViewById(R.id.activity_my_release_project_member_reward).performClick();
        GuestOrMemberActivity awards = push(manage, GuestOrMemberActivity.class);
        assertEquals("成员奖励", text(awards, R.id.title_lay_title));
        StandIn.settle();
        GridView grid = awards.findViewById(R.id.activity_guest_or_member_gridview);
        // The reward grid starts with all six slots empty.
        assertEquals(List.of("邀请", "邀请", "邀请", "邀请", "邀请", "邀请"), slots(grid));

        slot(grid, 0).findViewById(R.id.activity_guest_or_member_relative).performClick();
        // Slot 0 opens the member list, which shows only the two joined members.
        MyMemberAdminLetterActivity picker = push(awards, MyMemberAdminLetterActivity.class);
        ListView members = picker.findViewById(R.id.country_lvcountry);
        StandIn.waitUntil("the members", () -> column(members, R.id.activity_my_member_admin_letter_item_title)
                .equals(List.of("陈七", "周八")));
        row(members, R.id.activity_my_member_admin_letter_item_title, "陈七")
                .findViewById(R.id.activity_my_member_admin_letter_item_linear).performClick();
        // Tapping a member finishes the picker at once, with no separate confirm. Its result fills
        // slot 0.
        assertTrue(picker.isFinishing());
        pop(awards, picker, true);
        assertEquals(List.of("陈七", "邀请", "邀请", "邀请", "邀请", "邀请"), slots(grid));

        // Saving finishes the screen. activityAward then holds the roadshow for 1005 only.
        awards.findViewById(R.id.title_lay_right_text).performClick();
        StandIn.waitUntil("the rewards to be saved", awards::isFinishing);
        assertEquals("成员奖励设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.backend().relations("activityAward", "1005").contains(id));
        assertFalse(StandIn.backend().relations("activityAward", "1006").contains(id));
    }

    // ------------------------------------------------------------------ members

    @Test
    public void membersAreListedByLetterBlacklistedRestoredAndSearched() throws IOException {
        Backend backend = StandIn.backend();
        String title = "深圳示例储能成员见面会";
        signIn("13800000001");
        // Three members join, so the member list has three rows, sorted with a catalog letter on
        // each.
        String id = publishedWithMembers(title, "1004,1005,1006");
        MyReleaseProjectActivity manage = manage(hub(), R.id.activity_my_release_all_project_have_relative,
                R.id.fragment_release_all_project_have_listview, title);
        manage.findViewById(R.id.activity_my_release_project_member_admin).performClick();
        MyMemberAdminLetterActivity admin = push(manage, MyMemberAdminLetterActivity.class);
        ListView members = admin.findViewById(R.id.country_lvcountry);
        List<String> all = List.of("陈七", "王五", "周八");
        StandIn.waitUntil("the members", () -> column(members, R.id.activity_my_member_admin_letter_item_title).equals(all));
        assertEquals(List.of("C", "W", "Z"), column(members, R.id.catalog));
        assertEquals("北京示例资本管理有限公司-投资部-投资经理",
                text(row(members, R.id.activity_my_member_admin_letter_item_title, "王五"), R.id.activity_my_member_admin_letter_item_job));
        // A separate list above the members shows the roadshow's host identity row.
        ListView head = admin.findViewById(R.id.activity_my_member_admin_letter_includ_listview);
        assertEquals(List.of("主持人"), column(head, R.id.activity_my_member_admin_letter_item_identity));

        row(members, R.id.activity_my_member_admin_letter_item_title, "王五")
                .findViewById(R.id.activity_my_member_admin_letter_item_linear).performClick();
        // Tapping a member's row starts a profile screen with that member's id; the intent is only
        // checked, not opened.
        assertEquals("1004", started(PersonInfosActivity.class).getStringExtra("userId"));

        // Blacklisting asks first. It takes the member out of the list, adds them to activityBlack
        // and drops them from groupUser for this roadshow.
        row(members, R.id.activity_my_member_admin_letter_item_title, "王五")
                .findViewById(R.id.activity_my_member_admin_letter_item_linear_defriend).performClick();
        confirm();
        waitForToast("已将该成员拉黑");
        assertEquals(List.of("陈七", "周八"), column(members, R.id.activity_my_member_admin_letter_item_title));
        assertTrue(backend.relations("activityBlack", "1004").contains(id));
        assertFalse(backend.relations("groupUser", "1004").contains(id));

        admin.findViewById(R.id.activity_my_member_admin_letter_includ_black_linear).performClick();
        // The blacklist screen lists the blacklisted member, and each row's button reads 恢复 there.
        MyMemberBlackActivity black = push(admin, MyMemberBlackActivity.class);
        ListView blacklisted = black.findViewById(R.id.activity_my_member_black_listview);
        StandIn.waitUntil("the blacklist", () -> column(blacklisted, R.id.activity_my_member_admin_letter_item_title)
                .equals(List.of("王五")));
        View restore = blacklisted.getChildAt(0).findViewById(R.id.activity_my_member_admin_letter_item_linear_defriend);
        assertEquals("恢复", text(restore, R.id.activity_my_member_admin_letter_item_defriend));
        // Restoring asks first. After 确定 the blacklist is empty and the backend relation is gone.
        restore.performClick();
        confirm();
        waitForToast("已恢复该成员");
        idle();
        assertEquals(0, blacklisted.getChildCount());
        assertFalse(backend.relations("activityBlack", "1004").contains(id));
        // The admin screen comes back without a result, and its list shows all three members
        // again.
        pop(admin, black, false);
        StandIn.waitUntil("the members again", () -> column(members, R.id.activity_my_member_admin_letter_item_title).equals(all));

        // The search finds members by the keyword in their details and opens the matching member's
        // profile screen with that id.
        admin.findViewById(R.id.title_lay_right_img1).performClick();
        MyLuyanSearchActivity search = push(admin, MyLuyanSearchActivity.class);
        type(search, R.id.search_my_content_luyan, "律师");
        search.findViewById(R.id.btn_my_search_luyan).performClick();
        ListView found = search.findViewById(R.id.activity_my_luyan_search_listview);
        waitForColumn(found, R.id.activity_my_member_admin_letter_item_title, List.of("周八"));
        found.getChildAt(0).findViewById(R.id.activity_my_member_admin_letter_item_linear).performClick();
        assertEquals("1006", started(FirPersonInfoluyanActivity.class).getStringExtra("userId"));
    }

    // ------------------------------------------------------------------ a member's profile

    /** a member's profile as the member search opens it */
    private FirPersonInfoluyanActivity profile(String uid, String name) {
        // Opens the profile the way the member search does, with the id, the name and the isFouse
        // extra "0". StandIn.settle lets the profile's loads finish.
        FirPersonInfoluyanActivity profile = open(FirPersonInfoluyanActivity.class, to(FirPersonInfoluyanActivity.class)
                .putExtra("userId", uid).putExtra("name", name).putExtra("isFouse", "0"));
        StandIn.settle();
        return profile;
    }

    /** 备注 on the profile: the name typed into its dialog and 确定 */
    private static void remark(FirPersonInfoluyanActivity profile, String remark) {
        // The remark row opens an AlertDialog. The name is typed into its field, and its sure
        // button saves it, showing a toast.
        profile.findViewById(R.id.ll_setnickname_minfoactivity).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.more_del_changeNickname)).setText(remark);
        dialog.findViewById(R.id.btn_sure_changeNickname).performClick();
        waitForToast("备注修改成功");
        StandIn.settle();
    }

    /**
     * A friend's profile is followed and unfollowed, given a remark that is then cleared, and used
     * to start a chat and a call. A stranger's profile offers only adding a friend.
     */
    @Test
    public void memberProfileFollowsRemarksChatsCallsAndAddsAFriend() throws IOException {
        Backend backend = StandIn.backend();
        signIn("13800000001");
        FirPersonInfoluyanActivity friend = profile("1004", "王五");
        assertEquals("王先生", text(friend, R.id.title_lay_title));
        // The title shows the name the backend holds, not the name extra, and the friend-only
        // actions are visible for a friend.
        assertEquals(View.VISIBLE, friend.findViewById(R.id.ll_isfriend_minfoactivity).getVisibility());

        View follow = friend.findViewById(R.id.rl_like_minfoactivity);
        // One control toggles the follow: the first tap records it in 1001's focus relations, and
        // the second removes it.
        follow.performClick();
        waitForToast("关注成功");
        assertTrue(backend.relations("focus", "1001").contains("1004"));
        follow.performClick();
        waitForToast("取消成功");
        assertFalse(backend.relations("focus", "1001").contains("1004"));

        // The finally block clears the remark even when the checks fail, so the backend keeps an
        // empty remark for later tests.
        try {
            remark(friend, "王总");
            assertEquals("王总", text(friend, R.id.title_lay_title));
            // The backend's user info for 1001 viewing 1004 carries the saved remark, and the
            // title shows it.
            assertTrue(call("m=get.userInfo&uid=1001&uid2=1004").contains("\"remark\":\"王总\""));
        } finally {
            remark(friend, "");
        }
        assertTrue(call("m=get.userInfo&uid=1001&uid2=1004").contains("\"remark\":\"\""));

        // Messaging starts the chat with chatType 1 and the friend's mobile as the chat user id.
        friend.findViewById(R.id.ll_sendmsg_minfoactivity).performClick();
        Intent chat = started(ChatActivity.class);
        assertEquals(1, chat.getIntExtra("chatType", 0));
        assertEquals("13800000004", chat.getStringExtra("userId"));
        // Calling starts the call screen with the friend's mobile and user id.
        friend.findViewById(R.id.ll_call_minfoactivity).performClick();
        Intent call = started(MessageCallActivity1.class);
        assertEquals("13800000004", call.getStringExtra("toPhone"));
        assertEquals("1004", call.getStringExtra("toUid"));

        FirPersonInfoluyanActivity stranger = profile("1005", "陈七");
        // For a member who is not a friend, the friend-only actions are gone, and the add row
        // starts the add screen with that member's id and mobile.
        assertEquals(View.GONE, stranger.findViewById(R.id.ll_isfriend_minfoactivity).getVisibility());
        stranger.findViewById(R.id.ll_nofriend_minfoactivity).performClick();
        Intent add = started(PeopleAddActivity.class);
        assertEquals("1005", add.getStringExtra("passive_userid"));
        assertEquals("13800000005", add.getStringExtra("username2"));
    }
}
