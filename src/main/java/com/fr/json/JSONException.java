/*
 * Lets org.json errors be thrown as the com.fr type, keeping message and cause.
 */
package com.fr.json;

/**
 * JSON处理出错
 */
public class JSONException extends org.json.JSONException {
	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
