package com.fr.json;

/**
 * JSON对象，由org.json实现
 */
public class JSONObject extends org.json.JSONObject {
}
