/*
 * Builds a Locale from underscore-separated text and exposes registration bytes, which are always
 * null here.
 */
package com.fr.stable;

import java.util.Locale;

/**
 * 基础工具
 */
public class StableUtils {
	/**
	 * 由zh_CN或en这样的文本创建Locale，空时返回null
	 */
	public static Locale createLocale(String text) {
		if (StringUtils.isBlank(text)) {
			return null;
		}
		// A limit of 3 keeps further underscores inside the variant; "zh_CN" gives language zh and
		// country CN, "en" only a language.
		String[] parts = text.split("_", 3);
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
	}

	/**
	 * 注册信息；本模块不带注册文件，总是返回null
	 */
	public static byte[] getBytes() {
		return null;
	}
}
