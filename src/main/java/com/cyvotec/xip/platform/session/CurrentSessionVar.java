/*
 * Reads the logged-in user's identity fields out of the HTTP session, where they sit together in
 * one HashMap stored under SessionVariable.XZ_SESSION_VARS. Each getter fetches that map and casts
 * the entry for its own key to String. The no-argument forms first obtain the session through
 * getSession, while the session-taking forms work on whatever session the caller passes in.
 */
package com.cyvotec.xip.platform.session;

import com.cyvotec.xip.framework.common.SessionVariable;

import java.util.HashMap;

import javax.servlet.http.HttpSession;

public class CurrentSessionVar {
	/**
	 * Every no-argument getter below goes through this method, so all of them see the session that
	 * CustomSessionContext reports as current.
	 */
	public static HttpSession getSession() {
		return CustomSessionContext.getCurrentSession();
	}

	/**
	 * 获得用户ID
	 * 
	 * @param session
	 * @return 用户ID
	 */
	public static String getUserId(HttpSession session) {
		// 获取session中的用户Id
		String userId;
		// The attribute is cast to HashMap without a check; if the session holds no such
		// attribute, the get on the next line throws NullPointerException, and a value that is not
		// a String throws ClassCastException.
		HashMap<String, Object> sessionVars = (HashMap<String, Object>) session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		userId = (String) sessionVars.get(SessionVariable.userId);
		return userId;
	}

	public static String getUserId() {
		HttpSession session = getSession();
		return getUserId(session);
	}

	/**
	 * 获得用户名称
	 * 
	 * @return 用户名称
	 */
	public static String getUserName() {
		// Same map lookup as getUserId(HttpSession), but the user name has no session-taking
		// overload, so it can only read the current session.
		HttpSession session = getSession();
		String userName;
		HashMap<String, Object> sessionVars = (HashMap<String, Object>) session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		userName = (String) sessionVars.get(SessionVariable.userName);
		return userName;
	}

	/**
	 * 获得用户姓名
	 * 
	 * @return 用户姓名
	 */
	public static String getEmpName() {
		HttpSession session = getSession();
		String empName;
		HashMap<String, Object> sessionVars = (HashMap<String, Object>) session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		empName = (String) sessionVars.get(SessionVariable.empName);
		return empName;
	}

	/**
	 * 获得角色ID
	 * 
	 * @param session
	 * @return 角色ID
	 */
	public static String getRoleId(HttpSession session) {
		String roleId;
		HashMap<String, Object> sessionVars = (HashMap<String, Object>) session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		roleId = (String) sessionVars.get(SessionVariable.roleId);
		return roleId;
	}

	/**
	 * 获得角色ID
	 * 
	 * @return 角色ID
	 */
	public static String getRoleId() {
		HttpSession session = getSession();
		return getRoleId(session);
	}

	/**
	 * 获得角色代码
	 * 
	 * @param session
	 * @return 角色代码
	 */
	public static String getRoleCode(HttpSession session) {
		String roleCode;
		HashMap<String, Object> sessionVars = (HashMap<String, Object>) session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		roleCode = (String) sessionVars.get(SessionVariable.roleCode);
		return roleCode;
	}

	/**
	 * Reads the current session in the same way getRoleId() does.
	 */
	public static String getRoleCode() {
		HttpSession session = getSession();
		return getRoleCode(session);
	}

}
