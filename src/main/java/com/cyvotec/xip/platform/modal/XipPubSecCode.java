/*
 * Holds one single-use security code with the user it belongs to, whether it is used and when.
 * Accessors keep the underscore names, and nothing here marks a code used.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 一次性安全码
 */
public class XipPubSecCode {
	private String sec_code;//安全码
	private String user_id;//用户ID
	private String used_flag;//已使用
	/**
	 * Its accessors are getUserd_date and setUserd_date, following the field name exactly.
	 */
	private Date userd_date;//使用时间

	public String getSec_code() {
		return sec_code;
	}

	public void setSec_code(String sec_code) {
		this.sec_code = sec_code;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsed_flag() {
		return used_flag;
	}

	public void setUsed_flag(String used_flag) {
		this.used_flag = used_flag;
	}

	public Date getUserd_date() {
		return userd_date;
	}

	public void setUserd_date(Date userd_date) {
		this.userd_date = userd_date;
	}
}
