/*
 * Converts table, column and constraint descriptions between lists of maps and JSON text, and
 * builds an install script from that JSON. exportDbObjToJson writes an object with tableInfo,
 * columnInfo, constrainInfo and appCode fields. createInstallScript reads the first three of these
 * back from xip/install/dbData.txt and orders the tables with XipDbTableSort. It then has
 * XipDataBaseHandler produce the script for a database type and replaces the type placeholders in
 * it. The key constants name the entries of the map passed between these steps.
 */
package com.cyvotec.xip.platform.util;

import com.cyvotec.xip.platform.action.XipDataBaseHandler;
import com.cyvotec.xip.platform.modal.TableConstrain;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;

/**
 * <p>
 * Title: XipDbInstallUtil
 * </p>
 * <p>
 * Description: XIP 脚本安装工具类
 * </p>
 */

public class XipDbInstallUtil {

	/**
	 * These are the keys of the data map that exportDbObjToJson reads and createInstallScript
	 * fills.
	 */
	public static final String TABLE_INFO_KEY = "TABLE_INFO";
	public static final String COLUMN_INFO_KEY = "COLUMN_INFO";
	public static final String CONS_INFO_KEY = "CONS_INFO";
	public static final String APP_CODE_KEY = "APP_CODE";

	/**
	 * DB to JSON
	 */
	public static String exportDbObjToJson(HashMap dataMap) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("{\"tableInfo\":");
		List<HashMap> tableList = (List<HashMap>) dataMap
				.get(XipDbInstallUtil.TABLE_INFO_KEY);
		JSONArray tableArray = new JSONArray();
		Iterator tableIterator;
		Map.Entry tableEntry;
		JSONObject tableObject;
		for (HashMap tableMap : tableList) {
			tableIterator = tableMap.entrySet().iterator();
			tableObject = new JSONObject();
			while (tableIterator.hasNext()) {
				tableEntry = (Map.Entry) tableIterator.next();
				tableObject.put(
						tableEntry.getKey(),
						tableEntry.getValue() == null ? ""
								: tableEntry.getValue().toString());
			}
			tableArray.add(tableObject);
		}
		buffer.append(tableArray.toString()).append(",");

		List<HashMap> columnList = (List<HashMap>) dataMap
				.get(XipDbInstallUtil.COLUMN_INFO_KEY);
		JSONArray columnArray = new JSONArray();
		Iterator colIterator;
		Map.Entry colEntry;
		JSONObject colObject;
		for (HashMap colMap : columnList) {
			colIterator = colMap.entrySet().iterator();
			colObject = new JSONObject();
			while (colIterator.hasNext()) {
				colEntry = (Map.Entry) colIterator.next();
				colObject.put(colEntry.getKey(),
						colEntry.getValue() == null ? "" : colEntry.getValue()
								.toString());
			}
			columnArray.add(colObject);
		}
		buffer.append("\"columnInfo\":").append(columnArray.toString())
				.append(",");

		List<HashMap> constrainList = (List<HashMap>) dataMap
				.get(XipDbInstallUtil.CONS_INFO_KEY);
		JSONArray consArray = new JSONArray();
		Iterator consIterator;
		Map.Entry consEntry;
		JSONObject consObject;
		for (HashMap consMap : constrainList) {
			consIterator = consMap.entrySet().iterator();
			consObject = new JSONObject();
			while (consIterator.hasNext()) {
				consEntry = (Map.Entry) consIterator.next();
				consObject.put(consEntry.getKey(), consEntry.getValue() == null ? "" : consEntry.getValue()
						.toString());
			}
			consArray.add(consObject);
		}
		buffer.append("\"constrainInfo\":").append(consArray.toString());
		List<String> appCodeList = (List<String>) dataMap
				.get(XipDbInstallUtil.APP_CODE_KEY);
		// The app codes are joined with commas and the trailing comma is removed, so ["A","B"]
		// gives "A,B" and an empty list gives "". The joined text is written between quotes as it
		// is.
		StringBuffer appCode = new StringBuffer();
		for (String tmp : appCodeList) {
			appCode.append(tmp).append(",");
		}
		if (appCode.length() > 0) {
			appCode.deleteCharAt(appCode.lastIndexOf(","));
		}
		buffer.append(",").append("\"appCode\":\"").append(appCode)
				.append("\"");

		buffer.append("}");

