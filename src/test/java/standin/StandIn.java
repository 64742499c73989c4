package standin;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once and points the app's network setting at it;
 * waits for the stand-in's answers the way the app gets them (main looper).
 */
public final class StandIn {
    private static Backend backend;

    private StandIn() {
    }

    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
        return backend;
    }

    /** idles the main looper until the condition holds, at most 15 s */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * lets the app's requests in flight end and their answers arrive; each test calls it before it ends,
     * so that no answer reaches a later test's screens
     */
    public static void settle() {
        try {
            Field client = AsyncHttpUtil.class.getDeclaredField("client");
            Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
            client.setAccessible(true);
            pool.setAccessible(true);
            if (client.get(null) == null) {
                return;
            }
            ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(client.get(null));
            waitUntil("the app's requests to end", () -> requests.getActiveCount() == 0
                    && requests.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
