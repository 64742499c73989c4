/*
 * Requests camera or storage permissions and turns the answers into two callbacks. The request
 * methods ask only for the permissions that are still missing, or call onSuccess at once when none
 * are missing. The activity must later pass its grant results to one of the result methods, which
 * calls onSuccess when every permission is granted and onDilogCancal when the result is empty. On
 * a denial it shows a dialog that cannot be dismissed, whose buttons open the app's settings page
 * or call onDilogCancal.
 */
package com.zalbero.dongmibangshou.util.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机和存储权限: 已有权限直接回调 onSuccess, 否则申请; 申请结果交给 perMission*Result,
 * 被拒绝时提示去设置里开启
 */
public class PermissionUtils {

    /**
     * The camera set also includes write storage, so a camera request can raise a storage prompt
     * as well.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Exactly one callback runs per request or result, except on the settings path, where neither
     * runs.
     */
    public interface OnRequestCarmerCall {
        void onSuccess();

        void onDilogCancal();
    }

    /** 拍照要用相机, 照片写到 SD 卡 */
    public static void requstActivityCaramer(Activity activity, int requestCode, OnRequestCarmerCall call) {
        request(activity, CAMERA, requestCode, call);
    }

    public static void requstAcivityStorage(Activity activity, int requestCode, OnRequestCarmerCall call) {
        request(activity, STORAGE, requestCode, call);
    }

    /** type: 2 相机, 3 存储 (决定提示里的权限名) */
    public static void perMissionCameraResult(Activity activity, int type, int[] grantResults,
                                              OnRequestCarmerCall call) {
        onResult(activity, type, grantResults, call);
    }

    public static void perMissionStorageResult(Activity activity, int type, int[] grantResults,
                                               OnRequestCarmerCall call) {
        onResult(activity, type, grantResults, call);
    }

    /**
     * Permissions that are already granted are left out of the system prompt. For example, if
     * CAMERA is granted but write storage is not, only write storage is requested under
     * requestCode.
     */
    private static void request(Activity activity, String[] permissions, int requestCode,
                                OnRequestCarmerCall call) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            call.onSuccess();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /**
     * A single denial decides the outcome: results of granted and denied give DENIED. A null or
     * empty array gives NOT_FOUND instead.
     */
    private static Permissions state(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            // 申请被打断, 没有结果
            return Permissions.NOT_FOUND;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return Permissions.DENIED;
            }
        }
        return Permissions.GRANTED;
    }

    private static void onResult(final Activity activity, int type, int[] grantResults,
                                 final OnRequestCarmerCall call) {
        Permissions state = state(grantResults);
        if (state == Permissions.GRANTED) {
            call.onSuccess();
        } else if (state == Permissions.NOT_FOUND) {
            call.onDilogCancal();
        } else {
            // Only type 2 gives the camera-and-storage wording; any other value, not just 3, gives
            // the storage wording.
            String what = type == 2 ? "相机和存储" : "存储";
            new AlertDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setMessage("在设置-应用-董秘帮手-权限中开启" + what + "权限，以正常使用拍照、选取图片等功能")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the system details page for this package. No callback runs
                            // afterwards, so the caller gets no result from this path.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Dismissing through this button is reported the same way as an
                            // interrupted request.
                            call.onDilogCancal();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }
}
