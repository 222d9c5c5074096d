/*
 * Web request and response helpers for the report server. Parameter readers delegate to
 * NetworkHelper and turn missing or unparsable values into defaults. parameters4SessionIDInfor
 * merges session, attribute, URL, JSON and request-body values in a fixed order, so later sources
 * override earlier ones, then adds locale and user details. The output helpers pick a content type
 * from a resource suffix, render templates or strings, and close the writer when done. The CSS and
 * JS link builders merge the global import list with an optional provider's list, render each
 * entry, and emit one tag per line.
 */
package com.fr.web.utils;

import com.fr.base.ConfigManager;
import com.fr.base.CustomConfigManager;
import com.fr.base.FRContext;
import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.data.NetworkHelper;
import com.fr.general.FArray;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.general.web.ParameterConsts;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.ExtraClassManager;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.script.Calculator;
import com.fr.stable.BaseSessionFilterParameterManager;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.RequestParameterCollector;
import com.fr.stable.web.Device;
import com.fr.web.AttachmentHelper;
import com.fr.web.ImportJsCssProvider;
import com.fr.web.ResourceType;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WebUtils {
	/**
	 * 获取HTTP请求参数
	 */
	public static String getHTTPRequestParameter(HttpServletRequest req, String paraName) {
		return NetworkHelper.getHTTPRequestParameter(req, paraName);
	}

	/**
	 * 获取HTTP请求参数
	 */
	public static String getHTTPRequestParameter(HttpServletRequest req, String[] paraNames) {
		return NetworkHelper.getHTTPRequestParameter(req, paraNames);
	}

    /**
     * 获取boolean值的请求参数，默认返回false
     */
	public static boolean getHTTPRequestBoolParameter(HttpServletRequest req, String paraName){
		// Boolean.parseBoolean gives true only for "true" in any letter case; a missing parameter
		// (null) or any other text gives false.
		return Boolean.parseBoolean(NetworkHelper.getHTTPRequestParameter(req, paraName));
	}
	/**
	 * 获取整形的请求参数，默认返回-1
	 */
	public static int getHTTPRequestIntParameter(HttpServletRequest req, String paraName) {
		return getHTTPRequestIntParameter(req, paraName, -1);
	}

	/**
	 * 获取整形的请求参数
	 */
	public static int getHTTPRequestIntParameter(HttpServletRequest req, String paraName, int defaultValue) {
		// A missing parameter or text that Utils.string2Number cannot parse both yield a null
		// Number, so both fall back to defaultValue.
		String value = NetworkHelper.getHTTPRequestParameter(req, paraName);
		Number n = Utils.string2Number(value);
		if (n == null) {
			return defaultValue;
		}
		return n.intValue();
	}

	/**
	 * 从请求中获取报表标题
	 * 
	 * @param req
	 *            请求参数
	 * @return 报表标题
	 */
	public static String getReportTitleFromRequest(HttpServletRequest req) {
		// Checks "reportlet", then "reportlets", then "resultlet", and returns the first non-null
		// one; returns null when none is present.
		String title = getHTTPRequestParameter(req, "reportlet");
		if (title == null) {
			title = getHTTPRequestParameter(req, "reportlets");
		}
        if (title == null) {
            title = getHTTPRequestParameter(req, "resultlet");
        }
		return title;
	}

	/**
	 * 创建Servlet URL
	 * 
	 * @param req
	 *            请求
	 * @return 创建的URL
	 */
	public static String createServletURL(HttpServletRequest req) {
		String replacePrefix = CustomConfigManager.getInstance().getReportPrefix();
		if (!StringUtils.isEmpty(replacePrefix)) {
			// getSession(false) never creates a session; with no session the prefix decision holds
			// for this request only.
			HttpSession session = req.getSession(false);
			// The prefix applies when this request carries "__addprefix__" or the existing session
			// was marked by an earlier request. The flag is stored in the session, so later
			// requests in that session keep the prefix without repeating the parameter.
			if (req.getParameterMap().get("__addprefix__") != null || session != null && session.getAttribute("__addprefix__") != null) {
				if (session != null) {
					session.setAttribute("__addprefix__", true);
				}
				return replacePrefix + NetworkHelper.createServletURL(req);
			}
		}
		return NetworkHelper.createServletURL(req);
	}

	public static PrintWriter createPrintWriter(HttpServletResponse resp) throws IOException {
		return NetworkHelper.createPrintWriter(resp);
	}

	/**
	 * 创建PrintWriter
	 * 
	 * @param resp
	 *            response
	 * @param charset
	 *            编码方式
	 * @return 创建的打印器
	 * @throws java.io.IOException
	 *             如果出错
	 */
	public static PrintWriter createPrintWriter(HttpServletResponse resp, String charset) throws IOException {
		return NetworkHelper.createPrintWriter(resp, charset);
	}

	public static void printAsJSON(HttpServletResponse res, JSONObject jo) throws Exception {
		printAsString(res, jo.toString());
	}

	public static void printAsJSON(HttpServletResponse res, JSONArray jo) throws Exception {
		printAsString(res, jo.toString());
	}

	public static void printAsString(HttpServletResponse res, String str) throws Exception {
		// The writer is closed after printing, so the response cannot be written to again after
		// this call.
		PrintWriter printWriter = WebUtils.createPrintWriter(res);
		printWriter.print(str);
		printWriter.flush();
		printWriter.close();
	}
	
	/**
	 * 为Object创建JSONable对象
	 * @param obj 一个单元格中数据
	 * @return 创建后的JSONable对象
	 * @throws JSONException 如果出错
	 */
	public static Object object2JSONable(Object obj) throws JSONException {
		return object2JSONable(obj, -1, -1);
	}

	/**
	 * 为Object创建JSONable对象，图片按指定宽高生成附件
	 * @param obj 一个单元格中数据
	 * @return 创建后的JSONable对象
	 * @throws JSONException 如果出错
	 */
	public static Object object2JSONable(Object obj, int allWidth, int allHeight) throws JSONException {
	    // Dates become an object holding epoch milliseconds; images are stored as attachments and
	    // replaced by their config; infinite or NaN floating values become strings, since JSON has
	    // no literal for them. Every other value, including finite Double and Float, is returned
	    // unchanged.
	    if(obj instanceof Date){
	        return new JSONObject().put("date_milliseconds", new Long(((Date)obj).getTime()));
	    }else if(obj instanceof Image){
            // The sized attachment is used only when both dimensions are positive; the
            // one-argument overload passes -1, -1 and so always takes the unsized path.
            return allHeight > 0 && allWidth > 0 ? AttachmentHelper.addAttachment((Image)obj, allWidth, allHeight).toConfig() : AttachmentHelper.addAttachment((Image)obj).toConfig();
        } else if (obj instanceof Double) {
            if (((Double) obj).isInfinite() || ((Double) obj).isNaN()) {
                return Utils.objectToString(obj);
            }
        } else if (obj instanceof Float) {
            if (((Float) obj).isInfinite() || ((Float) obj).isNaN()) {
                return Utils.objectToString(obj);
            }
        }

	    return obj;
	}
	
	/**
	 * 输出服务器超载时的提示页面
	 * @param res 返回信息的HTTP包
	 * @param addresses 地址列表
	 * @throws IOException 如果处理错误
	 */
	public static void getPageWhenOverflow(HttpServletResponse res, Collection addresses) throws IOException {
		Map arg = new HashMap();
		// The template's "isRegistered" slot gets a window.open script only when
		// StableUtils.getBytes() returns null; otherwise it gets an empty string.
		boolean isRegister = StableUtils.getBytes()==null;
		String str = "";
		if(isRegister){
			str = "window.open(\"http://www.vendor.example\");";
		}
		// The addresses are wrapped in an FArray before the template is filled.
		arg.put("addresses", new FArray(addresses));
		arg.put("isRegistered", str);
		arg.put("overflow", Inter.getLocText("FR-Engine_overflow"));
		writeOutTemplate("/com/fr/web/core/overflow.html", res, arg);
	}

	public static void dealWithTemplate(String templateName, HttpServletResponse response) throws IOException {
		writeOutTemplate(templateName, response, Collections.EMPTY_MAP);
	}

	public static void writeOutTemplate(String templateName, HttpServletResponse response, Map args) throws IOException {
		// The writer is obtained first, then the content type is chosen from the template name's
		// suffix; the template is rendered with args, and the writer is flushed and closed, which
		// ends the response.
		PrintWriter toClient = createPrintWriter(response);
		setResourceContentType(templateName, response);

		TemplateUtils.dealWithTemplate(templateName, toClient, args);
		toClient.flush();
		toClient.close();
	}

	/**
	 * 设置请求相应的ContentType，根据请求的资源不同,ContentType也不同
	 * @param source 资源路径
	 * @param response 请求
	 * @return ResourceType 当前页面的资源的特性
	 */
	public static ResourceType setResourceContentType(String source, HttpServletResponse response) {
		// A blank source sets no content type at all and reports NONE.
		if(StringUtils.isBlank(source)){
			return ResourceType.NONE;
		}
		
		// Lower-casing lets ".PNG" or ".Js" match the same branches as their lower-case forms.
		String lowSource = source.toLowerCase();
		String charset = ConfigManager.getInstance().getServerCharset();

		// Branches that fall through to the end return OTHER. js, css and html return FILE, while
		// xml, blank and unmatched sources return NONE. For example, "logo.jpeg" matches no
		// suffix, so it gets text/html and NONE.
		if (lowSource.endsWith(".png")) {
			response.setContentType("image/png");
		} else if (lowSource.endsWith(".gif")) {
			response.setContentType("image/gif");
		} else if (lowSource.endsWith(".jpg")) {
			response.setContentType("image/jpeg");
		} else if (lowSource.endsWith(".js")) {
			response.setContentType("text/javascript;charset=" + charset);
			return ResourceType.FILE;
		} else if (lowSource.endsWith(".css")) {
			response.setContentType("text/css;charset=" + charset);
			return ResourceType.FILE;
		} else if (lowSource.endsWith(".xml")) {
			response.setContentType("text/xml;charset=" + charset);
			return ResourceType.NONE;
		} else if (lowSource.endsWith(".swf")) {
			response.setContentType("application/x-shockwave-flash");
		} else if (lowSource.endsWith(".jnlp")) {
			response.setContentType("application/x-java-jnlp-file");
		} else if (lowSource.endsWith(".xls")) {
			response.setContentType("application/vnd.ms-excel");
		} else if (lowSource.endsWith(".exe")) {
			response.setContentType("application/x-msdownload");
			response.setHeader("extension", "exe");
			response.setHeader("Content-disposition", "attachment; filename=AcrobatReader.exe");
		} else if (lowSource.endsWith(".ttf")) {
			response.setContentType(".ttf");
		} else if (lowSource.endsWith(".eot")) {
			response.setContentType(".eot");
		} else if (lowSource.endsWith(".woff")) {
			response.setContentType(".woff");
		} else if (lowSource.endsWith(".cur")) {
			response.setContentType(".cur");
		} else if (lowSource.endsWith(".htc")) {
			response.setContentType("text/x-component");
		} else if(lowSource.endsWith(".html")){
			response.setContentType("text/html;charset=" + charset);
			return ResourceType.FILE;
		} else {
			response.setContentType("text/html;charset=" + charset);
			return ResourceType.NONE;
		}
		return ResourceType.OTHER;
	}

    /**
     * 生成静态解析的路径的paramMap
     */
    public static Map createSessionIDParameterMap(HttpServletRequest req)
            throws Exception {
        HashMap paramMap = new HashMap();
        // Keeps every named parameter except blank names and those that isSpecificParameters
        // excludes; values are read through getHTTPRequestParameter rather than taken raw.
        Enumeration paramEnum = req.getParameterNames();
        while (paramEnum.hasMoreElements()) {
            String paramName = (String) paramEnum.nextElement();
            if (!StringUtils.isBlank(paramName) && !isSpecificParameters(paramName)) {
                paramMap.put(paramName, getHTTPRequestParameter(req, paramName));
            }
        }
        return paramMap;
    }

    private static boolean isSpecificParameters(String paramName) {
        // The match ignores case, so "Format" or "OP" are excluded too.
        if ("reportlet".equalsIgnoreCase(paramName)
                || "format".equalsIgnoreCase(paramName)
                || "op".equalsIgnoreCase(paramName)) {
            return true;
        }

        return false;
    }

    /**
     * 处理paramMap中包含json的
     */
    @SuppressWarnings("unchecked")
	public static Map<String, Object> dealWithExecuteParamMap(Map<String, Object> paramMap) {
        Map<String, Object> newParamMap = new HashMap<String, Object>();
        // First, the entries of every JSONObject value are lifted to the top level. Then putAll
        // copies the original map over them, so a top-level key wins over a nested key of the same
        // name. The JSONObject values themselves also stay in the result.
        if (paramMap != null) {
            Iterator it = paramMap.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object value = paramMap.get(key);
                if (value instanceof JSONObject) {
                    Map<String, Object> subParaMap = ((JSONObject)value).toMap();
                    Iterator subIt = subParaMap.keySet().iterator();
                    while (subIt.hasNext()) {
                        String subKey = (String) subIt.next();
                        newParamMap.put(subKey, subParaMap.get(subKey));
                    }
                }
            }
            newParamMap.putAll(paramMap);
        }
        // Reserved names listed in ParameterConsts.ALL are always stripped, even when paramMap is
        // null and the result is otherwise empty.
        for(int i = 0 ; i < ParameterConsts.ALL.length; i++){
            if(newParamMap.containsKey(ParameterConsts.ALL[i])){
            	newParamMap.remove(ParameterConsts.ALL[i]);
            } 
        }
        return newParamMap;
    }

	public static String getWebINFPath(ServletContext servletContext){
	 	// The container may return null here (for example, when it gives no real path for the web
	 	// root), and the method then returns null.
	 	String dirWeb = servletContext.getRealPath("/");
		if (dirWeb == null) {
			return null;
		}
		// Adds a separator only when none is present. For example, "/srv/web" becomes
		// "/srv/web/WEB-INF", while "/srv/web/" is not given a second one.
		if (!dirWeb.endsWith("/") && !dirWeb.endsWith("\\")) {
			dirWeb += File.separator;
		}
		return dirWeb + "WEB-INF";
	}

    /**
     * 获取请求参数，并合并session中缓存的移动端参数
     * @param request 请求参数
     * @return 参数
     */
    public static Map parameters4SessionIDInforContainMPCache(HttpServletRequest request) {
        Map paramMap = parameters4SessionIDInfor(request);
        HttpSession session = request.getSession(false);
        if (session != null) {
            Object cache = session.getAttribute("__FR_MOBILE_PARAM_CACHE__");
            if (cache != null) {
                // Cached mobile values override request values of the same name. The attribute
                // must hold a Map for the cast to succeed.
                paramMap.putAll((Map) cache);

                // The cache is removed after one merge, so each stored set of mobile parameters is
                // applied to one request only.
                session.removeAttribute("__FR_MOBILE_PARAM_CACHE__");
            }
        }
        return paramMap;
    }


    /**
     * 把Session从Request中得到的参数统一起来
	 *
     * @param request servlet请求.
     *
     * @return 参数.
     *
     * @see #getHTTPRequestParameter(javax.servlet.http.HttpServletRequest, String)
     */
    public static Map<String, Object> parameters4SessionIDInfor(HttpServletRequest request) {

        HashMap<String, Object> hm = new HashMap<String, Object>();
        if (request == null) {
            return hm;
        }
        // A collector supplied through ExtraClassManager takes precedence; otherwise the default
        // collector is used.
        RequestParameterCollector collector = ExtraClassManager.getInstance().getRequestParameterCollector();
        if (collector == null) {
            collector = DefaultRequestParameterCollector.getInstance();
        }

        // The putAll order sets precedence: session, then attributes, then URL parameters, then
        // JSON, then the request body, with later sources overwriting earlier ones. The JSON step
        // also receives the values merged so far.
        hm.putAll(collector.getParametersFromSession(request));
        hm.putAll(collector.getParametersFromAttribute(request));
        hm.putAll(collector.getParametersFromParameter(request));
        hm.putAll(collector.getParametersFromJSON(request, hm));
        hm.putAll(collector.getParametersFromReqInputStream(request));
        HttpSession session = request.getSession(false);
        // 获取语言
        hm.put("__locale__", getLocale(request));
        // Filter-listed names are removed after the locale is added but before the user entries
        // below. The fr_authority, fr_username and fr_userposition values are therefore never
        // stripped by this list.
        String[] filterParameters = BaseSessionFilterParameterManager.getFilterParameters();
        for (int i = 0; i < filterParameters.length; i++) {
            hm.remove(filterParameters[i]);
        }

        // User entries are added only when a session already exists and each lookup returns
        // non-null.
        if (session != null) {
            // 当前用户的权限
            FArray authorities = PrivilegeInfoSessionMananger.getCurrentAuthorities(session);
            if (authorities != null) {
                hm.put("fr_authority", authorities);
            }
            
            // 用户名
            String name = PrivilegeInfoSessionMananger.getCurrentUserName(session);
            if (name != null) {
                hm.put("fr_username",name);
            }
            
            // 权限过滤所需的部门和岗位
            FArray userposition = PrivilegeInfoSessionMananger.getCurrentDepartmentAndPost(session);
            if (userposition != null) {
                hm.put("fr_userposition", userposition);
            }

        }

        return hm;
    }
	
	static void readParaFromSession(Map paramMap, HttpSession session){
		if(session != null){
			Enumeration sessionAttrNames = session.getAttributeNames();
			while (sessionAttrNames.hasMoreElements()) {
				Object sessionAttrName = sessionAttrNames.nextElement();
				// Session attribute names are decoded and stored in upper case, which the later
				// readers rely on to find and replace them.
				String key = CodeUtils.decodeText(sessionAttrName + "");
				paramMap.put(key.toUpperCase(), session.getAttribute(sessionAttrName + ""));
			}
		}
	}
	
	static void readParaFromAttr(Map paramMap, HttpServletRequest req) {
		Enumeration reqAttrNames = req.getAttributeNames();// 请求属性
		while (reqAttrNames.hasMoreElements()) {
			Object reqAttrName = reqAttrNames.nextElement();
			String key = CodeUtils.decodeText(reqAttrName + "");
			try {
				// Removes the upper-case copy left by readParaFromSession so the attribute value
				// replaces it. For example, session "NAME" is dropped and the attribute is stored
				// under "name".
				if(paramMap.containsKey(key.toUpperCase())){
					paramMap.remove(key.toUpperCase());
				}
				paramMap.put(key, getHTTPRequestParameter(req, reqAttrName + ""));
			} catch (Exception ex) {
			}
		}
	}
	
	static void readParaFromParameter(Map paramMap, HttpServletRequest req) {
		Enumeration reqParamNames = req.getParameterNames();// 请求参数
		while (reqParamNames.hasMoreElements()) {
			Object reqParamName = reqParamNames.nextElement();
			String key = CodeUtils.decodeText(reqParamName + "");
			try {
				if(paramMap.containsKey(key.toUpperCase())){
					paramMap.remove(key.toUpperCase());
				}
				paramMap.put(key, getHTTPRequestParameter(req, reqParamName + ""));
				
				// "reportlet" and "formlet" values are also copied to the "reportName" and
				// "formletName" keys, whatever the letter case of the parameter name.
				if ("reportlet".equalsIgnoreCase(key)) {
					paramMap.put("reportName", getHTTPRequestParameter(req, reqParamName + ""));
				}
				if ("formlet".equalsIgnoreCase(key)) {
					paramMap.put("formletName", getHTTPRequestParameter(req, reqParamName + ""));
				}
				// The value is stored a second time under the URL-decoded key. When decoding
				// changes nothing, this just overwrites the same entry.
				paramMap.put(URLDecoder.decode(key, "UTF-8"), getHTTPRequestParameter(req, reqParamName + ""));
			} catch (Exception ex) {
			}
		}
	}
	
	static void readParaFromJSONParameter(Map paramMap) {
		Object jsonObject = paramMap.get("__parameters__");
		// Only a String under "__parameters__" is parsed. Its keys replace upper-case session
		// copies, its entries are merged, and the raw JSON entry is removed. On a parse error the
		// error is logged and the map, including "__parameters__", is left unchanged.
		if(jsonObject instanceof String){
			try {
				Map jsonParamMap = GeneralUtils.jsonString2Map((String)jsonObject);
				Iterator it = jsonParamMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					String key = (String)entry.getKey();
					if(paramMap.containsKey(key.toUpperCase())){
						paramMap.remove(key.toUpperCase());
					}
				}
				paramMap.putAll(jsonParamMap);
				paramMap.remove("__parameters__");
			} catch (JSONException e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
	}
    

	/**
	 * 获得当前原始的URL
	 * @param request 请求
	 * @return 原始URL
	 */
	public static String getOriginalURL(HttpServletRequest request) {
		return NetworkHelper.getOriginalURL(request);
	}

    
	/**
	 * 获取客户端真实Ip地址
	 * @param request 请求
	 * @return ip地址
	 */
	public static String getIpAddr(HttpServletRequest request) {
		// Checks the forwarding headers in order, treating empty or "unknown" as absent, and falls
		// back to the socket's remote address. An x-forwarded-for value listing several hops is
		// returned as is.
		String ipAddress = request.getHeader("x-forwarded-for");
		if (StringUtils.isEmpty(ipAddress) || "unknown".equalsIgnoreCase(ipAddress)) {
			ipAddress = request.getHeader("Proxy-Client-IP");
		}  
		if (StringUtils.isEmpty(ipAddress) || "unknown".equalsIgnoreCase(ipAddress)) {
		   ipAddress = request.getHeader("WL-Proxy-Client-IP");
		}  
		if (StringUtils.isEmpty(ipAddress) || "unknown".equalsIgnoreCase(ipAddress)) {
		   ipAddress = request.getRemoteAddr();
		} 
		return ipAddress;
	}

    /**
     * 得到当前请求的是不是来自当前的这台机器，始终返回true
     * @param ipAddr ip地址
     * @return 是否本地
     */
    public static boolean isLocalHost(String ipAddr) {
        return true;
    }


    /**
	 * 得到分页数
	 * @param req 请求
     * @return 页号
	 */
	public static int receivePageNumber(HttpServletRequest req) {
		String pageNumber = getHTTPRequestParameter(req, "pn");
		// A missing "pn" gives 0. Text that cannot be parsed, or a negative number, gives
		// Integer.MAX_VALUE. For example, "pn=3" gives 3, while "pn=-1" and "pn=abc" both give
		// MAX_VALUE.
		int pn = 0;
		if (pageNumber != null) {
			Number n = Utils.string2Number(pageNumber);
			if (n == null || (pn = n.intValue()) < 0) {
				pn = Integer.MAX_VALUE;
			}
		}
		return pn;
	}

	/**
	 * 从请求中得到设备类型
	 * @param req 请求
	 * @return 返回设备类型
	 */
	public static Device getDevice(HttpServletRequest req) {
		return Device.parse(getHTTPRequestParameter(req, "__device__"));
	}

	/**
	 * 用户请求中的fr_locale值，
	 * 否则返回原始的locale
	 * @param req 请求
	 * @return 语言设置
	 */
	public static Locale getLocale(HttpServletRequest req) {
		// With no request, the context-wide locale is returned without the zh_HANS/zh_HANT
		// conversion.
		if(req == null) {
			return FRContext.getLocale();
		}
		// "fr_locale" takes priority over "__fr_locale__". When neither yields a locale, the
		// request's own locale is used before conversion.
		String s = WebUtils.getHTTPRequestParameter(req, "fr_locale");
		s = s == null ? WebUtils.getHTTPRequestParameter(req, "__fr_locale__") : s;
		Locale l = StableUtils.createLocale(s);
		l = l == null ? req.getLocale() : l;
		return convertHAN(l);
	}

	/**
	 * 把zh_HANS/zh_HANT形式的locale转换为zh_CN/zh_TW
	 */
	private static Locale convertHAN(Locale locale) {
		// Matches on the string form. For example, a locale printed as "zh_HANS" maps to
		// Locale.CHINA, and "zh_HANT" maps to Locale.TAIWAN. A null locale is returned as null.
		String localeStr = String.valueOf(locale);
		if (StringUtils.contains(localeStr, "zh_HANS")) {
			return Locale.CHINA;
		} else if (StringUtils.contains(localeStr, "zh_HANT")){
			return Locale.TAIWAN;
		} else {
			return locale;
		}
	}
    
    public static String getCSSLinks(Calculator calculator) {
    	return getCSSLinks(calculator, null);
    }
    
    public static String getCSSLinks(Calculator calculator, ImportJsCssProvider provider) {
        // Each import is rendered with the calculator and wrapped in a stylesheet link tag. An
        // entry whose rendering throws is skipped without output.
        String[] links = getImportedCSS(provider);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < links.length; i++) {
            try {
                String link = TemplateUtils.render(links[i], calculator);
                buffer.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
                buffer.append(link);
                buffer.append("\"></link>");
                buffer.append('\n');
            } catch (Exception ignore) {
            }
        }
        return buffer.toString();
    }

    public static String getJSLinks(Calculator calculator) {
    	return getJSLinks(calculator, null);
    }
    
    public static String getJSLinks(Calculator calculator, ImportJsCssProvider provider) {
        // Same scheme as getCSSLinks, but with script tags and the JS import lists.
        String[] links = getImportedJS(provider);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < links.length; i++) {
            try {
                String link = TemplateUtils.render(links[i], calculator);
                buffer.append("<script type=\"text/javascript\" src=\"");
                buffer.append(link);
                buffer.append("\"></script>");
                buffer.append('\n');
            } catch (Exception ignore) {
            }
        }
        return buffer.toString();
    }
    
    private static String[] getImportedCSS(ImportJsCssProvider provider) {
        // The LinkedHashSet drops duplicates and keeps first-seen order, so global imports come
        // before the provider's, and a provider entry already in the global list is not repeated.
        LinkedHashSet set = new LinkedHashSet();
        ImportJsCssProvider attr = getGlobalWebAttr();
        if(attr != null) {
        	set.addAll(Arrays.asList(attr.getCSSImport()));
        }
        
        if(provider != null) {
        	set.addAll(Arrays.asList(provider.getCSSImport()));
        }
        
        return (String[])set.toArray(new String[set.size()]);
    }
    
    private static ImportJsCssProvider getGlobalWebAttr() {
    	// Resolves the class registered under the "ReportWebAttr" mark and fetches that global
    	// attribute from ConfigManager. The result may be null, which callers check.
    	Class globalWebAttr = StableFactory.getMarkedClass("ReportWebAttr", ImportJsCssProvider.class);
    	return (ImportJsCssProvider)ConfigManager.getInstance().getGlobalAttribute(globalWebAttr);
    }

    
    private static String[] getImportedJS(ImportJsCssProvider provider) {
        // The same merge as getImportedCSS, applied to the JS import arrays.
        LinkedHashSet set = new LinkedHashSet();
        ImportJsCssProvider attr = getGlobalWebAttr();
        if(attr != null) {
        	set.addAll(Arrays.asList(attr.getJSImport()));
        }
        
        if(provider != null) {
        	set.addAll(Arrays.asList(provider.getJSImport()));
        }
        
        return (String[])set.toArray(new String[set.size()]);
    }
}
