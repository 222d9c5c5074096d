/*
 * Looks up text in the "com.fr.general.locale.fr" bundle for the server locale; a missing bundle
 * or key gives back the key itself.
 */
package com.fr.general;

import com.fr.base.FRContext;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 国际化文字
 */
public class Inter {
	/**
	 * 服务器语言下key对应的文字，没有时返回key
	 */
	public static String getLocText(String key) {
		try {
			return ResourceBundle.getBundle("com.fr.general.locale.fr", FRContext.getLocale()).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
