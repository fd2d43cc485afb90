/*
 * Reads table information from an application's database and generates create and synchronisation
 * DDL from model data. The constructor turns a JSON description into connection settings held in
 * XipPubAppBean. getDBTablesInfo uses those settings to list tables as an Ext4 store. The static
 * methods turn model rows keyed by TAB_NAME into TableObject, TableColumn and TableConstrain
 * objects and pick a MySQL or Oracle XipDbModelUtil. With these they either emit create scripts
 * (getDbScript) or compare a model file with the live schema (getDifferences). readDbTables reads
 * the live schema from JDBC metadata into the same object shape, so the model util compares like
 * with like.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.modal.TableColumn;
import com.cyvotec.xip.platform.modal.TableConstrain;
import com.cyvotec.xip.platform.modal.TableObject;
import com.cyvotec.xip.platform.modal.XipDbParam;
import com.cyvotec.xip.platform.modal.XipPubAppBean;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.XipDbInstallUtil;
import com.cyvotec.xip.platform.util.XipDbModelUtil;
import com.cyvotec.xip.platform.util.XipDbTableSort;
import com.cyvotec.xip.platform.util.XipMysqlModelUtil;
import com.cyvotec.xip.platform.util.XipOracleModelUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 扫描应用程序数据库，获取相关DB信息
 */
public class XipDataBaseHandler {
	
	/**
	 * Stays null when the constructor receives null JSON.
	 */
	private XipPubAppBean xipPubAppBean;
	
	/**
	 * Used only as the TABLE_SCHEMA bind value of the MySQL query.
	 */
	private String dbName;
	
	public XipDataBaseHandler(JSONObject jsonObj, String dataBaseName){
		if(jsonObj != null){
			xipPubAppBean = new XipPubAppBean();
			String dbType = jsonObj.getString("dbType");
			// Any dbType other than MYSQL, in any letter case, is treated as Oracle ("ORA").
			if("MYSQL".equalsIgnoreCase(dbType)){
				xipPubAppBean.setDbType("MYSQL");
			}
			else{
				xipPubAppBean.setDbType("ORA");
			}
			xipPubAppBean.setAppId(jsonObj.getString("appId"));
			xipPubAppBean.setAppName(jsonObj.getString("appName"));
			xipPubAppBean.setDbUrl(jsonObj.getString("dbUrl"));
			xipPubAppBean.setDbUser(jsonObj.getString("dbUserName"));
			xipPubAppBean.setDbPassword(jsonObj.getString("dbPassword"));
			
			dbName = dataBaseName;
		}
	}

