/*
 * Role bean of id, code and name, all strings with snake_case accessors such as getRole_id; it
 * only holds values.
 */
package com.cyvotec.xip.platform.modal;

/**
 * 角色
 */
public class Role {
	private String role_id;//角色ID
	private String role_code;//角色编码
	private String role_name;//角色名称

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getRole_code() {
		return role_code;
	}

	public void setRole_code(String role_code) {
		this.role_code = role_code;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}
}
