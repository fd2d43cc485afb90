/*
 * Holds one application's identity, its database connection settings and an enable flag as plain
 * mutable strings. Nothing is validated, every getter returns exactly what its setter last stored,
 * and a field that was never set stays null.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;

/**
 * 流程所属应用bean类; 数据库连接属性与平台的XipPubAppBean同名, 以便BeanUtils.copyProperties
 */
public class ApplicationBean implements Serializable {

	/**
	 * Fixed serial version; if it changes, streams written with the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String appId;
	private String appCode;
	private String appName;
	/**
	 * Property-copy utilities match getter and setter pairs by name, so renaming any of the four
	 * db accessors stops that value from being copied across.
	 */
	private String dbType;
	private String dbUrl;
	private String dbUser;
	private String dbPassword;
	private String enableFlag;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	public String getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}

}
