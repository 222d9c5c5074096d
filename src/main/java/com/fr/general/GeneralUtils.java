/*
 * Parses JSON object text into a Map with org.json, rethrowing parse failures as the com.fr
 * JSONException with message and cause kept.
 */
package com.fr.general;

import com.fr.json.JSONException;

import java.util.Map;

/**
 * 通用工具
 */
public class GeneralUtils {
	/**
	 * JSON对象文本转为Map
	 * @throws JSONException 文本不是JSON对象时
	 */
	public static Map jsonString2Map(String jsonString) throws JSONException {
		try {
			return new org.json.JSONObject(jsonString).toMap();
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage(), e);
		}
	}
}
