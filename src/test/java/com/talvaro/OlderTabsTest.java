/*
 * Drives the older program's screens under Robolectric against the backend that StandIn serves.
 * Each test signs a member in, opens screens through the helpers inherited from OlderScreens, taps
 * views by id, and then checks two things: what the screens show (toasts, list rows, dialog text)
 * and what the backend recorded. Most tests sign in through signedIn, which writes the preferences
 * and logs the chat SDK in. closeScreens destroys the screens and logs the chat out after every
 * test. Replies arrive asynchronously, so tests wait on them with StandIn.waitUntil, and lists are
 * read through rows, rowOf and ids. Several tests that change seeded follows, passwords, phone
 * numbers or contacts change them back before they end, so other tests still see the seeded state.
 */
package com.talvaro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ContactlistFragment;
import com.easemob.chatuidemo.domain.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvaro.activity.A_Plan_one;
import com.talvaro.activity.A_Plan_two;
import com.talvaro.activity.A_Plan_three;
import com.talvaro.activity.AppealActivity;
import com.talvaro.activity.AppealPlan1;
import com.talvaro.activity.InformationSearchActivity;
import com.talvaro.activity.FriendList;
import com.talvaro.activity.HelpAppeal;
import com.talvaro.activity.Information_Details;
import com.talvaro.activity.InvestorDetails;
import com.talvaro.activity.LoginActivity;
import com.talvaro.activity.MainActivity;
import com.talvaro.activity.Me_Collect;
import com.talvaro.activity.Me_Details;
import com.talvaro.activity.Me_Message;
import com.talvaro.activity.Me_Opinion;
import com.talvaro.activity.Me_Private;
import com.talvaro.activity.R;
import com.talvaro.activity.Me_Set;
import com.talvaro.activity.PersonDetails;
import com.talvaro.activity.PersonDetailsSet;
import com.talvaro.activity.Search;
import com.talvaro.activity.UpdatePwd;
import com.talvaro.activity.UpdateUserPhone;
import com.talvaro.activity.person_complain;
import com.talvaro.model.Information_bean;
import com.talvaro.model.Response_Base;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older program's tabs: lists, details, search, trends, friends, news, me, appeals. */
@RunWith(RobolectricTestRunner.class)
public class OlderTabsTest extends OlderScreens {
    /**
     * A callback that ignores success, error and progress. It is used where the test neither waits
     * on nor checks the chat SDK's answer, as for the login and logout below.
     */
    private static final EMCallBack NO_ANSWER = new EMCallBack() {
        public void onSuccess() { }
        public void onError(int code, String message) { }
        public void onProgress(int progress, String status) { }
    };

    /**
     * Runs after each test. The inherited step first settles pending requests and destroys every
     * screen still open; only then is the chat SDK logged out. Screens are therefore torn down
     * while their chat session still exists, and the next test's signedIn starts with no session.
     */
    @Override
    @After
    public void closeScreens() {
        super.closeScreens();
        EMChatManager.getInstance().logout(NO_ANSWER);
    }

    /** the preferences LoginActivity writes after a sign-in, with the chat signed in and no contacts */
    static Map<String, String> signedIn(String phone, String password) {
        // This static method hides the inherited one rather than overriding it, so calls made from
        // this class also get the chat login. The inherited step writes username, password, role,
        // userid and chat credentials into the preferences and returns the backend's record for
        // the phone.
        Map<String, String> u = OlderScreens.signedIn(phone, password);
        // Every signed-in test starts with an empty contact map. Tests that need friends replace
        // it afterwards with contacts(...).
        DemoApplication.getInstance().setContactList(new HashMap<String, User>());
        // The chat name and password come from the record just read, so the chat session belongs
        // to the member whose preferences were written. A second signedIn in the same test logs in
        // again over the earlier session with no logout between.
        EMChatManager.getInstance().login(u.get("hx_name"), u.get("hx_password"), NO_ANSWER);
        return u;
    }

