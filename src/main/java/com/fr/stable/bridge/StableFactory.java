/*
 * Shared synchronized registry from a mark string to a class, filled by modules; a lookup also
 * requires the class to be assignable to the requested type, so a registered class of the wrong
 * type reads as absent.
 */
package com.fr.stable.bridge;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 各模块按标记注册的类
 */
public class StableFactory {
	private static final Map MARKED_CLASSES = Collections.synchronizedMap(new HashMap());

	public static void registerMarkedClass(String mark, Class cls) {
		MARKED_CLASSES.put(mark, cls);
	}

	/**
	 * 标记下注册的类，不是type类型时返回null
	 */
	public static Class getMarkedClass(String mark, Class type) {
		Class cls = (Class) MARKED_CLASSES.get(mark);
		return cls != null && type.isAssignableFrom(cls) ? cls : null;
	}
}
