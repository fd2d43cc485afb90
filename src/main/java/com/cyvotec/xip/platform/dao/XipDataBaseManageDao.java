/*
 * Reads the stored table, column and constraint model through open parameter maps and rewrites it
 * one row map at a time per insert method. Dictionary columns are handled apart: deleted by table
 * name and inserted one WbDictColumn bean at a time.
 */
package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.WbDictColumn;
import com.cyvotec.xip.platform.modal.XipPubAppBean;

import java.util.HashMap;
import java.util.List;

/**
 * Reads a single application record by its id, and the database model and field dictionary.
 */
public interface XipDataBaseManageDao {
	public XipPubAppBean getAppById(String appId);
	public List<HashMap> getDbModelTables(HashMap<String, Object> params);
	public List<HashMap> getDbModelColumns(HashMap<String, Object> params);
	public List<HashMap> getDbModelConstrains(HashMap<String, Object> params);
	/**
	 * 删除一张表的模型数据(表、字段、约束)
	 */
	public void deleteDbModel(String tabName);
	public void insertDbModelTable(HashMap row);
	public void insertDbModelColumn(HashMap row);
	public void insertDbModelConstrain(HashMap row);
	public void deleteWbDictColumns(String tableName);
	public void insertWbDictColumn(WbDictColumn column);
}
