/*
 * One shared, all-lowercase array of control parameter names, from "op" through "__addprefix__".
 */
package com.fr.general.web;

/**
 * WebUtils用来控制请求的参数名
 */
public class ParameterConsts {
	public static final String[] ALL = {
			"op", "format", "reportlet", "reportlets", "resultlet", "pn",
			"__device__", "fr_locale", "__fr_locale__", "__parameters__", "__addprefix__"
	};
}
