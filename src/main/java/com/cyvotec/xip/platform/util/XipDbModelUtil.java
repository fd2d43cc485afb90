/*
 * Abstract base for comparing and scripting database tables. Subclasses implement
 * compareDifference for a source and a target table, and createTableScript. This class holds the
 * shared allTableInfos and paramsMap and supplies helpers for store output and type placeholders.
 */
package com.cyvotec.xip.platform.util;

import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.modal.TableObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * <p>
 * Title: XipDbModelUtil
 * </p>
 * <p>
 * Description: XIP 数据库模型工具抽象类
 * </p>
 */
public abstract class XipDbModelUtil {
	private HashMap allTableInfos = new HashMap();
	private HashMap paramsMap;

	public HashMap getAllTableInfos() {
		return allTableInfos;
	}

	public void setAllTableInfos(HashMap allTableInfos) {
		this.allTableInfos = allTableInfos;
	}

	public HashMap getParamsMap() {
		return paramsMap;
	}

	public void setParamsMap(HashMap paramsMap) {
		this.paramsMap = paramsMap;
	}

	public abstract HashMap compareDifference(TableObject sourceTable,
			TableObject targetTable) throws Exception;

	public abstract List<String> createTableScript(TableObject table);

	/**
	 * Wraps data in an Ext4 store with the DIFFER_SQL and SQL_TYPE string fields, with totalCount
	 * given as its size.
	 */
	public String parseToExtStore(String data, int totalCount) {
		String metaData = "{'fields':[{'name':'DIFFER_SQL','type':'string'},"
				+ "{'name':'SQL_TYPE','type':'string'}]}";
		return JSONUtil.parseStoreJsonForExt4(totalCount, "true", metaData,
				data);
	}
	
	/**
	 * Replaces each #key# and its lower-case form with the mapped value, in the same way as
	 * createInstallScript.
	 */
	public String repalceDbType(JSONObject dbJsonObject,String dbScript){
		Iterator<String> it = dbJsonObject.keys();
    	String key = "";
    	String lowerKey = "";
    	while (it.hasNext()) {
    		key = it.next();
    		lowerKey = key.toLowerCase();
    		dbScript = dbScript.replaceAll("#"+key+"#", dbJsonObject.getString(key));
    		dbScript = dbScript.replaceAll("#"+lowerKey+"#", dbJsonObject.getString(key));
    	}
		return dbScript;
	}

	/**
	 * Returns a new empty list unless a subclass overrides it.
	 */
	public List<String> getTableConstrainDifference() {
		return new ArrayList<String>();
	}
	
}