		return buffer.toString();
	}
	
	/**
	 * 创建安装脚本
	 */
	public static String createInstallScript(String fileURI,String dbType) throws Exception{
	    String filePath = new StringBuilder(String.valueOf(fileURI)).append(File.separator).append("xip")
	    .append(File.separator).append("install")
	    .append(File.separator).append("dbData.txt").toString();
	    File file = new File(filePath);
	    if (file != null)
	    {
    	    String dbData = FileUtils.readFileToString(file,"utf-8");
    	    JSONObject dataObject = JSONObject.fromObject(dbData);
    	    JSONArray tableArray = dataObject.getJSONArray("tableInfo");
    	    JSONArray columnArray = dataObject.getJSONArray("columnInfo");
    	    JSONArray consArray = dataObject.getJSONArray("constrainInfo");
    	    HashMap map = new HashMap();
    	    List<HashMap> tableList = new ArrayList<HashMap>();
    	    List<HashMap> columnList = new ArrayList<HashMap>();
    	    List<HashMap> constrainList = new ArrayList<HashMap>();
    	    List<String> tableNameList = new ArrayList<String>();
    	    List<TableConstrain> consObjList = new ArrayList<TableConstrain>();
    	    JSONObject tabObject;
            JSONObject colObject;
            JSONObject consObject;
            Iterator<String> tabKey;
            Iterator<String> colKey;
            Iterator<String> consKey;
            String keyString;
            HashMap consMap;
            HashMap tableMap;
            HashMap colMap;
    	    for (int i = 0; i < tableArray.size(); i++) {
    	        tabObject = tableArray.getJSONObject(i);
    	        // Every table entry must have a TAB_NAME. These names are passed to XipDbTableSort
    	        // together with the constraints.
    	        tableNameList.add(tabObject.getString("TAB_NAME"));
    	        tabKey = tabObject.keys();
    	        keyString = "";
    	        tableMap = new HashMap();
    	        while(tabKey.hasNext()){
    	            keyString = tabKey.next();
                    tableMap.put(keyString, tabObject.get(keyString));
    	        }
    	        tableList.add(tableMap);
    	    }
    	    for (int j = 0; j < columnArray.size(); j++) {
    	        colObject = columnArray.getJSONObject(j);
    	        colKey = colObject.keys();
    	        keyString = "";
    	        colMap = new HashMap();
                while (colKey.hasNext()) {
                    keyString = colKey.next();
                    colMap.put(keyString, colObject.get(keyString));
                }
                columnList.add(colMap);
    	    }
    	    map.put(COLUMN_INFO_KEY, columnList);
            for (int j = 0; j < consArray.size(); j++) {
                consObject = consArray.getJSONObject(j);
                consKey = consObject.keys();
                keyString = "";
                consMap = new HashMap();
                TableConstrain consBean = new TableConstrain();
                while (consKey.hasNext()) {
                    keyString = consKey.next();
                    consMap.put(keyString, consObject.get(keyString));
                    // Constraint keys are matched without regard to case and copied into a
                    // TableConstrain bean, alongside the raw map.
                    if (keyString.equalsIgnoreCase("TAB_NAME")) {
                        consBean.setTableName(consObject.getString(keyString));
                    }
                    if (keyString.equalsIgnoreCase("COL_NAME")) {
                        consBean.setColName(consObject.getString(keyString));
                    }
                    if (keyString.equalsIgnoreCase("CONS_NAME")) {
                        consBean.setConsName(consObject.getString(keyString));
                    }
                    if (keyString.equalsIgnoreCase("CONS_TYPE")) {
                        consBean.setConsType(consObject.getString(keyString));
                    }
                    if (keyString.equalsIgnoreCase("REF_TAB_NAME")) {
                        consBean.setRefTabName(consObject.get(keyString) == null ? "" : consObject.get(keyString).toString());
                    }
                    if (keyString.equalsIgnoreCase("REF_TAB_COL")) {
                        consBean.setRefTabColName(consObject.get(keyString) == null ? "" : consObject.get(keyString).toString());
                    }
                }
                constrainList.add(consMap);
                consObjList.add(consBean);
            }
            map.put(CONS_INFO_KEY, constrainList);
            // The table list is reordered from the constraints before it is stored, so
            // XipDataBaseHandler receives the tables in that order. INSTALL is set to "Y" in the
            // map passed to it.
            XipDbTableSort tableSort = new XipDbTableSort(consObjList, tableNameList);
            List<HashMap> resortTableList = tableSort.sortTableIndex(tableList);
            map.put(TABLE_INFO_KEY, resortTableList);
            map.put("INSTALL", "Y");
            String dbScript = "";
            dbScript = XipDataBaseHandler.getDbScript(map, dbType);
            // The mapping for the lower-cased database type replaces each #KEY# and its lower-case
            // form #key#. replaceAll treats the key as a regular expression and the value as a
            // replacement pattern, so a '$' or '\' in a mapped value is read as special.
            JSONObject replaceObject = PlatformUtil.getDataTypeMapping().getJSONObject(dbType.toLowerCase());
            Iterator<String> typeKeyIt = replaceObject.keys();
            String replaceKey = "";
            while(typeKeyIt.hasNext()){
                replaceKey = typeKeyIt.next();
                dbScript = dbScript.replaceAll("#"+replaceKey+"#", replaceObject.getString(replaceKey));
                dbScript = dbScript.replaceAll("#"+replaceKey.toLowerCase()+"#", replaceObject.getString(replaceKey));
            }
            return dbScript;
	    }else{
	       return "";
	    }
	}
}
