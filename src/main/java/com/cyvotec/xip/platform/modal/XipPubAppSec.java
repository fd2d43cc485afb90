/*
 * Grants one user access to one application, held as a pair of IDs with its own record ID and
 * audit fields. Each accessor plainly reads or stores one field; nothing here stops two records
 * from naming the same user and application.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 用户应用权限
 */
public class XipPubAppSec {
	/**
	 * The record's own key, separate from the userId and appId pair it grants.
	 */
	private String secId;//ID
	private String userId;//用户ID
	private String appId;//应用ID
	private Date creationDate;//创建时间
	private String createdBy;//创建人
	private Date lastUpdateDate;//更新时间
	private String lastUpdatedBy;//更新人
	private String lastUpdateLogin;//更新登录

	public String getSecId() {
		return secId;
	}

	public void setSecId(String secId) {
		this.secId = secId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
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
