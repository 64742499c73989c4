/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hex.
 */
package com.zalbero.dongmibangshou.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 32 位小写 MD5
     */
    public static String toMD5_32(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes unsigned, so byte -1 becomes 255 and
                // prints as "ff"; two digits per byte give 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so these become unchecked errors.
            throw new IllegalStateException(e);
        }
    }
}
