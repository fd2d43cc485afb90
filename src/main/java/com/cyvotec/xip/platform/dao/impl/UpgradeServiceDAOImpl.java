/*
 * Data access for the online upgrade process, combining calls on UpgradeMapper with direct JDBC
 * work. Most methods wrap one mapper call in a parameter map and log any failure. delUpgradeLogs,
 * execDbDiffObj, impInitData, the module writes and modifyAppVer rethrow; getApplVersion,
 * getSysApps and getApplUpgradeLogs return null after a failure, and recordLog only logs it.
 * execDbDiffObj runs a SQL script through the JdbcTemplate one statement at a time. impInitData
 * takes its own connection from SpringDBHelp to empty a set of tables in reverse order and reload
 * them from JSON files in forward order.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.wb.util.DbUtil;
import com.wb.util.FileUtil;
import com.cyvotec.xip.framework.util.SpringDBHelp;
import com.cyvotec.xip.platform.dao.UpgradeServiceDAO;
import com.cyvotec.xip.platform.mapper.UpgradeMapper;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.XipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository("upgradeServiceDAO")
public class UpgradeServiceDAOImpl implements UpgradeServiceDAO {
	// 日志对象
	private static Logger log = Logger.getLogger(UpgradeServiceDAOImpl.class.getName());

	/**
	 * Used only by execDbDiffObj; impInitData does not go through it and works on its own
	 * connection.
	 */
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Resource
    private UpgradeMapper upgradeMapper;

	/**
	 * 删除升级日志表（xip_upgrade_logs）中日志内容，根据当前版本和指定的应用编码。
	 * 
	 * @param appCode 应用编码，根据此参数值只删除此应用编码所属的日志记录。
	 * @param currentVer 当前版本
	 * @throws Exception
	 */
	public void delUpgradeLogs(String currentVer, String appCode) throws Exception {
		try {
			// The mapper receives the two values under the keys currentVer and appCode.
			HashMap map = new HashMap();
			map.put("currentVer", currentVer);
			map.put("appCode", appCode);
			upgradeMapper.delUpgradeLogs(map);

		} catch (Exception ex) {
			log.error(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * 获取指定应用的今早版本号。
	 * 
	 * @param appId 应用编码
	 * @return 返回应用当前版本
	 * @throws Exception
	 */
	public String getApplVersion(String appId) throws Exception {
		// Stays null when the mapper finds nothing or throws, since the exception is logged and
		// not rethrown; callers must handle null.
		String currentVer = null;
		try {
			currentVer = upgradeMapper.getApplVer(appId);
		} catch (Exception ex) {
			log.error(ex.getMessage());
		}
		return currentVer;
	}

	/**
	 * 执行数据库结构变动。
	 * 
	 * @param diffObjPath
	 *            指定的存放数据库结构差量SQL脚本的文件。
	 * @throws Exception
	 */
	@SuppressWarnings("static-access")
	public void execDbDiffObj(String diffObjPath) throws Exception {
		try {
			File sqlFile = new File(diffObjPath);
			// The whole file is read and trimmed, then split on every semicolon; blank pieces are
			// skipped and each remaining one runs alone. For example "A; B;  ;" runs A then B.
			// Statements run before a failing one are not undone here.
			String sql = FileUtil.readString(sqlFile).trim();
			String[] sqlList = sql.split(";");
			if (sqlList.length > 0) {
				for (String es : sqlList) {
					if (es != null && !"".equals(es.trim())) {
						try {
							// A one-element batch per statement makes the first failure stop the
							// loop, and that statement's text goes into the XIP_UPGRADE_SQL
							// message with the driver message appended.
							jdbcTemplate.batchUpdate(new String[] { es.trim() });
						} catch (Exception e) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("sql", es.trim());
							throw new Exception(XipUtil.getMessage("XIP_UPGRADE_SQL", map) + e.getMessage());
						}
					}
				}
			}
		} catch (Exception ex) {
			log.error(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * 导入表数据。该方法会先按照表信息删除数据，然后导入json文件中的数据到对应的表。
	 * 
	 * @param tables
	 *            需要导入的表信息，key为指定表的排序号，value是表名称。
	 * @param orders
	 *            需要导入的表的排序号。
	 * @param filepath
	 *            数据文件所在目录，文件名为“排序号.表名称.json”。
	 * @throws Exception
	 */
	@SuppressWarnings("static-access")
	public void impInitData(HashMap<String, String> tables, int[] orders, String filepath) throws Exception {
		Connection conn = SpringDBHelp.getConnection();
		Statement stm = conn.createStatement();
		try {

			// Sorts the caller's array in place. The tables map is looked up by the unpadded order
			// as a String, so order 3 uses key "3" while its file name uses 003.
			Arrays.sort(orders);

			// For orders {2, 1, 3} the deletes run on tables 3, 2, 1, and the imports below run on
			// 1, 2, 3.
			for (int i = (orders.length - 1); i >= 0; i--) {// 按照逆序删除表数据。
				int order = orders[i];
				String tableName = tables.get(String.valueOf(order));

				String delSql = "delete from " + tableName;
				stm.addBatch(delSql);
			}
			// All deletes are sent in one batch before any data file is opened; with autocommit
			// off, a later failure rolls them back in the catch below.
			stm.executeBatch();

			for (int n = 0; n < orders.length; n++) {// 按照正序导入数据。
				int order = orders[n];
				String tableName = tables.get(String.valueOf(order));

				// File name is order.table.json with a three-digit order, for example baseDir/003.XIP_USERS.json.
				String jsonFile = filepath.concat(File.separator).concat(String.format("%03d", order)).concat(".").concat(tableName).concat(".json");
				File f = new File(jsonFile);
				try {
					// Each file is read as UTF-8 and loaded through DbUtil on the same connection,
					// so it shares the deletes' transaction when autocommit is off; a failure
					// names the file in the XIP_UPGRADE_IMPORT message.
					DbUtil.importData(conn, tableName, new BufferedReader(new InputStreamReader(new FileInputStream(f), "utf-8")));
				} catch (Exception ex) {
					log.error(ex.getMessage());
					Map<String, String> map = new HashMap<String, String>();
					map.put("fileName", f.getName());
					throw new Exception(XipUtil.getMessage("XIP_UPGRADE_IMPORT", map) + ex.getMessage());
				}
			}

		} catch (Exception ex) {
			log.error(ex.getMessage());
			// Rolls back only when autocommit is off; in autocommit mode each delete and import is
			// already final.
			if (!conn.getAutoCommit()) {
				conn.rollback();
			}
			throw ex;
		} finally {
			// After a failure the work was rolled back above, so this commit keeps nothing when
			// autocommit is off.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
			stm.close();
			conn.close();
		}
	}

	/**
	 * 新增WB模块。
	 * 
	 * @param insJa
	 *            JSONArray
	 * @throws Exception
	 */
	public void addWbModule(JSONArray insJa) throws Exception {
		try {
			String dbType;
			String moduleId;
			String parentId;
			Object moduleContent;
			String mc;
			String displayName;
			String displayIcon;
			int isHidden;
			int newWin;
			Date createDate;
			Date lastModifyDate;
			int orderIndex;
			// Each array element becomes one mapper insert; a missing key or a timestamp not in
			// yyyy-mm-dd hh:mm:ss[.f] form throws, stops the loop and leaves earlier inserts in
			// place.
			for (int i = 0; i < insJa.length(); i++) {
				JSONObject jo = insJa.getJSONObject(i);
				moduleContent = jo.get("MODULE_CONTENT");
				// String.valueOf turns JSON null into "null", so JSON null, "null" in any case,
				// and "" are all stored as null.
				mc = String.valueOf(moduleContent);
				if (mc == null || "".equals(mc) || "null".equalsIgnoreCase(mc)) {
					mc = null;
				}
				moduleId = jo.getString("MODULE_ID");
				parentId = jo.getString("PARENT_ID");
				displayName = jo.getString("DISPLAY_NAME");
				displayIcon = jo.getString("DISPLAY_ICON");
				isHidden = jo.getInt("IS_HIDDEN");
				newWin = jo.getInt("NEW_WIN");
				createDate = Timestamp.valueOf(jo.getString("CREATE_DATE"));
				lastModifyDate = Timestamp.valueOf(jo.getString("LAST_MODIFY_DATE"));
				orderIndex = jo.getInt("ORDER_INDEX");

				HashMap map = new HashMap();
				// The database type is read again for every row and passed as dbType alongside the
				// row fields.
				dbType = PlatformUtil.getDbType();
				map.put("dbType", dbType);
				map.put("moduleId", moduleId);
				map.put("parentId", parentId);
				map.put("moduleContent", moduleContent);
				// This replaces the raw value put just above, so the mapper sees the normalized
				// string or null.
				map.put("moduleContent", mc);
				map.put("displayName", displayName);
				map.put("displayIcon", displayIcon);
				map.put("isHidden", isHidden);
				map.put("newWin", newWin);
				map.put("createDate", createDate);
				map.put("lastModifyDate", lastModifyDate);
				map.put("orderIndex", orderIndex);
				upgradeMapper.addWbModule(map);
			}
		} catch (Exception ex) {
			log.error(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * 修改WB模块。
	 * 
	 * @param updJa
	 *            JSONArray
	 * @throws Exception
	 */
	public void modifyWbModule(JSONArray updJa) throws Exception {
		try {
			String mc;
			Object moduleContent;
			// Read once before the loop; from each element only MODULE_CONTENT, LAST_MODIFY_DATE
			// and MODULE_ID are used.
			String dbType = PlatformUtil.getDbType();
			for (int i = 0; i < updJa.length(); i++) {
				JSONObject jo = updJa.getJSONObject(i);
				moduleContent = jo.get("MODULE_CONTENT");
				mc = String.valueOf(moduleContent);
				if (mc == null || "".equals(mc) || "null".equalsIgnoreCase(mc)) {
					mc = null;
				}
				Date lastModifyDate = Timestamp.valueOf(jo.getString("LAST_MODIFY_DATE"));
				String moduleId = jo.getString("MODULE_ID");

				HashMap map = new HashMap();
				map.put("dbType", dbType);
				map.put("moduleContent", mc);
				map.put("lastModifyDate", lastModifyDate);
				map.put("moduleId", moduleId);
				upgradeMapper.updWbModule(map);
			}
		} catch (Exception ex) {
			log.error(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * 更新应用当前版本
	 * 
	 * @param appId
	 *            应用编码
	 * @param version
	 *            版本号
	 * @throws Exception
	 */
	public void modifyAppVer(String appId, String version) throws Exception {
		try {
			HashMap map = new HashMap();
			map.put("appId", appId);
			// The version goes to the mapper under the key ver, not version.
			map.put("ver", version);
			upgradeMapper.updateAppVer(map);
		} catch (Exception ex) {
			log.error(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * 记录升级应用日志
	 * 
	 * @param map 日志信息包含：版本号、升级的应用CODE、日志内容、应用类型
	 * @throws Exception
	 */
	public void recordLog(HashMap<String, Object> map) throws Exception {
		try {
			// Failures are logged and dropped, so a log write error never reaches the caller.
			upgradeMapper.addLog(map);
		} catch (Exception ex) {
			log.error(ex.getMessage());
		}
	}

	/**
	 * 获取应用信息数据列表
	 * 
	 * @return List
	 * @throws Exception
	 */
	public List<HashMap<String, String>> getSysApps() throws Exception {
		List<HashMap<String, String>> maps = null;
		try {
			// Returns null rather than throwing when the query fails.
			maps = upgradeMapper.getSysApps();
		} catch (Exception ex) {
			log.error(ex.getMessage());
		}
		return maps;
	}

	/**
	 * 根据指定的应用编码，获取它的升级日志对象。
	 * 
	 * @param applicationCode
	 *            String
	 * @return List
	 * @throws Exception
	 */
	public List<HashMap<String, String>> getApplUpgradeLogs(String applicationCode) throws Exception {
		List<HashMap<String, String>> maps = null;
		try {
			// As with getSysApps, a failed query yields null instead of an exception.
			maps = upgradeMapper.getApplUpgradeLogs(applicationCode);
		} catch (Exception ex) {
			log.error(ex.getMessage());
		}
		return maps;
	}
}
