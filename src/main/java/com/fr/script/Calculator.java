/*
 * Named values in an unsynchronized HashMap; an unset name reads as null, which
 * TemplateUtils.render leaves unreplaced.
 */
package com.fr.script;

import java.util.HashMap;
import java.util.Map;

/**
 * 只保存命名的值；公式引擎不在本模块中。
 */
public class Calculator {
	private final Map values = new HashMap();

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public Object get(String name) {
		return values.get(name);
	}
}
