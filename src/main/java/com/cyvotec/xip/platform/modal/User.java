/*
 * Carries one login account: its credentials, the employee it belongs to, the period it may be
 * used in, its password-reset state and its audit fields. Each accessor plainly reads or stores
 * one field with no checks or conversions. Date fields keep the reference they are given, so a
 * caller who later changes that Date object also changes this user's value.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 用户
 * haveRestPwd is "Y" while the password is the one an administrator set (not yet changed by
 * the user); setHaveRestPw writes the same flag.
 */
public class User {
	private String userId;//用户ID
	private String userName;//用户名
	private String password;//密码(MD5)
	/**
	 * Lets the current password and the new one travel in one object; nothing here compares the
	 * two.
	 */
	private String oldPassword;//原密码，修改密码时校验
	/**
	 * Any value other than "N", including null, is simply stored; this class applies no password
	 * rules itself.
	 */
	private String isValidPassword;//"N"时不做密码规则校验
	private String userType;//用户类型 U-普通用户
	private String empId;//员工ID
	private String empCode;//员工编号
	private String empName;//员工姓名
	private String empSex;//性别 1-男 2-女
	/**
	 * Nothing here checks that startDate comes before endDate, and either one may be null.
	 */
	private Date startDate;//有效期开始
	private Date endDate;//有效期结束
	/**
	 * Written by two setters, setHaveRestPwd and setHaveRestPw; whichever runs last decides the
	 * value, and getHaveRestPwd reads it back.
	 */
	private String haveRestPwd;//管理员已重置密码
	private Date lastChgPwdDate;//最后修改密码时间
	/**
	 * createDate/createBy and creationDate/createdBy are separate fields: setting one pair leaves
	 * the other untouched, so a reader has to pick the pair its source fills.
	 */
	private Date createDate;//创建日期
	private String createBy;//创建人
	private Date creationDate;//创建时间
	private String createdBy;//创建人
	private Date lastUpdateDate;//更新时间
	private String lastUpdatedBy;//更新人
	private String lastUpdateLogin;//更新登录

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getIsValidPassword() {
		return isValidPassword;
	}

	public void setIsValidPassword(String isValidPassword) {
		this.isValidPassword = isValidPassword;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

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

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getHaveRestPwd() {
		return haveRestPwd;
	}

	public void setHaveRestPwd(String haveRestPwd) {
		this.haveRestPwd = haveRestPwd;
	}

	public Date getLastChgPwdDate() {
		return lastChgPwdDate;
	}

	public void setLastChgPwdDate(Date lastChgPwdDate) {
		this.lastChgPwdDate = lastChgPwdDate;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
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

	/**
	 * Has no getter of its own; it stores into haveRestPwd exactly as setHaveRestPwd does.
	 */
	public void setHaveRestPw(String haveRestPw) {
		this.haveRestPwd = haveRestPw;
	}
}
