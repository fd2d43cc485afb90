/*
 * Login-record bean holding who logged in, when, from which terminal name, IP and OS user, and
 * under which session id and login type. Field names mix camelCase and snake_case, and each
 * accessor follows its field's spelling, such as getUserId but getTerminal_ip.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 登录日志
 */
public class LoginLog {
	/**
	 * The id is set by whoever fills the bean; nothing here generates it.
	 */
	private String login_id;//登录ID
	private String userId;//用户ID
	/**
	 * A java.util.Date holding both date and time; this bean does no formatting.
	 */
	private Date loginDate;//登录时间
	private String terminal_name;//终端名
	private String terminal_ip;//终端IP
	private String os_user;//操作系统用户
	/**
	 * Held as plain text, so it does not refer to a live session object.
	 */
	private String session_id;//会话ID
	private String login_type;//登录类型

	public String getLogin_id() {
		return login_id;
	}

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(Date loginDate) {
		this.loginDate = loginDate;
	}

	public String getTerminal_name() {
		return terminal_name;
	}

	public void setTerminal_name(String terminal_name) {
		this.terminal_name = terminal_name;
	}

	public String getTerminal_ip() {
		return terminal_ip;
	}

	public void setTerminal_ip(String terminal_ip) {
		this.terminal_ip = terminal_ip;
	}

	public String getOs_user() {
		return os_user;
	}

	public void setOs_user(String os_user) {
		this.os_user = os_user;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}
}
