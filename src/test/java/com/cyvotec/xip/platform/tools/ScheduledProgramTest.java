package com.cyvotec.xip.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.UUID;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * P20 scheduled programs: the manager and assigner threads started at start-up pick a due run configuration,
 * concAction.do starts its run thread on this node, and the HR sync program copies HR data from another XIP.
 */
public class ScheduledProgramTest extends XipTestSupport {

	private String s;
	private String node;
	private HttpServer hrSource;
	private volatile String orgName = "HR org";

	@Before
	public void nodeAndHrSource() throws Exception {
		s = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		node = "XIP_NODE_T_" + PORT;
		update("INSERT IGNORE INTO xip_pub_nodes (NODE_ID, NODE_IP, NODE_PORT, CONTEXT_PATH, IS_ENCRYPTED, MAX_CONC_COUNT, ENABLE_FLAG)"
				+ " VALUES (?, '127.0.0.1', ?, ?, 'N', 5, 'Y')", node, String.valueOf(PORT), BASE);
		// another XIP that answers its HR data at /m?xwl=xip/api/<list>
		hrSource = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		hrSource.createContext("/m", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				try {
					String query = exchange.getRequestURI().getQuery();
					String rows = "[]";
					if (!query.contains("userName=admin&password=21232f297a57a5a743894a0e4a801fc3&isEncryption=Y")) {
						rows = null;
					} else if (query.contains("xwl=xip/api/getOrgs")) {
						rows = "[{\"orgId\":\"HRO_" + s + "\",\"orgCode\":\"HRO_" + s + "\",\"orgName\":\"" + orgName + "\"}]";
					} else if (query.contains("xwl=xip/api/getDepts")) {
						rows = "[{\"deptId\":\"HRD_" + s + "\",\"deptCode\":\"HRD_" + s + "\",\"deptName\":\"HR dept\",\"orgId\":\"HRO_" + s
								+ "\",\"upDeptId\":\"-1\",\"seqUpdept\":1}]";
					} else if (query.contains("xwl=xip/api/getPosts")) {
						rows = "[{\"postId\":\"HRP_" + s + "\",\"postCode\":\"HRP_" + s + "\",\"postName\":\"HR post\",\"deptId\":\"HRD_" + s + "\"}]";
					} else if (query.contains("xwl=xip/api/getEmps")) {
						rows = "[{\"empId\":\"HRE_" + s + "\",\"empCode\":\"HRE_" + s + "\",\"empName\":\"HR emp\",\"email\":\"hr@localhost\"}]";
					} else if (query.contains("xwl=xip/api/getEmpAsgs")) {
						rows = "[{\"asgId\":\"HRA_" + s + "\",\"empId\":\"HRE_" + s + "\",\"orgId\":\"HRO_" + s + "\",\"deptId\":\"HRD_" + s
								+ "\",\"postId\":\"HRP_" + s + "\",\"enabled\":\"Y\",\"postSeq\":\"Y\"}]";
					} else if (query.contains("xwl=xip/api/getUsers")) {
						rows = "[{\"userId\":\"HRU_" + s + "\",\"userName\":\"hr_" + s + "\",\"password\":\"21232f297a57a5a743894a0e4a801fc3\","
								+ "\"userType\":\"U\",\"empId\":\"HRE_" + s + "\"}]";
					}
					byte[] body = (rows == null ? "{\"success\":false}" : "{\"success\":true,\"rows\":" + rows + "}").getBytes("UTF-8");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		hrSource.start();
	}

	@After
	public void cleanUp() throws Exception {
		hrSource.stop(0);
		update("DELETE FROM xip_pub_nodes WHERE NODE_ID = ?", node);
		for (String table : new String[] { "xip_pub_conc_run_dtls", "xip_pub_conc_run_params", "xip_pub_conc_run_configs" }) {
			update("DELETE FROM " + table + " WHERE RUN_CONFIG_ID LIKE ?", "RC_" + s + "%");
		}
		update("DELETE FROM xip_pub_conc_programs WHERE PROGRAM_ID = ?", "PG_" + s);
		update("DELETE FROM xip_pub_users WHERE USER_ID = ?", "HRU_" + s);
		update("DELETE FROM xip_pub_emp_asg WHERE ASG_ID = ?", "HRA_" + s);
		update("DELETE FROM xip_pub_emps WHERE EMP_ID = ?", "HRE_" + s);
		update("DELETE FROM xip_pub_posts WHERE POST_ID = ?", "HRP_" + s);
		update("DELETE FROM xip_pub_depts WHERE DEPT_ID = ?", "HRD_" + s);
		update("DELETE FROM xip_pub_orgs WHERE ORG_ID = ?", "HRO_" + s);
	}

	/** Adds a once-only run configuration of the program, due now, with its parameter values. */
	private void runNow(String runConfigId, String programId, String... params) throws Exception {
		update("INSERT INTO xip_pub_conc_run_configs (RUN_CONFIG_ID, PROGRAM_ID, RUN_TYPE, NEXT_DATE, STATUS) VALUES (?, ?, 'I', NOW() - INTERVAL 1 SECOND, 'N')",
				runConfigId, programId);
		for (int i = 0; i < params.length; i++) {
			update("INSERT INTO xip_pub_conc_run_params (PARAM_ID, PROGRAM_ID, RUN_CONFIG_ID, PARAM_NAME, PARAM_SEQ, PARAM_VAL) VALUES (?, ?, ?, ?, ?, ?)",
					runConfigId + "_" + i, programId, runConfigId, "p" + i, i + 1, params[i]);
		}
	}

	/** Waits for the run of the configuration to end and answers its STATUS|RESULT and the configuration status. */
	private static String finishedRun(String runConfigId) throws Exception {
		for (int i = 0; i < 120; i++) {
			String run = one("SELECT CONCAT(d.STATUS, '|', d.RESULT, '|', c.STATUS) FROM xip_pub_conc_run_dtls d"
					+ " JOIN xip_pub_conc_run_configs c ON c.RUN_CONFIG_ID = d.RUN_CONFIG_ID"
					+ " WHERE d.RUN_CONFIG_ID = ? AND d.END_DATE IS NOT NULL AND c.STATUS = 'C'", runConfigId);
			if (run != null) {
				return run;
			}
			Thread.sleep(500);
		}
		throw new AssertionError("no run of " + runConfigId + ": "
				+ one("SELECT GROUP_CONCAT(CONCAT_WS('|', STATUS, NODE_ID, RESULT)) FROM xip_pub_conc_run_dtls WHERE RUN_CONFIG_ID = ?", runConfigId));
	}

	private static String get(String path) throws Exception {
		CloseableHttpResponse resp = newClient().execute(new HttpGet(BASE + path));
		try {
			return EntityUtils.toString(resp.getEntity(), "UTF-8");
		} finally {
			resp.close();
		}
	}

	@Test
	public void hrSyncRunsAsScheduledProgram() throws Exception {
		assertEquals("Y", get("/concAction.do?method=isConcNodeRuning"));
		assertEquals("Y", get("/concAction.do?method=isConcManagerRunning"));
		assertEquals("Y", get("/concAction.do?method=isConcAssignerRunning"));

		String hrUrl = "http://127.0.0.1:" + hrSource.getAddress().getPort();
		runNow("RC_" + s, "XIP_HR_SYNC", hrUrl, "admin", "admin", "Y");
		String run = finishedRun("RC_" + s);
		assertTrue(run, run.startsWith("0|") && run.endsWith("|C"));
		assertEquals("HR org|HR dept|HR post|HR emp|hr_" + s + "|HRP_" + s, one("SELECT CONCAT_WS('|', o.ORG_NAME, d.DEPT_NAME, p.POST_NAME, e.EMP_NAME, u.USER_NAME, a.POST_ID)"
				+ " FROM xip_pub_users u JOIN xip_pub_emps e ON e.EMP_ID = u.EMP_ID JOIN xip_pub_emp_asg a ON a.EMP_ID = e.EMP_ID"
				+ " JOIN xip_pub_orgs o ON o.ORG_ID = a.ORG_ID JOIN xip_pub_depts d ON d.DEPT_ID = a.DEPT_ID JOIN xip_pub_posts p ON p.POST_ID = a.POST_ID"
				+ " WHERE u.USER_ID = ?", "HRU_" + s));

		// a second sync updates what the first inserted
		orgName = "HR org renamed";
		runNow("RC_" + s + "_2", "XIP_HR_SYNC", hrUrl, "admin", "admin", "N");
		assertTrue(finishedRun("RC_" + s + "_2").startsWith("0|"));
		assertEquals("HR org renamed", one("SELECT ORG_NAME FROM xip_pub_orgs WHERE ORG_ID = ?", "HRO_" + s));
	}

	@Test
	public void programResultDecidesTheRunStatus() throws Exception {
		runNow("RC_" + s, "XIP_CONC_TEST", "xip", "test");
		assertTrue(finishedRun("RC_" + s).startsWith("0|xip write test|"));

		update("INSERT INTO xip_pub_conc_programs (PROGRAM_ID, PROGRAM_CODE, PROGRAM_NAME, APP_ID, PROGRAM_TYPE, OPERATION)"
				+ " VALUES (?, ?, 'missing method', 'XIP_APP', 'J', 'com.cyvotec.xip.platform.conc.ConcTest.noSuchMethod')", "PG_" + s, "PG_" + s);
		runNow("RC_" + s + "_bad", "PG_" + s);
		String failed = finishedRun("RC_" + s + "_bad");
		assertTrue(failed, failed.startsWith("1|执行Java方法出错"));
	}
}
