/*
 * Low-level request and response helpers: a parameter read with a fallback to request attributes,
 * the servlet path, the full request URL, and a response writer in a chosen charset, by default
 * the server charset from ConfigManager. Callers must flush or close the returned writer, since
 * its bytes are buffered before reaching the response.
 */
package com.fr.data;

import com.fr.base.ConfigManager;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 请求与响应的读写
 */
public class NetworkHelper {
	/**
	 * 请求参数，没有时取同名的请求属性
	 */
	public static String getHTTPRequestParameter(HttpServletRequest req, String paraName) {
		String value = req.getParameter(paraName);
		// Only a missing parameter falls back to the attribute; an empty string parameter is
		// returned as is.
		if (value == null) {
			Object attribute = req.getAttribute(paraName);
			value = attribute == null ? null : attribute.toString();
		}
		return value;
	}

	/**
	 * 依次取参数，返回第一个有值的
	 */
	public static String getHTTPRequestParameter(HttpServletRequest req, String[] paraNames) {
		// Names are tried in array order, so earlier names win; null comes back only when none has
		// a value.
		for (int i = 0; i < paraNames.length; i++) {
			String value = getHTTPRequestParameter(req, paraNames[i]);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	public static String createServletURL(HttpServletRequest req) {
		return req.getContextPath() + req.getServletPath();
	}

	public static PrintWriter createPrintWriter(HttpServletResponse resp) throws IOException {
		return createPrintWriter(resp, ConfigManager.getInstance().getServerCharset());
	}

	/**
	 * 按指定编码写响应的输出流，之后仍可设置ContentType
	 */
	public static PrintWriter createPrintWriter(HttpServletResponse resp, String charset) throws IOException {
		// The encoding is set before writing so the response header matches the bytes; since the
		// writer wraps getOutputStream, getWriter cannot be used on the same response afterwards.
		resp.setCharacterEncoding(charset);
		return new PrintWriter(new OutputStreamWriter(resp.getOutputStream(), charset));
	}

	/**
	 * 请求的URL，有查询串时带上
	 */
	public static String getOriginalURL(HttpServletRequest req) {
		String query = req.getQueryString();
		return query == null ? req.getRequestURL().toString() : req.getRequestURL() + "?" + query;
	}
}
