/*
 * Holds the prefix put before servlet URLs in one shared instance; volatile lets a value set in
 * one thread be seen by readers in others.
 */
package com.fr.base;

/**
 * 用户自定义配置
 */
public class CustomConfigManager {
	private static final CustomConfigManager INSTANCE = new CustomConfigManager();

	private volatile String reportPrefix = "";

	public static CustomConfigManager getInstance() {
		return INSTANCE;
	}

	/**
	 * servlet地址前要加的前缀
	 */
	public String getReportPrefix() {
		return reportPrefix;
	}

	public void setReportPrefix(String reportPrefix) {
		this.reportPrefix = reportPrefix;
	}
}
