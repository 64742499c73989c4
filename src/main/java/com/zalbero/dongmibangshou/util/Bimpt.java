/*
 * Decodes an image from a content Uri at reduced size in two passes: the first reads only its
 * dimensions, and the second decodes with a power-of-two sample size. Each pass opens its own
 * stream because the first pass consumes it.
 */
package com.zalbero.dongmibangshou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按 Uri 读取图片并缩小 (长边不超过 MAX_SIDE)
 */
public class Bimpt {
    private static final int MAX_SIDE = 1000;

    public static Bitmap revitionImageSize(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = open(context, uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        // Doubles the sample until both sides fit: 3000 x 2000 needs sample 4 and decodes to about
        // 750 x 500.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = open(context, uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // decodeStream returns null for data it cannot decode, and that becomes an IOException.
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        return bitmap;
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null, which also becomes an IOException.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }
}
