/*
 * Exercises the home tab of MainActivity: the paged roadshow list, the banner carousel, and the
 * event, news and ad screens the banners open. home() opens the main screen and waits for both
 * list rows and the banner pager's adapter before settling. banners digs the pager out of
 * framlayout11, shownBanner picks the page whose left edge matches the scroll offset, nextBanner
 * turns one page without animation and runs the main looper, and tapBanner chains these to return
 * the started intent. signIn here only writes preferences and does no chat login; the signed-out
 * test skips it. Sign-ups and collects are undone in finally blocks.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.Backend;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 首页 tab: the roadshow list and the banner carousel; events and news as the banners open them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Screens {

    /** writes what the sign-in screen writes for that user */
    private static void signIn(String mobile) {
        Map<String, String> user = StandIn.backend().user(mobile);
        BaseSharePreference preference = BaseApplication.getInstance().getBaseSharePreference();
        preference.saveStatus(user.get("status"));
        preference.saveUeserStatus(user.get("islock"));
        preference.saveUserId(user.get("uid"));
        preference.saveUsername(user.get("username"));
        preference.savehxUsername(user.get("username"));
        preference.saveRealName(user.get("realName"));
        preference.saveMobile(mobile);
    }

    /**
     * Reads only laid-out children, so after page 1 it returns the ten visible rows, one text per
     * row in screen order.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    /** the main screen on its first tab, 首页, once its list and banners have come */
    private MainActivity home() throws ReflectiveOperationException {
        MainActivity main = open(MainActivity.class, new Intent(BaseApplication.getInstance(), MainActivity.class));
        // Checking the first tab label shows the main screen opened on 首页, so the list found below
        // is the home one.
        assertEquals("首页", ((TextView) ((ViewGroup) main.findViewById(R.id.main_tab_group)).getChildAt(0)).getText().toString());
        ListView list = main.findViewById(R.id.pl_listView_tabs_index);
        StandIn.waitUntil("the home list and banners",
                () -> list.getChildCount() > 0 && banners(main) != null && banners(main).getAdapter() != null);
        StandIn.settle();
        return main;
    }

    /** the carousel's pager */
    private static ViewPager banners(Activity main) {
        // The pager sits two levels down: the frame's first child, then that child's first child.
        ViewGroup frame = main.findViewById(R.id.framlayout11);
        if (frame.getChildCount() == 0) {
            return null;
        }
        return (ViewPager) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
    }

    /** the banner the carousel shows now */
    private static View shownBanner(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are laid side by side, so the shown one is the child whose left edge equals
            // the pager's scrollX, for example 2×width once it has scrolled to page 2.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner shown");
    }

    /** turns the carousel to the next banner */
    private static void nextBanner(ViewPager pager) {
        // Passing false jumps straight to the page. Idling the main looper then runs the
        // page-change work, so the title and counter are updated before the next assert.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ the home list

    @Test
    public void homeListPagesAndARowJoinsOpensAnswersAndFollows() throws Exception {
        Backend backend = StandIn.backend();
        signIn("13800000001");
        MainActivity main = home();
        assertEquals("示例科技年度业绩说明会进行中", text(main, R.id.tv_topphoneinfo_tabsf));
        // Five dots, one for each of the five banners turned through in the banner test.
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.ll_tabdetail_points)).getChildCount());
        PullToRefreshBase<?> scroll = main.findViewById(R.id.index_myscroll);
        ListView list = main.findViewById(R.id.pl_listView_tabs_index);
        // Pulling with false loads page 1 (10 rows); each pull with true adds the next page.
        StandIn.pull(scroll, false);
        StandIn.waitUntil("page 1", () -> list.getChildCount() == 10);
        assertEquals(Arrays.asList("并购重组信息披露实务交流", "示例科技2024年度业绩说明会暨融资路演"),
                texts(list, R.id.tv_title_tabsItem).subList(0, 2));
        StandIn.pull(scroll, true);
        // page 2: roadshow 11, then 1001's own ended roadshow of 2014
        StandIn.waitUntil("page 2", () -> list.getChildCount() == 12);
        assertEquals("宁波示例模具公司整体出售路演", text(list.getChildAt(10), R.id.tv_title_tabsItem));
        // The third pull finds no more data: only the toast appears, and the count stays at 12.
        StandIn.pull(scroll, true);
        StandIn.waitUntil("the end of the list", () -> "没有更多数据了！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getChildCount());

        list.getChildAt(10).findViewById(R.id.ll_itemluyanlist).performClick();
        // Tapping the row both starts the group screen with its roadshow and group ids and records
        // a group join for the member, which the backend relation shows.
        Intent open = started(main, Gk_LuyanGroup_Activity.class);
        assertEquals("details", open.getStringExtra("anFlag"));
        assertEquals("11", open.getStringExtra("luyanId"));
        assertEquals("1470000000011", open.getStringExtra("luyanGroupID"));
        StandIn.waitUntil("the group join", () -> backend.relations("groupUser", "1001").contains("11"));

        View roadshow1 = list.getChildAt(1);
        roadshow1.findViewById(R.id.ll_answeritemtabsfragment).performClick();
        // The answer area opens the same screen with anFlag "answer", which puts its pager on tab
        // index 3.
        Intent answer = started(main, Gk_LuyanGroup_Activity.class);
        assertEquals("answer", answer.getStringExtra("anFlag"));
        assertEquals("1", answer.getStringExtra("luyanId"));
        Gk_LuyanGroup_Activity qa = open(Gk_LuyanGroup_Activity.class, answer);
        ViewPager tabs = qa.findViewById(R.id.pager_groups_luyan);
        StandIn.waitUntil("the roadshow's tabs", () -> tabs.getAdapter() != null);
        assertEquals(3, tabs.getCurrentItem());

        assertFalse(roadshow1.findViewById(R.id.iv_likeitemtabsluyan).isSelected());
        // The follower count is parsed before the click, so the row must show exactly one more
        // after following, e.g. 7 becomes 8.
        int followers = Integer.parseInt(text(roadshow1, R.id.tv_likenumitemtabsluyan));
        roadshow1.findViewById(R.id.ll_likeitemtabsfragment).performClick();
        StandIn.waitUntil("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.relations("activityFocus", "1001").contains("1"));
        assertTrue(list.getChildAt(1).findViewById(R.id.iv_likeitemtabsluyan).isSelected());
        assertEquals(String.valueOf(followers + 1), text(list.getChildAt(1), R.id.tv_likenumitemtabsluyan));
        list.getChildAt(1).findViewById(R.id.ll_likeitemtabsfragment).performClick();
        StandIn.waitUntil("the unfollow", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.relations("activityFocus", "1001").contains("1"));

        // signed out and in as another member: the new main screen's list starts again at page 1
        closeAll();
        signIn("13800000002");
        ListView next = home().findViewById(R.id.pl_listView_tabs_index);
        assertEquals(10, next.getChildCount());
        assertEquals("并购重组信息披露实务交流", text(next.getChildAt(0), R.id.tv_title_tabsItem));
    }

    @Test
    public void anAnonymousRoadshowHasNoQuestionsPage() throws Exception {
        signIn("13800000001");
        MainActivity main = home();
        ListView list = main.findViewById(R.id.pl_listView_tabs_index);
        int row = texts(list, R.id.tv_title_tabsItem).indexOf("某医药流通企业股权出售路演");
        list.getChildAt(row).findViewById(R.id.ll_itemluyanlist).performClick();
        Intent open = started(main, Gk_LuyanGroup_Activity.class);
        // The anonymous roadshow's row adds the isniming extra, and its pager then has only three
        // pages.
        assertEquals("isniming", open.getStringExtra("isniming"));
        ViewPager tabs = open(Gk_LuyanGroup_Activity.class, open).findViewById(R.id.pager_groups_luyan);
        StandIn.waitUntil("the roadshow's tabs", () -> tabs.getAdapter() != null);
        assertEquals(3, tabs.getAdapter().getCount()); // 路演群聊, 路演详情, 群聊成员: a page to each title
    }

    // ------------------------------------------------------------------ banners by type

    /** the carousel turned to the banner at that index (0 shows first) and what a tap on it starts */
    private static Intent tapBanner(MainActivity main, int index) {
        // The carousel turns index times from the first banner, then the shown page is clicked.
        // The return value is null when the tap starts nothing, which the signed-out test relies
        // on.
        ViewPager pager = banners(main);
        for (int i = 0; i < index; i++) {
            nextBanner(pager);
        }
        shownBanner(pager).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachBannerOpensWhatItsTypeNames() throws Exception {
        signIn("13800000001");
        MainActivity main = home();
        ViewPager pager = banners(main);
        // Banners in order: 1 opens a roadshow, 2 a news article, 3 an event, 4 an external link
        // page, 5 an ad page by Dataid.
        assertEquals("1/5", text(main, R.id.tv_lunbonNums));
        shownBanner(pager).performClick();
        Intent roadshow = started(main, Gk_LuyanGroup_Activity.class);
        assertEquals("details", roadshow.getStringExtra("anFlag"));
        assertEquals("1", roadshow.getStringExtra("luyanId"));

        nextBanner(pager);
        assertEquals("信息披露管理办法修订稿发布", text(main, R.id.tv_topphoneinfo_tabsf));
        assertEquals("2/5", text(main, R.id.tv_lunbonNums));
        shownBanner(pager).performClick();
        assertEquals("1", started(main, NewsDetailsLuyanActivity.class).getStringExtra("newsId"));

        nextBanner(pager);
        shownBanner(pager).performClick();
        Intent event = started(main, ActivityDetailsActivity.class);
        assertEquals("details", event.getStringExtra("anFlag"));
        assertEquals("1", event.getStringExtra("activityId"));

        nextBanner(pager);
        shownBanner(pager).performClick();
        Intent link = started(main, GuangGaoWaiLianActivity.class);
        assertEquals("投资者关系周专题", link.getStringExtra("title"));
        assertEquals("http://www.standin.example/promo/ir-week.html", link.getStringExtra("url"));

        nextBanner(pager);
        shownBanner(pager).performClick();
        Intent ad = started(main, Index_guanggao_nodataActivity.class);
        assertEquals("5", ad.getStringExtra("Dataid"));
        assertEquals("董秘帮手会员服务介绍", ad.getStringExtra("title"));
        WebView page = open(Index_guanggao_nodataActivity.class, ad).findViewById(R.id.guanggao_wailian_webView);
        // The ad page's WebView only records its URL, so the HTML is fetched from the backend
        // directly and checked.
        String html = StandIn.fetch(shadowOf(page).getLastLoadedUrl());
        assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains("<h1>董秘帮手会员服务介绍</h1>")
                && html.contains("会员可发布路演"));

        nextBanner(pager);
        // A sixth turn wraps round to the first banner: its title and the counter 1/5 come back.
        assertEquals("示例科技年度业绩说明会进行中", text(main, R.id.tv_topphoneinfo_tabsf));
        assertEquals("1/5", text(main, R.id.tv_lunbonNums));
    }

    @Test
    public void signedOutTheBannerAsksForSignInFirst() throws Exception {
        // Without signIn no user is in the preferences, so tapping banner 3 (the event) starts
        // nothing and opens the sign-in prompt instead.
        MainActivity main = home();
        assertNull(tapBanner(main, 2));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("为保障交易安全，该功能仅对注册并实名认证的用户开放，请您先注册或登录☺",
                ((TextView) ask.findViewById(R.id.more_del_minfoact)).getText().toString());
        ask.findViewById(R.id.btn_sure_minfoact).performClick();
        assertFalse(ask.isShowing());
        assertEquals("mianact", started(main, RegisterLoginActivity.class).getStringExtra("jumpFlag"));
    }

    // ------------------------------------------------------------------ an event

    private static String time(String seconds) {
        // Formats epoch seconds in the JVM's default zone with the screen's pattern, so the
        // expected text matches whatever zone the test runs in.
        return DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm").withZone(ZoneId.systemDefault())
                .format(Instant.ofEpochSecond(Long.parseLong(seconds)));
    }

    @Test
    public void eventShowsItsDetailsTakesASignUpAndACommentAndOpensItsBoards() throws Exception {
        Backend backend = StandIn.backend();
        signIn("13800000001");
        ActivityDetailsActivity event = open(ActivityDetailsActivity.class, tapBanner(home(), 2));
        StandIn.waitUntil("the event", () -> "上市公司董秘交流沙龙（深圳站）".equals(text(event, R.id.tv_title_activitydetails)));
        // The screen joins start and end times with "--".
        assertEquals(time("1704067200") + "--" + time("1924905600"), text(event, R.id.tv_time_activitydetails));
        assertEquals("广东省 深圳市--南山区科技园示例大厦3楼会议厅", text(event, R.id.tv_address_activitydetails));
        assertEquals("报名人数:2/50", text(event, R.id.tv_joinNum_activitydetails));
        assertEquals("立即报名", text(event, R.id.tv_join_activitydetails));

        try {
            event.findViewById(R.id.tv_join_activitydetails).performClick();
            StandIn.waitUntil("the sign-up", () -> "报名申请已提交,我们会尽快处理！".equals(ShadowToast.getTextOfLatestToast()));
            // Signing up records an eventJoin relation and changes the button text to the
            // submitted state.
            assertTrue(backend.relations("eventJoin", "1001").contains("1"));
            assertEquals("报名申请已提交", text(event, R.id.tv_join_activitydetails));
        } finally {
            call("m=user.eventJoin&uid=1001&did=1&status=0");
        }

        EditText comment = event.findViewById(R.id.answer_leave_message_activitydetails);
        // A comment of only spaces counts as empty: the screen shows a toast and sends nothing.
        comment.setText("  ");
        event.findViewById(R.id.answer_btn_send_activitydetails).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        comment.setText("报名了，到时见！");
        event.findViewById(R.id.answer_btn_send_activitydetails).performClick();
        StandIn.waitUntil("the comment", () -> "评论已提交".equals(ShadowToast.getTextOfLatestToast()));

        event.findViewById(R.id.ll_comandanwser_activitydetails).performClick();
        Activity board = open(ComandAnswerDetialsActivity.class, started(event, ComandAnswerDetialsActivity.class));
        ListView comments = board.findViewById(R.id.pl_listViewansdetails_activity);
        // The board has four comments with the new one first, posted under the signed-in member's
        // name.
        StandIn.waitUntil("the comment board", () -> comments.getChildCount() == 4);
        assertEquals("报名了，到时见！", text(comments.getChildAt(0), R.id.tv_content_comandanswerlist));
        assertEquals("张三", text(comments.getChildAt(0), R.id.tv_name_comandanswerlist));

        event.findViewById(R.id.ll_actandpic_activitydetails).performClick();
        Activity photos = open(PictureDetialsActivity.class, started(event, PictureDetialsActivity.class));
        ListView posts = photos.findViewById(R.id.pl_listViewpicdetails_activity);
        StandIn.waitUntil("the photo posts", () -> posts.getChildCount() == 2);
        assertEquals(Arrays.asList("周律师分享并购重组合规要点。", "沙龙现场，大家交流信息披露经验。"),
                texts(posts, R.id.tv_content_item2_actpiclist));
    }

    // ------------------------------------------------------------------ a news article

    /** the titles the me tab's collected list shows, opened afresh */
    private List<String> collectedTitles() {
        // setup takes the activity through create, start and resume. The finally block settles and
        // then pauses, stops and destroys it, so it is torn down even if reading the list throws.
        ActivityController<MyAllCollectActivity> controller = Robolectric.buildActivity(MyAllCollectActivity.class,
                new Intent(BaseApplication.getInstance(), MyAllCollectActivity.class)).setup();
        try {
            StandIn.settle();
            return texts(controller.get().findViewById(R.id.fragment_all_collect_collect_listview),
                    R.id.fragment_all_collect_information_item_title);
        } finally {
            StandIn.settle();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void newsArticleShowsItsTextAndIsCollectedAndUncollected() throws Exception {
        Backend backend = StandIn.backend();
        signIn("13800000001");
        NewsDetailsLuyanActivity news = open(NewsDetailsLuyanActivity.class, tapBanner(home(), 1));
        StandIn.waitUntil("the article", () -> "证监会发布上市公司信息披露管理办法修订稿".equals(text(news, R.id.tv_tilenewsdetails_nf)));
        assertEquals("董秘帮手编辑部", text(news, R.id.tv_authornewsdetails_nf));
        // The article body is loaded with loadDataWithBaseURL, so its HTML is read from the
        // shadow's recorded data.
        assertTrue(shadowOf((WebView) news.findViewById(R.id.common_webview)).getLastLoadDataWithBaseURL().data
                .contains("<p>修订稿共六章，明确了董事会秘书在信息披露事务中的职责。</p>"));

        View collect = news.findViewById(R.id.title_lay_right_img1);
        assertFalse(collect.isSelected());
        // The uncollect click runs in finally, so the collect is undone even if an assertion
        // fails. The checks after it prove the relation and the collected list are cleared.
        try {
            collect.performClick();
            StandIn.waitUntil("the collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(collect.isSelected());
            assertTrue(backend.relations("newsCollect", "1001").contains("1"));
            assertTrue(collectedTitles().contains("证监会发布上市公司信息披露管理办法修订稿"));
        } finally {
            collect.performClick();
            StandIn.waitUntil("the uncollect", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(collect.isSelected());
        assertFalse(backend.relations("newsCollect", "1001").contains("1"));
        assertFalse(collectedTitles().contains("证监会发布上市公司信息披露管理办法修订稿"));
    }
}
