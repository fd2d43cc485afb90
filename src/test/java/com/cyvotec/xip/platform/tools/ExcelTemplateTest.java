/*
 * Exercises the Excel template endpoint of templateManageAction.do against a throwaway table.
 * Before each test a table, a template header and three column rows are created, all named with
 * one random suffix; cleanUp removes them afterwards, along with any validation procedure. A test
 * exports a workbook for a template code, edits it with POI and sends it back through importFile.
 * It then checks the table and the import log, which is read through messages() by the batch id
 * that the import returns.
 */
package com.cyvotec.xip.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONObject;

/** Excel templates: templateManageAction.do export, import and fields. */
public class ExcelTemplateTest extends XipTestSupport {

	/**
	 * Twelve hex characters taken from a random UUID, renewed before each test, so the table,
	 * template code and procedure names of one run never meet those of another.
	 */
	private String suffix;
	private String table;
	private String code;

	@Before
	public void template() throws Exception {
		suffix = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		table = "xip_tmpl_t_" + suffix;
		code = "TMPL_" + suffix;
		// TAG_COL is named below as the template's tag column, and the import fills it with the
		// batch id. CREATED_BY and CREATION_DATE let the test check what the import writes on
		// inserted rows.
		update("CREATE TABLE " + table + " (ID VARCHAR(64) PRIMARY KEY, NAME VARCHAR(100), QTY INT, TAG_COL VARCHAR(64),"
				+ " CREATION_DATE DATE, CREATED_BY VARCHAR(64), LAST_UPDATE_DATE DATE, LAST_UPDATED_BY VARCHAR(64))");
		// QTY values 5 and 1, so a minQty of 2 keeps only row '1' and a minQty of 0 keeps both.
		update("INSERT INTO " + table + " (ID, NAME, QTY) VALUES ('1', 'a', 5), ('2', 'b', 1)");
		// PRIMARY_KEY_COLUMN ID is how an imported row is matched to an existing one. The SQL
		// quotes the ${minQty} placeholder, which the export fills from the sqlParams request
		// value.
		update("INSERT INTO xip_pub_templates (TMP_H_ID, TMP_CODE, TMP_NAME, TMP_SQL, TARGET_OBJECT, PRIMARY_KEY_COLUMN, TAG_COLUMN, IS_MARKED)"
				+ " VALUES (?, ?, 'test', ?, ?, 'ID', 'TAG_COL', 'Y')", code, code,
				"SELECT ID, NAME, QTY FROM " + table + " WHERE QTY >= '${minQty}' ORDER BY ID", table);
		// ID has no display name; the export test expects "ID" in the name row for it, so the
		// column code is shown when the name is null.
		String[][] cols = { { "ID", null }, { "NAME", "名称" }, { "QTY", "数量" } };
		for (int i = 0; i < cols.length; i++) {
			// SEQ follows the array index, giving the export column order ID, NAME, QTY.
			update("INSERT INTO xip_pub_template_cols (TMP_L_ID, TMP_H_ID, COLUMN_CODE, COLUMN_NAME, COLUMN_WIDTH, SEQ) VALUES (?, ?, ?, ?, 15, ?)",
					code + "_" + i, code, cols[i][0], cols[i][1], i);
		}
	}

	@After
	public void cleanUp() throws Exception {
		update("DROP TABLE IF EXISTS " + table);
		update("DROP PROCEDURE IF EXISTS xip_tmpl_p_" + suffix);
		// Column rows are deleted by TMP_H_ID before the header row they belong to.
		update("DELETE FROM xip_pub_template_cols WHERE TMP_H_ID = ?", code);
		update("DELETE FROM xip_pub_templates WHERE TMP_H_ID = ?", code);
	}

