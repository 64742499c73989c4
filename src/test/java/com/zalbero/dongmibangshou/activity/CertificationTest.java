/*
 * Robolectric tests that drive the real-name form through both of its tabs, the certification
 * status screen, and the dialogs that stop a guest or an uncertified user. Each test writes into
 * the preferences with signIn the way a finished login would, opens screens with Robolectric, and
 * waits through StandIn for background work to show up before it checks toasts, started intents
 * and the backend's stored user record. The two certifying tests type the identity fields, then
 * call fillCompanyAndCard, then call submit, in that order. fillCompanyAndCard returns only after
 * the card upload has reported success, so submit always runs with a card already uploaded.
 */
package com.zalbero.dongmibangshou.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseSharePreference;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import standin.Backend;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-name certification (user 1002 李四 certifies by phone and by ID card; either order works),
 * the status screen (1004 王五, certified in the seed) and the login and real-name gates
 * (a guest; 1003, which stays uncertified).
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest extends Screens {
    /**
     * Runs after every test, pass or fail, so each one ends with StandIn.settle.
     */
    @After
    public void settle() {
        StandIn.settle();
    }

    /** a 1x1 PNG */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");

    /**
     * Every preference read and write in these tests goes through the BaseSharePreference held by
     * the application instance.
     */
    private static BaseSharePreference prefs() {
        return BaseApplication.getInstance().getBaseSharePreference();
    }

    /** what LoginActivity saves after a sign-in */
    private static void signIn(String uid, String mobile, String realName, String status) {
        // The status is what the gates and the status screen read: these tests use "0" for a user
        // not yet certified, "1" for a certified one and "3" for one in review, and the mobile
        // number serves as both usernames.
        prefs().saveStatus(status);
        prefs().saveUserId(uid);
        prefs().saveUsername(mobile);
        prefs().savehxUsername(mobile);
        prefs().saveRealName(realName);
        prefs().saveMobile(mobile);
    }

    private static MyRealnameActivity openForm(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be found and clicked when this returns.
        return Robolectric.buildActivity(MyRealnameActivity.class, intent).setup().get();
    }

    /**
     * is_certification is "0" for a first application; the status screen sends "1" for a new
     * round, and the form then fills itself from the saved data.
     */
    private static Intent formIntent(String isCertification) {
        return new Intent(RuntimeEnvironment.getApplication(), MyRealnameActivity.class)
                .putExtra("is_certification", isCertification);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** the company part of the form, then a business card picked from the gallery and uploaded */
    private static void fillCompanyAndCard(MyRealnameActivity form, String company) throws Exception {
        type(form, R.id.activity_my_realname_whole, company);
        // Clicking the mechanism field sets the company type, which assertCertified later expects
        // as companyType "2".
        form.findViewById(R.id.activity_my_realname_mechanism).performClick();
        type(form, R.id.activity_my_realname_department, "证券部");
        type(form, R.id.activity_my_realname_job, "证券事务代表");
        // The image is written to the activity's cache directory, so the gallery result below
        // points at a real file the upload can read.
        File png = new File(form.getCacheDir(), "card.png");
        Files.write(png.toPath(), PNG);
        // Permissions are granted before the clicks, so the form's storage permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.activity_my_realname_card).performClick();
        // The card click offers a choice, and this entry is the gallery one, as the ACTION_PICK
        // intent it starts shows.
        form.findViewById(R.id.activity_realname_phone_type).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Hands the file's Uri back to the form with RESULT_OK, as a finished gallery pick would.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload runs off the main thread, so the helper blocks until the success toast
        // appears.
        StandIn.waitUntil("the card upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** submits and checks that the form opens the main screen's "me" tab; that intent */
    private static Intent submit(MyRealnameActivity form) {
        form.findViewById(R.id.realname_button).performClick();
        // The main screen starts only once the submission has gone through, so the test waits for
        // it; peek leaves the intent queued for getNextStartedActivity to take.
        StandIn.waitUntil("the main screen", () -> shadowOf(form).peekNextStartedActivity() != null);
        Intent main = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1001, main.getIntExtra("flag", 0));
        return main;
    }

    /**
     * Checks the stored record after a submission, with rzfs "1" for the phone route and "2" for
     * the ID card route in these tests; the card is checked only for its upload path prefix, and
     * the failure message is the path itself.
     */
    private static void assertCertified(Map<String, String> user, String rzfs, String company) {
        assertEquals("1", user.get("status"));
        assertEquals(rzfs, user.get("rzfs"));
        assertEquals("李四", user.get("realName"));
        assertEquals(company, user.get("companyName"));
        assertEquals("2", user.get("companyType"));
        assertEquals("证券部", user.get("department"));
        assertEquals("证券事务代表", user.get("post"));
        assertTrue(user.get("visitingCard"), user.get("visitingCard").startsWith("/uploadfile/"));
    }

    /**
     * Opens the profile of uid and returns once its follow button is clickable and readUeserStatus
     * reads "0"; that key is separate from the readStatus that signIn writes.
     */
    private static PersonInfosActivity openProfileOf(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfosActivity.class).putExtra("userId", uid);
        PersonInfosActivity person = Robolectric.buildActivity(PersonInfosActivity.class, intent).setup().get();
        View follow = person.findViewById(R.id.img_addAttention_personal);
        // the profile is loaded and GetUserStatus has put my.basicInfo's status and islock into the preferences
        StandIn.waitUntil("the profile and my status", () -> follow.isClickable() && "0".equals(prefs().readUeserStatus()));
        return person;
    }

    @Test
    public void certifiesByPhoneNameAndSmsCodeThenTheRealNameGateOpens() throws Exception {
        Backend backend = StandIn.backend();
        signIn("1002", "13800000002", "李四", "0");
        MyRealnameActivity form = openForm(formIntent("0"));
        type(form, R.id.ed_phone_num, "13800000002");
        type(form, R.id.ed_realname, "李四");
        // The code is read back only after the sent toast, because lastCode returns what the
        // backend sent to that number.
        form.findViewById(R.id.btn_register_code).performClick();
        StandIn.waitUntil("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.register_code, backend.lastCode("13800000002"));
        fillCompanyAndCard(form, "杭州认证证券有限公司");
        submit(form);
        assertCertified(backend.user("13800000002"), "1", "杭州认证证券有限公司");

        // After certifying, readStatus is "1", so following user 1004 passes the real-name gate
        // and reaches the backend's focus list.
        PersonInfosActivity person = openProfileOf("1004");
        assertEquals("1", prefs().readStatus());
        View follow = person.findViewById(R.id.img_addAttention_personal);
        // The follow and the unfollow are each confirmed through the backend's focus relations of
        // 1002.
        follow.performClick();
        StandIn.waitUntil("the follow", () -> backend.relations("focus", "1002").contains("1004"));
        follow.performClick(); // undo
        StandIn.waitUntil("the unfollow", () -> !backend.relations("focus", "1002").contains("1004"));
    }

    @Test
    public void certifiesByIdCardAndName() throws Exception {
        Backend backend = StandIn.backend();
        signIn("1002", "13800000002", "李四", "0");
        // The main screen is opened first, so the form's intent has an existing instance to come
        // back to; screens.get(0) is taken as that screen's controller.
        MainActivity main = open(MainActivity.class, to(MainActivity.class)); // on its home tab, below the form
        ActivityController<?> below = screens.get(0);
        MyRealnameActivity form = openForm(formIntent("0"));
        // tv_card_active switches to the ID card tab, which has its own name and ID number fields
        // in place of phone, name and SMS code.
        form.findViewById(R.id.tv_card_active).performClick();
        type(form, R.id.activity_my_realname_name, "李四");
        type(form, R.id.activity_my_realname_code, "330106199003152345");
        fillCompanyAndCard(form, "浙江认证投资有限公司");
        Intent back = submit(form);
        // the one main screen comes forward (singleTask) on the 我的 tab, with its content
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // With singleTask the existing instance receives the intent, so the test delivers it by
        // hand through newIntent and settles before looking at the tab.
        below.newIntent(back);
        StandIn.settle();
        assertTrue(main.findViewById(R.id.fragment_my_phone).isShown());
        // a new main screen opened while one is there (as a sign-in's cleared task does) has tabs of its own
        assertTrue(open(MainActivity.class, back).findViewById(R.id.fragment_my_phone).isShown());
        Map<String, String> user = backend.user("13800000002");
        assertCertified(user, "2", "浙江认证投资有限公司");
        // The typed ID number is stored as IDcard, and the record holds sex "2" for this number.
        assertEquals("330106199003152345", user.get("IDcard"));
        assertEquals("2", user.get("sex"));
    }

    @Test
    public void anEmptyNameIsRefusedOnBothTabs() {
        StandIn.backend();
        signIn("1003", "13800000003", "", "0");
        // Both refusals are read straight after the click with no wait, so the name check happens
        // on the form itself.
        MyRealnameActivity form = openForm(formIntent("0"));
        type(form, R.id.ed_phone_num, "13800000003");
        form.findViewById(R.id.realname_button).performClick();
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        // Reset, so the second assertion can pass only on a new toast from the ID card tab.
        ShadowToast.reset();
        form.findViewById(R.id.tv_card_active).performClick();
        form.findViewById(R.id.realname_button).performClick();
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        // Neither click started a screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void statusScreenShowsTheSavedDataAndLeadsToANewRound() {
        StandIn.backend();
        signIn("1004", "13800000004", "王五", "1");
        CertificationActivity status = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        // The saved data arrive after setup, so the test waits on the company field and then reads
        // the others.
        StandIn.waitUntil("the saved data", () -> !text(status, R.id.activity_certification_all_company).isEmpty());
        assertEquals("王五", text(status, R.id.activity_certification_name));
        assertEquals("身份证号", text(status, R.id.tv_person_flag));
        assertEquals("110108198507203456", text(status, R.id.activity_certification_idcard));
        assertEquals("北京示例资本管理有限公司", text(status, R.id.activity_certification_all_company));
        assertEquals("投资机构", text(status, R.id.activity_certification_attribute));
        assertEquals("投资部", text(status, R.id.activity_certification_department));
        assertEquals("投资经理", text(status, R.id.activity_certification_professional));
        assertTrue(text(status, R.id.activity_certification_describe).startsWith("尊敬的王五先生，您的实名认证已通过审核"));

        status.findViewById(R.id.activity_certification_commit).performClick();
        // The commit button leads to the form for a new round, and that intent is then opened for
        // real to check the prefilled fields.
        Intent next = shadowOf(status).getNextStartedActivity();
        assertEquals(MyRealnameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("is_certification"));
        MyRealnameActivity form = openForm(next);
        StandIn.waitUntil("the form prefilled", () -> !text(form, R.id.activity_my_realname_whole).isEmpty());
        assertEquals("北京示例资本管理有限公司", text(form, R.id.activity_my_realname_whole));
        assertEquals("13800000004", text(form, R.id.ed_phone_num));
        assertEquals("王五", text(form, R.id.ed_realname));
        assertEquals("投资经理", text(form, R.id.activity_my_realname_job));
    }

    @Test
    public void whileInReviewTheStatusScreenOnlySaysSo() {
        StandIn.backend();
        signIn("1004", "13800000004", "王五", "3");
        // With status "3" the button already reads 审核中 at setup, and a click only shows a toast.
        CertificationActivity status = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        assertEquals("审核中", text(status, R.id.activity_certification_commit));
        status.findViewById(R.id.activity_certification_commit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("董秘帮手已经收到您的实名认证申请"));
        assertNull(shadowOf(status).getNextStartedActivity());
    }

    @Test
    public void aGuestIsSentToSignInFirst() {
        // Nobody signs in here, so userIsLogin shows the login dialog instead of calling
        // onLogined.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // A one-element array lets the anonymous listener record whether onLogined ran.
        boolean[] ran = {false};
        new DongmiUserUtils(main).userIsLogin(main, new DongmiUserUtils.OnUserLoginListenr() {
            public void onToLogin() {
            }

            public void onCancle() {
            }

            public void onLogined() {
                ran[0] = true;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.more_del_minfoact)).getText().toString().startsWith("为保障交易安全"));
        // Confirming the dialog starts RegisterLoginActivity, while onLogined never ran.
        dialog.findViewById(R.id.btn_sure_minfoact).performClick();
        assertEquals(RegisterLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ran[0]);
        controller.destroy(); // its tab fragments are shared single copies
    }

    @Test
    public void anUncertifiedUserIsSentToCertifyFirst() {
        Backend backend = StandIn.backend();
        // User 1003 stays at status "0", so the follow click meets the real-name dialog instead of
        // reaching the backend.
        signIn("1003", "13800000003", "", "0");
        PersonInfosActivity person = openProfileOf("1004");
        person.findViewById(R.id.img_addAttention_personal).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.more_del_minfoact)).getText().toString().contains("实名认证"));
        // Confirming opens the form for a first application, and no follow was recorded for 1003.
        dialog.findViewById(R.id.btn_sure_minfoact).performClick();
        Intent next = shadowOf(person).getNextStartedActivity();
        assertEquals(MyRealnameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("is_certification"));
        assertFalse(backend.relations("focus", "1003").contains("1004"));
    }
}
