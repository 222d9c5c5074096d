/*
 * Contract for collecting request parameters from the session, request attributes, request
 * parameters, the "__parameters__" JSON and a JSON request body. Each call returns a map;
 * getParametersFromJSON gets the map it should expand.
 */
package com.fr.stable.fun;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 收集请求参数，插件可提供自己的实现
 */
public interface RequestParameterCollector {
	Map<String, Object> getParametersFromSession(HttpServletRequest req);

	Map<String, Object> getParametersFromAttribute(HttpServletRequest req);

	Map<String, Object> getParametersFromParameter(HttpServletRequest req);

	/**
	 * 把parameters中__parameters__的JSON展开
	 */
	Map<String, Object> getParametersFromJSON(HttpServletRequest req, Map<String, Object> parameters);

	/**
	 * 请求体中JSON对象的参数
	 */
	Map<String, Object> getParametersFromReqInputStream(HttpServletRequest req);
}
