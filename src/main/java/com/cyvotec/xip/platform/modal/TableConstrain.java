/*
 * Carries one key or index of a table as plain text fields: the owning table, the constraint's
 * name and kind, its columns and, for references, the target table and columns. Nothing here
 * validates or splits the values; each getter returns what its setter last stored, or null before
 * that.
 */
package com.cyvotec.xip.platform.modal;

/**
 * 表约束(数据库或模型)
 * consType is PKEY, FKEY, NINDEX or UINDEX; colName holds the columns comma separated.
 */
public class TableConstrain {
	private String tableName;//表名
	private String consName;//约束名
	private String consType;//约束类型
	private String colName;//约束字段
	/**
	 * Together with refTabColName this names the other side of a reference; nothing here requires
	 * either to be set, whatever consType holds.
	 */
	private String refTabName;//引用表
	private String refTabColName;//引用字段
	private String indexType;//索引类型

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getConsName() {
		return consName;
	}

	public void setConsName(String consName) {
		this.consName = consName;
	}

	public String getConsType() {
		return consType;
	}

	public void setConsType(String consType) {
		this.consType = consType;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public String getRefTabName() {
		return refTabName;
	}

	public void setRefTabName(String refTabName) {
		this.refTabName = refTabName;
	}

	public String getRefTabColName() {
		return refTabColName;
	}

	public void setRefTabColName(String refTabColName) {
		this.refTabColName = refTabColName;
	}

	public String getIndexType() {
		return indexType;
	}

	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}
}
