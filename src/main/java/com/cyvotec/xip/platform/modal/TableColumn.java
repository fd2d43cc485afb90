/*
 * Describes one column of a database or model table by name, type, length, nullability, default
 * and comment. Every field is a String, so length and nullability arrive as text, for example
 * dataLength "50" and isNull "Y".
 */
package com.cyvotec.xip.platform.modal;

/**
 * 表字段(数据库或模型)
 */
public class TableColumn {
	private String tableName;//表名
	private String colName;//字段名
	private String dataType;//数据类型
	/**
	 * Held as text, so "50" must be parsed before any arithmetic.
	 */
	private String dataLength;//长度
	/**
	 * Text rather than a boolean, so a null value is neither Y nor N.
	 */
	private String isNull;//可空 Y/N
	private String defaultValue;//默认值
	private String colComment;//注释

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataLength() {
		return dataLength;
	}

	public void setDataLength(String dataLength) {
		this.dataLength = dataLength;
	}

	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getColComment() {
		return colComment;
	}

	public void setColComment(String colComment) {
		this.colComment = colComment;
	}
}
