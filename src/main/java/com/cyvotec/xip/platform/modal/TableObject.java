/*
 * Groups one table's name and comment with its columns and its keys and indexes. Both lists start
 * empty, and the getters hand out the live lists, so callers can add to them directly.
 */
package com.cyvotec.xip.platform.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * 表对象(数据库或模型)：表名、注释、字段及约束
 */
public class TableObject {
	private String tableName;//表名
	private String tableComment;//表注释
	/**
	 * setTableColumns and setCombinConstrains replace the list outright, so after a null is passed
	 * the matching getter returns null.
	 */
	private List<TableColumn> tableColumns = new ArrayList<TableColumn>();//字段
	private List<TableConstrain> combinConstrains = new ArrayList<TableConstrain>();//主键、外键、索引

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableComment() {
		return tableComment;
	}

	public void setTableComment(String tableComment) {
		this.tableComment = tableComment;
	}

	public List<TableColumn> getTableColumns() {
		return tableColumns;
	}

	public void setTableColumns(List<TableColumn> tableColumns) {
		this.tableColumns = tableColumns;
	}

	public List<TableConstrain> getCombinConstrains() {
		return combinConstrains;
	}

	public void setCombinConstrains(List<TableConstrain> combinConstrains) {
		this.combinConstrains = combinConstrains;
	}
}
