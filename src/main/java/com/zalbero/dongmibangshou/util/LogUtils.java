/*
 * Forwards to android.util.Log only while the public static isDebug flag is true; setting it to
 * false silences every level.
 */
package com.zalbero.dongmibangshou.util;

import android.util.Log;

public class LogUtils {
    public static boolean isDebug = true;

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }
}
