/*
 * Holds two string-keyed maps, one for session values and one for request values, with String
 * accessors over each. Either whole map can be replaced through its setter, and getRequestParams
 * turns the request map into a query-string fragment.
 */
package com.cyvotec.xip.framework.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * session参数、request参数对象类
 *
 * @ClassName: Parameter
 * @Description: session参数、request参数对象类
 * 
 */
public class Parameter {
	/**
	 * Raw HashMap constructors; only the setters below guarantee that the values stored are
	 * Strings.
	 */
	private HashMap<String, Object> sessionParamsMap = new HashMap();
	private HashMap<String, Object> requestParamsMap = new HashMap();

	public HashMap<String, Object> getSessionParamsMap() {
		return sessionParamsMap;
	}

	public void setSessionParamsMap(HashMap<String, Object> sessionParamsMap) {
		this.sessionParamsMap = sessionParamsMap;
	}

	public HashMap<String, Object> getRequestParamsMap() {
		return requestParamsMap;
	}

	public void setRequestParamsMap(HashMap<String, Object> requestParamsMap) {
		this.requestParamsMap = requestParamsMap;
	}

	/**
	 * 取session对象
	 * 
	 * @param key
	 * @return
	 */
	public String getSessionParam(String key) {
		// The cast assumes a String value. A non-String put through the map from
		// getSessionParamsMap throws ClassCastException here, and a missing key returns null.
		return (String) sessionParamsMap.get(key);
	}

	/**
	 * 取request对象
	 * 
	 * @param key
	 * @return
	 */
	public String getRequestParam(String key) {
		return (String) requestParamsMap.get(key);
	}

	/**
	 * 设置session对象
	 * 
	 * @param key
	 * @param val
	 */
	public void setSessionParam(String key, String val) {
		this.sessionParamsMap.put(key, val);
	}

	/**
	 * 设置request对象
	 * 
	 * @param key
	 * @param val
	 */
	public void setRequestParam(String key, String val) {
		this.requestParamsMap.put(key, val);
	}

	/**
	 * 返回所有request参数
	 * 
	 * @return
	 */
	public String getRequestParams() {
		String params = "";
		// The map is null after setRequestParamsMap(null), and the result is then the empty
		// string.
		if (requestParamsMap != null) {
			Set keys = requestParamsMap.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String paramName = (String) it.next();
				String paramValue = (String) requestParamsMap.get(paramName);
				// Each pair gets a leading ampersand and nothing is URL-encoded, e.g. {a=1,
				// b=null} gives &a=1&b= in HashMap iteration order, which is unspecified.
				params = params + "&" + paramName + "=" + (paramValue == null ? "" : paramValue);
			}
		}
		return params;
	}
}