	public String getDBTablesInfo(){
		
		String json = "";
		String fields = null;
		String success = "true";
		
		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		int size = 0;
		
		try{
			connection = PlatformUtil.getConn(xipPubAppBean);
			String sql = "";
			if("MYSQL".equalsIgnoreCase(xipPubAppBean.getDbType())){
				sql = "SELECT a.TABLE_NAME , a.CREATE_TIME , a.TABLE_COMMENT  "+
				 "FROM information_schema.tables a "+ 
				 " WHERE a.TABLE_SCHEMA=? ";
			}
			else if("ORA".equalsIgnoreCase(xipPubAppBean.getDbType())){
				// Lists the tables of the connected Oracle user and fetches creation time and
				// comment through correlated subqueries. It has no bind parameter, so dbName plays
				// no part for Oracle.
				sql = "select a.TABLE_NAME, (select b.CREATED from user_objects b where b.OBJECT_NAME = upper(a.TABLE_NAME)) as \"CREATE_TIME\", (select c.COMMENTS from user_tab_comments c where c.table_name = upper(a.TABLE_NAME)) as \"TABLE_COMMENT\" from user_tables a";
			}
			pst = connection.prepareStatement(sql);
			if("MYSQL".equalsIgnoreCase(xipPubAppBean.getDbType())){
				pst.setString(1, this.dbName);
			}
			rs = pst.executeQuery();
			// Field definitions come from the result set's metadata before the rows are read.
			fields = "{'fields':["+ getFieldByResultSet(rs) +"]}";
			
			StringBuffer rows = new StringBuffer();
			while(rs.next()){
				size++;
				// Builds each row as single-quoted text. A null column value is appended as the
				// word null inside the quotes, because StringBuffer writes a null String as
				// "null".
				rows.append("{'APP_NAME':").append("'").append(escapeQuoted(xipPubAppBean.getAppName())).append("',");
				rows.append("'TABLE_NAME':").append("'").append(escapeQuoted(rs.getString("TABLE_NAME"))).append("',");
				rows.append("'CREATE_TIME':").append("'").append(rs.getDate("CREATE_TIME")).append("',");
				rows.append("'TABLE_COMMENT':").append("'").append(escapeQuoted(rs.getString("TABLE_COMMENT"))).append("',");
				rows.append("'CREATED_BY':").append("'").append(escapeQuoted(xipPubAppBean.getDbUser())).append("'},");
			}
			
			// Removes the trailing comma. With no rows, json stays "".
			if (rows.length() > 0) {
				json = rows.substring(0, rows.length() - 1).toString();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			success = "false";
		} finally{
			// Each resource is closed in its own try, so a failing close does not skip the ones
			// after it.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (pst != null) {
					pst.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return JSONUtil.parseStoreJsonForExt4(size,success,fields,json);
	}

	/**
	 * Backslashes are doubled before quotes are escaped. The other order would double the
	 * backslash just added in front of each quote. "O'Brien" becomes O\'Brien.
	 */
	private static String escapeQuoted(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * Every column gets type 'string', because both switch branches set the same category. An
	 * empty label becomes FIELDn, so an unnamed third column is FIELD3. APP_NAME and CREATED_BY
	 * are appended because rows carry them even though the query does not.
	 */
	public String getFieldByResultSet(ResultSet rs) throws SQLException{
		String category = "string";
		int type = Types.VARCHAR;
		ResultSetMetaData metaData = rs.getMetaData();
		int columnCount = metaData.getColumnCount();
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<columnCount;i++){
			if(i>0){
				buffer.append(",");
			}
			buffer.append("{");
			buffer.append("'name':");
			String fieldName = metaData.getColumnLabel(i+1);
			if (StringUtils.isEmpty(fieldName)) {
				fieldName = "FIELD" + Integer.toString(i + 1);
			}
			buffer.append("'").append(fieldName).append("'");
			buffer.append(",'type':'");
			type =metaData.getColumnType(i+1);
			switch(type) {
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				category = "string";
				break;
			default:
				category = "string";
			}

			buffer.append(category);
			buffer.append("'}");
		}
		buffer.append(",{'name':'APP_NAME','type':'string'},{'name':'CREATED_BY','type':'string'}");
		return buffer.toString();
	}

	/**
	 * 根据模型数据生成建表脚本(含约束、索引、注释)
	 * @param map TABLE_INFO(按外键依赖排好序)、COLUMN_INFO、CONS_INFO，均为行(HashMap)的列表
	 * @param dbType 数据库类型，mysql 或 oracle
	 * @return 建表脚本
	 */
	public static String getDbScript(HashMap map, String dbType) throws Exception {
		// Statements follow the TABLE_INFO order, and each is ended with a newline.
		List<TableObject> tables = buildTableObjects(map);
		XipDbModelUtil modelUtil = getModelUtil(dbType);
		StringBuffer script = new StringBuffer();
		for (TableObject table : tables) {
			for (String sql : modelUtil.createTableScript(table)) {
				script.append(sql).append("\n");
			}
		}
		return script.toString();
	}

	/**
	 * 比较模型文件与数据库，生成使数据库与模型一致的脚本：模型中有、库中没有的表生成建表语句，
	 * 库中已有的表比较注释与字段；给出 dbOptions 时再比较主键、外键和索引。
	 * @param modelFile 模型数据文件(与安装用 dbData.txt 同格式：tableInfo、columnInfo、constrainInfo)
	 * @param conn 数据库连接，比较完后关闭
	 * @param dbType 数据库类型，mysql 或 oracle
	 * @param dbOptions 约束比较选项，XipDbParam 属性的 JSON(如 {"isComparePk":"Y"})，为空时不比较约束
	 * @param appCode 应用编码(模型文件按应用导出，其中的表全部参与比较)
	 * @return 差异脚本，没有差异时为空串
	 */
	public static String getDifferences(File modelFile, Connection conn, String dbType, String dbOptions, String appCode) throws Exception {
		try {
			// The model file is read as UTF-8 JSON. Its three arrays are copied into row maps.
			JSONObject dataObject = JSONObject.fromObject(FileUtils.readFileToString(modelFile, "utf-8"));
			List<HashMap> tableList = toMapList(dataObject.getJSONArray("tableInfo"));
			List<HashMap> consList = toMapList(dataObject.getJSONArray("constrainInfo"));
			// 按外键依赖排序，被引用的表先建
			List<String> tableNameList = new ArrayList<String>();
			for (HashMap row : tableList) {
				tableNameList.add(getStr(row, "TAB_NAME"));
			}
			HashMap modelMap = new HashMap();
			modelMap.put(XipDbInstallUtil.CONS_INFO_KEY, consList);
			modelMap.put(XipDbInstallUtil.COLUMN_INFO_KEY, toMapList(dataObject.getJSONArray("columnInfo")));
			List<TableObject> modelTables = buildTableObjects(modelMap, tableList);
			List<TableConstrain> modelCons = new ArrayList<TableConstrain>();
			for (TableObject table : modelTables) {
				modelCons.addAll(table.getCombinConstrains());
			}
			XipDbTableSort tableSort = new XipDbTableSort(modelCons, tableNameList);
			modelMap.put(XipDbInstallUtil.TABLE_INFO_KEY, tableSort.sortTableIndex(tableList));
			modelTables = buildTableObjects(modelMap);

			XipDbModelUtil modelUtil = getModelUtil(dbType);
			// A blank dbOptions leaves DB_OPTIONS unset in the model util's parameter map.
			if (dbOptions != null && !"".equals(dbOptions.trim())) {
				XipDbParam dbParam = (XipDbParam) JSONObject.toBean(JSONObject.fromObject(dbOptions), XipDbParam.class);
				modelUtil.getParamsMap().put("DB_OPTIONS", dbParam);
			}
			// VAR_TYPE was placed there by getModelUtil. readDbTables uses it to turn database
			// type names back into model type tokens.
			JSONObject varType = (JSONObject) modelUtil.getParamsMap().get("VAR_TYPE");
			HashMap<String, TableObject> dbTables = readDbTables(conn, varType, modelTables);
			// 库中这些表的全部外键，主键变化时用来删除、重建引用它的外键
			List<TableConstrain> allFks = new ArrayList<TableConstrain>();
			for (TableObject dbTable : dbTables.values()) {
				for (TableConstrain cons : dbTable.getCombinConstrains()) {
					if ("FKEY".equals(cons.getConsType())) {
						allFks.add(cons);
					}
				}
			}
			modelUtil.getAllTableInfos().put("allTableFkConstrain", allFks);

			StringBuffer script = new StringBuffer();
			for (TableObject modelTable : modelTables) {
				// Matching is by upper-case name. A table missing from the database gets its full
				// create script, and an existing one gets the ADD then MODIFY commands from
				// compareDifference.
				TableObject dbTable = dbTables.get(modelTable.getTableName().toUpperCase());
				List<String> sqlList = new ArrayList<String>();
				if (dbTable == null) {
					sqlList.addAll(modelUtil.createTableScript(modelTable));
				} else {
					HashMap result = modelUtil.compareDifference(dbTable, modelTable);
					sqlList.addAll((List<String>) result.get("ADD_COMMAND"));
					sqlList.addAll((List<String>) result.get("MODIFY_COMMAND"));
				}
				for (String sql : sqlList) {
					// Null or blank statements are dropped.
					if (sql != null && !"".equals(sql.trim())) {
						script.append(sql).append("\n");
					}
				}
			}
			// Constraint statements are appended after all table statements.
			for (String sql : modelUtil.getTableConstrainDifference()) {
				if (sql != null && !"".equals(sql.trim())) {
					script.append(sql).append("\n");
				}
			}
			return script.toString();
		} finally {
			// The connection is closed even when comparison fails, so callers must not reuse it.
			conn.close();
		}
	}

	/**
	 * 两个约束的字段列表(逗号分隔)是否相同：顺序一致，不计大小写和空格
	 */
	public static boolean checkConsColumnsSame(String columns1, String columns2) {
		// Returns true for two nulls and false for one null. "a, B" matches "A,b" and "a,,b"
		// matches "a,b", but "a,b" does not match "b,a".
		if (columns1 == null || columns2 == null) {
			return columns1 == columns2;
		}
		return splitColumns(columns1).equals(splitColumns(columns2));
	}

	private static List<String> splitColumns(String columns) {
		List<String> list = new ArrayList<String>();
		for (String col : columns.split(",")) {
			if (col.trim().length() > 0) {
				list.add(col.trim().toUpperCase());
			}
		}
		return list;
	}

	/**
	 * 按数据库类型取模型工具，VAR_TYPE 为该类型的数据类型映射
	 */
	private static XipDbModelUtil getModelUtil(String dbType) throws Exception {
		// Any dbType other than mysql selects the Oracle util. The type mapping is looked up by
		// the lower-cased dbType.
		XipDbModelUtil modelUtil;
		if ("mysql".equalsIgnoreCase(dbType)) {
			modelUtil = new XipMysqlModelUtil();
		} else {
			modelUtil = new XipOracleModelUtil();
		}
		HashMap params = new HashMap();
		params.put("VAR_TYPE", PlatformUtil.getDataTypeMapping().getJSONObject(dbType.toLowerCase()));
		modelUtil.setParamsMap(params);
		return modelUtil;
	}

	private static List<TableObject> buildTableObjects(HashMap map) {
		// Uses the TABLE_INFO list of the same map as the table list.
		return buildTableObjects(map, (List<HashMap>) map.get(XipDbInstallUtil.TABLE_INFO_KEY));
	}

	/**
	 * 由模型行数据构造表对象，顺序同 tableList；字段、约束按 TAB_NAME 归到各表
	 */
	private static List<TableObject> buildTableObjects(HashMap map, List<HashMap> tableList) {
		List<HashMap> columnList = (List<HashMap>) map.get(XipDbInstallUtil.COLUMN_INFO_KEY);
		List<HashMap> consList = (List<HashMap>) map.get(XipDbInstallUtil.CONS_INFO_KEY);
		// The LinkedHashMap keeps tableList order. An upper-case key lets column and constraint
		// rows match tables regardless of letter case.
		LinkedHashMap<String, TableObject> tables = new LinkedHashMap<String, TableObject>();
		for (HashMap row : tableList) {
			TableObject table = new TableObject();
			table.setTableName(getStr(row, "TAB_NAME"));
			table.setTableComment(getStr(row, "TAB_COMMENT"));
			tables.put(table.getTableName().toUpperCase(), table);
		}
		for (HashMap row : columnList) {
			// Rows whose table is not in the list are skipped. A missing TAB_NAME becomes the key
			// "NULL" through String.valueOf.
			TableObject table = tables.get(String.valueOf(getStr(row, "TAB_NAME")).toUpperCase());
			if (table == null) {
				continue;
			}
			TableColumn col = new TableColumn();
			col.setTableName(table.getTableName());
			col.setColName(getStr(row, "COL_NAME"));
			col.setDataType(getStr(row, "DATA_TYPE"));
			col.setDataLength(getStr(row, "DATA_LENGTH"));
			col.setIsNull(getStr(row, "IS_NULL"));
			col.setDefaultValue(getStr(row, "DEFAULT_VALUE"));
			col.setColComment(getStr(row, "COL_COMMENT"));
			table.getTableColumns().add(col);
		}
		for (HashMap row : consList) {
			TableObject table = tables.get(String.valueOf(getStr(row, "TAB_NAME")).toUpperCase());
			if (table == null) {
				continue;
			}
			TableConstrain cons = new TableConstrain();
			cons.setTableName(table.getTableName());
			cons.setConsName(getStr(row, "CONS_NAME"));
			cons.setConsType(getStr(row, "CONS_TYPE"));
			cons.setColName(getStr(row, "COL_NAME"));
			cons.setRefTabName(getStr(row, "REF_TAB_NAME"));
			cons.setRefTabColName(getStr(row, "REF_TAB_COL"));
			// Index rows copy their type into indexType, matching how readDbTables builds indexes.
			if ("NINDEX".equals(cons.getConsType()) || "UINDEX".equals(cons.getConsType())) {
				cons.setIndexType(cons.getConsType());
			}
			table.getCombinConstrains().add(cons);
		}
		return new ArrayList<TableObject>(tables.values());
	}

	/**
	 * json-lib's JSONNull is treated like a Java null. Other values become their toString, so the
	 * number 50 gives "50".
	 */
	private static String getStr(HashMap row, String key) {
		Object value = row.get(key);
		if (value == null || value instanceof JSONNull) {
			return null;
		}
		return value.toString();
	}

	/**
	 * Values are copied as json-lib objects, so a JSON null arrives as JSONNull and getStr handles
	 * it.
	 */
	private static List<HashMap> toMapList(JSONArray array) {
		List<HashMap> list = new ArrayList<HashMap>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			HashMap row = new HashMap();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				row.put(key, obj.get(key));
			}
			list.add(row);
		}
		return list;
	}

