/*
 * Reads login data from fixed session attributes: "fr_authority" and "fr_userposition" as FArray,
 * "fr_username" as String. Each returns null when its attribute is absent, and a value of another
 * type fails the cast.
 */
package com.fr.privilege.session;

import com.fr.general.FArray;

import javax.servlet.http.HttpSession;

/**
 * 登录时存在session中的权限信息
 */
public class PrivilegeInfoSessionMananger {
	public static FArray getCurrentAuthorities(HttpSession session) {
		return (FArray) session.getAttribute("fr_authority");
	}

	public static String getCurrentUserName(HttpSession session) {
		return (String) session.getAttribute("fr_username");
	}

	/**
	 * 当前用户的部门和岗位
	 */
	public static FArray getCurrentDepartmentAndPost(HttpSession session) {
		return (FArray) session.getAttribute("fr_userposition");
	}
}
