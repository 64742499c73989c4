/*
 * Replaces Robolectric's clock shadow so that SystemClock.sleep behaves differently by thread. On
 * the main looper thread it keeps the paused looper's behaviour and only advances the virtual
 * clock. On any other thread it blocks for real time, so timing loops in background threads run at
 * device pace.
 */
package standin;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's SystemClock (registered in robolectric.properties, for the tests and the start command): a
 * background thread's SystemClock.sleep waits in real time, as on a device (the older program's quiz clock
 * ticks that way); on the main thread it only moves the clock, as Robolectric's paused looper does.
 */
@Implements(SystemClock.class)
public class ShadowDeviceSleep extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        // On the main thread a real sleep would stall the test, and Robolectric's paused clock
        // only moves time forward.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            // A background thread really blocks. If interrupted, it returns early and sets the
            // interrupt flag again so the caller can see it.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
