/*
 * Specifies WebUtils behaviour with Spring mock requests, responses and sessions: parameter
 * reading and conversion, URLs with the report prefix, JSON and template output, content types,
 * parameter collection from every source, client address, page number, device, locale and css/js
 * links. Some tests change shared singletons, namely the report prefix, the plugin collector and a
 * global attribute, so reset restores them; req and res are fresh for every test because JUnit
 * creates a new instance per test method.
 */
package com.fr.web.utils;

import com.fr.base.ConfigManager;
import com.fr.base.CustomConfigManager;
import com.fr.general.FArray;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.ExtraClassManager;
import com.fr.script.Calculator;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.RequestParameterCollector;
import com.fr.stable.web.Device;
import com.fr.web.ImportJsCssProvider;
import com.fr.web.ResourceType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

import static org.junit.Assert.*;

public class WebUtilsTest {
	private final MockHttpServletRequest req = new MockHttpServletRequest();
	private final MockHttpServletResponse res = new MockHttpServletResponse();

	@After
	public void reset() {
		CustomConfigManager.getInstance().setReportPrefix("");
		ExtraClassManager.getInstance().setRequestParameterCollector(null);
		// The key stays mapped to null, which getGlobalAttribute reads the same as absent.
		ConfigManager.getInstance().setGlobalAttribute(WebAttr.class, null);
	}

	@Test
	public void requestParameters() {
		req.setParameter("b", "true");
		req.setAttribute("n", "7");
		req.setParameter("d", "2.5");
		// "n" exists only as an attribute, so the attribute fallback supplies "7".
		assertEquals("7", WebUtils.getHTTPRequestParameter(req, "n"));
		// "x" has no value, so the next name "b" answers and "n" is never reached.
		assertEquals("true", WebUtils.getHTTPRequestParameter(req, new String[]{"x", "b", "n"}));
		assertTrue(WebUtils.getHTTPRequestBoolParameter(req, "b"));
		assertFalse(WebUtils.getHTTPRequestBoolParameter(req, "x"));
		assertEquals(7, WebUtils.getHTTPRequestIntParameter(req, "n"));
		// The decimal "2.5" reads as 2 instead of failing.
		assertEquals(2, WebUtils.getHTTPRequestIntParameter(req, "d"));
		// A missing parameter reads as -1 when no default is given.
		assertEquals(-1, WebUtils.getHTTPRequestIntParameter(req, "x"));
		// "true" is not a number, so the given default 5 comes back.
		assertEquals(5, WebUtils.getHTTPRequestIntParameter(req, "b", 5));
	}

	@Test
	public void reportTitle() {
		// Each newly set name must win over those set before it: reportlet over reportlets over
		// resultlet.
		req.setParameter("resultlet", "c.cpt");
		assertEquals("c.cpt", WebUtils.getReportTitleFromRequest(req));
		req.setParameter("reportlets", "b.cpt");
		assertEquals("b.cpt", WebUtils.getReportTitleFromRequest(req));
		req.setParameter("reportlet", "a.cpt");
		assertEquals("a.cpt", WebUtils.getReportTitleFromRequest(req));
	}

	@Test
	public void servletURLWithPrefix() {
		req.setContextPath("/webroot");
		req.setServletPath("/ReportServer");
		assertEquals("/webroot/ReportServer", WebUtils.createServletURL(req));
		CustomConfigManager.getInstance().setReportPrefix("http://proxy");
		MockHttpSession session = new MockHttpSession();
		req.setSession(session);
		// The prefix is configured but not yet asked for, so the URL stays bare.
		assertEquals("/webroot/ReportServer", WebUtils.createServletURL(req));
		// An empty "__addprefix__" still switches the prefix on; its presence counts, not its
		// value.
		req.setParameter("__addprefix__", "");
		assertEquals("http://proxy/webroot/ReportServer", WebUtils.createServletURL(req));
		MockHttpServletRequest next = new MockHttpServletRequest("GET", "/webroot/ReportServer");
		next.setSession(session);
		next.setContextPath("/webroot");
		next.setServletPath("/ReportServer");
		// A later request on the same session without the parameter still gets the prefix, so the
		// choice is remembered in the session.
		assertEquals("http://proxy/webroot/ReportServer", WebUtils.createServletURL(next));
	}

