/*
 * Device types with a lenient parser: "iPad" gives IPAD, and null or unknown names give PC.
 */
package com.fr.stable.web;

/**
 * 访问的设备类型
 */
public enum Device {
	PC, IPHONE, IPAD, ANDROID;

	/**
	 * 忽略大小写按名称匹配，未知时为PC
	 */
	public static Device parse(String name) {
		Device[] devices = values();
		for (int i = 0; i < devices.length; i++) {
			if (devices[i].name().equalsIgnoreCase(name)) {
				return devices[i];
			}
		}
		return PC;
	}
}
