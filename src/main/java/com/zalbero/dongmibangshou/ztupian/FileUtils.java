/*
 * Writes bitmaps as JPEG files at quality 90 into one directory under external storage, and
 * empties or removes that directory.
 */
package com.zalbero.dongmibangshou.ztupian;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 待上传图片的缩小副本, 存在 SDPATH 下, 文件名为 名字 + ".JPEG"
 */
public class FileUtils {
    /**
     * Computed once when the class loads; it is public and not final, so other code may reassign
     * it.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

    public static void saveBitmap(Bitmap bm, String picName) {
        File dir = new File(SDPATH);
        if (!dir.exists()) {
            // The mkdirs result is ignored; if the directory cannot be created, the stream
            // constructor below throws and the error is only printed.
            dir.mkdirs();
        }
        // A second save with the same name overwrites the earlier file.
        File f = new File(SDPATH, picName + ".JPEG");
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Failures are printed and swallowed, so the caller cannot tell that no file was
            // written.
            e.printStackTrace();
        }
    }

    /** 删掉 SDPATH 下的文件 (保留目录) */
    public static void deleteDir() {
        File dir = new File(SDPATH);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                // Subdirectories are skipped, and failed deletes are ignored.
                f.delete();
            }
        }
    }

    /** 删掉 SDPATH 下的文件和目录本身 */
    public static void deleteAllDir() {
        deleteDir();
        // File.delete does not remove a non-empty directory, so if a subdirectory remains the
        // directory is left in place without notice.
        new File(SDPATH).delete();
    }
}
