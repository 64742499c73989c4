/*
 * Keeps a process-wide record of the last grant result seen for each permission, filled from the
 * arrays Android passes to onRequestPermissionsResult; a later result for the same permission
 * overwrites the earlier one.
 */
package com.zalbero.dongmibangshou.chat.runtimepermissions;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行时权限: 记下每个权限最近一次申请的结果
 */
public class PermissionsManager {
    private static PermissionsManager instance;
    private final Map<String, Boolean> granted = new HashMap<String, Boolean>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /** 在 onRequestPermissionsResult 里调用 */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        // Stops at the shorter of the two arrays, so mismatched lengths never index past either
        // one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            granted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
