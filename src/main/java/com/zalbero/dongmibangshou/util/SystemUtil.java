/*
 * Reads the running package's version name from the package manager, and returns an empty string
 * when the package cannot be found.
 */
package com.zalbero.dongmibangshou.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {

    /**
     * 当前应用的版本名
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
