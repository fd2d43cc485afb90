/*
 * Builds a Parameter from one request in two steps. First it copies every entry of the session's
 * XZ_SESSION_VARS map into the parameter's session map, then it stores each request parameter by
 * name through setRequestParam.
 */
package com.cyvotec.xip.framework.util;

import com.cyvotec.xip.framework.common.Parameter;
import com.cyvotec.xip.framework.common.SessionVariable;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 将请求中的session变量和request参数解析为Parameter对象
 */
public class ParameterParser {

	/**
	 * 解析参数
	 * @param request servlet请求
	 * @return session变量与request参数
	 */
	@SuppressWarnings("unchecked")
	public static Parameter parseParams(HttpServletRequest request) {
		Parameter parameter = new Parameter();

		// session变量
		HashMap<String, Object> sessionVars = (HashMap<String, Object>) request.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
		// The attribute must be a HashMap, or the cast above throws ClassCastException. A missing
		// attribute leaves the session map untouched, and getSession() creates a session if none
		// exists.
		if (sessionVars != null) {
			Iterator<Map.Entry<String, Object>> it = sessionVars.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				parameter.getSessionParamsMap().put(entry.getKey(), entry.getValue());
			}
		}

		// request参数，多值参数只取第一个值
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			// getParameter returns only the first value, so ?a=1&a=2 stores "1".
			parameter.setRequestParam(name, request.getParameter(name));
		}
		return parameter;
	}
}
