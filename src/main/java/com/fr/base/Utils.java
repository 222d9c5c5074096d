/*
 * Turns text into the narrowest Number it parses as, and any object into a string, with null as
 * empty.
 */
package com.fr.base;

import java.math.BigDecimal;

/**
 * 常用转换
 */
public class Utils {
	/**
	 * 文本转数字：整数为Integer（过大时为Long），小数为Double，不是数字时返回null
	 */
	public static Number string2Number(String text) {
		if (text == null) {
			return null;
		}
		try {
			long value = Long.parseLong(text);
			// "7" gives Integer 7; "3000000000" changes under the int cast, so it stays a Long.
			return value == (int) value ? (Number) new Integer((int) value) : new Long(value);
		} catch (NumberFormatException notWhole) {
		}
		try {
			// Reached for text such as "2.5" (Double 2.5) or "99999999999999999999", which is too
			// long for a long and becomes a Double.
			return new Double(new BigDecimal(text).doubleValue());
		} catch (NumberFormatException notNumber) {
			return null;
		}
	}

	/**
	 * null转为空字符串，其余用toString
	 */
	public static String objectToString(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
