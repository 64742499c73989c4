/*
 * Shared test support built around one backend per JVM. backend() starts it lazily and points the
 * JDK HTTP proxy settings at its port; fetch sends a single request through it. waitUntil polls a
 * condition while idling the main looper, and settle uses it, through reflection, to wait until
 * the app's AsyncHttpClient pool is empty and the main looper is idle. pull simulates a
 * pull-to-refresh gesture and then settles.
 */
package standin;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.loopj.android.http.AsyncHttpClient;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once and points the app's network setting at it;
 * waits for the stand-in's answers the way the app gets them (main looper).
 */
public final class StandIn {
    /**
     * Static, so every test class in the same JVM shares the one backend and its state.
     */
    private static Backend backend;

    private StandIn() {
    }

    /**
     * synchronized, so two threads calling at once cannot start two backends.
     */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start();
            // The JDK reads these properties for plain-http connections that use the default proxy
            // selector, so such requests reach the backend's port whatever host they name.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
        return backend;
    }

    /** loads that URL through the stand-in, as the app's requests and WebViews reach it; the answer's text */
    public static String fetch(String url) throws IOException {
        // Passes the proxy explicitly instead of relying on the system properties; calling
        // backend() first also makes sure the backend is running.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backend().port()));
        try (InputStream in = new URL(url).openConnection(proxy).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** idles the main looper until the condition holds, at most 15 s */
    public static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, 15, condition);
    }

    /** idles the main looper until the condition holds, at most that many seconds */
    public static void waitUntil(String what, int seconds, BooleanSupplier condition) {
        // A wall-clock deadline. Each round idles the main looper, tests the condition, then
        // sleeps 20 ms so background threads can post answers; 15 s allows about 750 rounds.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // Stops polling when interrupted; the method then fails as if it had timed out.
                break;
            }
        }
        // fail throws AssertionError, which ends the test with this message.
        fail("timed out waiting for " + what);
    }

    /**
     * lets the app's requests in flight end and their answers arrive; each test calls it before it ends,
     * so that no answer reaches a later test's screens
     */
    public static void settle() {
        try {
            // Reads the private static client of AsyncHttpUtil and its private threadPool field.
            // If either field name does not exist, this throws IllegalStateException.
            Field client = AsyncHttpUtil.class.getDeclaredField("client");
            Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
            client.setAccessible(true);
            pool.setAccessible(true);
            // A null client means the app never made a request, so there is nothing to wait for.
            if (client.get(null) == null) {
                return;
            }
            ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(client.get(null));
            // All three must hold at once: no worker running, nothing queued, and no answer still
            // waiting on the main looper.
            waitUntil("the app's requests to end", () -> requests.getActiveCount() == 0
                    && requests.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** drags the pull-to-refresh view past its loading row, down from the top or up from the bottom, and lets the refresh end */
    public static void pull(PullToRefreshBase<?> view, boolean up) {
        // Scrolls the inner list to its end first: Integer.MAX_VALUE reaches the bottom for a pull
        // up, 0 the top for a pull down.
        view.getRefreshableView().scrollTo(0, up ? Integer.MAX_VALUE : 0);
        float from = view.getHeight() / 2f;
        float way = up ? -1 : 1;
        // For a 800-pixel view pulled down, from is 400 and ys is 400, 500, 410, 2400. The last
        // move lies far past the loading row.
        float[] ys = {from, from + way * 100, from + way * 10, from + way * 2000};
        // All events share down-time t. The moves are spaced 10 ms apart and the up comes at t+50.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
        // Checked right after the release, because a pull that fell short would never start a
        // refresh.
        assertTrue("the pull to start a refresh", view.isRefreshing());
        waitUntil("the refresh", () -> !view.isRefreshing());
        settle();
    }
}
