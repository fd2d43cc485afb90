package com.cyvotec.xip.framework.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 判断字符串是否为null或空串
	 * @param str 字符串
	 * @return 为null或空串时返回true
	 */
	public static boolean isNullOrEmpty(String str) {
		// Whitespace is not empty here: " " gives false, unlike DBUtil.nvl.
		return str == null || str.length() == 0;
	}
}
