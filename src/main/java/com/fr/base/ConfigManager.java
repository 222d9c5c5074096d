/*
 * Process-wide server settings held by one shared instance: a fixed response charset and a
 * registry of attributes keyed by Class that modules fill and others read.
 */
package com.fr.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器配置
 */
public class ConfigManager {
	private static final ConfigManager INSTANCE = new ConfigManager();

	/**
	 * Synchronized so modules can register and read from different threads; storing null keeps the
	 * key mapped to null.
	 */
	private final Map globalAttributes = Collections.synchronizedMap(new HashMap());

	public static ConfigManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 服务器编码
	 */
	public String getServerCharset() {
		return "UTF-8";
	}

	/**
	 * 按类型取全局属性，没有时返回null
	 */
	public Object getGlobalAttribute(Class type) {
		return type == null ? null : globalAttributes.get(type);
	}

	/**
	 * 按类型保存全局属性，由各模块放入
	 */
	public void setGlobalAttribute(Class type, Object attribute) {
		globalAttributes.put(type, attribute);
	}
}
