/*
 * Drives the sign-in and forgotten-password screens under Robolectric against the StandIn backend
 * and checks where each path ends: on the main screen with the user id and name stored in the
 * shared preferences, on a toast carrying the server's message, or on a replaced password that
 * then signs in. Each test calls StandIn.backend() first. signIn builds a fresh LoginActivity and
 * fills it. closeScreen waits for outstanding work and then destroys that screen.
 */
package com.zalbero.dongmibangshou.activity;

import android.widget.EditText;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Holds the controller of the screen that signIn built most recently, so that closeScreen can
     * destroy it. It stays null until signIn runs, for example when a test fails before reaching
     * it. Only the latest controller is kept.
     */
    private ActivityController<LoginActivity> login;

    /** types the number and password on the sign-in screen and taps 登录 */
    private LoginActivity signIn(String mobile, String password) {
        // setup() runs create, start and resume, so the input fields exist before they are filled.
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity screen = login.get();
        ((EditText) screen.findViewById(R.id.login_phone)).setText(mobile);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        screen.findViewById(R.id.login_button).performClick();
        return screen;
    }

    private static void assertReachesMain(LoginActivity screen) {
        // The click's answer arrives asynchronously. The test first waits for a started activity
        // without consuming it, then takes the intent and compares its target class.
        StandIn.waitUntil("the main screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void closeScreen() {
        // Settling first lets pending requests finish before the screen they report to is
        // destroyed.
        StandIn.settle();
        if (login != null) {
            login.destroy();
        }
    }

    @Test
    public void signsInWithPhoneAndPassword() {
        StandIn.backend();
        assertReachesMain(signIn("13800000001", "abc123"));
        assertEquals("1001", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        assertEquals("张三", BaseApplication.getInstance().getBaseSharePreference().readRealName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        StandIn.backend();
        LoginActivity screen = signIn("13800000001", "wrong99");
        StandIn.waitUntil("the answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in leaves the stored user id at "0", the same value it reads when nobody
        // is signed in, and starts no activity.
        assertEquals("0", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsReplacedThenSignsIn() {
        Backend backend = StandIn.backend();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.register_phonenum)).setText("13800000002");
        // a code typed before one was asked for is refused
        ((EditText) forget.findViewById(R.id.regist_et_acode)).setText("123456");
        ((EditText) forget.findViewById(R.id.regist_et_pwd)).setText("newpass789");
        ((EditText) forget.findViewById(R.id.regist_et_pwd_again)).setText("newpass789");
        forget.findViewById(R.id.btn_finish).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());

        // Asking for a code makes the backend issue one. lastCode reads it back for that number,
        // so the test never needs to know the code in advance.
        forget.findViewById(R.id.register_code_forget).performClick();
        StandIn.waitUntil("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) forget.findViewById(R.id.regist_et_acode)).setText(backend.lastCode("13800000002"));
        ((EditText) forget.findViewById(R.id.regist_et_pwd)).setText("newpass789");
        ((EditText) forget.findViewById(R.id.regist_et_pwd_again)).setText("newpass789");
        forget.findViewById(R.id.btn_finish).performClick();
        StandIn.waitUntil("the screen to close", forget::isFinishing);

        // The new password only works if the reset reached the backend, so signing in with it
        // proves the change, here with user id 1002.
        assertReachesMain(signIn("13800000002", "newpass789"));
        assertEquals("1002", BaseApplication.getInstance().getBaseSharePreference().readUserId());
    }
}
