/*
 * Stretches a bitmap to an exact width and height with filtering, ignoring its aspect ratio.
 */
package com.zalbero.dongmibangshou.util;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class BitmapScale {

    /** 缩放成 w x h 的新图 */
    public static Bitmap getBitmap(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
