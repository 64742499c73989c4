package standin;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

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
}
