/*
 * Holds six option values as Strings with plain getters and setters. Nothing here applies defaults
 * or parses them, so each is null until set and its yes/no form is defined by whatever reads it.
 */
package com.cyvotec.xip.platform.modal;

public class XipDbParam {
	/**
	 * The getters keep the is prefix on a String property, so bean tools see properties named
	 * isComparePk and so on.
	 */
	private String isComparePk;
	private String isCompareFk;
	private String isCompareIndex;
	private String isCreateSql;
	private String isUpdateSql;
	private String isDeleteSql;
	public String getIsComparePk() {
		return isComparePk;
	}
	public void setIsComparePk(String isComparePk) {
		this.isComparePk = isComparePk;
	}
	public String getIsCompareFk() {
		return isCompareFk;
	}
	public void setIsCompareFk(String isCompareFk) {
		this.isCompareFk = isCompareFk;
	}
	public String getIsCompareIndex() {
		return isCompareIndex;
	}
	public void setIsCompareIndex(String isCompareIndex) {
		this.isCompareIndex = isCompareIndex;
	}
	public String getIsCreateSql() {
		return isCreateSql;
	}
	public void setIsCreateSql(String isCreateSql) {
		this.isCreateSql = isCreateSql;
	}
	public String getIsUpdateSql() {
		return isUpdateSql;
	}
	public void setIsUpdateSql(String isUpdateSql) {
		this.isUpdateSql = isUpdateSql;
	}
	public String getIsDeleteSql() {
		return isDeleteSql;
	}
	public void setIsDeleteSql(String isDeleteSql) {
		this.isDeleteSql = isDeleteSql;
	}
	
}
