// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): common checks.
package com.easemob.easeui.utils;

import android.os.Environment;

public class EaseCommonUtils {
    /** whether external storage is mounted */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
