/*
 * Drives the application upgrade endpoints over a package each test writes under
 * xip/upgrade/<code>. Before each test a fresh application with version 1.0 and a random code is
 * inserted; after each test its rows, table, model, files and empty folders are removed. One test
 * runs 1.0 to 1.2 with every step kind and checks the table, version, step log and WB module;
 * another makes the 1.1 DDL fail and checks that the version stays and the step is logged as
 * failed; the third imports WB packages directly.
 */
package com.cyvotec.xip.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Types;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONObject;

/** Application upgrade: upgradeAction.do over an upgrade folder built by the test. */
public class UpgradeTest extends XipTestSupport {

	static final File XIP_DIR = new File("src/main/webapp/xip");

	/**
	 * Set anew before each test; the code is used as both APP_ID and APP_CODE, and cleanUp keys
	 * its deletes on these three fields.
	 */
	private String code;
	private String table;
	private File upgradeDir;

	@Before
	public void application() throws Exception {
		// Hex characters only, since the table name is concatenated straight into DDL and must
		// stay a plain identifier.
		String suffix = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		code = "UPG_" + suffix;
		table = "xip_upg_t_" + suffix;
		upgradeDir = new File(XIP_DIR, "upgrade/" + code);
		// Version 1.0 is the currentVer the tests start from.
		update("INSERT INTO xip_pub_apps (APP_ID, APP_CODE, APP_NAME, DB_TYPE, APP_VERSION, ENABLE_FLAG, SEQ) VALUES (?, ?, ?, 'MYSQL', '1.0', 'Y', 99)",
				code, code, "upgrade " + suffix);
	}

	@BeforeClass
	public static void ownPort() throws Exception {
		Db.serveOwnPort();
	}

	@After
	public void cleanUp() throws Exception {
		// Removes what an upgrade may have created: the WB module, the log rows, the IE definition
		// from the diff data and the table itself.
		update("DELETE FROM wb_module WHERE MODULE_ID = ?", code);
		update("DELETE FROM xip_pub_apps WHERE APP_ID = ?", code);
		update("DELETE FROM xip_upgrade_logs WHERE APP_CODE = ?", code);
		update("DELETE FROM xip_pub_ie WHERE IE_CODE = ?", table);
		update("DROP TABLE IF EXISTS " + table);
		DbModelTest.removeModel(table);
		FileUtils.deleteDirectory(upgradeDir);
		FileUtils.deleteDirectory(new File(XIP_DIR, "temp"));
		DbModelTest.removeInstallFile();
		// Climbs from the upgrade folder upward and stops at webapp or at the first directory that
		// delete cannot remove because it still holds something.
		for (File dir = upgradeDir.getParentFile(); !dir.getName().equals("webapp") && dir.delete(); dir = dir.getParentFile()) {
		}
	}

	private void write(String path, String content) throws Exception {
		// Commons IO creates any missing parent directories, so nested paths such as 1.1/ddlObj
		// need no mkdirs.
		FileUtils.writeStringToFile(new File(upgradeDir, path), content, "UTF-8");
	}