	@Test
	public void printInServerCharset() throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("名称", "值");
		WebUtils.printAsJSON(res, jo);
		// The charset comes from the server charset, so non-ASCII keys and values arrive as UTF-8
		// bytes.
		assertEquals("UTF-8", res.getCharacterEncoding());
		assertEquals("{\"名称\":\"值\"}", new String(res.getContentAsByteArray(), "UTF-8"));
		MockHttpServletResponse arrayRes = new MockHttpServletResponse();
		JSONArray ja = new JSONArray();
		ja.put(1);
		WebUtils.printAsJSON(arrayRes, ja);
		// A JSONArray takes the same path and is printed compactly.
		assertEquals("[1]", arrayRes.getContentAsString());
	}

	@Test
	public void object2JSONable() throws Exception {
		// A Date becomes an object holding its epoch milliseconds, here 1234 as a Long.
		assertEquals(1234L, ((JSONObject) WebUtils.object2JSONable(new Date(1234))).get("date_milliseconds"));
		BufferedImage image = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		// An image becomes an attachment config; without sizes its own 30 by 20 is used.
		JSONObject own = (JSONObject) WebUtils.object2JSONable(image);
		assertEquals(30, own.getInt("width"));
		assertEquals(20, own.getInt("height"));
		JSONObject sized = (JSONObject) WebUtils.object2JSONable(image, 60, 40);
		assertEquals(60, sized.getInt("width"));
		// Each conversion makes a new attachment with a random id, so one image yields two ids.
		assertNotEquals(own.get("attach_id"), sized.get("attach_id"));
		// NaN and infinities, which JSON numbers cannot hold, come back as their string names; a
		// finite double passes through unchanged.
		assertEquals("NaN", WebUtils.object2JSONable(Double.NaN));
		assertEquals("Infinity", WebUtils.object2JSONable(Float.POSITIVE_INFINITY));
		assertEquals(1.5d, WebUtils.object2JSONable(1.5d));
	}

	@Test
	public void overflowPage() throws Exception {
		// The busy page lists the addresses in their list toString form.
		WebUtils.getPageWhenOverflow(res, Arrays.asList("h1:8075", "h2:8075"));
		String page = res.getContentAsString();
		assertEquals("text/html;charset=UTF-8", res.getContentType());
		assertTrue(page.contains("[h1:8075, h2:8075]"));
		assertTrue(page.contains("The server is busy"));
		assertTrue(page.contains("window.open("));
	}

	@Test
	public void templates() throws Exception {
		Map args = new HashMap();
		args.put("overflow", "busy");
		// Only "overflow" is supplied, so "${overflow}" is filled while "${addresses}" stays in
		// the output literally.
		WebUtils.writeOutTemplate("/com/fr/web/core/overflow.html", res, args);
		assertTrue(res.getContentAsString().contains("<p>busy</p>\n<p>${addresses}</p>"));
		try {
			// A template absent from the classpath surfaces as FileNotFoundException rather than
			// an empty page.
			WebUtils.dealWithTemplate("/com/fr/web/core/missing.html", new MockHttpServletResponse());
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void resourceContentType() {
		// Extensions match without case: ".PNG" gives image/png and reports OTHER.
		assertEquals(ResourceType.OTHER, WebUtils.setResourceContentType("a.PNG", res));
		assertEquals("image/png", res.getContentType());
		// Scripts get a text type with the server charset and report FILE.
		assertEquals(ResourceType.FILE, WebUtils.setResourceContentType("a.js", res));
		assertEquals("text/javascript;charset=UTF-8", res.getContentType());
		assertEquals(ResourceType.NONE, WebUtils.setResourceContentType("a.xml", res));
		assertEquals(ResourceType.NONE, WebUtils.setResourceContentType("a.jsp", res));
		assertEquals("text/html;charset=UTF-8", res.getContentType());
		// A blank name also reports NONE.
		assertEquals(ResourceType.NONE, WebUtils.setResourceContentType(" ", res));
	}

	@Test
	public void sessionIDParameterMap() throws Exception {
		req.setParameter("reportlet", "a.cpt");
		req.setParameter("Format", "pdf");
		req.setParameter("op", "view");
		req.setParameter("a", "1");
		// Control names are dropped regardless of case, since "Format" goes too; only the plain
		// "a" is left.
		assertEquals(Collections.singletonMap("a", "1"), WebUtils.createSessionIDParameterMap(req));
	}

	@Test
	public void executeParamMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		JSONObject jo = new JSONObject();
		jo.put("a", 1);
		jo.put("b", 2);
		params.put("j", jo);
		params.put("a", 9);
		params.put("op", "view");
		// A JSONObject value is spread into the top level without overwriting existing keys: "a"
		// stays 9 while "b" comes in as 2. The object itself stays under "j", and control names
		// such as "op" are removed.
		Map<String, Object> result = WebUtils.dealWithExecuteParamMap(params);
		assertEquals(9, result.get("a"));
		assertEquals(2, result.get("b"));
		assertSame(jo, result.get("j"));
		assertFalse(result.containsKey("op"));
	}

	@Test
	public void webINFPath() {
		String root = System.getProperty("java.io.tmpdir");
		// A file-based context resolves to its absolute root joined with "WEB-INF".
		assertEquals(new File(root).getAbsolutePath() + File.separator + "WEB-INF",
				WebUtils.getWebINFPath(new MockServletContext("file:" + root)));
		// A classpath location without a real directory gives null.
		assertNull(WebUtils.getWebINFPath(new MockServletContext("classpath:no-such-dir")));
	}

	@Test
	public void parameters4SessionIDInfor() throws Exception {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("s", "1");
		session.setAttribute("__addprefix__", true);
		session.setAttribute("fr_username", "tom");
		session.setAttribute("fr_authority", new FArray(Arrays.asList("r1")));
		req.setSession(session);
		req.setAttribute("attr", "2");
		req.setParameter("reportlet", "a.cpt");
		req.setParameter("[4e2d][6587]", "3");
		req.setParameter("x%20y", "4");
		req.setParameter("__parameters__", "{\"p\":5}");
		req.setContent("{\"body\":6}".getBytes("UTF-8"));
		req.addPreferredLocale(Locale.FRANCE);
		// Every source is fed at once to check where each value lands in the merged map.
		Map<String, Object> hm = WebUtils.parameters4SessionIDInfor(req);
		// Session attribute names come back uppercased, "s" as "S", while the other sources keep
		// their case.
		assertEquals("1", hm.get("S"));
		assertEquals("2", hm.get("attr"));
		// The reportlet value also appears under "reportName".
		assertEquals("a.cpt", hm.get("reportName"));
		// Bracketed hex escapes in parameter names are decoded, so "[4e2d][6587]" becomes "中文".
		assertEquals("3", hm.get("中文"));
		// URL-encoded names are decoded as well: "x%20y" becomes "x y".
		assertEquals("4", hm.get("x y"));
		// The "__parameters__" JSON is expanded with its number kept as Integer 5, and the raw
		// entry is removed afterwards.
		assertEquals(5, hm.get("p"));
		// The JSON request body is merged too.
		assertEquals(6, hm.get("body"));
		// The request's preferred locale is stored under "__locale__".
		assertEquals(Locale.FRANCE, hm.get("__locale__"));
		// Login data keeps its lowercase keys, unlike other session attributes, and the absent
		// department entry is left out rather than stored as null.
		assertEquals("tom", hm.get("fr_username"));
		assertEquals("[r1]", hm.get("fr_authority").toString());
		assertFalse(hm.containsKey("__parameters__"));
		// The session's "__addprefix__" is filtered by its uppercased name from
		// BaseSessionFilterParameterManager.
		assertFalse(hm.containsKey("__ADDPREFIX__"));
		assertFalse(hm.containsKey("fr_userposition"));
	}

	@Test
	public void malformedJSONIsLoggedNotThrown() throws Exception {
		req.setParameter("__parameters__", "{bad");
		req.setParameter("a", "1");
		req.setContent("not json".getBytes("UTF-8"));
		// Neither the bad "__parameters__" text nor the non-JSON body throws.
		Map<String, Object> hm = WebUtils.parameters4SessionIDInfor(req);
		// When expansion fails, the raw "__parameters__" text stays in the map, unlike the
		// successful case.
		assertEquals("{bad", hm.get("__parameters__"));
		assertEquals("1", hm.get("a"));
	}

	@Test
	public void pluginCollectorReplacesDefault() {
		final Map<String, Object> fromPlugin = Collections.<String, Object>singletonMap("plugin", "yes");
		// The proxy answers every collector method with the same one-entry map.
		ExtraClassManager.getInstance().setRequestParameterCollector((RequestParameterCollector) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[]{RequestParameterCollector.class},
				(proxy, method, args) -> fromPlugin));
		req.setParameter("a", "1");
		Map<String, Object> hm = WebUtils.parameters4SessionIDInfor(req);
		assertEquals("yes", hm.get("plugin"));
		// "a" is missing, so once a plugin is set the default collector is not used at all.
		assertFalse(hm.containsKey("a"));
	}

	@Test
	public void mobileParamCache() {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("__FR_MOBILE_PARAM_CACHE__", Collections.singletonMap("m", "1"));
		req.setSession(session);
		// Mobile parameters cached in the session are merged into the result.
		Map pa = WebUtils.parameters4SessionIDInforContainMPCache(req);
		assertEquals("1", pa.get("m"));
		// The cache is removed after reading, so it applies to one request only.
		assertNull(session.getAttribute("__FR_MOBILE_PARAM_CACHE__"));
	}

	@Test
	public void originalURL() {
		req.setRequestURI("/webroot/ReportServer");
		assertEquals("http://localhost/webroot/ReportServer", WebUtils.getOriginalURL(req));
		req.setQueryString("op=view");
		assertEquals("http://localhost/webroot/ReportServer?op=view", WebUtils.getOriginalURL(req));
	}

	@Test
	public void ipAddress() {
		req.setRemoteAddr("127.0.0.9");
		// With no proxy headers the socket's remote address is used.
		assertEquals("127.0.0.9", WebUtils.getIpAddr(req));
		req.addHeader("x-forwarded-for", "unknown");
		req.addHeader("WL-Proxy-Client-IP", "127.0.0.3");
		// "unknown" in x-forwarded-for counts as no value, so WL-Proxy-Client-IP answers next.
		assertEquals("127.0.0.3", WebUtils.getIpAddr(req));
		req.addHeader("Proxy-Client-IP", "127.0.0.2");
		// Proxy-Client-IP outranks WL-Proxy-Client-IP once it is present.
		assertEquals("127.0.0.2", WebUtils.getIpAddr(req));
		assertTrue(WebUtils.isLocalHost("127.0.0.2"));
	}

	@Test
	public void pageNumber() {
		// Without "pn" the page is 0.
		assertEquals(0, WebUtils.receivePageNumber(req));
		req.setParameter("pn", "3");
		assertEquals(3, WebUtils.receivePageNumber(req));
		req.setParameter("pn", "-1");
		// A negative or non-numeric page becomes Integer.MAX_VALUE rather than an error.
		assertEquals(Integer.MAX_VALUE, WebUtils.receivePageNumber(req));
		req.setParameter("pn", "x");
		assertEquals(Integer.MAX_VALUE, WebUtils.receivePageNumber(req));
	}

	@Test
	public void device() {
		// Without "__device__" the device is PC; the match ignores case, so "iPad" gives IPAD.
		assertEquals(Device.PC, WebUtils.getDevice(req));
		req.setParameter("__device__", "iPad");
		assertEquals(Device.IPAD, WebUtils.getDevice(req));
	}

	@Test
	public void locale() {
		req.addPreferredLocale(Locale.GERMANY);
		// With no locale parameter the request's preferred locale applies.
		assertEquals(Locale.GERMANY, WebUtils.getLocale(req));
		req.setParameter("__fr_locale__", "zh_HANT");
		// "__fr_locale__" overrides it, and "zh_HANT" yields Locale.TAIWAN, which a plain split
		// into language and country would not give.
		assertEquals(Locale.TAIWAN, WebUtils.getLocale(req));
		req.setParameter("fr_locale", "en");
		// "fr_locale" in turn outranks "__fr_locale__".
		assertEquals(Locale.ENGLISH, WebUtils.getLocale(req));
		// A null request falls back to the server default locale.
		assertEquals(Locale.getDefault(), WebUtils.getLocale(null));
	}

	/**
	 * Provider registered by the link test; its js list is what getJSLinks(null) returns.
	 */
	public static class WebAttr implements ImportJsCssProvider {
		public String[] getCSSImport() {
			return new String[]{"${path}/a.css"};
		}

		public String[] getJSImport() {
			return new String[]{"a.js"};
		}
	}

	@Test
	public void cssAndJSLinks() {
		// getJSLinks(null) falls back to the instance stored here under the class registered for
		// the "ReportWebAttr" mark.
		StableFactory.registerMarkedClass("ReportWebAttr", WebAttr.class);
		ConfigManager.getInstance().setGlobalAttribute(WebAttr.class, new WebAttr());
		Calculator calculator = new Calculator();
		calculator.set("path", "/webroot");
		ImportJsCssProvider provider = new ImportJsCssProvider() {
			public String[] getCSSImport() {
				return new String[]{"${path}/a.css", "b.css"};
			}

			public String[] getJSImport() {
				return new String[]{"b.js"};
			}
		};
		// Each path becomes one link line ending in a newline, with ${path} rendered from the
		// calculator and "b.css" left as is.
		assertEquals("<link rel=\"stylesheet\" type=\"text/css\" href=\"/webroot/a.css\"></link>\n"
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"b.css\"></link>\n",
				WebUtils.getCSSLinks(calculator, provider));
		// With a null provider the registered WebAttr supplies "a.js", and a path without
		// placeholders needs no calculator.
		assertEquals("<script type=\"text/javascript\" src=\"a.js\"></script>\n", WebUtils.getJSLinks(null));
	}
}
