/*
 * Measures and empties directories recursively; getFormatSize prints a byte count with two
 * decimals in the largest unit that stays at or above 1.
 */
package com.zalbero.dongmibangshou.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的计算和清除
 */
public class DataCleanManager {

    /** 清除本应用的内部缓存 (/data/data/包名/cache) */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /** 删除目录里的所有文件 (连同子目录), 目录本身保留 */
    public static void deleteFilesByDirectory(File directory) {
        // Null, missing or non-directory input does nothing.
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        // listFiles returns null on an I/O error, and that is treated as empty.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory.
                deleteFilesByDirectory(file);
            }
            file.delete();
        }
    }

    /** 目录里所有文件的字节数 */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file.listFiles();
        // Null from listFiles, as for a plain file, counts as 0 bytes.
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** 字节数写成 "12.34KB" 这样的文字 */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            // Below 1024 the double is printed as it is, so 512 gives "512.0Byte".
            return size + "Byte";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // 1536 bytes is 1.5 KB and prints as "1.50KB".
            return format(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return format(mb) + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            return format(gb) + "GB";
        }
        return format(tb) + "TB";
    }

    private static String format(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