	/** 1.0 -> 1.1 -> 1.2: the model creates the table, 1.1 adds a column and loads rows, 1.2 updates them, the difference data adds a row. */
	private void buildPackage() throws Exception {
		// The model has only ID (primary key, NOT NULL) and NAME; C2 must come from the 1.1 DDL.
		FileUtils.writeStringToFile(DbModelTest.INSTALL_FILE, "{\"tableInfo\":[{\"APP_ID\":\"" + code + "\",\"TAB_NAME\":\"" + table + "\",\"TAB_COMMENT\":\"升级表\"}],"
				+ "\"columnInfo\":[{\"TAB_NAME\":\"" + table + "\",\"COL_NAME\":\"ID\",\"COL_SEQ\":\"1\",\"DATA_TYPE\":\"VARCHAR\",\"DATA_LENGTH\":\"64\",\"IS_NULL\":\"N\"},"
				+ "{\"TAB_NAME\":\"" + table + "\",\"COL_NAME\":\"NAME\",\"COL_SEQ\":\"2\",\"DATA_TYPE\":\"VARCHAR\",\"DATA_LENGTH\":\"100\",\"IS_NULL\":\"Y\"}],"
				+ "\"constrainInfo\":[{\"TAB_NAME\":\"" + table + "\",\"CONS_NAME\":\"PK_" + table + "\",\"CONS_TYPE\":\"PKEY\",\"COL_NAME\":\"ID\"}]}", "UTF-8");
		// Three versions, so from 1.0 the run applies 1.1 and then 1.2.
		write("verConfig.properties", "verSerialNumber=1.0-1;1.1-2;1.2-3\n");
		write("1.1/ddlObj/mysql.txt", "ALTER TABLE " + table + " ADD COLUMN C2 VARCHAR(20);\n");
		// The init row already carries C2, so it only loads after the 1.1 DDL has added that
		// column.
		write("1.1/initData/001." + table + ".json", "[{\"ID\":\"a\",\"NAME\":\"init\",\"C2\":\"x\"}]");
		write("1.2/crudObj/mysql.txt", "UPDATE " + table + " SET C2 = 'v12' WHERE ID = 'a';\n");
		// Column list for the XIP_IE_DEF block, typed with java.sql.Types codes: SEQ as INTEGER,
		// the rest as VARCHAR.
		String[] cols = { "IE_CODE", "IE_NAME", "IE_TYPE", "SEQ", "SELECT_SQL", "INSERT_SQL", "UPDATE_SQL", "IE_DESC" };
		StringBuilder fields = new StringBuilder();
		for (String col : cols) {
			// A comma goes before every entry but the first, giving
			// {"field":"IE_CODE","datatype":12},{"field":"IE_NAME",...}.
			fields.append(fields.length() == 0 ? "" : ",").append("{\"field\":\"").append(col).append("\",\"datatype\":").append("SEQ".equals(col) ? Types.INTEGER : Types.VARCHAR).append("}");
		}
		JSONObject def = new JSONObject();
		def.put("IE_CODE", table);
		def.put("IE_NAME", "upgrade rows");
		def.put("IE_TYPE", "T");
		def.put("SEQ", "1");
		def.put("SELECT_SQL", "SELECT ID, NAME FROM " + table);
		// The ${ID} and ${NAME} placeholders stand for fields of each data row; the definition
		// comes first in the file, before the block of rows for this table.
		def.put("INSERT_SQL", "INSERT INTO " + table + " (ID, NAME) VALUES (${ID}, ${NAME})");
		def.put("UPDATE_SQL", "UPDATE " + table + " SET NAME = ${NAME} WHERE ID = ${ID}");
		// Datatype 12 is Types.VARCHAR; row d is expected in the table afterwards with an empty
		// C2.
		write("diffData/rows.txt", "[{\"IE_CODE\":\"XIP_IE_DEF\",\"fields\":[" + fields + "],\"datas\":[" + def + "]},"
				+ "{\"IE_CODE\":\"" + table + "\",\"fields\":[{\"field\":\"ID\",\"datatype\":12},{\"field\":\"NAME\",\"datatype\":12}],"
				+ "\"datas\":[{\"ID\":\"d\",\"NAME\":\"diff\"}]}]");
		write("wb/modules.json", wbModule(code, "wb module"));
	}

	/** A WB package of one wb_module row. */
	static String wbModule(String id, String name) {
		// The module content is "{}", which the WB import test expects to replace the stored
		// content.
		return "[{\"MODULE_ID\":\"" + id + "\",\"PARENT_ID\":\"root\",\"MODULE_CONTENT\":\"{}\",\"DISPLAY_NAME\":\"" + name
				+ "\",\"DISPLAY_ICON\":\"icon\",\"IS_HIDDEN\":0,\"NEW_WIN\":0,\"CREATE_DATE\":\"2024-01-01 00:00:00\","
				+ "\"LAST_MODIFY_DATE\":\"2024-01-02 00:00:00\",\"ORDER_INDEX\":1}]";
	}

