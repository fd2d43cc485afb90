/*
 * Exercises the database model tools over HTTP: scanning the application's tables, loading a model
 * file into the model tables, exporting it, generating create scripts and writing a data
 * dictionary. Each test uses a table name with a random suffix, and model builds the JSON that the
 * install file holds. createScript captures what the install action prints on standard output,
 * which works because the server runs in this JVM. finally blocks delete the model rows and the
 * install file. The upload and download helpers come from DevToolsTest.
 */
package com.cyvotec.xip.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.TeeOutputStream;
import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** Database model and install: xipDataBaseManageAction and xipDataBaseInstallAction.do on MariaDB. */
public class DbModelTest extends XipTestSupport {

	/**
	 * Relative to the working directory: the webapp folder that the install action reads.
	 */
	static final File INSTALL_FILE = new File("src/main/webapp/xip/install/dbData.txt");

	/** A model of one table with a primary key, a defaulted decimal and an index, as the install file holds it. */
	static String model(String table) {
		// DATA_LENGTH "10,2" gives precision and scale. NINDEX marks a plain index on NOTE. AMOUNT
		// has an empty comment, which the dictionary check relies on.
		return "{\"tableInfo\":[{\"APP_ID\":\"XIP_APP\",\"TAB_NAME\":\"" + table + "\",\"TAB_COMMENT\":\"模型表\",\"IS_INSTALL\":\"Y\"}],"
				+ "\"columnInfo\":["
				+ "{\"TAB_NAME\":\"" + table + "\",\"COL_NAME\":\"ID\",\"COL_SEQ\":\"1\",\"DATA_TYPE\":\"VARCHAR\",\"DATA_LENGTH\":\"64\",\"IS_NULL\":\"N\",\"COL_COMMENT\":\"主键\"},"
				+ "{\"TAB_NAME\":\"" + table + "\",\"COL_NAME\":\"AMOUNT\",\"COL_SEQ\":\"2\",\"DATA_TYPE\":\"NUMERIC\",\"DATA_LENGTH\":\"10,2\",\"IS_NULL\":\"Y\",\"DEFAULT_VALUE\":\"0\",\"COL_COMMENT\":\"\"},"
				+ "{\"TAB_NAME\":\"" + table + "\",\"COL_NAME\":\"NOTE\",\"COL_SEQ\":\"3\",\"DATA_TYPE\":\"VARCHAR\",\"DATA_LENGTH\":\"200\",\"IS_NULL\":\"Y\",\"COL_COMMENT\":\"备注\"}],"
				+ "\"constrainInfo\":["
				+ "{\"TAB_NAME\":\"" + table + "\",\"CONS_NAME\":\"PK_" + table + "\",\"CONS_TYPE\":\"PKEY\",\"COL_NAME\":\"ID\"},"
				+ "{\"TAB_NAME\":\"" + table + "\",\"CONS_NAME\":\"IX_" + table + "\",\"CONS_TYPE\":\"NINDEX\",\"COL_NAME\":\"NOTE\"}]}";
	}

	static void removeModel(String table) throws Exception {
		update("DELETE FROM xip_pub_db_tables WHERE TAB_NAME = ?", table);
		update("DELETE FROM xip_pub_db_columns WHERE TAB_NAME = ?", table);
		update("DELETE FROM xip_pub_db_constrains WHERE TAB_NAME = ?", table);
		update("DELETE FROM wb_dict WHERE TABLE_NAME = ?", table);
	}

	/** Removes the install file and the folders above it that it leaves empty. */
	static void removeInstallFile() {
		INSTALL_FILE.delete();
		// Climbs from the file's folder toward webapp. File.delete fails on a folder that still
		// has contents, which ends the loop, and webapp itself is never removed.
		for (File dir = INSTALL_FILE.getParentFile(); !dir.getName().equals("webapp") && dir.delete(); dir = dir.getParentFile()) {
		}
	}

