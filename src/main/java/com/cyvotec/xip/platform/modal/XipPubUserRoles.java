/*
 * Plain data holder for one row assigning a role to a user, with a default-role flag, an enable
 * flag and audit fields. Each getter returns exactly what its setter stored. Nothing is validated,
 * defaulted or copied, so the Date objects passed in stay shared with the caller.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 用户角色
 */
public class XipPubUserRoles {
	private String userRoleId;//ID
	private String userId;//用户ID
	private String roleId;//角色ID
	/**
	 * Both flags are free text: the class accepts any string or null, so the meaning of each value
	 * is settled wherever these rows are read or written, not here.
	 */
	private String isdefaut;//默认角色
	private String enableFlag;//启用
	private Date creationDate;//创建时间
	private String createdBy;//创建人
	private Date lastUpdateDate;//更新时间
	private String lastUpdatedBy;//更新人

	public String getUserRoleId() {
		return userRoleId;
	}

	public void setUserRoleId(String userRoleId) {
		this.userRoleId = userRoleId;
	}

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

	public String getIsdefaut() {
		return isdefaut;
	}

	public void setIsdefaut(String isdefaut) {
		this.isdefaut = isdefaut;
	}

	public String getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}
}
