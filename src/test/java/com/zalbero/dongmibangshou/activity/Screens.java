/*
 * Base class for the activity tests. Subclasses open screens through open, which keeps each
 * Robolectric controller so that teardown can reach it. After every test closeScreens lets pending
 * requests finish, destroys the screens in reverse order of opening and signs the chat user out.
 * The static helpers build intents, read text views, check which screen was started next and send
 * queries straight to the backend.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zalbero.dongmibangshou.base.BaseApplication;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the main program's tests share: their screens, opened and closed, read, followed, and the stand-in asked directly. */
abstract class Screens {
    /**
     * A callback that ignores every outcome, used for the teardown logout, whose result no test
     * checks.
     */
    static final EMCallBack NO_ANSWER = new EMCallBack() {
        public void onSuccess() { }
        public void onError(int code, String message) { }
        public void onProgress(int progress, String status) { }
    };
    /**
     * Filled only by open and emptied by closeAll; it holds controllers in the order their screens
     * were opened.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before get() hands it back,
        // so the returned screen is already visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** lets the requests in flight end, then closes the screens opened, the newest first */
    void closeAll() {
        // Waiting first lets answers still in flight land while their screens are alive, not after
        // those screens are destroyed.
        StandIn.settle();
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        screens.clear();
    }

    /**
     * JUnit runs this inherited method after each test of every subclass.
     */
    @After
    public void closeScreens() throws Exception {
        closeAll();
        // EMChatManager is a single shared instance, so without this logout the user signed in by
        // one test would still be current in the next.
        EMChatManager.getInstance().logout(NO_ANSWER);
    }

    static Intent to(Class<?> screen) {
        // Builds an explicit intent with the application as context, so it needs no open screen.
        return new Intent(BaseApplication.getInstance(), screen);
    }

    static String text(Activity screen, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // screen has no such view.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** the screen `screen` started next, checked to be `expected` */
    static Intent started(Activity screen, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the
        // following one. If nothing was started, next is null and the next line throws
        // NullPointerException rather than failing the assertion.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** asks the stand-in directly, as the app would (to set a case up or undo it); the answer's text */
    static String call(String query) throws IOException {
        // The query is appended unchanged after '?': call("a=b") fetches ".../api.php?a=b". Any
        // encoding is the caller's job.
        return StandIn.fetch("http://api.standin.example/api.php?" + query);
    }
}
