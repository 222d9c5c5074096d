/*
 * Results of WebUtils.setResourceContentType, such as FILE for ".js" and OTHER for ".png".
 */
package com.fr.web;

/**
 * 资源的类型
 */
public enum ResourceType {
	NONE, FILE, OTHER
}
