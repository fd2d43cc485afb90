/*
 * Holds one department: its identity, the organisation it sits in, its parent department and its
 * place among its siblings, plus creation and update audit fields. Each accessor just reads or
 * stores one field with no checks, so nothing ties upDeptId to an existing department or keeps
 * seqUpdept unique.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 部门
 */
public class XipDepts {
	private String deptId;//部门ID
	private String deptCode;//部门编号
	private String deptName;//部门名称
	private String orgId;//组织ID
	/**
	 * Stored as an ID only; the parent is not held as an object, so walking upward means looking
	 * up each ID in turn.
	 */
	private String upDeptId;//上级部门ID
	/**
	 * An Integer rather than an int, so an unset position stays null instead of reading as 0.
	 */
	private Integer seqUpdept;//在上级部门下的排序号
	/**
	 * Kept apart from seqUpdept: filling tmpOrder does not move the department, and seqUpdept must
	 * be set on its own if the next number is to be used.
	 */
	private Integer tmpOrder;//getOrder查询得到的下一个排序号
	private Date creationDate;//创建时间
	private String createdBy;//创建人
	private Date lastUpdateDate;//更新时间
	private String lastUpdatedBy;//更新人
	private String lastUpdateLogin;//更新登录

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getUpDeptId() {
		return upDeptId;
	}

	public void setUpDeptId(String upDeptId) {
		this.upDeptId = upDeptId;
	}

	public Integer getSeqUpdept() {
		return seqUpdept;
	}

	public void setSeqUpdept(Integer seqUpdept) {
		this.seqUpdept = seqUpdept;
	}

	public Integer getTmpOrder() {
		return tmpOrder;
	}

	public void setTmpOrder(Integer tmpOrder) {
		this.tmpOrder = tmpOrder;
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
