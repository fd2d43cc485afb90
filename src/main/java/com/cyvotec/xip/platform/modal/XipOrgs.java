/*
 * Holds one organisation, an account set: its ID, code and name plus creation and update audit
 * fields. Each accessor reads or stores one field without checks, so nothing here keeps orgCode
 * unique or requires any field to be set.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 组织(账套)
 */
public class XipOrgs {
	/**
	 * The key that XipDepts, XipEmpAsg and XipPubOrgSec carry in their own orgId fields.
	 */
	private String orgId;//组织ID
	private String orgCode;//组织编码
	private String orgName;//组织名称
	private Date creationDate;//创建时间
	private String createdBy;//创建人
	private Date lastUpdateDate;//更新时间
	private String lastUpdatedBy;//更新人
	private String lastUpdateLogin;//更新登录

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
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
