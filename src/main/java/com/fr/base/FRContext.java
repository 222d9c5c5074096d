/*
 * The server locale is simply the JVM default locale.
 */
package com.fr.base;

import java.util.Locale;

/**
 * 服务器环境
 */
public class FRContext {
	/**
	 * 服务器的语言
	 */
	public static Locale getLocale() {
		return Locale.getDefault();
	}
}
