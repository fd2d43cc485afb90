/*
 * Calls the SOAP service PlatformWS through a CXF proxy built by client(). One test reads seeded
 * reference data through the lookup methods, runs execSQL, and sets a status through
 * updateBusTableStatus. That status update uses a temporary business table tied to a workflow
 * instance; the same test then checks hasLogined. The other tests pass apostrophes and ampersands
 * through stored SQL, and send missing keys. Temporary rows carry a random UUID suffix and are
 * removed in finally blocks.
 */
package com.cyvotec.xip.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.dom4j.DocumentHelper;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;
import com.cyvotec.xip.platform.service.PlatformWS;

/** The SOAP service PlatformWS, called with CXF's own client. */
public class PlatformWSTest extends XipTestSupport {

	/**
	 * Builds a new proxy for the service interface at BASE/services/platformWS on each call.
	 */
	static PlatformWS client() {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(PlatformWS.class);
		factory.setAddress(BASE + "/services/platformWS");
		return (PlatformWS) factory.create();
	}

	@Test
	public void executeSqlLookupsStatusUpdateAndLoginCheck() throws Exception {
		PlatformWS ws = client();
		// execSQL takes a stored SQL key and a JSON object of parameters. On success it answers an
		// XML result that begins with flag 0 and holds JSON row data.
		String result = ws.execSQL("XIP_GET_USER", "{\"userName\":\"admin\"}");
		assertTrue(result, result.startsWith("<result><flag>0</flag>") && result.contains("\"USER_ID\":\"XIP_USER_ADMIN\""));

		assertTrue(ws.getUserList().contains("USER_NAME=\"admin\""));
		assertTrue(ws.getEmpList().contains("EMP_ID=\"XIP_EMP_ADMIN\""));
		assertTrue(ws.getDeptList("XIP_ORG_1").contains("DEPT_ID=\"XIP_DEPT_1\""));
		assertTrue(ws.getPostList("XIP_ORG_1", "").contains("POST_ID=\"XIP_POST_1\""));
		assertTrue(ws.getSecOrgList("XIP_USER_ADMIN").contains("ORG_ID=\"XIP_ORG_1\""));
		assertTrue(ws.getValueSetDtlList("AUTH_MODAL_VS").contains("DTL_CODE=\"ROLE\""));
		assertTrue(ws.getParamList("AUTH_MODAL", "P").contains("PARAM_VALUE=\"ROLE\""));
		// An unknown business code answers an empty elements list rather than an error.
		assertTrue(ws.getAttrList("NO_SUCH_BUSINESS_" + UUID.randomUUID()).endsWith("<elements/>"));

		// a business row whose status the workflow instance sets
		String suffix = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		String table = "xip_ws_bus_" + suffix;
		update("CREATE TABLE " + table + " (BUS_ID VARCHAR(64) PRIMARY KEY, STATUS VARCHAR(20), STATUS_CAT VARCHAR(20))");
		try {
			update("INSERT INTO " + table + " (BUS_ID, STATUS) VALUES ('B1', 'NEW')");
			// The status update is made through instance code I_suffix, so a process row and an
			// instance row pointing at it are inserted first.
			update("INSERT INTO xip_wf_processes (PROCESS_ID, PROCESS_CODE, APP_ID) VALUES (?, ?, 'XIP_APP')", "P_" + suffix, "P_" + suffix);
			update("INSERT INTO xip_wf_instances (INSTANCE_ID, INSTANCE_CODE, PROCESS_ID) VALUES (?, ?, ?)", "I_" + suffix, "I_" + suffix, "P_" + suffix);
			// The arguments are the instance code, table, key column, key value, status column and
			// value, then a second column and its value.
			String updated = ws.updateBusTableStatus("I_" + suffix, table, "BUS_ID", "B1", "STATUS", "APPROVED", "STATUS_CAT", "END");
			assertTrue(updated, updated.contains("<flag>0</flag>"));
			assertEquals("APPROVED/END", one("SELECT CONCAT(STATUS, '/', STATUS_CAT) FROM " + table + " WHERE BUS_ID = 'B1'"));
		} finally {
			// Runs even when an assertion fails; the instance row is deleted before the process
			// row it refers to.
			update("DROP TABLE " + table);
			update("DELETE FROM xip_wf_instances WHERE INSTANCE_ID = ?", "I_" + suffix);
			update("DELETE FROM xip_wf_processes WHERE PROCESS_ID = ?", "P_" + suffix);
		}

		// A fresh admin login gives the server a signed-in admin session, so hasLogined("admin")
		// answers Y while an unknown name answers N.
		login();
		assertEquals("Y", ws.hasLogined("admin"));
		assertEquals("N", ws.hasLogined("nobody_" + suffix));
	}

	@Test
	public void storedSqlTakesAnApostropheValueAndXmlDataKeepsAnAmpersand() throws Exception {
		PlatformWS ws = client();
		String suffix = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		// The user name contains an apostrophe, which execSQL must pass to the stored lookup as a
		// value.
		update("INSERT INTO xip_pub_users (USER_ID, USER_NAME) VALUES (?, ?)", "U_" + suffix, "O'Brien_" + suffix);
		// The stored query returns the literal R&D in XML format.
		update("INSERT INTO xip_pub_ws_sqls (SQL_ID, SQL_KEY, SQL_TYPE, SQL_STR, DATAS_FORMAT, APP_ID)"
				+ " VALUES (?, ?, 'Q', 'SELECT ''R&D'' AS DEPT', 'XML', 'XIP_APP')", "S_" + suffix, "S_" + suffix);
		try {
			String result = ws.execSQL("XIP_GET_USER", "{\"userName\":\"O'Brien_" + suffix + "\"}");
			assertTrue(result, result.contains("\"USER_ID\":\"U_" + suffix + "\""));
			String xml = ws.execSQL("S_" + suffix, "");
			// The reply only parses if the ampersand is escaped, and parsing yields R&D again.
			assertEquals(xml, "R&D", DocumentHelper.parseText(xml).getRootElement().element("data").element("row").elementText("DEPT"));
		} finally {
			update("DELETE FROM xip_pub_users WHERE USER_ID = ?", "U_" + suffix);
			update("DELETE FROM xip_pub_ws_sqls WHERE SQL_ID = ?", "S_" + suffix);
		}
	}

	@Test
	public void statusUpdateNeedsEveryKeyAndUnknownSqlKeyFails() throws Exception {
		PlatformWS ws = client();
		// An empty instance code and a status value of a single space are each refused with their
		// own message, before any table is touched.
		assertTrue(ws.updateBusTableStatus("", "t", "ID", "1", "S", "V", null, null).contains("流程实例编码不能为空"));
		assertTrue(ws.updateBusTableStatus("I", "t", "ID", "1", "S", " ", null, null).contains("要更新状态值不能为空"));
		// An unknown SQL key answers flag 1.
		assertTrue(ws.execSQL("NO_SUCH_KEY", "").startsWith("<result><flag>1</flag>"));
	}
}
