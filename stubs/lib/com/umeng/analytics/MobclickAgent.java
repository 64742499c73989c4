// Stand-in for Umeng analytics (not served by any registry): records the settings it is given and sends nothing.
package com.umeng.analytics;

public class MobclickAgent {
    private static boolean encrypt;

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }

    public static boolean isEncryptEnabled() {
        return encrypt;
    }
}
