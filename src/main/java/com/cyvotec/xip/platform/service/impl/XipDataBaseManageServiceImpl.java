/*
 * Service that reads and loads an application's database model, and copies model columns into a
 * field dictionary, all through XipDataBaseManageDao. getDbScriptData gathers table, column and
 * constraint rows under keys defined by XipDbInstallUtil. insertDataIntoDbModel takes three JSON
 * arrays and writes their rows, replacing each table's model by name first. insertTableIntoWbDict
 * turns stored model columns into WbDictColumn entries. Two helpers turn comma-separated strings
 * and JSON rows into the forms the DAO calls take.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.dao.XipDataBaseManageDao;
import com.cyvotec.xip.platform.modal.WbDictColumn;
import com.cyvotec.xip.platform.modal.XipPubAppBean;
import com.cyvotec.xip.platform.service.XipDataBaseManageService;
import com.cyvotec.xip.platform.util.XipDbInstallUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("xipDataBaseManageService")
public class XipDataBaseManageServiceImpl implements XipDataBaseManageService{

	@Resource
	private XipDataBaseManageDao xipDataBaseManageDao;

	@Override
	public XipPubAppBean getAppById(String appId) {
		return xipDataBaseManageDao.getAppById(appId);
	}

	@Override
	public HashMap<String, Object> getDbScriptData(HashMap<String, String> conditionMap) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", conditionMap.get("APP_ID"));
		params.put("isInstall", conditionMap.get("IS_INSTALL"));
		// TABLE_IDS goes through toList, so a missing or blank value gives the DAO queries null
		// rather than an empty list.
		params.put("tableIds", toList(conditionMap.get("TABLE_IDS")));
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put(XipDbInstallUtil.TABLE_INFO_KEY, xipDataBaseManageDao.getDbModelTables(params));
		result.put(XipDbInstallUtil.COLUMN_INFO_KEY, xipDataBaseManageDao.getDbModelColumns(params));
		result.put(XipDbInstallUtil.CONS_INFO_KEY, xipDataBaseManageDao.getDbModelConstrains(params));
		return result;
	}

	/**
	 * rollbackFor = Exception.class makes checked exceptions roll back as well, so a failure on
	 * any row undoes every delete and insert made by this call.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void insertDataIntoDbModel(JSONObject dataObject) throws Exception {
		JSONArray tableArray = dataObject.getJSONArray("tableInfo");
		JSONArray columnArray = dataObject.getJSONArray("columnInfo");
		JSONArray consArray = dataObject.getJSONArray("constrainInfo");
		for (int i = 0; i < tableArray.size(); i++) {
			HashMap row = toRow(tableArray.getJSONObject(i));
			// Each table's existing model is removed by TAB_NAME just before its new row is
			// inserted. All tables are handled before any column or constraint row is written.
			xipDataBaseManageDao.deleteDbModel((String) row.get("TAB_NAME"));
			xipDataBaseManageDao.insertDbModelTable(row);
		}
		for (int i = 0; i < columnArray.size(); i++) {
			xipDataBaseManageDao.insertDbModelColumn(toRow(columnArray.getJSONObject(i)));
		}
		for (int i = 0; i < consArray.size(); i++) {
			xipDataBaseManageDao.insertDbModelConstrain(toRow(consArray.getJSONObject(i)));
		}
	}

	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void insertTableIntoWbDict(String operationFlag, String appId, String tableNames) throws Exception {
		List<String> tableList = toList(tableNames);
		// A null or blank tableNames ends the call before any query or delete runs.
		if (tableList == null) {
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		params.put("tableNames", tableList);
		List<HashMap> columns = xipDataBaseManageDao.getDbModelColumns(params);
		// Flag "0" clears the existing dictionary entries of every listed table before they are
		// added again; any other flag only appends.
		if ("0".equals(operationFlag)) {
			for (String tableName : tableList) {
				xipDataBaseManageDao.deleteWbDictColumns(tableName);
			}
		}
		for (HashMap col : columns) {
			String colName = (String) col.get("COL_NAME");
			String comment = (String) col.get("COL_COMMENT");
			WbDictColumn dict = new WbDictColumn();
			dict.setFieldId(UUID.randomUUID().toString());
			dict.setTableName((String) col.get("TAB_NAME"));
			dict.setFieldName(colName);
			// A null or blank comment falls back to the column name; for example, a comment of "
			// " on column USER_ID gives the display text USER_ID.
			dict.setDispText(comment == null || "".equals(comment.trim()) ? colName : comment);
			dict.setFieldSize(col.get("DATA_LENGTH") == null ? null : col.get("DATA_LENGTH").toString());
			// Only an IS_NULL of "N", in either case, makes the field not blank. For example, "n"
			// gives N, while null or "Y" gives Y.
			dict.setAllowBlank("N".equalsIgnoreCase((String) col.get("IS_NULL")) ? "N" : "Y");
			xipDataBaseManageDao.insertWbDictColumn(dict);
		}
	}

	/**
	 * 逗号分隔的串转为列表，空串为 null
	 */
	private static List<String> toList(String values) {
		// For example, " a, ,b " gives [a, b] and "   " gives null. A string of only commas, such
		// as ",,", gives an empty list.
		if (values == null || "".equals(values.trim())) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (String value : Arrays.asList(values.split(","))) {
			if (!"".equals(value.trim())) {
				list.add(value.trim());
			}
		}
		return list;
	}

	/**
	 * 导出文件中的一行模型数据；导出时空值写成了空串，这里还原为 null
	 */
	private static HashMap toRow(JSONObject obj) {
		HashMap row = new HashMap();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = obj.get(key);
			// JSONNull and empty-string values both become null. Every other value is stored as
			// its toString, so numbers arrive as strings; for example, 20 becomes "20".
			if (value instanceof JSONNull || "".equals(value)) {
				value = null;
			}
			row.put(key, value == null ? null : value.toString());
		}
		return row;
	}
}
