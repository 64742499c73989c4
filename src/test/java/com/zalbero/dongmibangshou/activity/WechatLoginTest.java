/*
 * Tests sign-in through WeChat without the WeChat app. LoginActivity is opened first. Then
 * WXEntryActivity is started with the intent WeChat would send, carrying an auth code that the
 * backend issued for a given openid. A bound openid goes straight to MainActivity. An unbound one
 * sends LoginActivity a bind intent, and the test completes the bind by entering a phone number
 * and password.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.talvaro.activity.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalbero.dongmibangshou.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Backend;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {
    private ActivityController<LoginActivity> login;

    /** what the WeChat app sends back to WXEntryActivity after the user allowed the sign-in */
    private static Intent wechatAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the SDK's success code. state is copied into the answer as given.
        resp.errCode = 0;
        resp.code = code;
        resp.state = "diandi_wx_login";
        Bundle extras = new Bundle();
        // toBundle writes the response fields into extras under the SDK's own keys.
        resp.toBundle(extras);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        int sdkVersion = 0x27000d00;
        // The checksum extra is computed from the same content, SDK version and package values put
        // in the extras beside it, so any change to one of them has to go into that call as well.
        return new Intent(BaseApplication.getInstance(), WXEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, wechat))
                .putExtra("_wxapi_command_type", 1);
    }

    private LoginActivity answerFromWechat(String openid) {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The login screen is built first, so it is alive when WXEntryActivity handles the code.
        // The backend ties the issued code to the openid, and exchanging it later yields that
        // openid.
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(StandIn.backend().issueWechatCode(openid))).setup();
        return login.get();
    }

    private static Intent waitForNext(LoginActivity screen) {
        // peekNextStartedActivity leaves the intent in place while polling. getNextStartedActivity
        // then takes it, so the following wait sees only a later start.
        StandIn.waitUntil("the next screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @After
    public void closeScreen() {
        StandIn.settle();
        // login is set only by answerFromWechat, which every test here calls; without it this line
        // would throw NullPointerException.
        login.destroy();
    }

    @Test
    public void boundWechatIdentitySignsIn() {
        LoginActivity screen = answerFromWechat("oStandinWx0001");
        assertEquals(MainActivity.class.getName(), waitForNext(screen).getComponent().getClassName());
        // In the backend, openid oStandinWx0001 is already bound to user 1001, so signing in
        // stores that id.
        assertEquals("1001", BaseApplication.getInstance().getBaseSharePreference().readUserId());
    }

    @Test
    public void unboundWechatIdentityIsBoundBySigningIn() {
        Backend backend = StandIn.backend();
        LoginActivity screen = answerFromWechat("oStandinWx0002");
        Intent bind = waitForNext(screen);
        assertEquals(LoginActivity.class.getName(), bind.getComponent().getClassName());
        // Delivers the bind intent to the existing LoginActivity, as the next assertion needs: it
        // checks that screen's button label, which changes for binding.
        login.newIntent(bind);
        assertEquals("绑定", ((TextView) screen.findViewById(R.id.tv_login)).getText().toString());

        ((EditText) screen.findViewById(R.id.login_phone)).setText("13800000003");
        ((EditText) screen.findViewById(R.id.login_password)).setText("abc123");
        screen.findViewById(R.id.login_button).performClick();
        assertEquals(MainActivity.class.getName(), waitForNext(screen).getComponent().getClassName());
        // After the bind, the backend has recorded the WeChat openid on the account with that
        // phone number.
        assertEquals("oStandinWx0002", backend.user("13800000003").get("openid"));
    }
}
