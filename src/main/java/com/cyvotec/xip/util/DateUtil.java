package com.cyvotec.xip.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 *
 */
public class DateUtil {

	/** 默认日期格式 **/
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 按默认格式(yyyy-MM-dd)把日期转为字符串
	 * @param date 日期
	 * @return 日期字符串
	 */
	public static String formatDate2String(Date date) {
		return formatDate2String(date, DEFAULT_DATE_FORMAT);
	}

	/**
	 * 按指定格式把日期转为字符串
	 * @param date 日期
	 * @param pattern 日期格式, 如yyyy-MM-dd
	 * @return 日期字符串
	 */
	public static String formatDate2String(Date date, String pattern) {
		// A new SimpleDateFormat is built on every call because instances are not thread-safe. The
		// JVM default time zone is used.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * java.util.Date转为java.sql.Date
	 * @param date 日期
	 * @return java.sql.Date
	 */
	public static java.sql.Date utilDate2SqlDate(Date date) {
		return new java.sql.Date(date.getTime());
	}

	/**
	 * 计算两个日期之间相差的天数(不足一天的部分舍去)
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @return 相差天数
	 */
	public static int getDaysBetween(Date startDate, Date endDate) {
		long millis = endDate.getTime() - startDate.getTime();
		// Integer division drops any part day. 36 hours gives 1, and minus 36 hours gives -1 when
		// endDate is before startDate.
		return (int) (millis / (24L * 60 * 60 * 1000));
	}
}
