/*
 * Supplies css and js paths for a page; the paths may contain ${name} placeholders.
 */
package com.fr.web;

/**
 * 提供页面要引入的css和js，由报表模块的web属性实现
 */
public interface ImportJsCssProvider {
	String[] getCSSImport();

	String[] getJSImport();
}
