/*
 * Records one holiday delegation rule: a master user, the proxy user who may act for them, the
 * period from beginDate to endDate, an enable flag and audit fields. Each user's ID and display
 * name are stored side by side, and nothing here keeps a name in step with its ID when one of them
 * changes.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;
import java.util.Date;

/**
 * 休假代理规则bean类
 */
public class HolidayRuleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String privilegeId;
	private String masterUserId;
	private String masterUserName;
	private String proxyUserId;
	private String proxyUserName;
	/**
	 * Nothing here checks that beginDate comes before endDate or that either is set, and whether
	 * the end day counts is up to whoever compares the dates. The Date objects are stored and
	 * returned by reference.
	 */
	private Date beginDate;
	private Date endDate;
	/**
	 * Kept apart from the dates, so a rule can be switched off without changing its period.
	 */
	private String enableFlag;
	/**
	 * Named createdBy, whereas the other beans here use createBy, so copying properties by name
	 * between them will not match this field.
	 */
	private String createdBy;
	private Date creationDate;
	private String lastUpdatedBy;
	private Date lastUpdateDate;

	public String getPrivilegeId() {
		return privilegeId;
	}

	public void setPrivilegeId(String privilegeId) {
		this.privilegeId = privilegeId;
	}

	public String getMasterUserId() {
		return masterUserId;
	}

	public void setMasterUserId(String masterUserId) {
		this.masterUserId = masterUserId;
	}

	public String getMasterUserName() {
		return masterUserName;
	}

	public void setMasterUserName(String masterUserName) {
		this.masterUserName = masterUserName;
	}

	public String getProxyUserId() {
		return proxyUserId;
	}

	public void setProxyUserId(String proxyUserId) {
		this.proxyUserId = proxyUserId;
	}

	public String getProxyUserName() {
		return proxyUserName;
	}

	public void setProxyUserName(String proxyUserName) {
		this.proxyUserName = proxyUserName;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

}
