/*
 * Grants one user access to one organisation, held as a pair of IDs with a kind code, its own
 * record ID and audit fields. Each accessor plainly reads or stores one field, and nothing here
 * stops duplicate grants.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 用户组织权限
 */
public class XipPubOrgSec {
	private String orgSecId;//ID
	private String userId;//用户ID
	private String orgId;//组织ID
	/**
	 * Only "U" has a stated meaning; any other string, or null, is stored as given.
	 */
	private String type;//类型 U-用户
	private Date creationDate;//创建时间
	private String createdBy;//创建人
	private Date lastUpdateDate;//更新时间
	private String lastUpdatedBy;//更新人
	private String lastUpdateLogin;//更新登录

	public String getOrgSecId() {
		return orgSecId;
	}

	public void setOrgSecId(String orgSecId) {
		this.orgSecId = orgSecId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getLastUpdateLogin() {
		return lastUpdateLogin;
	}

	public void setLastUpdateLogin(String lastUpdateLogin) {
		this.lastUpdateLogin = lastUpdateLogin;
	}
}
