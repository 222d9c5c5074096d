package com.fr.json;

/**
 * JSON数组，由org.json实现
 */
public class JSONArray extends org.json.JSONArray {
}
