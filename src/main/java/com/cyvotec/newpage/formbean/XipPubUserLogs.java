/*
 * Serializable holder for one user's login-log fields: user id and name, employee name, role, and
 * organisation id, short name and code. NewPageMapper's insert and end-date update take it as
 * their argument, and UserSingleton keeps it as an entry in its online list.
 */
package com.cyvotec.newpage.formbean;

import java.io.Serializable;

/**
 * 用户登录日志（XIP_PUB_USER_LOGS）；也作为在线用户列表中的一项
 */
public class XipPubUserLogs implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This is the only field UserSingleton compares. Entries with equal user_id count as the same
	 * user, and that includes two null ids.
	 */
	private String user_id;
	private String user_name;
	private String emp_name;
	private String role_id;
	private String org_id;
	private String org_short_name;
	private String org_code;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getEmp_name() {
		return emp_name;
	}

	public void setEmp_name(String emp_name) {
		this.emp_name = emp_name;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getOrg_id() {
		return org_id;
	}

	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}

	public String getOrg_short_name() {
		return org_short_name;
	}

	public void setOrg_short_name(String org_short_name) {
		this.org_short_name = org_short_name;
	}

	public String getOrg_code() {
		return org_code;
	}

	public void setOrg_code(String org_code) {
		this.org_code = org_code;
	}
}
