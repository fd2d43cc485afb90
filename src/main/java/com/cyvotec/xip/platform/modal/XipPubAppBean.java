/*
 * Describes one application together with the database it connects to: the type, connection
 * address, user and password. Each accessor reads or stores one field as given, with no checks.
 */
package com.cyvotec.xip.platform.modal;

/**
 * 应用及其数据库连接
 */
public class XipPubAppBean {
	private String appId;//应用ID
	private String appCode;//应用编码
	private String appName;//应用名称
	/**
	 * Held as free text; nothing here limits it to the two listed kinds.
	 */
	private String dbType;//数据库类型 MYSQL/ORA
	private String dbUrl;//数据库地址
	private String dbUser;//数据库用户
	/**
	 * Stored and returned exactly as set, with no encoding or masking here.
	 */
	private String dbPassword;//数据库密码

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
}
