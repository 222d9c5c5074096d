/*
 * A fresh array is built on each call, so callers may change it freely.
 */
package com.fr.stable;

/**
 * 不作为参数收集的session属性名
 */
public class BaseSessionFilterParameterManager {
	/**
	 * WebUtils自己放在session中的属性，已转为大写
	 */
	public static String[] getFilterParameters() {
		return new String[]{"__ADDPREFIX__", "__FR_MOBILE_PARAM_CACHE__"};
	}
}
