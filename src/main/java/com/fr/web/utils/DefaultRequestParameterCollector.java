/*
 * Fallback collector used when no plugin installs one. Each source method fills a fresh map
 * through the matching WebUtils reader, while the JSON step expands the caller's own map and the
 * body step parses the request input as one JSON object. A single shared instance serves every
 * request and holds no state.
 */
package com.fr.web.utils;

import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONException;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.RequestParameterCollector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.servlet.http.HttpServletRequest;

/**
 * 默认的请求参数收集器，没有插件提供时使用
 */
public class DefaultRequestParameterCollector implements RequestParameterCollector {
	private static final DefaultRequestParameterCollector INSTANCE = new DefaultRequestParameterCollector();

	public static DefaultRequestParameterCollector getInstance() {
		return INSTANCE;
	}

	public Map<String, Object> getParametersFromSession(HttpServletRequest req) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// getSession(false) never creates a session; when there is none, the reader is given null.
		WebUtils.readParaFromSession(paramMap, req.getSession(false));
		return paramMap;
	}

	public Map<String, Object> getParametersFromAttribute(HttpServletRequest req) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		WebUtils.readParaFromAttr(paramMap, req);
		return paramMap;
	}

	public Map<String, Object> getParametersFromParameter(HttpServletRequest req) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		WebUtils.readParaFromParameter(paramMap, req);
		return paramMap;
	}

	public Map<String, Object> getParametersFromJSON(HttpServletRequest req, Map<String, Object> parameters) {
		// The caller's map is changed in place and returned, so the expansion is visible through
		// the caller's reference.
		WebUtils.readParaFromJSONParameter(parameters);
		return parameters;
	}

	public Map<String, Object> getParametersFromReqInputStream(HttpServletRequest req) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		try {
			// The body is read whole as UTF-8, whatever encoding the request declares, and is
			// consumed by this read.
			Scanner scanner = new Scanner(req.getInputStream(), "UTF-8").useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			if (!StringUtils.isBlank(body)) {
				paramMap.putAll(GeneralUtils.jsonString2Map(body));
			}
		} catch (IOException | JSONException e) {
			// A read error or non-object JSON is only logged and leaves the map empty, so "not
			// json" yields {} and the request still goes on.
			FRLogger.getLogger().error(e.getMessage(), e);
		}
		return paramMap;
	}
}
