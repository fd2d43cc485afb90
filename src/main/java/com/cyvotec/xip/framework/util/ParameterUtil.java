package com.cyvotec.xip.framework.util;

import com.cyvotec.xip.framework.common.Parameter;
import com.cyvotec.xip.framework.common.SessionVariable;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * 存储过程等调用所需要的参数的生成、Session参数处理的工具类
 */
public class ParameterUtil {
	/**
	 * 生成Parameter实例
	 * @param userId 当前登录的用户id
	 * @param roleId 当前登录的用户的角色id
	 * @return 参数列表
	 */
	public static Parameter createParameter(String userId, String roleId)
	{
		// Only session parameters are set here; callers add any other values themselves.
		Parameter parameter = new Parameter();

		//在Session中设置当前用户信息
		parameter.setSessionParam(SessionVariable.userId, userId);
		parameter.setSessionParam(SessionVariable.roleId, roleId);
		
		return parameter;
	}

	/**
	 * 生成Parameter实例
	 * @param userId 当前登录的用户id
	 * @return 参数列表
	 */
	@SuppressWarnings("unchecked")
	public static Parameter createParameter(String userId) {
		Parameter parameter = new Parameter();

		//在Session中设置当前用户信息
		parameter.setSessionParam(SessionVariable.userId, userId);
		return parameter;
	}
	/**
	 * 设置Session变量
	 * @param request  servlet请求
	 * @param name  要进行赋值的变量的名字
	 * @param value 要进行赋值的变量的值
	 */
	@SuppressWarnings("unchecked")
	public static void setSessionVars(HttpServletRequest request, String name, String value){
		// Fails with a NullPointerException unless the session map was stored beforehand.
		HashMap<String,String> sessionVars = (HashMap<String,String>) request.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
		sessionVars.put(name, value);
		// Storing the map again makes the change visible to session stores that only persist
		// attributes on setAttribute.
		request.getSession().setAttribute(SessionVariable.XZ_SESSION_VARS, sessionVars);
	}
	
	/**
	 * 获取Session变量
	 * @param request  servlet请求
	 * @param name  要获取的变量的名字
	 */
	@SuppressWarnings("unchecked")
	public static String getSessionVars(HttpServletRequest request, String name){
		HashMap<String,String> sessionVars = (HashMap<String,String>) request.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
		// Returns null for an unknown name, but throws if the session map was never stored.
		return sessionVars.get(name);
	}
	
}