	/**
	 * Writes the workbook to bytes, uploads them as rows.xls, and returns the reply's tagColumnId.
	 * That id is the batch written into TAG_COL and used as TAG_ID in xip_pub_template_logs.
	 */
	private String importFile(CloseableHttpClient client, String templateCode, HSSFWorkbook book) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		String reply = DevToolsTest.upload(client, "/templateManageAction.do?method=importExcel&templateCode=" + templateCode, "rows.xls", out.toByteArray());
		return JSONObject.fromObject(reply).getString("tagColumnId");
	}

	/**
	 * Joins every log message of one batch with " | "; MySQL's GROUP_CONCAT gives NULL when the
	 * batch has no log rows.
	 */
	private static String messages(String batch) throws Exception {
		return one("SELECT GROUP_CONCAT(MSG SEPARATOR ' | ') FROM xip_pub_template_logs WHERE TAG_ID = ?", batch);
	}

	@Test
	public void exportEditAndImportBack() throws Exception {
		CloseableHttpClient client = login();
		// The sqlParams value is the parameter name and its value joined by "xzsplit", so minQty
		// becomes 2 here.
		byte[] xls = DevToolsTest.download(client, "/templateManageAction.do", "method", "exportExcel", "templateCode", code,
				"sqlParams", "minQtyxzsplit2");
		HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(xls));
		HSSFSheet sheet = book.getSheetAt(0);
		// Row 0 holds column codes, row 1 display names, and data starts at row 2; a last row
		// index of 2 therefore means one data row.
		assertEquals("ID,NAME,QTY", sheet.getRow(0).getCell(0) + "," + sheet.getRow(0).getCell(1) + "," + sheet.getRow(0).getCell(2));
		assertEquals("ID,名称,数量", sheet.getRow(1).getCell(0) + "," + sheet.getRow(1).getCell(1) + "," + sheet.getRow(1).getCell(2));
		assertEquals("1,a,5", sheet.getRow(2).getCell(0) + "," + sheet.getRow(2).getCell(1) + "," + sheet.getRow(2).getCell(2));
		assertEquals(2, sheet.getLastRowNum());
		// an empty parameter value is passed on as an empty text
		byte[] all = DevToolsTest.download(client, "/templateManageAction.do", "method", "exportExcel", "templateCode", code,
				"sqlParams", "minQtyxzsplit");
		// With minQty empty both rows pass the filter, so the sheet ends at row index 3.
		assertEquals(3, new HSSFWorkbook(new ByteArrayInputStream(all)).getSheetAt(0).getLastRowNum());

		// Row 2 already has ID 1, so it is updated; the added row has no ID cell, so it is
		// inserted. That gives the one insert and one update the log must report.
		sheet.getRow(2).getCell(1).setCellValue("a2");
		HSSFRow added = sheet.createRow(3);
		added.createCell(1).setCellValue("new");
		added.createCell(2).setCellValue("7");
		String batch = importFile(client, code, book);
		assertTrue(messages(batch), messages(batch).contains("插入记录1条，更新记录1条"));
		// CONCAT_WS skips NULLs, so the inserted row's generated ID drops out and only row '1'
		// shows its ID. Both rows carry the batch in TAG_COL, and ordering by NAME puts a2 before
		// new.
		assertEquals("1|a2|5|" + batch + ";new|7|" + batch, one("SELECT GROUP_CONCAT(CONCAT_WS('|', IF(ID = '1', '1', NULL), NAME, QTY, TAG_COL)"
				+ " ORDER BY NAME SEPARATOR ';') FROM " + table + " WHERE TAG_COL IS NOT NULL"));
		// The inserted row gets the logged-in admin as creator and a creation date; the boolean
		// CREATION_DATE IS NOT NULL concatenates as 1.
		assertEquals("XIP_USER_ADMIN|1", one("SELECT CONCAT(CREATED_BY, '|', CREATION_DATE IS NOT NULL) FROM " + table + " WHERE NAME = 'new'"));

		String fields = post(client, "/templateManageAction.do", "method", "getFields", "templateId", code);
		// Either quote style in the getFields reply is accepted.
		assertTrue(fields, fields.contains("'COLUMN_NAME':'NAME'") || fields.contains("\"COLUMN_NAME\":\"NAME\""));
	}

	@Test
	public void exportParameterWithApostropheMatchesItsRow() throws Exception {
		// The doubled quote stores the name O'Brien.
		update("INSERT INTO " + table + " (ID, NAME, QTY) VALUES ('3', 'O''Brien', 2)");
		// The placeholder now sits inside a quoted NAME comparison, so the apostrophe in the
		// parameter value must still match only row '3'.
		update("UPDATE xip_pub_templates SET TMP_SQL = ? WHERE TMP_H_ID = ?", "SELECT ID, NAME, QTY FROM " + table + " WHERE NAME = '${name}'", code);
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(DevToolsTest.download(login(), "/templateManageAction.do",
				"method", "exportExcel", "templateCode", code, "sqlParams", "namexzsplitO'Brien"))).getSheetAt(0);
		assertEquals("3,O'Brien,2", sheet.getRow(2).getCell(0) + "," + sheet.getRow(2).getCell(1) + "," + sheet.getRow(2).getCell(2));
		assertEquals(2, sheet.getLastRowNum());
	}

	@Test
	public void failedUpdateLeavesNoInsertedRow() throws Exception {
		CloseableHttpClient client = login();
		HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(DevToolsTest.download(client, "/templateManageAction.do",
				"method", "exportExcel", "templateCode", code, "sqlParams", "minQtyxzsplit2")));
		// "lots" cannot go into the INT column QTY, so updating row 1 fails. The assertion then
		// expects the new row from the same file to be absent as well.
		book.getSheetAt(0).getRow(2).getCell(2).setCellValue("lots");
		HSSFRow added = book.getSheetAt(0).createRow(3);
		added.createCell(1).setCellValue("new");
		added.createCell(2).setCellValue("7");
		String batch = importFile(client, code, book);
		// The batch's log messages are the assertion message, so a failure shows what the import
		// reported.
		assertEquals(messages(batch), "0", one("SELECT COUNT(*) FROM " + table + " WHERE NAME = 'new'"));
	}

	@Test
	public void validationProcedureAnswerIsLoggedAndUnknownTemplateIsReported() throws Exception {
		CloseableHttpClient client = login();
		// The procedure takes the template code and batch id, sets flag to '0', and reports in msg
		// how many rows of the table carry that batch id.
		update("CREATE PROCEDURE xip_tmpl_p_" + suffix + "(IN tmpCode VARCHAR(100), IN batchId VARCHAR(64), OUT flag VARCHAR(10), OUT msg VARCHAR(200))"
				+ " BEGIN SET flag = '0'; SELECT CONCAT('checked ', COUNT(*)) INTO msg FROM " + table + " WHERE TAG_COL = batchId; END");
		// VALIDATION_TYPE 'PRO' makes the import run the named procedure.
		update("UPDATE xip_pub_templates SET VALIDATION_TYPE = 'PRO', VALIDATION_NAME = ? WHERE TMP_H_ID = ?", "xip_tmpl_p_" + suffix, code);
		HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(DevToolsTest.download(client, "/templateManageAction.do",
				"method", "exportExcel", "templateCode", code, "sqlParams", "minQtyxzsplit0")));
		String batch = importFile(client, code, book);
		assertTrue(messages(batch), messages(batch).contains("checked 2"));

		// An unknown template code still yields a batch id, and the assertion expects at least one
		// log message for it.
		String unknown = importFile(client, "NO_SUCH_" + suffix, book);
		assertTrue(messages(unknown) != null);
	}
}
