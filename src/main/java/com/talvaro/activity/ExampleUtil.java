/*
 * Tests whether a string is null or only whitespace.
 */
package com.talvaro.activity;

public class ExampleUtil {

	/** null, 空串或只有空白 */
	public static boolean isEmpty(String s) {
		// Trimming first makes "  " count as empty too.
		return s == null || s.trim().length() == 0;
	}
}
