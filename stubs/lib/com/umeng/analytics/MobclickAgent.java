// Stand-in for Umeng analytics (not served by any registry): records the settings and events it is given and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static boolean encrypt;
    private static boolean onlineConfigUpdated;
    private static final List<String> events = new ArrayList<String>();

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }

    public static boolean isEncryptEnabled() {
        return encrypt;
    }

    public static void updateOnlineConfig(Context context) {
        onlineConfigUpdated = true;
    }

    public static boolean isOnlineConfigUpdated() {
        return onlineConfigUpdated;
    }

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    /** the event ids recorded so far, oldest first */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