	/** The install script that testCreateScript prints for the install file. */
	static String createScript(CloseableHttpClient client, String dbType) throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The tee keeps console output visible while copying it. Restoring System.out in finally
		// means a failed call cannot leave output redirected. Anything printed in this window,
		// from any thread, is captured too.
		System.setOut(new PrintStream(new TeeOutputStream(out, printed), true, "UTF-8"));
		try {
			post(client, "/xipDataBaseInstallAction.do", "method", "testCreateScript", "dbType", dbType);
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	@Test
	public void scanLoadExportScriptAndDictionary() throws Exception {
		CloseableHttpClient client = login();
		// A 12-character hex suffix from the UUID, with the dashes removed.
		String table = "xip_model_t_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);

		// Scans the live inner MySQL schema, so an existing platform table must appear in the
		// reply.
		JSONObject scan = JSONObject.fromObject(post(client, "/xipDataBaseManageAction", "method", "getAppDBObj", "appInfo",
				"{isInner:'Y',dbType:'MYSQL',appId:'XIP_APP',appName:'XIP',dbUserName:'root',dbPassword:''}"));
		assertTrue(scan.toString(), scan.toString().contains("\"TABLE_NAME\":\"xip_pub_users\""));

		try {
			String loaded = DevToolsTest.upload(client, "/xipDataBaseInstallAction.do?method=loadDataToDbModel", "dbData.txt",
					model(table).getBytes("UTF-8"));
			assertTrue(loaded, JSONObject.fromObject(loaded).getBoolean("success"));

			String exported = new String(DevToolsTest.download(client, "/xipDataBaseInstallAction.do", "method", "exportDbObj",
					"appId", "XIP_APP", "appArray", "XIP_APP"), "UTF-8");
			JSONObject export = JSONObject.fromObject(exported);
			assertEquals("XIP", export.getString("appCode"));
			assertTrue(exported.contains("\"TAB_NAME\":\"" + table + "\""));
			// Without appArray the export still answers, but with an empty appCode.
			String noApps = new String(DevToolsTest.download(client, "/xipDataBaseInstallAction.do", "method", "exportDbObj",
					"appId", "XIP_APP"), "UTF-8");
			assertEquals("", JSONObject.fromObject(noApps).getString("appCode"));

			// the exported model, shipped as the install file, gives the create script
			FileUtils.writeStringToFile(INSTALL_FILE, model(table), "UTF-8");
			String oracle = createScript(client, "oracle");
			// The Oracle script maps VARCHAR to VARCHAR2 and NUMERIC to NUMBER, and writes column
			// comments as COMMENT ON statements.
			assertTrue(oracle, oracle.contains("ID\tVARCHAR2(64)  NOT NULL") && oracle.contains("AMOUNT\tNUMBER(10,2)  DEFAULT 0")
					&& oracle.contains("COMMENT ON COLUMN " + table + ".NOTE IS '备注'"));
			String script = createScript(client, "mysql");
			assertTrue(script, script.contains("CREATE TABLE " + table));
			Connection conn = open();
			try {
				Statement st = conn.createStatement();
				// Runs the MySQL script from this table's CREATE TABLE onward, split on ';', and
				// skips blank pieces.
				for (String sql : script.substring(script.indexOf("CREATE TABLE " + table)).split(";")) {
					if (sql.trim().length() > 0) {
						st.execute(sql);
					}
				}
				st.execute("INSERT INTO " + table + " (ID) VALUES ('1')");
				// Default 0 with scale 2 reads back as "0.00", which shows both the type and the
				// default reached the table.
				assertEquals("0.00", one("SELECT AMOUNT FROM " + table));
				// The table comment comes from TAB_COMMENT in the model.
				assertEquals("模型表", one("SELECT TABLE_COMMENT FROM information_schema.tables WHERE TABLE_SCHEMA = 'xip' AND TABLE_NAME = ?", table));
			} finally {
				// Dropped in finally, so the table goes even when an assertion fails.
				conn.createStatement().execute("DROP TABLE IF EXISTS " + table);
				conn.close();
			}

			JSONObject dict = JSONObject.fromObject(post(client, "/xipDataBaseInstallAction.do", "method", "insertTableIntoWbDict",
					"appId", "XIP_APP", "tableNames", table));
			assertEquals("1", dict.getString("flag"));
			// Each field appears as name:text:blank. AMOUNT has an empty comment, so its display
			// text falls back to the column name. ALLOW_BLANK follows IS_NULL. ORDER BY FIELD
			// fixes the order for the comparison.
			assertEquals("ID:主键:N,AMOUNT:AMOUNT:Y,NOTE:备注:Y", one("SELECT GROUP_CONCAT(CONCAT_WS(':', FIELD_NAME, DISP_TEXT, ALLOW_BLANK)"
					+ " ORDER BY FIELD(FIELD_NAME, 'ID', 'AMOUNT', 'NOTE')) FROM wb_dict WHERE TABLE_NAME = ?", table));
		} finally {
			removeModel(table);
			removeInstallFile();
		}
	}

	@Test
	public void reloadingAModelReplacesItsRowsAndBadFileIsReported() throws Exception {
		CloseableHttpClient client = login();
		String table = "xip_model_t_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		try {
			JSONObject twice = JSONObject.fromObject(model(table));
			JSONArray cols = twice.getJSONArray("columnInfo");
			// The second load drops the NOTE column (index 2) but keeps both constraints.
			cols.remove(2);
			DevToolsTest.upload(client, "/xipDataBaseInstallAction.do?method=loadDataToDbModel", "a.txt", model(table).getBytes("UTF-8"));
			DevToolsTest.upload(client, "/xipDataBaseInstallAction.do?method=loadDataToDbModel", "a.txt", twice.toString().getBytes("UTF-8"));
			// "1/2/2" shows the reload replaced the table's rows instead of adding to them: one
			// table, two columns with NOTE gone, and two constraints.
			assertEquals("1/2/2", one("SELECT CONCAT((SELECT COUNT(*) FROM xip_pub_db_tables WHERE TAB_NAME = ?), '/',"
					+ " (SELECT COUNT(*) FROM xip_pub_db_columns WHERE TAB_NAME = ?), '/',"
					+ " (SELECT COUNT(*) FROM xip_pub_db_constrains WHERE TAB_NAME = ?))", table, table, table));

			String bad = DevToolsTest.upload(client, "/xipDataBaseInstallAction.do?method=loadDataToDbModel", "a.txt", "{}".getBytes("UTF-8"));
			// A model without its arrays is answered with a failure reply.
			assertTrue(bad, bad.startsWith("{\"success\":false"));
		} finally {
			removeModel(table);
		}
	}
}
