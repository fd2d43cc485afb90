package com.cyvotec.xip.util;

import java.util.regex.Pattern;

/**
 * 正则表达式校验工具类
 *
 */
public class RegularUtil {

	/**
	 * matches() must cover the whole string, so only an optional sign followed by digits passes.
	 * No length limit applies, so a match can exceed int or long.
	 */
	private static final Pattern INTEGER = Pattern.compile("^[-+]?\\d+$");
	private static final Pattern HAS_CHAR = Pattern.compile("[a-zA-Z]");
	private static final Pattern HAS_NUMBER = Pattern.compile("\\d");

	/**
	 * 是否为整数
	 * @param str 字符串
	 * @return 是整数时返回true
	 */
	public static boolean isInteger(String str) {
		return INTEGER.matcher(str).matches();
	}

	/**
	 * 是否同时包含字母和数字
	 * @param str 字符串
	 * @return 同时包含字母和数字时返回true
	 */
	public static boolean isIncludeCharAndNumberic(String str) {
		// Each find() looks anywhere in the string, and only ASCII letters count.
		return HAS_CHAR.matcher(str).find() && HAS_NUMBER.matcher(str).find();
	}
}
