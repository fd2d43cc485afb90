/*
 * Holds one employee: code, name, sex, email and the login name linked to them, plus creation and
 * update audit fields. Each accessor reads or stores one field with no checks or conversions, and
 * Date setters keep the reference they are given.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 员工
 */
public class XipEmps {
	private String empId;//员工ID
	private String empCode;//员工编号
	private String empName;//员工姓名
	/**
	 * Only the codes "1" and "2" have a meaning here; any other string, or null, is stored as
	 * given.
	 */
	private String empSex;//性别 1-男 2-女
	/**
	 * Stored without any format check.
	 */
	private String email;//电子邮箱
	/**
	 * Ties the employee to a login by name as plain text; nothing here checks it against a User.
	 */
	private String userName;//登录用户名
	private Date creationDate;//创建时间
	private String createdBy;//创建人
	private Date lastUpdateDate;//更新时间
	private String lastUpdatedBy;//更新人
	private String lastUpdateLogin;//更新登录

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getEmpCode() {
		return empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getEmpSex() {
		return empSex;
	}

	public void setEmpSex(String empSex) {
		this.empSex = empSex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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
