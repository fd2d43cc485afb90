/*
 * Covers developer tools on platformAction.do: stored procedure calls, ad hoc queries, package and
 * table export, table import and import driven by an IE definition, and the web service test call.
 * Each test gets its own scratch table, created with three rows before the test. After the test
 * the table is dropped together with any IE definition and procedure named by the same random
 * suffix. rows() renders the table as one string, so a round trip is checked by comparing that
 * string before and after.
 */
package com.cyvotec.xip.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONObject;

/** Developer and data tools on platformAction.do. */
public class DevToolsTest extends XipTestSupport {

	/**
	 * Random 12-character suffix shared by one test's table, IE code and procedure name; it is set
	 * anew before each test.
	 */
	private String suffix;
	private String table;

	@BeforeClass
	public static void ownPort() throws Exception {
		Db.serveOwnPort();
	}

	@Before
	public void createTable() throws Exception {
		suffix = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		table = "xip_tool_t_" + suffix;
		update("CREATE TABLE " + table + " (ID VARCHAR(64) PRIMARY KEY, NAME VARCHAR(100), QTY INT, MADE DATETIME)");
		// The rows cover a name with a Chinese character and doubled quotes (stored as 甲 'one'),
		// NULLs, a zero quantity and a timestamp, so export and import must carry each of them.
		update("INSERT INTO " + table + " VALUES ('1', '甲 ''one''', 5, '2024-01-02 03:04:05'), ('2', NULL, 0, NULL), ('3', 'c', NULL, NULL)");
	}

	@After
	public void dropTable() throws Exception {
		// IF EXISTS and a delete by code keep cleanup from failing when a test never created the
		// procedure or the IE row.
		update("DROP TABLE IF EXISTS " + table);
		update("DELETE FROM xip_pub_ie WHERE IE_CODE = ?", "T_" + suffix);
		update("DROP PROCEDURE IF EXISTS xip_tool_p_" + suffix);
	}

