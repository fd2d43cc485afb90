/*
 * Repository bean that forwards reads and writes of stored database model metadata (tables,
 * columns, constraints) and of WbDictColumn entries to XipDataBaseManageMapper, returning the
 * mapper's results as they come. Reads take a parameter map whose keys the mapper's queries
 * define, and inserts take one row at a time. deleteDbModel is the only method that combines
 * several mapper calls.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.XipDataBaseManageDao;
import com.cyvotec.xip.platform.mapper.XipDataBaseManageMapper;
import com.cyvotec.xip.platform.modal.WbDictColumn;
import com.cyvotec.xip.platform.modal.XipPubAppBean;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * 数据库信息管理
 */
@Repository("xipDataBaseManageDao")
public class XipDataBaseManageDaoImpl implements XipDataBaseManageDao{
	private static final Logger log = Logger.getLogger(XipDataBaseManageDaoImpl.class);
	@Resource
	private XipDataBaseManageMapper xipDataBaseManageMapper;
	/**
	 * 根据应用id获取应用信息
	 */
	@Override
	public XipPubAppBean getAppById(String appId) {
		return xipDataBaseManageMapper.getAppById(appId);
	}

	@Override
	public List<HashMap> getDbModelTables(HashMap<String, Object> params) {
		return xipDataBaseManageMapper.getDbModelTables(params);
	}

	@Override
	public List<HashMap> getDbModelColumns(HashMap<String, Object> params) {
		return xipDataBaseManageMapper.getDbModelColumns(params);
	}

	@Override
	public List<HashMap> getDbModelConstrains(HashMap<String, Object> params) {
		return xipDataBaseManageMapper.getDbModelConstrains(params);
	}

	/**
	 * Clears one table's model in a fixed order: constraints first, then columns, then the table
	 * row itself, all matched by the same tabName.
	 */
	@Override
	public void deleteDbModel(String tabName) {
		xipDataBaseManageMapper.deleteDbModelConstrains(tabName);
		xipDataBaseManageMapper.deleteDbModelColumns(tabName);
		xipDataBaseManageMapper.deleteDbModelTable(tabName);
	}

	@Override
	public void insertDbModelTable(HashMap row) {
		xipDataBaseManageMapper.insertDbModelTable(row);
	}

	@Override
	public void insertDbModelColumn(HashMap row) {
		xipDataBaseManageMapper.insertDbModelColumn(row);
	}

	@Override
	public void insertDbModelConstrain(HashMap row) {
		xipDataBaseManageMapper.insertDbModelConstrain(row);
	}

	@Override
	public void deleteWbDictColumns(String tableName) {
		xipDataBaseManageMapper.deleteWbDictColumns(tableName);
	}

	@Override
	public void insertWbDictColumn(WbDictColumn column) {
		xipDataBaseManageMapper.insertWbDictColumn(column);
	}
}