	@Test
	public void upgradeRunsEachVersionStepAndLogsIt() throws Exception {
		CloseableHttpClient client = login();
		buildPackage();

		JSONObject ver = JSONObject.fromObject(post(client, "/upgradeAction.do", "method", "getVerConfigInfo", "appCode", code));
		// The endpoint answers the serial string exactly as written in verConfig.properties.
		assertEquals("1.0-1;1.1-2;1.2-3", ver.getString("verSerialNumber"));

		// All five step kinds are switched on.
		JSONObject done = JSONObject.fromObject(post(client, "/upgradeAction.do", "method", "executeUpgrade", "currentVer", "1.0",
				"lastedVer", "1.2", "appId", code, "appCode", code, "chkDDL", "1", "chkCRUD", "1", "chkInitData", "1",
				"chkDiffData", "1", "chkWB", "1"));
		assertEquals(done.toString(), "0", done.getString("flag"));
		// Row a comes from initData with C2 changed to v12 by the 1.2 CRUD script; row d comes
		// from the diff data, its null C2 shown as empty.
		assertEquals("a|init|v12;d|diff|", one("SELECT GROUP_CONCAT(CONCAT_WS('|', ID, NAME, IFNULL(C2, '')) ORDER BY ID SEPARATOR ';') FROM " + table));
		assertEquals("1.2", one("SELECT APP_VERSION FROM xip_pub_apps WHERE APP_ID = ?", code));

		String apps = post(client, "/upgradeAction.do", "method", "getSysApps");
		assertTrue(apps, apps.contains("\"CODE\":\"" + code + "\",\"NAME\":\"upgrade") && apps.contains("\"VERSION\":\"1.2\""));
		JSONObject logs = JSONObject.fromObject(post(client, "/upgradeAction.do", "method", "getApplUpgradeLogs", "appCode", code));
		TreeSet<String> steps = new TreeSet<String>();
		for (int i = 0; i < logs.getJSONArray("dataList").size(); i++) {
			JSONObject log = logs.getJSONArray("dataList").getJSONObject(i);
			steps.add(log.getString("UPDVER") + ":" + log.getString("UPDOPT") + log.getString("UPDFLAG"));
		}
		// The TreeSet sorts and hides duplicates; 1.1 is logged with steps 1 to 3 and 1.2 with 1
		// to 5, all succeeded, so steps 4 and 5 appear only under the target version.
		assertEquals("[1.1:1S, 1.1:2S, 1.1:3S, 1.2:1S, 1.2:2S, 1.2:3S, 1.2:4S, 1.2:5S]", steps.toString());
		assertEquals("wb module", one("SELECT DISPLAY_NAME FROM wb_module WHERE MODULE_ID = ?", code));

		String again = post(client, "/upgradeAction.do", "method", "executeUpgrade", "currentVer", "1.2",
				"lastedVer", "1.2", "appId", code, "appCode", code, "chkDDL", "1");
		// Asking again at the version already reached answers flag 1 with a latest-version message
		// in either language.
		assertTrue(again, again.startsWith("{'flag':'1'") && (again.contains("最新版本") || again.contains("latest version")));
	}

	@Test
	public void failingScriptStopsTheUpgradeAndIsLogged() throws Exception {
		CloseableHttpClient client = login();
		// Without currentVer the call fails with flag 1 and a message that names the app code.
		String missing = post(client, "/upgradeAction.do", "method", "executeUpgrade", "lastedVer", "1.1", "appId", code, "appCode", code);
		assertTrue(missing, missing.startsWith("{'flag':'1'") && missing.contains(code));

		buildPackage();
		// NAME already exists from the model, so MariaDB refuses the ALTER with a duplicate column
		// error.
		write("1.1/ddlObj/mysql.txt", "ALTER TABLE " + table + " ADD COLUMN NAME VARCHAR(20);\n");
		String failed = post(client, "/upgradeAction.do", "method", "executeUpgrade", "currentVer", "1.0",
				"lastedVer", "1.2", "appId", code, "appCode", code, "chkDDL", "1", "chkCRUD", "1");
		assertTrue(failed, failed.startsWith("{'flag':'1'") && failed.contains("Duplicate column"));
		// The failed step leaves the version at 1.0 and is logged with flag F as step 1 of 1.1.
		assertEquals("1.0", one("SELECT APP_VERSION FROM xip_pub_apps WHERE APP_ID = ?", code));
		assertEquals("F", one("SELECT UPD_FLAG FROM xip_upgrade_logs WHERE APP_CODE = ? AND UPD_VER = '1.1' AND UPD_OPT = '1'", code));
	}

	@Test
	public void wbPackageUpdatesKnownModulesAndRejectsBadFiles() throws Exception {
		CloseableHttpClient client = login();
		update("INSERT INTO wb_module (MODULE_ID, DISPLAY_NAME, MODULE_CONTENT) VALUES (?, 'old', 'old content')", code);
		String reply = DevToolsTest.upload(client, "/upgradeAction.do?method=impWbPack", "p.json", wbModule(code, "new").getBytes("UTF-8"));
		assertTrue(reply, JSONObject.fromObject(reply).getBoolean("success"));
		// The import kept the existing display name old but replaced the content with the
		// package's {}.
		assertEquals("old|{}", one("SELECT CONCAT(DISPLAY_NAME, '|', MODULE_CONTENT) FROM wb_module WHERE MODULE_ID = ?", code));

		String bad = DevToolsTest.upload(client, "/upgradeAction.do?method=impWbPack", "p.json", "not a package".getBytes("UTF-8"));
		// Text that is not a package is refused with success false.
		assertTrue(bad, !JSONObject.fromObject(bad).getBoolean("success"));
	}
}
