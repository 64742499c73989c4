/*
 * Input checks; phone and captcha forward to another class, while the password rule is local.
 */
package com.talvaro.util;

import java.util.regex.Pattern;

/**
 * 输入校验; 手机号同 com.zalbero.dongmibangshou.util.Validation
 */
public class Validation {
	/**
	 * Anchored: "abc123" passes, "abc_12" fails on the underscore, and 17 characters fail on
	 * length.
	 */
	private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z]{6,16}$");

	public static boolean isPhoneNum(String s) {
		return com.zalbero.dongmibangshou.util.Validation.isPhoneNum(s);
	}

	/** 6-16 位字母或数字 */
	public static boolean isPassword(String s) {
		return s != null && PASSWORD.matcher(s).matches();
	}

	public static boolean isCaptcha(String s) {
		return com.zalbero.dongmibangshou.util.Validation.isCaptcha(s);
	}
}
