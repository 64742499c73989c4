/*
 * Covers the welcome carousel and the guest entry, neither of which waits on the network. Moving
 * the carousel to page index 2 shows the launcher button, records the app version as the seen
 * welcome version, and the button then opens RegisterLoginActivity. The "looking" button on that
 * screen enters MainActivity with user id "0".
 */
package com.zalbero.dongmibangshou.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.SystemUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAndGuestTest {
    @After
    public void settle() {
        // Settles any requests that screens started on their own, so they do not reach a later
        // test.
        StandIn.settle();
    }


    @Test
    public void carouselEndsWithAButtonToRegisterOrLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View button = welcome.findViewById(R.id.launcher_btn);
        // Hidden on the first page. Going to item 2, the third page, is what makes it visible.
        assertEquals(View.GONE, button.getVisibility());
        ((ViewPager) welcome.findViewById(R.id.launcher_viewpager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The saved welcome version equals the app's version; signedInLaterStartGoesToMain saves
        // such a value to skip the welcome screens.
        assertEquals(SystemUtil.getVersion(welcome), BaseApplication.getInstance().getBaseSharePreference().readWelcomeVer());
        button.performClick();
        assertEquals(RegisterLoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestLooksAroundWithoutSigningIn() {
        RegisterLoginActivity entry = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
        entry.findViewById(R.id.looking).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        // A guest is recorded with user id "0", not with an empty or missing id.
        assertEquals("0", BaseApplication.getInstance().getBaseSharePreference().readUserId());
    }
}
