// Stand-in for the JPush Android client (not served by any registry): records whether push was set up,
// which screen is in front and whether push was stopped; receives and sends nothing.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public class JPushInterface {
    private static boolean initialised;
    private static boolean stopped;
    private static String resumed;

    public static void init(Context context) {
        initialised = true;
        stopped = false;
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static void onResume(Activity activity) {
        resumed = activity.getClass().getName();
    }

    public static void onPause(Activity activity) {
        if (activity.getClass().getName().equals(resumed)) {
            resumed = null;
        }
    }

    /** the class name of the screen between onResume and onPause, or null */
    public static String getResumed() {
        return resumed;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }
}
