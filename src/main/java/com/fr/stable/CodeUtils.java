/*
 * Turns bracketed hex escapes in text back into characters.
 */
package com.fr.stable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编码处理
 */
public class CodeUtils {
	/**
	 * One to four hex digits inside square brackets; "[zz]" or the five-digit "[12345]" do not
	 * match and stay unchanged.
	 */
	private static final Pattern ESCAPED = Pattern.compile("\\[([0-9a-fA-F]{1,4})\\]");

	/**
	 * 还原web端转义的非ASCII字符，如[4e2d][6587]为中文
	 */
	public static String decodeText(String text) {
		Matcher matcher = ESCAPED.matcher(text);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			// At most four hex digits means a value up to 0xFFFF, so the char cast never
			// truncates; "[4e2d]" gives the char 0x4E2D.
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}
}
