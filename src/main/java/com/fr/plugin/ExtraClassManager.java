/*
 * Shared holder for an optional plugin RequestParameterCollector; null means none is installed and
 * the default collector is used, and volatile makes a newly set collector visible to all threads.
 */
package com.fr.plugin;

import com.fr.stable.fun.RequestParameterCollector;

/**
 * 插件提供的扩展类
 */
public class ExtraClassManager {
	private static final ExtraClassManager INSTANCE = new ExtraClassManager();

	private volatile RequestParameterCollector requestParameterCollector;

	public static ExtraClassManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 插件的请求参数收集器，没有时为null
	 */
	public RequestParameterCollector getRequestParameterCollector() {
		return requestParameterCollector;
	}

	public void setRequestParameterCollector(RequestParameterCollector collector) {
		this.requestParameterCollector = collector;
	}
}
