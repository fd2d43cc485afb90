package com.cyvotec.newpage.service;

import com.cyvotec.newpage.formbean.XipPubUserLogs;

/**
 * 用户登录日志
 */
public interface NewPageService {
	/**
	 * 记一条登录日志，登录时间为当前时间
	 */
	public void inserUsersLogs(XipPubUserLogs xpul);

	/**
	 * 给该用户尚未结束的登录日志记上退出时间（当前时间）
	 */
	public void updateEndDate(XipPubUserLogs xpul);
}
