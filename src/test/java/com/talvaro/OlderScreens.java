package com.talvaro;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.talvaro.activity.LoginActivity;
import com.talvaro.activity.MainActivity;
import com.talvaro.activity.R;
import com.talvaro.base.BaseSharePreference;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.OldBackend;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the older program's tests share: its screens, opened and closed, and the stand-in behind them. */
abstract class OlderScreens {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        StandIn.settle();
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    static OldBackend older() {
        return StandIn.backend().older();
    }

    static BaseSharePreference prefs() {
        return DemoApplication.getInstance().getBaseSharePreference();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        StandIn.backend(); // the screen's requests reach the stand-in, whichever test runs first
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** screen shown again once the screen it opened is closed: it pauses and resumes */
    void back(Activity screen) {
        for (ActivityController<?> c : screens) if (c.get() == screen) c.pause().resume();
    }

    /** screen closed by its back key: it is destroyed */
    void close(Activity screen) {
        for (Iterator<ActivityController<?>> i = screens.iterator(); i.hasNext(); ) {
            ActivityController<?> c = i.next();
            if (c.get() == screen) {
                c.pause().stop().destroy();
                i.remove();
            }
        }
    }

    /** the screen `from` started next, opened */
    <T extends Activity> T follow(Activity from, Class<T> type) {
        StandIn.waitUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** signs in on LoginActivity as a person does; the MainActivity it opens */
    MainActivity signIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        text(login, R.id.login_username, phone);
        text(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        return follow(login, MainActivity.class);
    }

    static void text(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void toast(String text) {
        StandIn.waitUntil(text, () -> ShadowToast.showedToast(text));
    }

    /** the preferences LoginActivity writes after a sign-in; the account as the stand-in holds it */
    static Map<String, String> signedIn(String phone, String password) {
        Map<String, String> u = older().user(phone);
        prefs().saveUsername(phone);
        prefs().savePassword(password);
        prefs().saveUsertype(u.get("role"));
        prefs().saveUserId(u.get("userid"));
        prefs().setHXName(u.get("hx_name"));
        prefs().setHXPwd(u.get("hx_password"));
        return u;
    }
}
