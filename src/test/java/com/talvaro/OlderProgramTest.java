/*
 * Robolectric tests that drive the com.talvaro screens the way a user would. They cover start and
 * guide, phone registration with an SMS code, the three registration forms, the timed quiz,
 * sign-in, guest entry, password reset and a role change approved by friends. Each test opens a
 * screen, types and clicks, and follows the activity it starts, then checks the stored preferences
 * and the records older() holds for a phone. Server answers arrive asynchronously, so the tests
 * poll with StandIn.waitUntil and idle or advance the main looper wherever a screen posts delayed
 * work. Helpers such as confirm, pickCity, categoryChoice, answer and quiz wrap the recurring
 * dialog, picker and multi-screen steps.
 */
package com.talvaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvaro.activity.AddressSelectActivity;
import com.talvaro.activity.Borrow_problem1;
import com.talvaro.activity.Borrow_problem2;
import com.talvaro.activity.Borrow_problem3;
import com.talvaro.activity.ChangeDuty;
import com.talvaro.activity.Change_Company;
import com.talvaro.activity.Change_Details;
import com.talvaro.activity.Change_Info;
import com.talvaro.activity.Change_Info2;
import com.talvaro.activity.Change_Mem;
import com.talvaro.activity.ForgetPassword;
import com.talvaro.activity.InvestorDetails;
import com.talvaro.activity.LoginActivity;
import com.talvaro.activity.MainActivity;
import com.talvaro.activity.PhoneRegistActivity;
import com.talvaro.activity.R;
import com.talvaro.activity.RegistBorrow;
import com.talvaro.activity.RegistGeneralMem;
import com.talvaro.activity.RegistInvestor;
import com.talvaro.activity.RegistPartActivity;
import com.talvaro.activity.Regist_protocol;
import com.talvaro.welcome.IndexActivity;
import com.talvaro.welcome.SelectPart;
import com.talvaro.welcome.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older program (com.talvaro.*): start, registration, quiz, sign-in, guest entry, forgotten password, role change. */
@RunWith(RobolectricTestRunner.class)
public class OlderProgramTest extends OlderScreens {
    /**
     * Identity-card number typed into every form that asks for one; the quiz test checks that it
     * is absent from the register URL.
     */
    private static final String ID_CARD = "11010519491231002X";
    /** taps the positive button of the dialog on top */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Idling the main looper lets the click's posted work, such as starting the next activity,
        // run before the caller checks anything.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the sex picker's first row (男) */
    private static void pickMale(Activity screen, int id) {
        click(screen, id);
        // registersAsAnIndividual later reads 男 back from the profile, which relies on row 0 being
        // 男.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /** picks the first province's first city in AddressSelectActivity and hands it back to `form` */
    private void pickCity(Activity form) {
        form.findViewById(R.id.address).performClick();
        // The request intent is taken before following, because receiveResult below must be given
        // the same intent to route the result back.
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        AddressSelectActivity address = follow(form, AddressSelectActivity.class);
        // Advances the main looper 200 ms so work the address screen posts after opening has run
        // before the city list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView cities = address.findViewById(R.id.city);
        // populateItems makes the ListView build its child views, so getChildAt(0) is not null.
        shadowOf(cities).populateItems();
        cities.getChildAt(0).performClick();
        confirm();
        assertTrue(address.isFinishing());
        // Delivers the address screen's result code and intent to the form as if it had returned
        // on its own.
        shadowOf(form).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
    }

    /** the preferences PhoneRegistActivity writes before the category choice */
    private RegistPartActivity categoryChoice(String phone) {
        // RegistPartActivity reads the phone and password from the preferences, so they are
        // written first. The wait then ends once the chat name built from the phone, "talvaro" +
        // phone + "01", is stored.
        prefs().saveUsername(phone);
        prefs().savePassword("pass123");
        RegistPartActivity part = open(RegistPartActivity.class);
        StandIn.waitUntil("the chat account", () -> ("talvaro" + phone + "01").equals(prefs().getHXName()));
        return part;
    }

    @Test
    public void firstStartShowsTheGuideThenSelectPart() {
        StandIn.backend();
        IndexActivity index = open(IndexActivity.class);
        // Two seconds of looper time cover the start screen's delayed hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SplashActivity guide = follow(index, SplashActivity.class);
        // The first start clears the first-run flag, so a later start skips the guide.
        assertFalse(prefs().getIsFirst());
        click(guide, R.id.guide_enter);
        follow(guide, SelectPart.class);
    }

    @Test
    public void laterStartWithStoredAccountSignsInByItself() {
        signedIn("13900000004", "abc123");
        // A blank user id and a cleared first-run flag make the automatic sign-in fetch the id
        // again and skip the guide.
        prefs().saveUserId("");
        prefs().setIsFirst(false);
        IndexActivity index = open(IndexActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        follow(index, MainActivity.class);
        // Id and role are read back from the login answer, which shows that the stored account was
        // used.
        assertEquals("104", prefs().readUserId());
        assertEquals("3", prefs().readUserType());

        // a chat sign-in that fails leads to the part choice instead of staying on the start screen
        prefs().setHXPwd("");
        IndexActivity again = open(IndexActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        follow(again, SelectPart.class);
    }

    @Test
    public void registersByPhoneWithTheSmsCodeAndTheTerms() {
        String phone = "13911110002";
        PhoneRegistActivity regist = open(PhoneRegistActivity.class);
        text(regist, R.id.user_phone, phone);
        click(regist, R.id.send_validation);
        // The phone field is disabled once the code request goes out, which is what the wait
        // watches for.
        StandIn.waitUntil("the code", () -> !regist.findViewById(R.id.user_phone).isEnabled());
        click(regist, R.id.provision);
        Regist_protocol terms = follow(regist, Regist_protocol.class);
        TextView agreement = terms.findViewById(R.id.provision_text);
        StandIn.waitUntil("the terms", () -> agreement.length() > 0);
        // Passing the text as the message shows the actual terms when the prefix check fails.
        assertTrue(agreement.getText().toString(), agreement.getText().toString().startsWith("用户注册协议"));

        // The code sent to this phone is read back, so the right one is entered.
        text(regist, R.id.validation, older().lastCode(phone));
        text(regist, R.id.user_password, "pass123");
        ((CheckBox) regist.findViewById(R.id.agree)).setChecked(true);
        click(regist, R.id.regist_finish);
        follow(regist, RegistPartActivity.class);
        // Registration stores the phone and password for the next steps; categoryChoice writes the
        // same two values directly for the other tests.
        assertEquals(phone, prefs().readUsername());
        assertEquals("pass123", prefs().readPassword());
    }

    // the code is compared on the phone
    @Test
    public void wrongSmsCodeIsRefused() {
        PhoneRegistActivity regist = open(PhoneRegistActivity.class);
        text(regist, R.id.user_phone, "13911110003");
        click(regist, R.id.send_validation);
        StandIn.waitUntil("the code", () -> !regist.findViewById(R.id.user_phone).isEnabled());
        // Prefixing "x" makes the entry differ from the code whatever the code is.
        text(regist, R.id.validation, "x" + older().lastCode("13911110003"));
        text(regist, R.id.user_password, "pass123");
        ((CheckBox) regist.findViewById(R.id.agree)).setChecked(true);
        click(regist, R.id.regist_finish);
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        // No started activity means the form stayed on screen.
        assertNull(shadowOf(regist).getNextStartedActivity());
    }

    @Test
    public void registersAsACompanyWithProvinceAndCity() {
        String phone = "13911110004";
        RegistPartActivity part = categoryChoice(phone);
        click(part, R.id.regist_investor);
        // Choosing a category asks for confirmation before the form opens.
        confirm();
        RegistInvestor form = follow(part, RegistInvestor.class);
        text(form, R.id.investor_name, "周杰");
        pickMale(form, R.id.investor_sex);
        text(form, R.id.investor_company, "华北实业");
        text(form, R.id.investor_code, "600001");
        text(form, R.id.investor_section, "董秘办");
        text(form, R.id.investor_job, "董秘");
        text(form, R.id.investor_idcard, ID_CARD);
        pickCity(form);
        String place = ((TextView) form.findViewById(R.id.address)).getText().toString();
        click(form, R.id.regist_Investor);
        confirm();
        // Waits until the record for the phone exists before reading its fields.
        StandIn.waitUntil("the stand-in", () -> older().user(phone) != null);
        Map<String, String> u = older().user(phone);
        assertEquals("1", u.get("role"));
        assertEquals(place, u.get("province"));
        // The picked place is stored as province, a space, then city.
        assertTrue(place.contains(" "));
        // Chat name rule: "talvaro", the phone, then "01".
        assertEquals("talvaro" + phone + "01", u.get("hx_name"));
        // The form moves to login only after this 24-hour notice is confirmed.
        StandIn.waitUntil("the notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("24小时"));
        confirm();
        follow(form, LoginActivity.class);
    }

    @Test
    public void registersAsAnIndividual() {
        String phone = "13911110005";
        RegistPartActivity part = categoryChoice(phone);
        click(part, R.id.regist_general_mem);
        confirm();
        RegistGeneralMem form = follow(part, RegistGeneralMem.class);
        text(form, R.id.general_name, "吴芳");
        pickMale(form, R.id.general_sex);
        text(form, R.id.general_company, "某公司");
        text(form, R.id.general_department, "财务部");
        text(form, R.id.general_duty, "会计");
        text(form, R.id.general_idcard, ID_CARD);
        prefs().setIsFirst(false); // the guide was seen on the way here
        click(form, R.id.regist_GeneralMem);
        confirm();
        follow(form, IndexActivity.class); // which signs in with what registration stored
        assertEquals("3", older().user(phone).get("role"));
        assertEquals("吴芳", older().user(phone).get("name"));
        assertEquals(phone, prefs().readUsername());
        // Lets the automatic sign-in started by IndexActivity run its delayed steps; the profile
        // request then stores name and department.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandIn.waitUntil("the own profile", () -> "吴芳".equals(prefs().getName()) && "财务部".equals(prefs().getDepartment()));

        Change_Mem change = open(Change_Mem.class); // what the me tab starts for an individual
        // img_07 opens the change form after a confirm.
        click(change, R.id.img_07);
        confirm();
        Change_Info2 info = follow(change, Change_Info2.class);
        // The change form is prefilled from the profile values sign-in stored.
        assertEquals("吴芳", ((TextView) info.findViewById(R.id.investor_name)).getText().toString());
        assertEquals("男", ((TextView) info.findViewById(R.id.investor_sex)).getText().toString());
    }

    /** picks the answer letter on a quiz screen, read for a second and a half while its clock runs, and submits */
    private static void answer(Activity quiz, String letter) {
        // Waits on System.currentTimeMillis, so 1.5 s of real time pass; the assertNull then
        // catches a question that moved on by itself meanwhile.
        long read = System.currentTimeMillis() + 1500;
        StandIn.waitUntil("the question read", () -> System.currentTimeMillis() >= read);
        assertNull("the question timed out", shadowOf(quiz).peekNextStartedActivity());
        RadioGroup group = quiz.findViewById(R.id.problem1_group);
        ((RadioButton) group.findViewById("ABCDEFGHI".indexOf(letter) + 1)).setChecked(true);
        click(quiz, R.id.problem_submit);
    }

    private Borrow_problem1 quiz(String phone) {
        RegistPartActivity part = categoryChoice(phone);
        click(part, R.id.regist_borrow);
        confirm();
        Borrow_problem1 first = follow(part, Borrow_problem1.class);
        // The question text loads asynchronously; an empty TextView means it has not arrived yet.
        StandIn.waitUntil("the questions", () -> ((TextView) first.findViewById(R.id.problem1_tv)).length() > 0);
        return first;
    }

    @Test
    public void quizWithTwoRightAnswersLeadsToTheInstitutionForm() {
        Borrow_problem1 first = quiz("13911110006");
        assertEquals("以下哪项属于直接融资方式？", ((TextView) first.findViewById(R.id.problem1_tv)).getText().toString());
        answer(first, "B");
        // A right answer shows a dialog, and confirming it moves to the next question.
        confirm();
        Borrow_problem2 second = follow(first, Borrow_problem2.class);
        answer(second, "C");
        confirm();
        // Two right answers skip the third question and open the institution form.
        RegistBorrow form = follow(second, RegistBorrow.class);
        text(form, R.id.borrow_name, "郑华");
        pickMale(form, R.id.borrow_sex);
        text(form, R.id.borrow_conpany, "中原证券");
        text(form, R.id.borrow_section, "投行部");
        text(form, R.id.borrow_job, "经理");
        text(form, R.id.borrow_id, ID_CARD);
        pickCity(form);
        click(form, R.id.regist_Borrow);
        confirm();
        StandIn.waitUntil("the sign-in", () -> shadowOf(form).peekNextStartedActivity() != null);
        // getNextStartedActivity returns the intent peeked above and checks that it targets the
        // start screen, which then signs in.
        assertEquals(IndexActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", older().user("13911110006").get("role"));
        assertFalse(StandIn.backend().lastQuery("api/default.register").contains(ID_CARD)); // sent in the body, not the URL

        Borrow_problem1 again = quiz("13911110009"); // a second quiz in the same session starts from zero
        answer(again, "B");
        // The message asks for one more right answer, so the count began at zero rather than
        // carrying the first session's two.
        assertEquals("回答正确,您还需答对一道题即可完成答题",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // a question left unanswered for 30 s counts as wrong and the next one comes
    @Test
    public void unansweredQuestionMovesOnAsWrong() {
        Borrow_problem1 first = quiz("13911110008");
        // Start time, for checking that the move came from the 30 s timer and not sooner.
        long shown = System.currentTimeMillis();
        // A 45 s limit leaves room above the 30 s timeout.
        StandIn.waitUntil("the next question", 45, () -> shadowOf(first).peekNextStartedActivity() != null);
        // The 25 s lower bound tolerates timer slack yet rules out an early move.
        assertTrue("after 30 s", System.currentTimeMillis() - shown > 25000);
        // DemoApplication reads 0 and -1 after one timed-out question; the second half shows
        // getNum reach 1 after one right answer.
        assertEquals(0, DemoApplication.getInstance().getNum());
        assertEquals(-1, DemoApplication.getInstance().getNum2());
        Borrow_problem2 second = follow(first, Borrow_problem2.class);

        // a right answer whose dialog is left open is counted once when the time runs out
        answer(second, "C");
        StandIn.waitUntil("the third question", 45, () -> shadowOf(second).peekNextStartedActivity() != null);
        // A right answer plus a timeout lead to the third question, not to the form or to failure.
        assertEquals(Borrow_problem3.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // getNum is 1, not 2, so the open dialog and the timeout did not both count the answer.
        assertEquals(1, DemoApplication.getInstance().getNum());
        assertEquals(-1, DemoApplication.getInstance().getNum2());
    }

    // two wrong answers end the quiz; without a network no questions come, and submit does nothing
    @Test
    public void quizWithTwoWrongAnswersFails() {
        RegistPartActivity part = categoryChoice("13911110010");
        // The active network is removed for the offline part and restored in finally, so a failed
        // assertion can't leave the rest of the test offline.
        ConnectivityManager network = (ConnectivityManager) part.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            click(part, R.id.regist_borrow);
            confirm();
            Borrow_problem1 offline = follow(part, Borrow_problem1.class);
            assertEquals("您的网络不可用！", ShadowToast.getTextOfLatestToast());
            // Submit is clicked with no question loaded; the test passes if this does not throw.
            click(offline, R.id.problem_submit);
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }

        String phone = "13911110007";
        Borrow_problem1 first = quiz(phone);
        answer(first, "A");
        confirm();
        Borrow_problem2 second = follow(first, Borrow_problem2.class);
        answer(second, "A");
        // The second wrong answer fails the quiz with a 24-hour toast and leads to login.
        assertEquals("答题失败，请24小时后再试！", ShadowToast.getTextOfLatestToast());
        follow(second, LoginActivity.class);
    }

    @Test
    public void signsInAndOpensMain() {
        signIn("13900000001", "abc123");
        assertEquals("101", prefs().readUserId());
        // Same chat-name rule as at registration: "talvaro", the phone, "01".
        assertEquals("talvaro1390000000101", prefs().getHXName());
        assertEquals("13900000001", prefs().readUsername());
    }

    @Test
    public void wrongPasswordShowsTheStandInsMessage() {
        LoginActivity login = open(LoginActivity.class);
        text(login, R.id.login_username, "13900000001");
        text(login, R.id.login_password, "wrong99");
        click(login, R.id.login_btn);
        // The toast is the server's message, shown as is by LoginActivity for a refused login.
        StandIn.waitUntil("the answer", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores nothing, so the user id stays empty.
        assertEquals("", prefs().readUserId());
    }

    @Test
    public void guestEntryOpensMainAsUserTypeFour() {
        StandIn.backend();
        SelectPart select = open(SelectPart.class);
        // Guest entry needs no form; it opens the main screen with user type 4.
        click(select, R.id.select_tourist_pre_btn);
        follow(select, MainActivity.class);
        assertEquals("4", prefs().readUserType());
        assertEquals("106", prefs().readUserId());
    }

    @Test
    public void guestIsSentToSignInFromAMembersCard() {
        StandIn.backend();
        SelectPart select = open(SelectPart.class);
        click(select, R.id.select_tourist_pre_btn);
        MainActivity main = follow(select, MainActivity.class);
        click(main, R.id.main_tab_investor);
        // The tab's list appears through posted work, so the looper is idled inside the poll.
        StandIn.waitUntil("the list", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return main.findViewById(R.id.investor_all_lv) != null;
        });
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.investor_all_lv)).getRefreshableView();
        // Waits for at least one data row beyond the header and footer views.
        StandIn.waitUntil("the rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        shadowOf(list).populateItems();
        // The first data row follows the header views, so its position equals the header count.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, row);
        InvestorDetails card = follow(main, InvestorDetails.class);
        click(card, R.id.guanzhu_btn);
        // The follow button gives a guest the register prompt.
        assertEquals("游客止步,前往注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        follow(card, LoginActivity.class);
    }

    @Test
    public void forgottenPasswordIsReplacedBySmsCode() {
        String phone = "13900000003";
        ForgetPassword forget = open(ForgetPassword.class);
        text(forget, R.id.user_phone1, phone);
        click(forget, R.id.send_validation1);
        StandIn.waitUntil("the code", () -> !forget.findViewById(R.id.user_phone1).isEnabled());
        text(forget, R.id.validation1, older().lastCode(phone));
        text(forget, R.id.user_password1, "newpw789");
        click(forget, R.id.regist_finish1);
        StandIn.waitUntil("the notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "密码修改成功!".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        confirm();
        // Confirming the success notice closes the reset screen.
        assertTrue(forget.isFinishing());

        // Signing in with the new password shows the reset reached the server.
        signIn(phone, "newpw789");
        assertEquals("103", prefs().readUserId());
    }

    /** a friend's answer to requester's role change, as the message centre sends it */
    private static void answerAsFriend(String requester, String friend) throws Exception {
        // Calls the modify endpoint directly with status=1, as the friend's message centre would,
        // since the test drives only one device.
        StandIn.fetch("http://older.standin.example/index.php?m=api/default.modify&userid=" + requester
                + "&attention_userid=" + friend + "&status=1");
    }

    /**
     * Picks the record of whichever of the two phones has this userid.
     */
    private static User friend(String userid) {
        Map<String, String> u = null;
        for (String phone : new String[] {"13900000002", "13900000003"}) {
            if (older().user(phone).get("userid").equals(userid)) u = older().user(phone);
        }
        User user = new User();
        // Fields mirror what LoginActivity.setContacts sets, with username equal to hx_name.
        user.setId(userid);
        user.setName(u.get("name"));
        user.setHx_name(u.get("hx_name"));
        user.setUsername(u.get("hx_name"));
        user.setHeader("#");
        return user;
    }

    /** the screen of the friends' answers, once it lists them */
    private Change_Details answers(int count) {
        // Reopens the screen and polls until exactly count answers are listed, so a stale list
        // can't satisfy the check.
        Change_Details details = open(Change_Details.class);
        ListView list = details.findViewById(R.id.list_change_details);
        StandIn.waitUntil("the answers", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return details;
    }

    @Test
    public void roleChangeAsksFriendsAndIsSubmittedOnceTwoAgreed() throws Exception {
        // The two friends are keyed by chat name, the same map shape setContacts builds.
        signedIn("13900000001", "abc123");
        Map<String, User> contacts = new HashMap<>();
        for (String id : new String[] {"102", "103"}) contacts.put(friend(id).getHx_name(), friend(id));
        DemoApplication.getInstance().setContactList(contacts); // as the sign-in sets them
        Change_Company change = open(Change_Company.class); // what the me tab starts for a company
        click(change, R.id.img_091);
        confirm();
        ChangeDuty duty = follow(change, ChangeDuty.class);
        ListView list = duty.findViewById(R.id.list);
        shadowOf(list).populateItems();
        // Both friends are ticked; the request is sent after a confirm.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(duty, R.id.fl_title_right_text);
        confirm();
        // Both requests for user 101 are recorded.
        StandIn.waitUntil("the request", () -> older().asked("101").size() == 2);

        answerAsFriend("101", "102");
        // an answer from someone no longer among the contacts shows the name the answer gives
        User left = DemoApplication.getInstance().getContactList().remove(friend("102").getHx_name());
        ListView answered = answers(1).findViewById(R.id.list_change_details);
        shadowOf(answered).populateItems();
        assertEquals(left.getName(), ((TextView) answered.getChildAt(0).findViewById(R.id.cd_add_name)).getText().toString());
        DemoApplication.getInstance().getContactList().put(left.getHx_name(), left);
        // Reopened with the contact restored before the count check.
        Change_Details details = answers(1);
        click(details, R.id.btn_change_details);
        // With one agreement the button refuses and starts nothing.
        assertEquals("至少有两名好友同意", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
        answerAsFriend("101", "103");
        details = answers(2);
        // With two agreements the same button opens the change form.
        click(details, R.id.btn_change_details);
        Change_Info info = follow(details, Change_Info.class);
        text(info, R.id.investor_name, "张伟");
        pickMale(info, R.id.investor_sex);
        text(info, R.id.investor_company, "华北资本");
        text(info, R.id.investor_code, "600002");
        text(info, R.id.investor_section, "投资部");
        text(info, R.id.investor_job, "经理");
        text(info, R.id.investor_idcard, ID_CARD);
        pickCity(info);
        click(info, R.id.regist_Investor);
        // The role becomes 2 only once the form is sent.
        StandIn.waitUntil("the change", () -> "2".equals(older().user("13900000001").get("role")));
        // Submitting clears the pending requests for this user.
        assertTrue(older().asked("101").isEmpty());
    }

    @Test
    public void meTabStartsTheCompanysRoleChange() {
        // This account is a company, so the me tab's change button leads to Change_Company.
        signedIn("13900000005", "abc123");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_me);
        // Idling lets the me tab's view attach before me_change is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.me_change);
        follow(main, Change_Company.class);
    }
}
