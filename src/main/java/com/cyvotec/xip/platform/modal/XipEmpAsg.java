/*
 * Records one posting of an employee: the organisation, department and post held, whether the
 * posting is enabled and whether it is the main post, plus audit fields. The class only carries
 * these values; each setter stores its argument unchecked, and each getter returns it, or null
 * before any set.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 员工任职
 */
public class XipEmpAsg {
	private String asgId;//任职ID
	private String empId;//员工ID
	private String orgId;//组织ID
	/**
	 * deptId and postId sit side by side with nothing here checking that the post belongs to that
	 * department or that both are in orgId.
	 */
	private String deptId;//部门ID
	private String postId;//岗位ID
	/**
	 * Kept as text, not boolean, so the stored flag passes through unconverted; any string, or
	 * null, is accepted.
	 */
	private String enabled;//启用
	/**
	 * Holds the main-post flag as a string, not a number, so it is compared as text, not by size.
	 */
	private String postSeq;//主岗标记
	private Date creationDate;//创建时间
	private String createdBy;//创建人
	private Date lastUpdateDate;//更新时间
	private String lastUpdatedBy;//更新人
	private String lastUpdateLogin;//更新登录

	public String getAsgId() {
		return asgId;
	}

	public void setAsgId(String asgId) {
		this.asgId = asgId;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getPostSeq() {
		return postSeq;
	}

	public void setPostSeq(String postSeq) {
		this.postSeq = postSeq;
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
