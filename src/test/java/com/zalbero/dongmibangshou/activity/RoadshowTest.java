/*
 * Exercises the roadshow screen Gk_LuyanGroup_Activity and the screens it leads to, plus the
 * contacts tab and community list, against StandIn's backend and the Easemob chat client. Each
 * test first calls signIn, which copies a backend user into BaseSharePreference and logs the chat
 * client in. It then opens screens through listedRoadshow and roadshow, waits with
 * StandIn.waitUntil for asynchronous loads, and asserts on view text, started intents and backend
 * relations. Tests that change likes or friendships undo them in finally blocks through call, and
 * close destroys a screen mid-test so that reopening it starts fresh. The h1000dp qualifier gives
 * a tall window, because rows are counted through getChildCount, which covers only rows laid out
 * on screen.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talvaro.activity.R;
import com.viewpagerindicator.TabPageIndicator;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseSharePreference;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.chat.ui.ChatActivity;
import com.zalbero.dongmibangshou.chat.ui.GroupsActivity;
import com.zalbero.dongmibangshou.chat.ui.NewFriendsMsgActivity;
import com.zalbero.dongmibangshou.util.FastJsonUtils;

import bean.AnswerListBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import standin.Backend;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A roadshow's screen (details, trends, Q&A, members, follow, group chat), the contacts tab and the community list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RoadshowTest extends Screens {
    /**
     * Chat group id of roadshow 1, shared by listedRoadshow, waitForGroupMember and the group-list
     * check.
     */
    private static final String GROUP = "1470000000001";
    private static final String TITLE = "示例科技2024年度业绩说明会暨融资路演";

    /** writes what the sign-in screen writes for that user and logs the chat in as it does */
    private static void signIn(String mobile) {
        // The mobile must be known to the backend: user is used without a null check, so an
        // unknown number fails with a NullPointerException.
        Map<String, String> user = StandIn.backend().user(mobile);
        BaseSharePreference preference = BaseApplication.getInstance().getBaseSharePreference();
        preference.saveStatus(user.get("status"));
        preference.saveUeserStatus(user.get("islock"));
        preference.saveUserId(user.get("uid"));
        preference.saveUsername(user.get("username"));
        // The same username is saved as the chat username and is also passed as both chat user and
        // password below.
        preference.savehxUsername(user.get("username"));
        preference.saveRealName(user.get("realName"));
        preference.saveMobile(mobile);
        DemoHelper.getInstance().setCurrentUserName(user.get("username"));
        // A one-element array lets the anonymous callback flip a flag that the lambda below can
        // read, since captured locals must be effectively final.
        boolean[] in = {false};
        EMChatManager.getInstance().login(user.get("username"), user.get("username"), new Answer() {
            @Override
            public void onSuccess() {
                in[0] = true;
            }
        });
        // Only onSuccess sets the flag; the inherited onError is empty, so a failed chat login
        // never ends this wait with success.
        StandIn.waitUntil("the chat sign-in of " + mobile, () -> in[0]);
    }

    /** destroys a screen before the test ends (the roadshow tabs and the main tabs are single copies) */
    private void close(Activity screen) throws ReflectiveOperationException {
        // Lets pending work on the screen finish before it is destroyed.
        StandIn.settle();
        // Finds the controller that created this screen among those kept in screens; if none
        // matches, nothing is destroyed.
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                controller.pause().stop().destroy();
                // Removing during the loop is harmless because the method returns straight after.
                screens.remove(controller);
                return;
            }
        }
    }

    /** the roadshow as a listed-roadshow row opens it (details tab) */
    private static Intent listedRoadshow(String id, String title, String group, String flag) {
        // Tests pass "details" or "answer" as anFlag; islock is read from preferences, so signIn
        // must already have run.
        return to(Gk_LuyanGroup_Activity.class).putExtra("anFlag", flag).putExtra("luyanId", id)
                .putExtra("luyanName", title).putExtra("luyanGroupID", group)
                .putExtra("islock", BaseApplication.getInstance().getBaseSharePreference().readUeserStatus());
    }

    /** the roadshow screen once the detail answer has built its tabs */
    private Gk_LuyanGroup_Activity roadshow(Intent intent) {
        Gk_LuyanGroup_Activity screen = open(Gk_LuyanGroup_Activity.class, intent);
        ViewPager pager = screen.findViewById(R.id.pager_groups_luyan);
        // The pager gets its adapter only after the detail answer arrives, and tab() and the page
        // views need it.
        StandIn.waitUntil("the roadshow's tabs", () -> pager.getAdapter() != null);
        return screen;
    }

    /** taps the tab with that title */
    private static void tab(Activity screen, String title) {
        // The tab views are the children of the indicator's first child.
        ViewGroup tabs = (ViewGroup) ((TabPageIndicator) screen.findViewById(R.id.indicator_groups_luyan)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // contentEquals is used because getText returns a CharSequence, not a String.
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
                // Idles the main looper so the page switch and the work it posts finish before the
                // caller inspects the page.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An unknown title fails the test instead of leaving the current tab in place.
        throw new AssertionError("no tab " + title);
    }

    /** the row views the list shows, in order */
    private static List<View> rows(AbsListView list) {
        // Collects laid-out children only, not every adapter item, so rows off screen are missing.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Empty callback, so a caller overrides only the events it cares about.
     */
    private static class Answer implements EMCallBack {
        public void onSuccess() {
        }

        public void onError(int code, String message) {
        }

        public void onProgress(int progress, String status) {
        }
    }

    @Test
    public void detailsShowTheFiveSectionsAndTheirImages() {
        signIn("13800000005");
        Gk_LuyanGroup_Activity screen = roadshow(listedRoadshow("1", TITLE, GROUP, "details"));
        StandIn.waitUntil("the details", () -> TITLE.equals(text(screen, R.id.tilte_detialsluyan)));
        assertEquals("路演类型：融资类", text(screen, R.id.tv_classType_text));
        assertEquals("股票代码:示例科技(300999)", text(screen, R.id.tv_company_detailsluyan));
        assertEquals("张三", text(screen, R.id.name_detailluyan));
        assertEquals("储能电池出货量同比增长62%，海外订单占比提升至三成。", text(screen, R.id.tv_advantages_detailsluyan));
        assertEquals("2023年营业收入48.6亿元，归母净利润5.2亿元，经营性现金流持续为正。", text(screen, R.id.tv_financial_detailsluyan));
        assertEquals("特邀广州示例律师事务所周八律师解读定增合规要点。", text(screen, R.id.tv_guestintr_detailsluyan));
        assertEquals("核心管理团队平均从业15年，研发人员占比超过四成。", text(screen, R.id.tv_teamintr_detailsluyan));
        assertEquals("路演材料包括公司介绍、年度财务摘要与募投项目说明。", text(screen, R.id.tv_cldetails_detailsluyan));
        int[] grids = {R.id.liangdian_gridview, R.id.caiwu_gridview, R.id.jiabin_gridview, R.id.tuandui_gridview, R.id.cailiao_gridview};
        // Expected image counts in the same order as grids; for example the finance grid shows 4,
        // while its viewer and full list hold 5.
        int[] shown = {2, 4, 1, 2, 3};
        for (int i = 0; i < grids.length; i++) {
            assertEquals(shown[i], ((GridView) screen.findViewById(grids[i])).getAdapter().getCount());
        }

        GridView finance = screen.findViewById(R.id.caiwu_gridview);
        // Clicking zero-based position 1 must open the viewer at "2/5": second image, with all 5
        // finance images paged, not just the 4 shown.
        finance.performItemClick(finance.getAdapter().getView(1, null, finance), 1, 1);
        Activity images = open(ShowImagesActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("2/5", text(images, R.id.activity_show_images_textview));
        assertEquals(5, ((ViewPager) images.findViewById(R.id.viewpager)).getAdapter().getCount());

        // The section's "look" link opens the full list, whose last item (position 4) opens the
        // viewer at "5/5".
        screen.findViewById(R.id.caiwu_look).performClick();
        Activity all = open(PictureLuyanList.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("财务数据", text(all, R.id.title_lay_title));
        GridView grid = all.findViewById(R.id.activity_picture_luyan_list_gridview);
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        assertEquals("5/5", text(open(ShowImagesActivity.class, shadowOf(all).getNextStartedActivity()),
                R.id.activity_show_images_textview));
    }

    @Test
    public void trendsAreListedNewestFirstAndOpenTheirDetail() {
        signIn("13800000005");
        Gk_LuyanGroup_Activity screen = roadshow(listedRoadshow("1", TITLE, GROUP, "details"));
        ListView trends = screen.findViewById(R.id.listView_detailsluyan);
        // Exactly two trends; the newer one is row 0.
        StandIn.waitUntil("the trends", () -> trends.getChildCount() == 2);
        assertEquals("路演材料已更新", text(trends.getChildAt(0), R.id.tv_title_trendsdetailsluyan));
        View older = trends.getChildAt(1);
        assertEquals("业绩说明会议程公布", text(older, R.id.tv_title_trendsdetailsluyan));

        older.performClick();
        Activity detail = open(RoadShowTrendsDetailsActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("业绩说明会议程公布", text(detail, R.id.activity_road_show_trends_details_title));
        assertEquals("说明会分为经营回顾、定增方案介绍与投资者问答三个环节。", text(detail, R.id.activity_road_show_trends_details_content));
        // The time shown in the list row must match the time on the detail screen.
        assertEquals(text(older, R.id.tv_time_trendsdetailsluyan),
                text(detail, R.id.activity_road_show_trends_details_time));
    }

    /** the question rows of the Q&A list */
    private static List<View> questionRows(ListView list) {
        // The Q&A list holds more than one kind of row; only rows that contain a nested answer
        // list count as questions.
        List<View> rows = new ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(R.id.pl_listView_answerLuYan) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<String> answers(View questionRow) {
        List<String> texts = new ArrayList<>();
        // Answer rows reuse the id tv_questionTitle_answerLuYan for their text, so each nested
        // row's text is read through it.
        for (View row : rows((ListView) questionRow.findViewById(R.id.pl_listView_answerLuYan))) {
            texts.add(text(row, R.id.tv_questionTitle_answerLuYan));
        }
        return texts;
    }

    @Test
    public void questionsShowWithTheirAnswersAndANewOneWaitsForReview() {
        Backend backend = StandIn.backend();
        signIn("13800000005");
        Gk_LuyanGroup_Activity screen = roadshow(listedRoadshow("1", TITLE, GROUP, "answer"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView_answerluyan2)).getRefreshableView();
        StandIn.waitUntil("the questions", () -> questionRows(list).size() == 2);
        View pinned = questionRows(list).get(0);
        assertEquals("本次融资的资金主要投向哪些项目？", text(pinned, R.id.tv_questionTitle_answerLuYan));
        assertEquals("王先生", text(pinned, R.id.tv_name_answerLuYan));
        assertEquals(List.of("主要用于储能电池产线扩建和研发中心建设。", "补充一点：募投项目的可行性报告已在公告中披露。"), answers(pinned));
        View other = questionRows(list).get(1);
        assertEquals("公司今年新能源业务收入占比大概是多少？", text(other, R.id.tv_questionTitle_answerLuYan));
        assertEquals(List.of("约占总收入的四成，且仍在快速增长。"), answers(other));

        pinned.findViewById(R.id.item_avatar_answerLuYan).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonInfosActivity.class.getName(), profile.getComponent().getClassName());
        // The avatar opens the asker's profile, identified by userId.
        assertEquals("1004", profile.getStringExtra("userId"));

        EditText ask = screen.findViewById(R.id.et_content_answerluyan2);
        // Records the count first, so the blank submission can be shown to add nothing.
        int asked = backend.questions("1").size();
        // Input of spaces only is treated as empty and refused with a toast.
        ask.setText("   ");
        screen.findViewById(R.id.btn_send_answerluyan2).performClick();
        assertEquals("请填写提出问题的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, backend.questions("1").size());

        ask.setText("明年的分红政策会有调整吗？");
        screen.findViewById(R.id.btn_send_answerluyan2).performClick();
        StandIn.waitUntil("the question to be sent", () -> "发送成功,董小秘审核后才会显示哦,请稍候".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> questions = backend.questions("1");
        // The new question is the last entry: it carries the signed-in member's id, audit "0", and
        // the input box is cleared afterwards.
        Map<String, String> mine = questions.get(questions.size() - 1);
        assertEquals("明年的分红政策会有调整吗？", mine.get("question"));
        assertEquals("1005", mine.get("memberid"));
        assertEquals("0", mine.get("audit"));
        assertEquals("", ask.getText().toString());
    }

    @Test
    public void answersPageLikesAndUnlikesTheQuestionAndAnAnswer() throws Exception {
        Backend backend = StandIn.backend();
        signIn("13800000005");
        // the pinned question of roadshow 1 as a Q&A row hands it on (AnswerLuyan_fragment, from get.questionList)
        String data = new JSONObject(call("m=get.questionList&uid=1005&activityid=1")).getString("data");
        AnswerListBean question = FastJsonUtils.getObjectsList(data, AnswerListBean.class).get(0);
        AnswerDetailsLuyanActivity screen = open(AnswerDetailsLuyanActivity.class, to(AnswerDetailsLuyanActivity.class)
                .putExtra("questionId", question).putExtra("luyanId", "1"));
        assertEquals("本次融资的资金主要投向哪些项目？", text(screen, R.id.tv_content_answerdetailsluyan_title));
        assertEquals("王先生", text(screen, R.id.tv_name_answerdetailsluyan_title));
        ListView list = screen.findViewById(R.id.listView_answerDetailsluyan);
        StandIn.waitUntil("the answers", () -> list.getChildCount() == 2);
        assertEquals("主要用于储能电池产线扩建和研发中心建设。", text(list.getChildAt(0), R.id.tv_title_detailsansdluyan));
        assertEquals("补充一点：募投项目的可行性报告已在公告中披露。", text(list.getChildAt(1), R.id.tv_title_detailsansdluyan));
        ImageView questionLike = screen.findViewById(R.id.img_agreeDetailsluyan_title);
        // The finally block sets both likes back to status 0, so the starting counts "1" and "0"
        // hold for later tests even if an assertion fails.
        try {
            assertEquals("1", text(screen, R.id.tv_agree_angreedetailsLY_title));
            screen.findViewById(R.id.ll_agree_detailsansluyan_title).performClick();
            StandIn.waitUntil("the question's like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("2", text(screen, R.id.tv_agree_angreedetailsLY_title));
            // getCreatedFromResId shows which drawable the like icon was last set from.
            assertEquals(R.drawable.answers_praise, shadowOf(questionLike.getDrawable()).getCreatedFromResId());
            // The relation value "2" is the id of the liked question here, and of the liked answer
            // further down.
            assertTrue(backend.relations("questionFavour", "1005").contains("2"));
            screen.findViewById(R.id.ll_agree_detailsansluyan_title).performClick();
            StandIn.waitUntil("the question's unlike", () -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("1", text(screen, R.id.tv_agree_angreedetailsLY_title));
            assertEquals(R.drawable.answers_not_praise, shadowOf(questionLike.getDrawable()).getCreatedFromResId());
            assertFalse(backend.relations("questionFavour", "1005").contains("2"));

            assertEquals("0", text(list.getChildAt(0), R.id.tv_agree_angreedetailsLY));
            list.getChildAt(0).findViewById(R.id.ll_agree_detailsansluyan).performClick();
            StandIn.waitUntil("the answer's like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("1", text(list.getChildAt(0), R.id.tv_agree_angreedetailsLY));
            assertTrue(list.getChildAt(0).findViewById(R.id.img_agreeDetailsluyan).isSelected());
            assertTrue(backend.relations("answerFavour", "1005").contains("2"));
            list.getChildAt(0).findViewById(R.id.ll_agree_detailsansluyan).performClick();
            StandIn.waitUntil("the answer's unlike", () -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("0", text(list.getChildAt(0), R.id.tv_agree_angreedetailsLY));
            assertFalse(list.getChildAt(0).findViewById(R.id.img_agreeDetailsluyan).isSelected());
            assertFalse(backend.relations("answerFavour", "1005").contains("2"));
        } finally {
            // Settles first so a like request still in flight cannot land after the reset.
            StandIn.settle();
            call("m=user.questionFavour&uid=1005&did=2&status=0");
            call("m=user.answerFavour&uid=1005&did=2&status=0");
        }
    }

    /** the member rows, by the name they show */
    private static View memberRow(ListView list, String name) {
        // Rows without a name view are skipped; the name comparison uses contentEquals on the
        // shown text.
        for (View row : rows(list)) {
            TextView shown = row.findViewById(R.id.tv_name_itemgroupmemfmtluyan);
            if (shown != null && name.contentEquals(shown.getText())) {
                return row;
            }
        }
        // Returns null when no laid-out row shows the name; this serves both as the wait condition
        // and as the check that 董小秘 is not listed.
        return null;
    }

    @Test
    public void membersShowHostGuestsAndMembersAndARowOpensProfileFollowsAndAddsAFriend() {
        Backend backend = StandIn.backend();
        signIn("13800000005");
        Gk_LuyanGroup_Activity screen = roadshow(listedRoadshow("1", TITLE, GROUP, "details"));
        tab(screen, "群聊成员");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView_groupmem_luyan)).getRefreshableView();
        StandIn.waitUntil("the members", () -> memberRow(list, "陈七") != null);
        assertEquals("主持人", text(memberRow(list, "张三"), R.id.admin_itemgroupmemfmtluyan));
        assertEquals("嘉宾", text(memberRow(list, "周先生"), R.id.admin_itemgroupmemfmtluyan));
        // An ordinary member's role label is hidden, while the host and guest show theirs.
        assertEquals(View.GONE, memberRow(list, "王先生").findViewById(R.id.admin_itemgroupmemfmtluyan).getVisibility());
        assertNull(memberRow(list, "董小秘"));

        memberRow(list, "陈七").performClick();
        // 陈七 is the signed-in member's own row, so tapping it is refused with a toast and starts
        // nothing.
        assertEquals("您不可以选择自己", ShadowToast.getTextOfLatestToast());
        memberRow(list, "王先生").performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonInfosActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1004", profile.getStringExtra("userId"));

        memberRow(list, "周先生").findViewById(R.id.ll_addfir_itemgroupmemfmtluyan).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(PeopleAddActivity.class.getName(), add.getComponent().getClassName());
        // The add-friend screen gets the target's uid and their chat username, which is their
        // mobile.
        assertEquals("1006", add.getStringExtra("passive_userid"));
        assertEquals("13800000006", add.getStringExtra("username2"));

        assertFalse(backend.relations("focus", "1005").contains("1006"));
        memberRow(list, "周先生").findViewById(R.id.ll_like_itemgroupmemfmtluyan).performClick();
        StandIn.waitUntil("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.relations("focus", "1005").contains("1006"));
        assertTrue(memberRow(list, "周先生").findViewById(R.id.imglike_itemgroupmemfmtluyan).isSelected());
        memberRow(list, "周先生").findViewById(R.id.ll_like_itemgroupmemfmtluyan).performClick();
        StandIn.waitUntil("the unfollow", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.relations("focus", "1005").contains("1006"));
    }

    @Test
    public void roadshowIsFollowedAndUnfollowedButAnEndedOneOffersNoFollow() throws Exception {
        Backend backend = StandIn.backend();
        signIn("13800000005");
        Gk_LuyanGroup_Activity ended = roadshow(listedRoadshow("2", "杭州示例生物医药并购路演", "1470000000002", "details"));
        // An ended roadshow hides its follow icon; the screen is closed so the next roadshow()
        // call builds a fresh one.
        assertEquals(View.INVISIBLE, ended.findViewById(R.id.title_lay_right_img2).getVisibility());
        close(ended);

        assertFalse(backend.relations("activityFocus", "1005").contains("1"));
        Gk_LuyanGroup_Activity screen = roadshow(listedRoadshow("1", TITLE, GROUP, "details"));
        View follow = screen.findViewById(R.id.title_lay_right_img2);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertFalse(follow.isSelected());
        follow.performClick();
        StandIn.waitUntil("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.relations("activityFocus", "1005").contains("1"));
        assertTrue(follow.isSelected());
        close(screen);

        // Reopening shows the follow as already selected, so the state comes from the backend, not
        // from the closed screen.
        screen = roadshow(listedRoadshow("1", TITLE, GROUP, "details"));
        follow = screen.findViewById(R.id.title_lay_right_img2);
        assertTrue(follow.isSelected());
        follow.performClick();
        StandIn.waitUntil("the unfollow", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.relations("activityFocus", "1005").contains("1"));
        assertFalse(follow.isSelected());
    }

    private static void waitForGroupMember(String username) {
        // The group can be null until the chat client knows it, so both the group and membership
        // are checked on every poll.
        StandIn.waitUntil(username + " in the chat group", () -> {
            EMGroup group = EMGroupManager.getInstance().getGroup(GROUP);
            return group != null && group.getMembers().contains(username);
        });
    }

    @Test
    public void groupChatMessageReachesAnotherMember() throws Exception {
        // Member 13800000002 joins the chat group through the chat tab and leaves the screen, so
        // it can later receive the message.
        signIn("13800000002");
        close(roadshowWithChat("13800000002"));

        signIn("13800000004");
        Gk_LuyanGroup_Activity screen = roadshowWithChat("13800000004");
        tab(screen, "路演群聊");
        String text = "请问今天的路演几点开始问答环节？";
        ((EditText) screen.findViewById(R.id.ease_et_sendmessage)).setText(text);
        screen.findViewById(R.id.ease_btn_send).performClick();
        // The sent message is checked in the local conversation right after the click, with no
        // wait.
        List<EMMessage> sent = EMChatManager.getInstance().getConversation(GROUP).getAllMessages();
        assertEquals(text, ((TextMessageBody) sent.get(sent.size() - 1).getBody()).getMessage());

        // Switching the chat client back to 13800000002 must bring the message in as a received
        // group message from 13800000004.
        signIn("13800000002");
        List<EMMessage> received = EMChatManager.getInstance().getConversation(GROUP).getAllMessages();
        EMMessage last = received.get(received.size() - 1);
        assertEquals(text, ((TextMessageBody) last.getBody()).getMessage());
        assertEquals(EMMessage.Direct.RECEIVE, last.direct);
        assertEquals(EMMessage.ChatType.GroupChat, last.getChatType());
        assertEquals("13800000004", last.getFrom());
    }

    /** the roadshow opened by the signed-in member, once its chat tab has joined the chat group */
    private Gk_LuyanGroup_Activity roadshowWithChat(String username) {
        // Always roadshow 1, whose chat tab joins GROUP.
        Gk_LuyanGroup_Activity screen = roadshow(listedRoadshow("1", TITLE, GROUP, "details"));
        waitForGroupMember(username);
        return screen;
    }

    /** the main screen on its 人脉 tab */
    private MainActivity contactsTab() {
        MainActivity main = open(MainActivity.class, to(MainActivity.class));
        ViewGroup tabs = main.findViewById(R.id.main_tab_group);
        // There is no break, so every tab titled 人脉 is clicked; the looper is idled once after the
        // loop.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("人脉".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static List<String> bookNames(ListView book) {
        List<String> names = new ArrayList<>();
        for (View row : rows(book)) {
            names.add(text(row, R.id.tv_name_dongxiaomibook));
        }
        return names;
    }

    @Test
    public void contactsTabPagesTheBookAcceptsANewFriendAndListsTheRoadshowGroup() throws Exception {
        Backend backend = StandIn.backend();
        signIn("13800000003");
        // Member 1003 sends a friend request to 1006; the add screen finishing is the sign the
        // request was sent.
        PeopleAddActivity add = open(PeopleAddActivity.class, to(PeopleAddActivity.class).putExtra("anFlag", "answer")
                .putExtra("passive_userid", "1006").putExtra("username2", "13800000006"));
        ((EditText) add.findViewById(R.id.activity_people_add_msgsend)).setText("路演上见过，想和您交流");
        add.findViewById(R.id.title_lay_right_text).performClick();
        StandIn.waitUntil("the request to be sent", add::isFinishing);

        signIn("13800000006");
        MainActivity main = contactsTab();
        ListView book = main.findViewById(R.id.pl_listView_dongxiaomibook);
        StandIn.waitUntil("the address book", () -> book.getChildCount() > 0);
        List<String> names = bookNames(book);
        assertTrue(names.containsAll(List.of("张三", "李四", "王五", "陈七", "周八")));
        assertFalse(names.contains("董小秘"));
        // No name may appear twice in the book.
        assertEquals(names.size(), new HashSet<>(names).size());
        PullToRefreshScrollView scroll = main.findViewById(R.id.book_myscroll_dongxiaomi);
        // Pulls the scroll view with true and then false; both times the names must stay the same,
        // so neither pull duplicates or drops rows.
        StandIn.pull(scroll, true);
        assertEquals(names, bookNames(book));
        StandIn.pull(scroll, false);
        assertEquals(names, bookNames(book));
        // The index in names is also the child index, because names was built from the children in
        // order.
        int row = names.indexOf("王五");
        book.performItemClick(book.getChildAt(row), row, row);
        Intent person = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInfosDongmiaomiActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("1004", person.getStringExtra("userId"));

        // The finally block removes the new friendship (status 0), so the request flow can run
        // again.
        try {
            main.findViewById(R.id.layout_book_new_friend).performClick();
            NewFriendsMsgActivity newFriends = open(NewFriendsMsgActivity.class, shadowOf(main).getNextStartedActivity());
            ListView invitations = newFriends.findViewById(R.id.lv_newfriends);
            StandIn.waitUntil("the invitation", () -> invitations.getChildCount() == 1);
            View invitation = invitations.getChildAt(0);
            assertEquals("路演上见过，想和您交流", text(invitation, R.id.tv_reason_newfriends));
            invitations.performItemClick(invitation, 0, 0);
            PersonInfosActivity profile = open(PersonInfosActivity.class, shadowOf(newFriends).getNextStartedActivity());
            StandIn.waitUntil("the invitation's profile",
                    () -> profile.findViewById(R.id.ll_unfriends_container).getVisibility() == View.VISIBLE);
            profile.findViewById(R.id.tv_agree_personalinfos).performClick();
            StandIn.waitUntil("the profile as a friend's",
                    () -> profile.findViewById(R.id.ll_isfriends_container).getVisibility() == View.VISIBLE);
            assertTrue(backend.relations("friend", "1006").contains("1003"));
        } finally {
            call("m=user.friend&uid=1003&uid2=1006&status=0");
        }

        // 1006 must join the group through the roadshow chat tab before the group list can show
        // it.
        close(roadshowWithChat("13800000006"));
        main.findViewById(R.id.layout_book_group_chat).performClick();
        GroupsActivity groups = open(GroupsActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = groups.findViewById(R.id.lv_groups);
        int at = -1;
        // There is no break, so the last match wins; at stays -1 when the group is absent.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (GROUP.equals(list.getAdapter().getItem(i))) {
                at = i;
            }
        }
        assertTrue("the roadshow's group listed", at >= 0);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent must carry chatType 2 and the group id as userId.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals(GROUP, chat.getStringExtra("userId"));
    }

    @Test
    public void communityListOpensAnExchangeRoadshow() {
        signIn("13800000004");
        MainActivity main = contactsTab();
        // The entry with id layout_book_blacklist is the one that opens CommunityLuyanActivity.
        main.findViewById(R.id.layout_book_blacklist).performClick();
        CommunityLuyanActivity community = open(CommunityLuyanActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = community.findViewById(R.id.listView_community_fragment);
        StandIn.waitUntil("the exchange roadshows", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("并购重组信息披露实务交流", text(row, R.id.tv_title_communityluyan));
        assertEquals("发布人：周先生", text(row, R.id.tv_name_communityluyan));

        list.performItemClick(row, 0, 0);
        // The community row's intent is passed straight to roadshow; the screen must start on page
        // 0 with the exchange roadshow's title.
        Gk_LuyanGroup_Activity screen = roadshow(shadowOf(community).getNextStartedActivity());
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.pager_groups_luyan)).getCurrentItem());
        assertEquals("并购重组信息披露实务交流", text(screen, R.id.title_lay_title));
        StandIn.waitUntil("the details", () -> "路演类型：交流类".equals(text(screen, R.id.tv_classType_text)));
        assertEquals("面向董秘与证代的线上交流，讨论并购重组中的信息披露要点。", text(screen, R.id.tv_indro_detailsluyan));
    }
}
