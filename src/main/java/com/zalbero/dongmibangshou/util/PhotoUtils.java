/*
 * Starts the camera app for a full-size photo written to a new timestamped file in a folder on
 * external storage.
 */
package com.zalbero.dongmibangshou.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照: 照片写到 SD 卡上的文件, 结果在 onActivityResult(requestCode) 里用返回的 Uri 读取
 */
public class PhotoUtils {

    public static Uri takePhoto(Activity activity, int requestCode) {
        File dir = new File(Environment.getExternalStorageDirectory(), "dongmibangshou/camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes to this file and the result intent may carry no
        // data, so the caller keeps the returned Uri to read the photo.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }
}