	static byte[] download(CloseableHttpClient client, String path, String... fields) throws Exception {
		HttpPost post = new HttpPost(BASE + path);
		java.util.List<org.apache.http.NameValuePair> pairs = new java.util.ArrayList<org.apache.http.NameValuePair>();
		// Fields come as name, value pairs; an odd trailing name has no value and is dropped.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			pairs.add(new org.apache.http.message.BasicNameValuePair(fields[i], fields[i + 1]));
		}
		post.setEntity(new org.apache.http.client.entity.UrlEncodedFormEntity(pairs, "UTF-8"));
		CloseableHttpResponse resp = client.execute(post);
		try {
			// Any status other than 200 fails the test; the body is returned as raw bytes and the
			// response is closed in every case.
			assertEquals(200, resp.getStatusLine().getStatusCode());
			return EntityUtils.toByteArray(resp.getEntity());
		} finally {
			resp.close();
		}
	}

	/**
	 * Sends the bytes as the multipart part uploadFile under the given file name and returns the
	 * body text without checking the status.
	 */
	static String upload(CloseableHttpClient client, String path, String fileName, byte[] file) throws Exception {
		HttpPost post = new HttpPost(BASE + path);
		post.setEntity(MultipartEntityBuilder.create()
				.addBinaryBody("uploadFile", file, ContentType.APPLICATION_OCTET_STREAM, fileName).build());
		CloseableHttpResponse resp = client.execute(post);
		try {
			return EntityUtils.toString(resp.getEntity(), "UTF-8");
		} finally {
			resp.close();
		}
	}

	/**
	 * Collects only entry names, reading entries until getNextEntry returns null.
	 */
	static Set<String> zipEntries(byte[] zip) throws Exception {
		Set<String> names = new HashSet<String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			names.add(e.getName());
		}
		return names;
	}

	private String rows() throws Exception {
		// Joins each row's columns with '|' and the rows, ordered by ID, with ';'. CONCAT_WS skips
		// NULLs, so the seed data reads 1|甲 'one'|5|2024-01-02 03:04:05;2|0;3|c.
		return one("SELECT GROUP_CONCAT(CONCAT_WS('|', ID, NAME, QTY, MADE) ORDER BY ID SEPARATOR ';') FROM " + table);
	}

	@Test
	public void procedureQueryPackageTablesAndWebService() throws Exception {
		CloseableHttpClient client = login();
		// The procedure has two IN and two OUT parameters; the call passes "x,y" for the IN ones,
		// and the OUT ones come back as flag and msg, so msg is "x+y".
		update("CREATE PROCEDURE xip_tool_p_" + suffix + "(IN a VARCHAR(50), IN b VARCHAR(50), OUT flag INT, OUT msg VARCHAR(200))"
				+ " BEGIN SET flag = 0; SET msg = CONCAT(a, '+', b); END");
		JSONObject proc = JSONObject.fromObject(post(client, "/platformAction.do", "method", "executeProcedure",
				"appCode", "XIP", "procedureName", "xip_tool_p_" + suffix, "params", "x,y"));
		assertEquals(0, proc.getInt("flag"));
		assertEquals("x+y", proc.getString("msg"));

		// ${id} is filled from queryParams; column values come back as strings, hence the quoted
		// "5".
		JSONObject query = JSONObject.fromObject(post(client, "/platformAction.do", "method", "execQuery4Touch",
				"sql", "SELECT ID, QTY FROM " + table + " WHERE ID = ${id}", "queryParams", "{\"id\":\"1\"}"));
		assertTrue(query.toString(), query.toString().contains("\"QTY\":\"5\""));
		// without a login the query is refused
		assertEquals("1", JSONObject.fromObject(post(newClient(), "/platformAction.do", "method", "execQuery4Touch",
				"sql", "SELECT ID, QTY FROM " + table)).getString("flag"));

		assertTrue(zipEntries(download(client, "/platformAction.do", "method", "exportPackage")).contains("WEB-INF/web.xml"));

		// expTablesToProject writes into the source tree, so the file is deleted in finally; its
		// content keeps the quotes undoubled.
		File exported = new File("src/main/webapp/webbuilder/data/table", table + ".txt");
		try {
			download(client, "/platformAction.do", "method", "expTablesToProject", "tableNames", table);
			assertTrue(FileUtils.readFileToString(exported, "UTF-8").contains("甲 'one'"));
		} finally {
			exported.delete();
		}

		String before = rows();
		// The zip holds a text entry for the exported table; importing it with needDel=Y undoes
		// the NAME change, and for importTables flag 1 means success.
		byte[] zip = download(client, "/platformAction.do", "method", "exportTables", "tableNames", table);
		assertTrue(zipEntries(zip).contains(table + ".txt"));
		update("UPDATE " + table + " SET NAME = 'changed'");
		JSONObject imp = JSONObject.fromObject(upload(client, "/platformAction.do?method=importTables&needDel=Y", "t.zip", zip));
		assertEquals(1, imp.getInt("flag"));
		assertEquals(before, rows());

		// wsTest runs the named SQL key with the JSON parameters; for admin the result includes
		// the admin user id.
		String wsResult = JSONObject.fromObject(post(client, "/platformAction.do", "method", "wsTest",
				"sqlKey", "XIP_GET_USER", "paramList", "{\"userName\":\"admin\"}")).getString("msg");
		assertTrue(wsResult, wsResult.contains("XIP_USER_ADMIN"));
	}

	@Test
	public void exportAndImportThroughIeDefinition() throws Exception {
		CloseableHttpClient client = login();
		// The IE definition pairs a SELECT for export with INSERT and UPDATE statements whose
		// ${column} placeholders are filled from each exported row.
		update("INSERT INTO xip_pub_ie (IE_ID, IE_CODE, IE_NAME, IE_TYPE, SEQ, SELECT_SQL, INSERT_SQL, UPDATE_SQL) VALUES (?, ?, 'test', 'T', 1, ?, ?, ?)",
				"T_" + suffix, "T_" + suffix, "SELECT ID, NAME, QTY, MADE FROM " + table,
				"INSERT INTO " + table + " (ID, NAME, QTY, MADE) VALUES (${ID}, ${NAME}, ${QTY}, ${MADE})",
				"UPDATE " + table + " SET NAME = ${NAME}, QTY = ${QTY}, MADE = ${MADE} WHERE ID = ${ID}");
		String before = rows();
		byte[] file = download(client, "/platformAction.do", "method", "doExp", "expcodes", "T_" + suffix);
		// After the export, row 1 is changed, row 2 deleted and the definition renamed; the import
		// must update row 1, reinsert row 2 and restore the name.
		update("UPDATE " + table + " SET NAME = 'changed', QTY = 9 WHERE ID = '1'");
		update("DELETE FROM " + table + " WHERE ID = '2'");
		update("UPDATE xip_pub_ie SET IE_NAME = 'renamed' WHERE IE_CODE = ?", "T_" + suffix);

		JSONObject imp = JSONObject.fromObject(upload(client, "/platformAction.do?method=doImp", "ie.txt", file));
		assertEquals(imp.toString(), "0", imp.getString("flag"));
		assertEquals(before, rows());
		assertEquals("test", one("SELECT IE_NAME FROM xip_pub_ie WHERE IE_CODE = ?", "T_" + suffix));

		// A file naming the IE code OTHER, for which no definition is set up, is answered with
		// flag "1".
		JSONObject bad = JSONObject.fromObject(upload(client, "/platformAction.do?method=doImp", "ie.txt",
				"[{\"IE_CODE\":\"OTHER\"}]".getBytes("UTF-8")));
		assertEquals("1", bad.getString("flag"));
	}
}
