/*
 * Treats a stored user id of "0" as logged out and any other value as logged in.
 */
package com.zalbero.dongmibangshou.util;

import com.zalbero.dongmibangshou.base.BaseApplication;

public class LoginUtils {

    /**
     * 已登录: 保存的用户 id 不是 "0"
     */
    public static boolean isLogin() {
        return !"0".equals(BaseApplication.getInstance().getBaseSharePreference().readUserId());
    }
}
