/*
 * Pairs one user ID with one role ID; both are plain strings, set and read without checks.
 */
package com.cyvotec.xip.platform.modal;

/**
 * 用户默认角色
 */
public class UserRole {
	private String userId;//用户ID
	private String roleId;//角色ID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