    /** the screen a row of the me tab opens */
    private <T extends Activity> T fromMeTab(int row, Class<T> type) {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_me);
        // Switching tabs commits the me fragment through work posted to the main looper. Idling
        // the looper runs that work, so the row view exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, row);
        // follow waits for the intent main started, checks that it names type, and opens it
        // through open. The returned screen is therefore tracked and destroyed after the test.
        return follow(main, type);
    }

    /** the list once it shows rows (below its pull header) */
    private static ListView rows(Activity screen, int id) {
        // Tab fragments inflate their layouts on the main looper, so each check idles the looper
        // first. Without the idle, findViewById would keep returning null until the wait gave up.
        StandIn.waitUntil("the list", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return screen.findViewById(id) != null;
        });
        // The id names the pull-to-refresh wrapper; its inner ListView holds the adapter along
        // with the header and footer views.
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        // A data row exists only once the count exceeds headers plus footers. With one header and
        // no footer, a count of 1 keeps waiting and a count of 2 passes.
        StandIn.waitUntil("the rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Lays the adapter's rows out as children, so getChildAt(position) returns a view that
        // performItemClick can use.
        shadowOf(list).populateItems();
        return list;
    }

    /** the row of userid in a list of people */
    private static int rowOf(ListView list, String userid) {
        // Walks adapter positions, which include headers. The index returned therefore works both
        // as the child index after populateItems and as the click position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not InvestorAll_bean, such as header rows, are skipped. The id is
            // compared as text after appending "", so the string "105" matches an id of 105.
            if (item instanceof com.talvaro.model.InvestorAll_bean
                    && userid.equals(((com.talvaro.model.InvestorAll_bean) item).getId() + "")) return i;
        }
        // Fails the test at once rather than going on to click a row that is not there.
        throw new AssertionError("no row for " + userid);
    }

    @Test
    public void companyCardFollowsUnfollowsAndSendsAFriendRequest() {
        // Signs in as member 102, whose seeded follows include 105. The card for 105 therefore
        // opens in the followed state, and the first tap unfollows.
        signedIn("13900000002", "abc123");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_investor);
        ListView list = rows(main, R.id.investor_all_lv);
        int row = rowOf(list, "105");
        // The row index serves as child index, position and id alike, matching how rows populated
        // the children.
        list.performItemClick(list.getChildAt(row), row, row);
        InvestorDetails card = follow(main, InvestorDetails.class);
        // The button's label shows the follow state before any tap; it must read as the unfollow
        // label here.
        assertEquals("取消关注", ((TextView) card.findViewById(R.id.guanzhu_btn)).getText().toString());
        click(card, R.id.guanzhu_btn); // 102 follows 105 in the seed
        // Waits on the backend's record, not just the toast, so the next tap starts only after the
        // unfollow is stored.
        StandIn.waitUntil("the unfollow", () -> !older().relations("focus", "102").contains("105"));
        toast("取消成功！");
        // Following 105 again restores the seeded relation that other tests rely on.
        click(card, R.id.guanzhu_btn);
        StandIn.waitUntil("the follow", () -> older().relations("focus", "102").contains("105"));
        toast("关注成功！");

        // Opens the friend request entry on the card, fills in the message and sends it. Only the
        // success toast is checked.
        click(card, R.id.haoyou_btn);
        text(card, R.id.friend_et, "我是李娜");
        click(card, R.id.friend_enter);
        toast("发送成功");
    }

    @Test
    public void searchFindsPeopleUntilTheDailyQuotaIsUsed() {
        signedIn("13900000005", "abc123");
        // Search reads a "list" extra; an empty list is passed so the screen has one to read.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Search.class).putExtra("list", new ArrayList<>());
        Search search = open(Search.class, intent);
        // As soon as the screen opens, and before any search, it shows a dialog about the daily
        // search quota.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("每天可以搜索"));
        text(search, R.id.search_et, "李");
        click(search, R.id.search_img);
        ListView list = rows(search, R.id.search_person_listview);
        rowOf(list, "102");
        // The first search leaves "9" as the stored surplus. The loop then expects one less per
        // tap, from 8 down to 0, which makes ten searches in all.
        StandIn.waitUntil("the surplus", () -> "9".equals(prefs().readSurplus()));
        for (int left = 8; left >= 0; left--) {
            // The surplus is copied into an effectively final local so the lambda can capture it.
            String surplus = left + "";
            click(search, R.id.search_img);
            StandIn.waitUntil("the surplus " + surplus, () -> surplus.equals(prefs().readSurplus()));
        }
        // The eleventh tap comes with the surplus at 0 and shows the refusal text in the not_data
        // view instead of results.
        click(search, R.id.search_img);
        StandIn.waitUntil("the refusal", () -> "今日搜索次数已用完，请明天再来"
                .contentEquals(((TextView) search.findViewById(R.id.not_data)).getText()));
    }

    @Test
    public void eachTrendRadioLoadsItsPage() throws Exception {
        signedIn("13900000004", "abc123");
        MainActivity main = open(MainActivity.class); // opens on the trend tab
        android.webkit.WebView web = main.findViewById(R.id.fragment_trend_webview);
        // The two arrays are paired by index: checking radio i must load a URL containing page
        // name i. They must keep the same length and order.
        int[] radios = {R.id.r0, R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5};
        String[] pages = {"default.future&", "default.history&", "default.history_fold&", "default.history_g&",
                "default.zxiantu&", "default.previous&"};
        for (int i = 0; i < radios.length; i++) {
            ((android.widget.RadioButton) main.findViewById(radios[i])).setChecked(true);
            // The WebView shadow records the last URL passed to loadUrl. The test then fetches
            // that URL from the backend itself and checks that an HTML page comes back.
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.contains("index.php?m=" + pages[i]));
            assertTrue(url, StandIn.fetch(url).startsWith("<!DOCTYPE html>"));
        }
    }

    @Test
    public void newsDetailIsCollectedAndUncollected() {
        signedIn("13900000004", "abc123");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_information);
        ListView list = rows(main, R.id.information_lv);
        // Looks for the news item with id 2; headers and other row types are skipped by the
        // instanceof check.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Information_bean && "2".equals(((Information_bean) item).getId() + "")) row = i;
        }
        list.performItemClick(list.getChildAt(row), row, row);
        Information_Details detail = follow(main, Information_Details.class);
        // endsWith lets the title view carry a prefix before the expected title.
        assertTrue(((TextView) detail.findViewById(R.id.infor_details_title)).getText().toString()
                .endsWith("上半年公司债发行规模同比大增"));
        click(detail, R.id.collect);
        // Collections are kept per member: 104 is the member signed in above, and "2" is the news
        // id.
        StandIn.waitUntil("the collect", () -> older().relations("collect", "104").contains("2"));
        toast("收藏成功！");
        back(detail); // shown again later: the next tap still takes the collection back
        click(main, R.id.main_tab_me);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.me_collect);
        // Me_Collect lists the member's collected news. Exactly one entry, with id 2, shows that
        // this collection was the only one stored.
        Me_Collect favourites = follow(main, Me_Collect.class);
        ListView collected = favourites.findViewById(R.id.collect_lv);
        StandIn.waitUntil("the favourites", () -> collected.getAdapter().getCount() == 1);
        assertEquals(2, ((Information_bean) collected.getAdapter().getItem(0)).getId());
        // The detail screen is still held after the favourites screen opened, so tapping it again
        // toggles the collection off.
        click(detail, R.id.collect);
        StandIn.waitUntil("the uncollect", () -> !older().relations("collect", "104").contains("2"));
        toast("取消成功！");

        // Climbs from the news list through its parents until a view contains the title bar's
        // search icon. This finds the icon belonging to this tab rather than one on another tab.
        View tab = list;
        while (tab.findViewById(R.id.title_right_img) == null) tab = (View) tab.getParent();
        tab.findViewById(R.id.title_right_img).performClick();
        InformationSearchActivity search = follow(main, InformationSearchActivity.class);
        text(search, R.id.search_et, "生物");
        click(search, R.id.search_img);
        ListView found = rows(search, R.id.search_listview);
        // Counts only data rows (total minus headers and footers), showing that exactly one news
        // item matched the keyword.
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        assertEquals("生物医药领域股权融资持续活跃",
                ((Information_bean) found.getAdapter().getItem(found.getHeaderViewsCount())).getTitle());
    }

    // a pull up adds the next page, a pull down reloads the first in place of the rows shown
    @Test
    public void listsPageAndRefresh() {
        signedIn("13900000004", "abc123");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_investor);
        ListView companies = rows(main, R.id.investor_all_lv);
        int shown = companies.getAdapter().getCount(); // the seed's companies fit on the first page
        // Per the comment above the test, true pulls up for the next page. All seeded companies
        // fit on the first page, so the count must not grow.
        StandIn.pull(main.findViewById(R.id.investor_all_lv), true);
        assertEquals(shown, companies.getAdapter().getCount());
        // A pull down reloads page one in place of the rows already shown, so the count stays
        // equal instead of doubling.
        StandIn.pull(main.findViewById(R.id.investor_all_lv), false);
        assertEquals(shown, companies.getAdapter().getCount());

        click(main, R.id.main_tab_information);
        ListView news = rows(main, R.id.information_lv);
        shown = news.getAdapter().getCount();
        StandIn.pull(main.findViewById(R.id.information_lv), true);
        // The news also fits on one page, so the pull up ends with the screen's no-more-data toast
        // and the count is unchanged.
        toast("没有更多数据");
        assertEquals(shown, news.getAdapter().getCount());
        StandIn.pull(main.findViewById(R.id.information_lv), false);
        assertEquals(shown, news.getAdapter().getCount());
    }

    // back from a member's card every list shown reloads, with what was done on the card
    @Test
    public void listsReloadOnReturnFromACard() {
        signedIn("13900000001", "abc123"); // 101 follows 102, an institution
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_borrow);
        // All five lists are loaded before the card opens, so each already has an adapter and rows
        // when the reload checked below runs.
        rows(main, R.id.borrow_all_lv);
        rows(main, R.id.borrow_attention_lv);
        click(main, R.id.main_tab_information);
        rows(main, R.id.information_lv);
        click(main, R.id.main_tab_investor);
        ListView companies = rows(main, R.id.investor_all_lv);
        int row = rowOf(companies, "105");
        companies.performItemClick(companies.getChildAt(row), row, row);
        InvestorDetails card = follow(main, InvestorDetails.class);
        click(card, R.id.guanzhu_btn);
        toast("关注成功！");
        // The investor tab's followed list is read after the follow, so it has loaded by the time
        // main resumes.
        rows(main, R.id.investor_attention_lv);
        // Finishing the card and then pausing and resuming main reproduces the return to main.
        // Main's resume starts the reloads that are waited on below.
        card.finish();
        back(main);
        for (int id : new int[] {R.id.borrow_all_lv, R.id.borrow_attention_lv, R.id.information_lv,
                R.id.investor_all_lv, R.id.investor_attention_lv}) {
            PullToRefreshListView list = main.findViewById(id);
            // Each wrapper must stop refreshing before the lists are read; any reload still
            // running holds up the loop.
            StandIn.waitUntil("the reload", () -> !list.isRefreshing());
        }
        Object company = companies.getAdapter().getItem(rowOf(companies, "105"));
        assertEquals("Y", ((com.talvaro.model.InvestorAll_bean) company).getIs_focuson()); // as the card left it
        click(card, R.id.guanzhu_btn); // put it back
        // Waits until the seeded state, with 101 not following 105, is back.
        StandIn.waitUntil("the unfollow", () -> !older().relations("focus", "101").contains("105"));
    }

    // settings, password change
    @Test
    public void settingsChangeThePassword() {
        signedIn("13900000003", "abc123");
        Me_Set set = open(Me_Set.class);
        click(set, R.id.set_update_pwd);
        UpdatePwd pwd = follow(set, UpdatePwd.class);
        // The old password is checked before any request is sent: the toast is read right after
        // the tap with no wait.
        text(pwd, R.id.password, "wrong12");
        text(pwd, R.id.new_passwrod, "newpw456");
        text(pwd, R.id.repeat_new_password, "newpw456");
        click(pwd, R.id.send);
        assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());
        text(pwd, R.id.password, "abc123");
        click(pwd, R.id.send);
        // The screen finishes only once the change is accepted, so isFinishing marks the reply's
        // arrival.
        StandIn.waitUntil("the change", () -> pwd.isFinishing());
        assertEquals("newpw456", prefs().readPassword());
        // The backend stores the password as the lowercase hex MD5 that md5 below produces, so the
        // comparison is against that digest.
        assertEquals(md5("newpw456"), older().user("13900000003").get("password"));
        assertFalse(StandIn.backend().lastQuery("api/default.amend_pwd").contains("newpw456")); // sent in the body, not the URL
        text(pwd, R.id.password, "newpw456"); // put it back for the other tests
        text(pwd, R.id.new_passwrod, "abc123");
        text(pwd, R.id.repeat_new_password, "abc123");
        // Reuses the same screen even though it is finishing; its fields and send button still
        // work. The wait below checks that the digest of the first password is stored again.
        click(pwd, R.id.send);
        StandIn.waitUntil("the change back", () -> md5("abc123").equals(older().user("13900000003").get("password")));

        // Changing the number keeps the member's userid, 103, and updates the stored username. The
        // second call restores the seeded number.
        changePhone(set, "13900000003", "13911119003");
        assertEquals("103", older().user("13911119003").get("userid"));
        assertEquals("13911119003", prefs().readUsername());
        changePhone(set, "13911119003", "13900000003"); // put it back

        // Signing out opens LoginActivity and leaves the stored userid as the empty string.
        click(set, R.id.set_logout);
        follow(set, LoginActivity.class);
        assertEquals("", prefs().readUserId());
    }

    /** the phone change Me_Set opens, with the code sent to the old number */
    private void changePhone(Me_Set set, String from, String to) {
        // Each call opens a fresh UpdateUserPhone from set, so it can run twice in a row.
        click(set, R.id.set_update_phone);
        UpdateUserPhone phone = follow(set, UpdateUserPhone.class);
        // The screen shows the member's current number, which must equal from.
        assertEquals(from, ((TextView) phone.findViewById(R.id.tourist2_tv)).getText().toString());
        click(phone, R.id.tourist2_code);
        // The code request must reach the backend before lastCode reads the code sent to from.
        StandIn.settle();
        text(phone, R.id.tourist2_et_code, older().lastCode(from));
        // The new number goes into the field with id tourist2_et_pwd.
        text(phone, R.id.tourist2_et_pwd, to);
        click(phone, R.id.tourist2_finish_btn);
        // A record found under the new number shows the change has been stored.
        StandIn.waitUntil("the new number", () -> older().user(to) != null);
        toast("修改绑定手机号成功!");
    }

    /**
     * Returns the hex MD5 of the UTF-8 bytes, the form the backend stores passwords in. The 16
     * digest bytes give a 32-character string.
     */
    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                // %02x formats a Byte as unsigned, so a byte of -1 gives "ff" and a byte of 15
                // gives "0f".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // The checked exceptions from getInstance and getBytes are wrapped in an unchecked
            // one, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    // plan one asks chosen friends to vouch
    @Test
    public void lockedUserAsksAFriendToVouch() {
        // Signs in as 107, the member the appeal tests act for. Its seeded password differs from
        // the other members'.
        signedIn("13900000007", "qwe456");
        // Only 104 is offered as a friend, so the plan-one list has a single row at position 0.
        DemoApplication.getInstance().setContactList(contacts("13900000004"));
        // The count is taken beforehand, so the new message is found at index before whatever
        // earlier tests left behind.
        int before = older().messages("104").size();

        AppealActivity appeal = open(AppealActivity.class);
        click(appeal, R.id.plan_0);
        A_Plan_one plan = follow(appeal, A_Plan_one.class);
        click(plan, R.id.plan_submit);
        // Submitting with no friend chosen is refused at once; the toast is read without waiting.
        assertEquals("请选择好友！", ShadowToast.getTextOfLatestToast());
        ListView list = plan.findViewById(R.id.list);
        // Populates the children so the first friend row can be clicked to select it.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(plan, R.id.plan_submit);
        toast("请求已发送");
        click(plan, R.id.look_pregress);
        AppealPlan1 progress = follow(plan, AppealPlan1.class);
        TextView state = progress.findViewById(R.id.appeal_state);
        // No friend has agreed yet, so the progress text starts with a count of 0.
        StandIn.waitUntil("the progress", () -> state.getText().toString().startsWith("好友验证中, 已有0位好友同意"));
        List<Map<String, String>> sent = older().messages("104");
        assertEquals(before + 1, sent.size());
        // The vouch request is stored for 104 as a message of type 10 from 107.
        // messageCentreHelpsAFriendsAppeal later finds it by that type.
        assertEquals("10", sent.get(before).get("type"));
        assertEquals("107", sent.get(before).get("from"));
        List<Map<String, String>> appeals = older().complaints("107");
        // The last entry of 107's appeals is read as the newest; plan one records it as type "1".
        assertEquals("1", appeals.get(appeals.size() - 1).get("type"));

        // The appeal screen is still open, so plan three is started from it after plan one's
        // screens.
        click(appeal, R.id.plan_2);
        A_Plan_three three = follow(appeal, A_Plan_three.class);
        click(three, R.id.plan_submit);
        assertEquals("请填写申诉说明", ShadowToast.getTextOfLatestToast());
        text(three, R.id.plan_content, "本人手机丢失后账号被盗用");
        click(three, R.id.plan_submit);
        toast("提交成功");
        appeals = older().complaints("107");
        // Plan three records type "3" and keeps the explanation text as the appeal's content.
        assertEquals("3", appeals.get(appeals.size() - 1).get("type"));
        assertEquals("本人手机丢失后账号被盗用", appeals.get(appeals.size() - 1).get("content"));
    }

    // plan two sends the photo of the documents
    @Test
    public void lockedUserSendsAPhotoOfTheDocuments() throws Exception {
        signedIn("13900000007", "qwe456");
        AppealActivity appeal = open(AppealActivity.class);
        click(appeal, R.id.plan_1);
        A_Plan_two two = follow(appeal, A_Plan_two.class);
        click(two, R.id.title_right_text);
        // The upload is refused at once while no photo has been chosen.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        // the camera's photo as onActivityResult names it; its own fixed /sdcard/p2p/ folder would be this host's root
        File photo = new File(Environment.getExternalStorageDirectory(), "p2p.jpg");
        // A 120 by 120 bitmap written as PNG gives the upload a real image file.
        // try-with-resources closes the stream before the upload reads it.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The private fileName field is set by reflection, so the screen sees the photo without
        // any camera result.
        Field fileName = A_Plan_two.class.getDeclaredField("fileName");
        fileName.setAccessible(true);
        fileName.set(two, photo.getPath());
        click(two, R.id.title_right_text);
        toast("上传成功!");
        List<Map<String, String>> appeals = older().complaints("107");
        // Plan two records type "2" and stores the image under a path starting with
        // "/uploadfile/".
        assertEquals("2", appeals.get(appeals.size() - 1).get("type"));
        assertTrue(appeals.get(appeals.size() - 1).get("image").startsWith("/uploadfile/"));
    }

    // nothing in the friends tab opens the detail yet (ContactlistFragment has no row click), so it is opened as the demo did
    @Test
    public void friendDetailCallsBackAndBlacklists() {
        signedIn("13900000004", "abc123");
        // 101's chat name, which the detail screen must receive as its userId extra.
        String hx = older().user("13900000001").get("hx_name");
        // Two contacts give the friends list two rows. Their order is not fixed, so the row is
        // found by name below.
        DemoApplication.getInstance().setContactList(contacts("13900000001", "13900000007"));
        int before = older().messages("107").size();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_friend);
        shadowOf(Looper.getMainLooper()).idle();
        // The friends tab's fragment is reached through its static instance; its list adapter's
        // items are contact names.
        ListView contacts = ContactlistFragment.getIntance().getView().findViewById(R.id.list);
        assertEquals(2, contacts.getAdapter().getCount());
        // Picks whichever of the two rows holds the expected name, and the assert on the next line
        // confirms it.
        int row = contacts.getAdapter().getItem(0).equals("张伟") ? 0 : 1;
        assertEquals("张伟", contacts.getAdapter().getItem(row));
        contacts.performItemClick(contacts.getChildAt(row), row, row);
        PersonDetails detail = follow(main, PersonDetails.class);
        assertEquals(hx, detail.getIntent().getStringExtra("userId"));
        click(detail, R.id.person_phone_ll);
        toast("回拨成功，请注意接听来电");
        click(detail, R.id.right_view);
        PersonDetailsSet set = follow(detail, PersonDetailsSet.class);
        // The toggle's first tap adds 101's chat name to the SDK's blacklist, and its second tap
        // takes it out again.
        click(set, R.id.tb);
        toast("屏蔽好友成功！");
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains(hx));
        click(set, R.id.tb);
        toast("恢复好友成功！");
        assertFalse(EMContactManager.getInstance().getBlackListUsernames().contains(hx));

        click(set, R.id.person_complain);
        person_complain complain = follow(set, person_complain.class);
        click(complain, R.id.complain_submit);
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        ((android.widget.RadioButton) complain.findViewById(R.id.complain_reason_1)).setChecked(true);
        click(complain, R.id.complain_submit);
        toast("投诉成功");
        // The newest report records the signed-in 104 as reporter, 101 as the member reported, and
        // the first radio's reason text.
        Map<String, String> report = older().reports().get(older().reports().size() - 1);
        assertEquals("104", report.get("userid"));
        assertEquals("101", report.get("report_userid"));
        assertEquals("虚假身份", report.get("report_reasons"));

        click(set, R.id.person_recommend);
        FriendList friends = follow(set, FriendList.class);
        ListView list = friends.findViewById(R.id.list);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount()); // 101 is left out: 107
        // Selecting the only friend and tapping the title's right text sends the recommendation.
        // The backend stores it as a new message for 107.
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(friends, R.id.fl_title_right_text);
        StandIn.waitUntil("the recommendation", () -> older().messages("107").size() == before + 1);
        assertEquals("101", older().messages("107").get(before).get("from"));
    }

    /** chat contacts as the sign-in sets them */
    private static Map<String, User> contacts(String... phones) {
        // Keyed by chat name, as the app's contact map is, so a phone passed twice yields one
        // entry. Each User carries the backend's userid and name, and its chat name also serves as
        // the username.
        Map<String, User> contacts = new HashMap<>();
        for (String phone : phones) {
            Map<String, String> u = older().user(phone);
            User friend = new User();
            friend.setId(u.get("userid"));
            friend.setName(u.get("name"));
            friend.setHx_name(u.get("hx_name"));
            friend.setUsername(u.get("hx_name"));
            friend.setHeader("#");
            contacts.put(u.get("hx_name"), friend);
        }
        return contacts;
    }

    // the message centre opens a friend's appeal, which is helped
    @Test
    public void messageCentreHelpsAFriendsAppeal() {
        signedIn("13900000004", "abc123");
        Me_Message centre = fromMeTab(R.id.me_message, Me_Message.class);
        ListView list = centre.findViewById(R.id.me_message_lv);
        shadowOf(list).populateItems();
        int row = -1; // the newest appeal (lockedUserAsksAFriendToVouch may have opened one after the seed's)
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Response_Base m = (Response_Base) list.getAdapter().getItem(i);
            // Keeps the type-10 row with the greatest nid, comparing nids as integers so that 10
            // ranks above 9. row stays -1 until the first type-10 row is seen.
            if ("10".equals(m.getType()) && (row < 0 || Integer.parseInt(m.getNid())
                    > Integer.parseInt(((Response_Base) list.getAdapter().getItem(row)).getNid()))) row = i;
        }
        String nid = ((Response_Base) list.getAdapter().getItem(row)).getNid();
        list.performItemClick(list.getChildAt(row), row, row);
        HelpAppeal help = follow(centre, HelpAppeal.class);
        // settle lets the help screen's load finish before the agree tap.
        StandIn.settle();
        click(help, R.id.help_agree);
        toast("辅助好友申诉成功！");
        assertTrue(help.isFinishing());
        // Only the message with the chosen nid is checked: its reply becomes "1".
        for (Map<String, String> m : older().messages("104")) if (m.get("nid").equals(nid)) assertEquals("1", m.get("reply"));
        // Helping the appeal sets 107's lockout flag to "Y".
        assertEquals("Y", older().user("13900000007").get("lockout"));
        // close destroys the centre. The loop below then requires that no receiver for action
        // "111" is still a class nested in Me_Message, showing the centre unregistered its
        // receiver.
        close(centre);
        for (BroadcastReceiver r : shadowOf(centre.getApplication()).getReceiversForIntent(new Intent("111"))) {
            assertNotEquals(Me_Message.class, r.getClass().getEnclosingClass()); // the closed centre's is released
        }
    }

    // the profile opened from the me tab shows the member's own, as the sign-in stored it, and is edited
    @Test
    public void profileEditIsSaved() {
        prefs().saveAddress("北京市 朝阳区"); // left by an account signed out on this device
        // Unlike signedIn, signIn goes through LoginActivity, so the preferences come from the
        // app's own sign-in and the chat is not logged in by the test.
        signIn("13900000005", "abc123");
        Me_Details profile = fromMeTab(R.id.me_head, Me_Details.class);
        assertEquals("刘洋", ((TextView) profile.findViewById(R.id.me_details_name)).getText().toString());
        // An empty duty is refused at once, before any request.
        text(profile, R.id.me_details_duty, "");
        click(profile, R.id.title_right_text111);
        assertEquals("职务不得为空", ShadowToast.getTextOfLatestToast());
        text(profile, R.id.me_details_duty, "副总经理");
        click(profile, R.id.title_right_text111);
        toast("资料修改成功");
        assertEquals("副总经理", older().user("13900000005").get("duty"));
        // Code and province keep the member's own values after the edit, so the leftover address
        // saved above was not sent in their place.
        assertEquals("600105", older().user("13900000005").get("code"));
        assertEquals("浙江省 杭州市", older().user("13900000005").get("province"));
        // The screen reads the profile back after saving. The stored duty changes only when that
        // reply arrives, hence the wait.
        StandIn.waitUntil("the profile read back", () -> "副总经理".equals(prefs().getDuty()));
    }

    // the avatar picked from the gallery is cropped and uploaded
    @Test
    public void profileAvatarIsUploaded() {
        signedIn("13900000005", "abc123");
        Me_Details profile = fromMeTab(R.id.me_head, Me_Details.class);
        click(profile, R.id.head_iv);
        // The avatar dialog's first item opens the gallery for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "picked.jpg"));
        // Delivers the picked file's Uri to the screen's result handling, which then starts the
        // crop with that Uri as its data.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // The crop's result carries the bitmap under "data". The screen uploads it, and the stored
        // portrait path starts with "uploadfile/", without the leading slash that appeal images
        // have.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        toast("头像设置成功");
        assertTrue(older().user("13900000005").get("portrait").startsWith("uploadfile/"));
    }

    // privacy, opened from the me tab with the saved settings
    @Test
    public void privacySettingsAreSaved() {
        signedIn("13900000004", "abc123");
        Me_Private privacy = fromMeTab(R.id.me_private, Me_Private.class);
        ((android.widget.Spinner) privacy.findViewById(R.id.private_sp)).setSelection(3); // 8 calls a day
        ((android.widget.CheckBox) privacy.findViewById(R.id.private_time1)).setChecked(true);
        // Idles the looper so the spinner and checkbox changes are handled before the save tap.
        shadowOf(Looper.getMainLooper()).idle();
        click(privacy, R.id.title_right_text);
        toast("设置成功！");
        // Spinner position 3 is stored as limitanswer 8, and the checked first time box as
        // starttime 0.
        assertEquals("8", older().user("13900000004").get("limitanswer"));
        assertEquals("0", older().user("13900000004").get("starttime"));
    }

    // fewer than 10 characters are refused, 10 or more are kept
    @Test
    public void feedbackNeedsTenCharacters() {
        signedIn("13900000004", "abc123");
        Me_Opinion opinion = open(Me_Opinion.class);
        // Three characters fall short of the minimum and are refused at once.
        text(opinion, R.id.content, "太慢了");
        click(opinion, R.id.send);
        assertEquals("意见反馈数不足10个字", ShadowToast.getTextOfLatestToast());
        // Twelve characters meet the 10-character minimum; the screen finishing marks the reply.
        text(opinion, R.id.content, "资讯页面加载太慢了请改进");
        click(opinion, R.id.send);
        StandIn.waitUntil("the feedback", () -> opinion.isFinishing());
        // The feedback list is read newest last, and its last entry must be this member's text.
        Map<String, String> last = older().feedback().get(older().feedback().size() - 1);
        assertEquals("104", last.get("userid"));
        assertEquals("资讯页面加载太慢了请改进", last.get("content"));
    }

    // a friend's chat, its record, and deleting the friend
    @Test
    public void friendChatIsRecordedAndTheFriendDeleted() throws Exception {
        // Both chat names are read before any sign-in, so they are at hand while switching between
        // members.
        String hx104 = older().user("13900000004").get("hx_name");
        String hx107 = older().user("13900000007").get("hx_name");
        // 107 signs in and adds 104, then 104 signs in and adds 107. After that, the SDK lists 107
        // among 104's contacts.
        signedIn("13900000007", "qwe456");
        EMContactManager.getInstance().addContact(hx104, "");
        signedIn("13900000004", "abc123");
        EMContactManager.getInstance().addContact(hx107, "");
        assertTrue(EMContactManager.getInstance().getContactUserNames().contains(hx107));
        DemoApplication.getInstance().setContactList(contacts("13900000007"));
        // Opened directly, with the chat name in the userId extra that PersonDetails reads.
        PersonDetails detail = open(PersonDetails.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PersonDetails.class).putExtra("userId", hx107));
        click(detail, R.id.person_send_ll);
        com.easemob.chatuidemo.activity.ChatActivity chat = follow(detail, com.easemob.chatuidemo.activity.ChatActivity.class);
        text(chat, R.id.chat_input, "明天见");
        click(chat, R.id.chat_send);
        // The sent message goes to the conversation keyed by 107's chat name, with the newest
        // message last.
        List<com.easemob.chat.EMMessage> sent = EMChatManager.getInstance().getConversation(hx107).getAllMessages();
        StandIn.waitUntil("the message", () -> !sent.isEmpty());
        assertEquals("明天见", ((com.easemob.chat.TextMessageBody) sent.get(sent.size() - 1).getBody()).getMessage());

        click(detail, R.id.right_view);
        PersonDetailsSet set = follow(detail, PersonDetailsSet.class);
        click(set, R.id.person_chat);
        com.talvaro.activity.ChatRecord record = follow(set, com.talvaro.activity.ChatRecord.class);
        ListView lines = record.findViewById(R.id.list);
        // The record's last line is the message just sent, marked as the member's own.
        assertEquals("我: 明天见", lines.getAdapter().getItem(lines.getAdapter().getCount() - 1));

        // Deleting the friend removes 107 from both the SDK's contacts and the app's contact map.
        click(set, R.id.delete_friend);
        toast("删除好友成功！");
        assertFalse(EMContactManager.getInstance().getContactUserNames().contains(hx107));
        assertFalse(DemoApplication.getInstance().getContactList().containsKey(hx107));
    }

    // the message centre reads a message, deletes one and then all from its long-press menu
    @Test
    public void messageCentreReadsAndDeletesMessages() {
        // older() reaches the backend before the posts below, so they are answered by it. The
        // count taken first keeps the check independent of earlier tests.
        int before = older().messages("103").size();
        for (String title : new String[] {"第一条", "第二条"}) {
            // Each request is the recommend call as the app sends it, with 103 as gwrecom, so two
            // new messages land in 103's list.
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("recom", "102");
            params.put("brecomp", "105");
            params.put("gwrecom", "103");
            params.put("type", "3");
            params.put("title", title);
            params.put("content", title);
            com.talvaro.util.AsyncHttpUtil.post("http://203.0.113.1/index.php?m=api/default.recommend", params,
                    new com.loopj.android.http.AsyncHttpResponseHandler());
        }
        StandIn.waitUntil("the messages", () -> older().messages("103").size() == before + 2);
        signedIn("13900000003", "abc123");
        Me_Message centre = fromMeTab(R.id.me_message, Me_Message.class);
        ListView list = centre.findViewById(R.id.me_message_lv);
        shadowOf(list).populateItems();
        // The centre lists all of 103's messages: the earlier ones plus the two new ones.
        assertEquals(before + 2, list.getAdapter().getCount());
        String nid = ((Response_Base) list.getAdapter().getItem(0)).getNid();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Tapping a row opens a dialog, and its positive button marks the message read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil("the read", () -> {
            for (Map<String, String> m : older().messages("103")) if (m.get("nid").equals(nid)) return "1".equals(m.get("is_view"));
            return false;
        });
        // The list reloads after the message is marked, so its first row reads back is_view "1".
        StandIn.waitUntil("the list read back", () -> "1".equals(((Response_Base) list.getAdapter().getItem(0)).getIs_view()));

        // menu builds the item that a long press on row 0 would give. delete_msg removes one
        // message and delete_all_msg removes all of them.
        centre.onContextItemSelected(menu(R.id.delete_msg, list, 0));
        StandIn.waitUntil("the deletion", () -> older().messages("103").size() == before + 1);
        toast("删除成功");
        assertEquals(before + 1, list.getAdapter().getCount());
        centre.onContextItemSelected(menu(R.id.delete_all_msg, list, 0));
        StandIn.waitUntil("all deleted", () -> older().messages("103").isEmpty() && list.getAdapter().getCount() == 0);
    }

    // a friend's role change, answered from the message centre; the message deleted, the answer counts
    @Test
    public void messageCentreHelpsAFriendsRoleChange() {
        // 106 asks 102 for the role change; until 102 answers, the backend stores the answer as
        // the empty string.
        post("default.askfirend", "userid", "106", "attention_userid", "102", "type", "5", "title", "专业变更", "content", "专业变更");
        StandIn.waitUntil("the request", () -> "".equals(older().asked("106").get("102")));
        signedIn("13900000002", "abc123");
        Me_Message centre = fromMeTab(R.id.me_message, Me_Message.class);
        ListView list = centre.findViewById(R.id.me_message_lv);
        shadowOf(list).populateItems();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come newest first, so the first type-5 row is the latest request.
            if (row < 0 && "5".equals(((Response_Base) list.getAdapter().getItem(i)).getType())) row = i; // newest first
        }
        list.performItemClick(list.getChildAt(row), row, row);
        com.talvaro.activity.HelpChangeDuty help = follow(centre, com.talvaro.activity.HelpChangeDuty.class);
        StandIn.settle();
        click(help, R.id.help_agree);
        toast("请求提交成功！");
        assertEquals("1", older().asked("106").get("102"));
        // Taken before the deletion: one fewer than the rows now shown.
        int left = list.getAdapter().getCount() - 1;
        centre.onContextItemSelected(menu(R.id.delete_msg, list, row)); // gone from 102's list, the answer stays
        toast("删除成功");
        // After the deletion, the backend's messages for 102 match the list's new count.
        assertEquals(left, older().messages("102").size());
        assertEquals("1", older().asked("106").get("102"));
    }

    // a recommended friend's card in the message centre sends the chat invitation
    @Test
    public void messageCentreCardSendsAFriendRequest() throws Exception {
        // A type-1 recommendation to 103 about 107; the message centre shows it as a card.
        post("default.recommend", "recom", "102", "brecomp", "107", "gwrecom", "103", "type", "1", "title", "推荐", "content", "推荐");
        StandIn.waitUntil("the card", () -> {
            List<Map<String, String>> got = older().messages("103");
            return !got.isEmpty() && "1".equals(got.get(got.size() - 1).get("type"));
        });
        signedIn("13900000003", "abc123");
        Me_Message centre = fromMeTab(R.id.me_message, Me_Message.class);
        ListView list = centre.findViewById(R.id.me_message_lv);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0); // newest first
        com.talvaro.activity.NameCardAddFriend card = follow(centre, com.talvaro.activity.NameCardAddFriend.class);
        // settle lets the card's load finish before its send button is used.
        StandIn.settle();
        click(card, R.id.person_send_ll);
        text(card, R.id.friend_et, "我是103");
        click(card, R.id.friend_enter);
        // The expected toast comes from the app's string resource, so the check follows the app's
        // own text.
        toast(card.getString(R.string.send_successful));

        String hx103 = older().user("13900000003").get("hx_name");
        String hx107 = older().user("13900000007").get("hx_name");
        signedIn("13900000007", "qwe456"); // 107 answers: they are friends
        EMContactManager.getInstance().addContact(hx103, "");
        // Adding 103 from 107's session puts 103 into the SDK's contacts; the next line removes it
        // again.
        assertTrue(EMContactManager.getInstance().getContactUserNames().contains(hx103));
        EMContactManager.getInstance().deleteContact(hx103); // put it back
    }

    // the institutions' and companies' followed pages list the members followed
    @Test
    public void followedPagesListTheFollowedMembers() {
        signedIn("13900000003", "abc123"); // 103 follows 105 (a company)
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_investor);
        // The followed list must show exactly 105, compared as a sorted set.
        assertEquals(java.util.Collections.singleton("105"), ids(rows(main, R.id.investor_attention_lv)));
        signedIn("13900000001", "abc123"); // 101 follows 102 (an institution)
        // A second MainActivity is opened after the second sign-in so it loads 101's lists; the
        // first stays open until teardown.
        MainActivity other = open(MainActivity.class);
        click(other, R.id.main_tab_borrow);
        assertEquals(java.util.Collections.singleton("102"), ids(rows(other, R.id.borrow_attention_lv)));
    }

    // the search's company page finds members by their company
    @Test
    public void searchFindsCompanies() {
        signedIn("13900000002", "abc123");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Search.class).putExtra("list", new ArrayList<>());
        Search search = open(Search.class, intent);
        ((android.widget.RadioButton) search.findViewById(R.id.r2)).setChecked(true);
        // Switching to the company page shows a dialog, and its message must contain the expected
        // text.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("五位联系人"));
        // Idles so the company fragment is attached before its static instance's view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View page = com.talvaro.fragment.FragmentSearchCompany.getInstance().getView();
        ((TextView) page.findViewById(R.id.search_et)).setText("远景");
        page.findViewById(R.id.search_img).performClick();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.search_company_listview)).getRefreshableView();
        // Waits until 105 appears, then requires it to be the only member listed.
        StandIn.waitUntil("the rows", () -> ids(list).contains("105"));
        assertEquals(java.util.Collections.singleton("105"), ids(list));
    }

    /** the members a list of people shows */
    private static java.util.Set<String> ids(ListView list) {
        // The TreeSet sorts ids and drops duplicates, so equality with a one-element set means
        // exactly one distinct member.
        java.util.Set<String> ids = new java.util.TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.talvaro.model.InvestorAll_bean) ids.add(((com.talvaro.model.InvestorAll_bean) item).getId() + "");
        }
        return ids;
    }

    /** a request to the stand-in as the app sends it, from another user's device */
    private static void post(String api, String... fields) {
        // As in open, the backend is reached first, so the request goes to it even when no screen
        // has been opened yet.
        StandIn.backend();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        // Fields are read as key/value pairs in turn, so ("type", "5") sets type to 5. An odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < fields.length; i += 2) params.put(fields[i], fields[i + 1]);
        com.talvaro.util.AsyncHttpUtil.post("http://203.0.113.1/index.php?m=api/" + api, params,
                new com.loopj.android.http.AsyncHttpResponseHandler());
    }

    /** the long-press menu's item id, chosen on row */
    private static android.view.MenuItem menu(int id, ListView list, int row) {
        // RoboMenuItem carries only the id; getMenuInfo is overridden so onContextItemSelected
        // finds the row just as a long press would supply it.
        return new org.robolectric.fakes.RoboMenuItem(id) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                // The child, position and id all take row, matching how rows and performItemClick
                // address rows.
                return new android.widget.AdapterView.AdapterContextMenuInfo(list.getChildAt(row), row, row);
            }
        };
    }
}
