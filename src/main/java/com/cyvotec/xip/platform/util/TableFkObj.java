package com.cyvotec.xip.platform.util;

/**
 * One foreign key of a table: the key column and the table and column it refers to.
 */
public class TableFkObj {
	/**
	 * A plain holder. Every field is null until its setter is called, and nothing checks that the
	 * names refer to existing tables or columns.
	 */
	private String tableName;//表名
	private String fkName;//外键名
	private String fkColumn;//外键列
	private String refTableName;//被依赖的表名
	private String refColumnName;//被依赖的列名

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFkName() {
		return fkName;
	}

	public void setFkName(String fkName) {
		this.fkName = fkName;
	}

	public String getFkColumn() {
		return fkColumn;
	}

	public void setFkColumn(String fkColumn) {
		this.fkColumn = fkColumn;
	}

	public String getRefTableName() {
		return refTableName;
	}

	public void setRefTableName(String refTableName) {
		this.refTableName = refTableName;
	}

	public String getRefColumnName() {
		return refColumnName;
	}

	public void setRefColumnName(String refColumnName) {
		this.refColumnName = refColumnName;
	}
}
