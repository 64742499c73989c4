/*
 * Runs the app the way its host does, with a Robolectric test as the entry point. It starts the
 * backend, picks SplashActivity or, with -Dstart=index, IndexActivity, and returns quietly if that
 * class is not present. For up to ten screens it waits for the current screen to open its next
 * one, prints the class name, saves PNGs of the screen and of any dialog showing, then builds the
 * next activity from the intent the current one started. The walk ends as soon as a screen starts
 * nothing.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the program the way its host does. It starts the backend
 * stand-in (which sets the network setting), launches SplashActivity under Robolectric
 * and follows the screens the app itself opens, printing each screen's class and writing
 * a PNG of it under target/screens/. Run: {@code mvn -B test -Dtest=StartProgram};
 * {@code -Dstart=index} starts the older program's IndexActivity instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private static final String SPLASH = "com.zalbero.dongmibangshou.activity.SplashActivity";
    private static final String INDEX = "com.talvaro.welcome.IndexActivity";

    @Test
    public void start() throws Exception {
        StandIn.backend();
        // Only the exact value "index" chooses INDEX; any other value, or none, starts the splash.
        String name = "index".equals(System.getProperty("start")) ? INDEX : SPLASH;
        Class<? extends Activity> cls;
        try {
            // A missing class ends the test early with a printed note, so the test still passes.
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("start screen " + name + " is not built yet; nothing to start");
            return;
        }
        // A relative path, so it resolves against the working directory. mkdirs fails silently if
        // the folder cannot be made.
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        // At most ten screens, so a pair of screens that keep opening each other still stops.
        for (int n = 1; n <= 10; n++) {
            System.out.println("screen: " + activity.getClass().getName());
            Activity current = activity;
            long settled = System.currentTimeMillis() + 500;
            // Half a second of looper idling, so work the new screen posted during setup runs
            // before the wait for the next screen.
            StandIn.waitUntil("the screen to settle", () -> System.currentTimeMillis() >= settled);
            // the app opens its next screen after the stand-in answers or after a delay of its own: wait for
            // it, at most 15 s, the main looper's clock running as the host's does
            long end = System.currentTimeMillis() + 15000;
            // Each round runs 20 ms of main-looper time and also sleeps 20 real milliseconds, so
            // the looper's clock keeps pace with the wall clock.
            while (shadowOf(current).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // For n = 3 and SplashActivity this gives "03-SplashActivity"; the zero padding keeps
            // the files in order when sorted.
            String base = String.format("%02d-%s", n, current.getClass().getSimpleName());
            snap(current.getWindow().getDecorView(), new File(dir, base + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Snaps only a dialog that is still showing and has a window; the latest dialog may
            // have been closed before this point.
            if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
                snap(dialog.getWindow().getDecorView(), new File(dir, base + "-dialog.png"));
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            // No intent, or an intent without a component, ends the walk.
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> nextCls =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The started intent is passed on, so its extras reach the next screen.
            activity = Robolectric.buildActivity(nextCls, next).setup().get();
        }
    }

    private static void snap(View view, File file) throws IOException {
        // A view not yet laid out gets an exact 1080 by 1920 measure and layout; otherwise
        // createBitmap would be asked for a zero size.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 does not matter for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + file.getPath());
    }
}
