/*
 * Null-tolerant string tests: blank also counts whitespace-only text as empty, and contains is
 * false when either string is null.
 */
package com.fr.stable;

/**
 * 字符串判断，均可传入null
 */
public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean contains(String str, String searchStr) {
		return str != null && searchStr != null && str.indexOf(searchStr) >= 0;
	}
}
