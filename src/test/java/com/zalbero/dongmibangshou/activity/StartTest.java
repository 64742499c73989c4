/*
 * Drives SplashActivity against the backend and checks where the start flow leads. A server
 * version set to 2 brings up an upgrade dialog, whose negative button lets the start go on to
 * WelcomeActivity. An equal or empty version goes to WelcomeActivity with no dialog and saves the
 * region list. A saved welcome version together with a user id leads to MainActivity instead. Each
 * test waits by idling the main looper through StandIn, because the splash reacts to network
 * answers.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalbero.dongmibangshou.base.BaseApplication;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void settle() {
        // Runs after every test so that no answer arrives once the next test has begun.
        StandIn.settle();
    }


    private static Intent nextStarted(SplashActivity splash) {
        // A one-slot array, because the lambda cannot assign a local variable. The lambda also
        // consumes the intent it finds, so it is read only once and returned.
        final Intent[] next = new Intent[1];
        StandIn.waitUntil("the splash to go on", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void higherServerVersionAsksToUpgradeAndLaterGoesOn() {
        Backend backend = StandIn.backend();
        // Set before the splash is built, so the very first version request already sees it.
        backend.setConfig("androidVersion", "2");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The dialog appears only after the backend answers, so the test polls for it rather
            // than checking at once.
            StandIn.waitUntil("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("稍后升级", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertEquals(WelcomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        } finally {
            // Set back to 1, the value the other tests start with, in finally, so a failed
            // assertion does not leave the higher version in place.
            backend.setConfig("androidVersion", "1");
        }
    }

    @Test
    public void equalVersionGoesOnByItselfAndStoresTheRegions() throws Exception {
        // Starts the backend or reuses it, and sets the proxy; the returned value is not needed
        // here.
        StandIn.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        // readCity holds a JSON array of provinces. Each province has a "child" array, and the
        // first entry of the first one must carry "linkageid".
        JSONArray provinces = new JSONArray(BaseApplication.getInstance().getBaseSharePreference().readCity());
        assertTrue(provinces.length() > 0);
        assertTrue(provinces.getJSONObject(0).getJSONArray("child").getJSONObject(0).has("linkageid"));

        // a server that gives no version lets the start go on too
        Backend backend = StandIn.backend();
        // An empty version value, to check that a missing version does not stop the start.
        backend.setConfig("androidVersion", "");
        try {
            SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(WelcomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        } finally {
            backend.setConfig("androidVersion", "1");
        }
    }

    @Test
    public void signedInLaterStartGoesToMain() {
        StandIn.backend();
        BaseApplication app = BaseApplication.getInstance();
        // With both values saved before the splash starts, the flow skips the welcome screens and
        // goes to MainActivity.
        app.getBaseSharePreference().saveWelcomeVer("1.0");
        app.getBaseSharePreference().saveUserId("1001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