	/**
	 * 从数据库读出模型中各表的现状(注释、字段、主键、外键、索引)，库中没有的表不在结果中；
	 * 结果以大写表名为键。数据类型按 varType 反查为模型中的类型名。
	 */
	private static HashMap<String, TableObject> readDbTables(Connection conn, JSONObject varType, List<TableObject> modelTables) throws SQLException {
		// Only tables named in the model are read.
		DatabaseMetaData meta = conn.getMetaData();
		String catalog = conn.getCatalog();
		String schema = null;
		// On Oracle the schema is the connected user, so only that user's tables are listed. Other
		// databases pass a null schema, which JDBC treats as no schema filter.
		if (meta.getDatabaseProductName().toLowerCase().indexOf("oracle") >= 0) {
			schema = meta.getUserName();
		}
		// getColumns takes LIKE patterns, so "_" and "%" in a table name are escaped. Unescaped,
		// A_B would also match AXB. getPrimaryKeys, getImportedKeys and getIndexInfo take plain
		// names and get the raw name.
		String escape = meta.getSearchStringEscape();
		HashMap<String, String> typeTokens = new HashMap<String, String>();
		if (varType != null) {
			Iterator<String> it = varType.keys();
			while (it.hasNext()) {
				String token = it.next();
				String base = baseTypeName(varType.getString(token));
				// Builds a reverse map from base type name to model token. When several tokens
				// share a base, the token equal to the base name wins; otherwise the first one
				// iterated stays.
				if (!typeTokens.containsKey(base) || token.equalsIgnoreCase(base)) {
					typeTokens.put(base, token);
				}
			}
		}

		HashMap<String, String> existNames = new HashMap<String, String>();
		HashMap<String, String> tableComments = new HashMap<String, String>();
		// Names are keyed in upper case so that model names match without regard to case. The
		// original spelling is kept for the metadata calls below.
		ResultSet rs = meta.getTables(catalog, schema, "%", new String[] { "TABLE" });
		while (rs.next()) {
			String name = rs.getString("TABLE_NAME");
			existNames.put(name.toUpperCase(), name);
			tableComments.put(name.toUpperCase(), rs.getString("REMARKS"));
		}
		rs.close();

		HashMap<String, TableObject> result = new HashMap<String, TableObject>();
		for (TableObject modelTable : modelTables) {
			String key = modelTable.getTableName().toUpperCase();
			String name = existNames.get(key);
			if (name == null) {
				continue;
			}
			String namePattern = name;
			if (escape != null && !"".equals(escape)) {
				namePattern = name.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
			}
			TableObject table = new TableObject();
			table.setTableName(name);
			table.setTableComment(tableComments.get(key));

			rs = meta.getColumns(catalog, schema, namePattern, "%");
			while (rs.next()) {
				String typeName = rs.getString("TYPE_NAME");
				String baseType = baseTypeName(typeName);
				TableColumn col = new TableColumn();
				col.setTableName(name);
				col.setColName(rs.getString("COLUMN_NAME"));
				// A database type with no model token keeps its base name.
				col.setDataType(typeTokens.containsKey(baseType) ? typeTokens.get(baseType) : baseType);
				col.setDataLength(getColumnLength(baseType, rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS")));
				// Only "YES" maps to "Y". "NO" and an empty value, which JDBC uses for unknown,
				// both give "N".
				col.setIsNull("YES".equalsIgnoreCase(rs.getString("IS_NULLABLE")) ? "Y" : "N");
				col.setDefaultValue(getDefaultValue(rs.getString("COLUMN_DEF")));
				col.setColComment(rs.getString("REMARKS"));
				table.getTableColumns().add(col);
			}
			rs.close();

			// 主键
			String pkName = null;
			// The TreeMap orders composite key columns by KEY_SEQ: seq 2 "B" and seq 1 "A" give
			// "A,B".
			TreeMap<Integer, String> pkColumns = new TreeMap<Integer, String>();
			rs = meta.getPrimaryKeys(catalog, schema, name);
			while (rs.next()) {
				pkName = rs.getString("PK_NAME");
				pkColumns.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME"));
			}
			rs.close();
			if (pkColumns.size() > 0) {
				TableConstrain pk = new TableConstrain();
				pk.setTableName(name);
				pk.setConsName(pkName);
				pk.setConsType("PKEY");
				pk.setColName(StringUtils.join(pkColumns.values(), ","));
				table.getCombinConstrains().add(pk);
			}

			// 外键
			LinkedHashMap<String, TableConstrain> fks = new LinkedHashMap<String, TableConstrain>();
			rs = meta.getImportedKeys(catalog, schema, name);
			while (rs.next()) {
				String fkName = rs.getString("FK_NAME");
				TableConstrain fk = fks.get(fkName);
				if (fk == null) {
					fk = new TableConstrain();
					fk.setTableName(name);
					fk.setConsName(fkName);
					fk.setConsType("FKEY");
					fk.setColName(rs.getString("FKCOLUMN_NAME"));
					fk.setRefTabName(rs.getString("PKTABLE_NAME"));
					fk.setRefTabColName(rs.getString("PKCOLUMN_NAME"));
					fks.put(fkName, fk);
				} else {
					fk.setColName(fk.getColName() + "," + rs.getString("FKCOLUMN_NAME"));
					fk.setRefTabColName(fk.getRefTabColName() + "," + rs.getString("PKCOLUMN_NAME"));
				}
			}
			rs.close();
			table.getCombinConstrains().addAll(fks.values());

			// 索引：主键的索引和数据库为外键自动建的同名索引不算
			LinkedHashMap<String, TableConstrain> indexs = new LinkedHashMap<String, TableConstrain>();
			// unique=false asks for all indexes. Rows with a null index name are table statistics.
			// The primary key index (by its name or MySQL's "PRIMARY") and indexes named after a
			// foreign key are skipped so they are not compared as plain indexes.
			rs = meta.getIndexInfo(catalog, schema, name, false, true);
			while (rs.next()) {
				String indexName = rs.getString("INDEX_NAME");
				String colName = rs.getString("COLUMN_NAME");
				if (indexName == null || colName == null || indexName.equalsIgnoreCase(pkName)
						|| "PRIMARY".equalsIgnoreCase(indexName) || fks.containsKey(indexName)) {
					continue;
				}
				TableConstrain index = indexs.get(indexName);
				if (index == null) {
					index = new TableConstrain();
					index.setTableName(name);
					index.setConsName(indexName);
					index.setConsType(rs.getBoolean("NON_UNIQUE") ? "NINDEX" : "UINDEX");
					index.setIndexType(index.getConsType());
					index.setColName(colName);
					indexs.put(indexName, index);
				} else {
					index.setColName(index.getColName() + "," + colName);
				}
			}
			rs.close();
			table.getCombinConstrains().addAll(indexs.values());

			result.put(key, table);
		}
		return result;
	}

	/**
	 * 类型名的主体部分，大写，如 "varchar(50)" 为 VARCHAR，"INT UNSIGNED" 为 INT
	 */
	private static String baseTypeName(String typeName) {
		// Cuts at "(" first and then at the first space, so "timestamp(6) with time zone" gives
		// TIMESTAMP.
		String base = typeName.trim().toUpperCase();
		int pos = base.indexOf('(');
		if (pos >= 0) {
			base = base.substring(0, pos);
		}
		pos = base.indexOf(' ');
		if (pos >= 0) {
			base = base.substring(0, pos);
		}
		return base.trim();
	}

	/**
	 * 字符类型为长度，数值类型为"精度"或"精度,小数位"，其它类型为空串
	 */
	private static String getColumnLength(String baseType, int size, int digits) {
		// A size of zero or less gives "". Any base containing CHAR, such as VARCHAR or NVARCHAR2,
		// returns its size. DECIMAL size 10 with 2 digits gives "10,2", NUMBER size 10 with 0
		// digits gives "10", and INT or DATE gives "".
		if (size <= 0) {
			return "";
		}
		if (baseType.indexOf("CHAR") >= 0) {
			return String.valueOf(size);
		}
		if ("DECIMAL".equals(baseType) || "NUMERIC".equals(baseType) || "NUMBER".equals(baseType)) {
			return digits > 0 ? size + "," + digits : String.valueOf(size);
		}
		return "";
	}

	/**
	 * 去掉默认值外层的引号；NULL 视为没有默认值
	 */
	private static String getDefaultValue(String columnDef) {
		// The value is trimmed first. "'abc'" gives abc and "'it''s'" gives it's, while an
		// unquoted default such as CURRENT_TIMESTAMP is returned unchanged.
		if (columnDef == null) {
			return null;
		}
		String value = columnDef.trim();
		if ("NULL".equalsIgnoreCase(value)) {
			return null;
		}
		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
			value = value.substring(1, value.length() - 1).replace("''", "'");
		}
		return value;
	}

}
