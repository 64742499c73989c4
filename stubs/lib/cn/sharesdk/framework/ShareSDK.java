// Stand-in for ShareSDK (not served by any registry): records that it was set up and contacts no platform.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static boolean initialised;

    public static void initSDK(Context context) {
        initialised = true;
    }

    public static boolean isInitialised() {
        return initialised;
    }
}
