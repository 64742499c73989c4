/*
 * Holds picture-selection state in static fields shared by every screen in the process. It also
 * decodes a local file into a bitmap reduced by power-of-two sampling, measured in a bounds-only
 * first pass.
 */
package com.zalbero.dongmibangshou.ztupian;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发图时已选的图片 (各页面共用): drr 是路径 ("url" 表示服务器上已有的图), bmp 是同序的缩略图
 * (服务器图为 null), max 是 bmp 里已建好的张数, size 是最多可选的张数
 */
public class Bimp {
    private static final int MAX_SIDE = 1000;

    public static int max = 0;
    public static int size;
    public static List<String> drr = new ArrayList<String>();
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();

    /** 读取本地图片并缩小 (长边不超过 1000) */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode that yields no size means the file is missing or is not an image,
        // and this is reported as IOException.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode " + path);
        }
        int sample = 1;
        // Halves until both sides fit. For example, 4000x3000 needs a sample of 4 to give
        // 1000x750, and a width of 2100 needs 4 as well, because 1050 is still above 1000.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The full decode can still fail after the bounds pass, for example if memory runs out, so
        // the result is checked again.
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }
}
