/*
 * Checks phone numbers, passwords and captcha codes against fixed regular expressions, and null
 * input always fails. Phone and captcha input is trimmed first, so surrounding spaces still pass,
 * while a password must match as given, so a space anywhere makes it fail.
 */
package com.zalbero.dongmibangshou.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Validation {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z]{6,20}$");
    private static final Pattern CAPTCHA = Pattern.compile("^\\d{4,6}$");

    /** 11 位手机号 */
    public static boolean isPhoneNum(String s) {
        return s != null && PHONE.matcher(s.trim()).matches();
    }

    /** 6-20 位数字或字母 */
    public static boolean isPassword(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    /** 4-6 位数字验证码 */
    public static boolean isCaptcha(String s) {
        return s != null && CAPTCHA.matcher(s.trim()).matches();
    }
}
