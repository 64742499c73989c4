/*
 * Drives the register screen under Robolectric against the backend that StandIn supplies. Each
 * test types a number and requests a code, then reads back the code the backend recorded for that
 * number and enters it. The outcome is checked on screen (toasts and the next started activity)
 * and in the backend's user records. Every test builds its own activity, and settle runs after
 * each test so that asynchronous work from one test has finished before the next begins.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.Backend;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @After
    public void settle() {
        StandIn.settle();
    }


    /** opens the register screen, types the number and asks for a code */
    private RegisterActivity askForCode(String mobile) {
        // setup() runs create, start and resume, so the views exist before findViewById is called.
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.regist_phone)).setText(mobile);
        screen.findViewById(R.id.tv_register_code).performClick();
        // The code request is asynchronous and this toast is its only visible signal, so
        // Backend.lastCode must not be read before this wait returns.
        StandIn.waitUntil("the code to be sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    /**
     * Writes the same password into both password fields, so only the code or the agreement box
     * can make a submit fail.
     */
    private static void fill(RegisterActivity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.register_code)).setText(code);
        ((EditText) screen.findViewById(R.id.register_pwd)).setText(password);
        ((EditText) screen.findViewById(R.id.regist_pwd_again)).setText(password);
    }

    @Test
    public void registersWithTheSentCodeAndLandsSignedIn() {
        Backend backend = StandIn.backend();
        RegisterActivity screen = askForCode("13900000011");
        // Uses the code the backend actually recorded for this number, so the test does not depend
        // on any fixed value.
        fill(screen, backend.lastCode("13900000011"), "pass1234");
        screen.findViewById(R.id.register_button).performClick();
        // peek leaves the intent queued, so getNextStartedActivity on the following line still
        // returns it.
        StandIn.waitUntil("the main screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Map<String, String> user = backend.user("13900000011");
        assertNotNull(user);
        // The id in shared preferences must equal the uid of the new backend record, which shows
        // the new member is signed in.
        assertEquals(user.get("uid"), BaseApplication.getInstance().getBaseSharePreference().readUserId());

        // 修改密码 right away: its new sign-in finds the member by the mobile registered
        AlterPasswordActivity password = Robolectric.buildActivity(AlterPasswordActivity.class).setup().get();
        ((EditText) password.findViewById(R.id.activity_alter_password_old)).setText("pass1234");
        ((EditText) password.findViewById(R.id.activity_alter_password_new)).setText("newpass55");
        ((EditText) password.findViewById(R.id.activity_alter_password_renew)).setText("newpass55");
        // Committing also starts another screen; once it has, the stored uid must still be the
        // registered user's, so the new sign-in used the registered mobile.
        password.findViewById(R.id.activity_alter_password_commit).performClick();
        StandIn.waitUntil("the main screen", () -> shadowOf(password).peekNextStartedActivity() != null);
        assertEquals(user.get("uid"), BaseApplication.getInstance().getBaseSharePreference().readUserId());
    }

    @Test
    public void wrongCodeOrUntickedAgreementIsRefused() {
        Backend backend = StandIn.backend();
        RegisterActivity screen = askForCode("13900000012");
        String code = backend.lastCode("13900000012");
        // Chooses a code that always differs from the one sent: if the sent code is 111111 it
        // enters 222222, otherwise 111111.
        fill(screen, code.equals("111111") ? "222222" : "111111", "pass1234");
        screen.findViewById(R.id.register_button).performClick();
        // No wait is needed because a wrong code is refused straight away.
        assertEquals("验证码错误,请重新输入", ShadowToast.getTextOfLatestToast());

        fill(screen, code, "pass1234");
        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(false);
        screen.findViewById(R.id.register_button).performClick();
        assertEquals("您没有同意用户协议！", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may create a backend user or start another screen.
        assertNull(backend.user("13900000012"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensTheUserAgreement() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        screen.findViewById(R.id.user_agreemen).performClick();
        assertEquals(UserAgreementActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
