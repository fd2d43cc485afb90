package com.cyvotec.xip.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.UUID;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

import stubs.server.HrApiStandIn;

/**
 * Scheduled programs: the manager and assigner threads started at start-up pick a due run configuration,
 * concAction.do starts its run thread on this node, which runs a Java class, a database function or procedure, or a
 * web service; the HR sync program copies HR data from another XIP (the HR API stand-in over a database of its own).
 */
public class ScheduledProgramTest extends XipTestSupport {

	private String s;
	private String node;
	private String hrDb;
	private HrApiStandIn hrApi;

	@Before
	public void node() throws Exception {
		s = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		// The node id is built from the port, so servers on different ports register different
		// rows.
		node = "XIP_NODE_T_" + PORT;
		hrDb = "xip_hr_" + s;
		// INSERT IGNORE leaves an existing row for this node in place. The node may run up to 5
		// programs at once.
		update("INSERT IGNORE INTO xip_pub_nodes (NODE_ID, NODE_IP, NODE_PORT, CONTEXT_PATH, IS_ENCRYPTED, MAX_CONC_COUNT, ENABLE_FLAG)"
				+ " VALUES (?, '127.0.0.1', ?, ?, 'N', 5, 'Y')", node, String.valueOf(PORT), BASE);
	}

	@After
	public void cleanUp() throws Exception {
		if (hrApi != null) {
			hrApi.stop();
		}
		update("DROP DATABASE IF EXISTS " + hrDb);
		update("DROP FUNCTION IF EXISTS xip_conc_f_" + s);
		update("DROP PROCEDURE IF EXISTS xip_conc_p_" + s);
		update("DELETE FROM xip_pub_nodes WHERE NODE_ID = ?", node);
		// Run details and parameters are deleted before the configurations they refer to.
		for (String table : new String[] { "xip_pub_conc_run_dtls", "xip_pub_conc_run_params", "xip_pub_conc_run_configs" }) {
			update("DELETE FROM " + table + " WHERE RUN_CONFIG_ID LIKE ?", "RC_" + s + "%");
		}
		update("DELETE FROM xip_pub_conc_programs WHERE PROGRAM_ID LIKE ?", "PG_" + s + "%");
		update("DELETE FROM xip_pub_users WHERE USER_ID = ?", "HRU_" + s);
		update("DELETE FROM xip_pub_emp_asg WHERE ASG_ID = ?", "HRA_" + s);
		update("DELETE FROM xip_pub_emps WHERE EMP_ID = ?", "HRE_" + s);
		update("DELETE FROM xip_pub_posts WHERE POST_ID = ?", "HRP_" + s);
		update("DELETE FROM xip_pub_depts WHERE DEPT_ID = ?", "HRD_" + s);
		update("DELETE FROM xip_pub_orgs WHERE ORG_ID = ?", "HRO_" + s);
	}

	/** Adds a program of the application XIP_APP. */
	private void program(String programId, String type, String operation) throws Exception {
		update("INSERT INTO xip_pub_conc_programs (PROGRAM_ID, PROGRAM_CODE, PROGRAM_NAME, APP_ID, PROGRAM_TYPE, OPERATION)"
				+ " VALUES (?, ?, ?, 'XIP_APP', ?, ?)", programId, programId, programId, type, operation);
	}

	/** Adds a once-only run configuration of the program, due now, with its parameter values. */
	private void runNow(String runConfigId, String programId, String... params) throws Exception {
		update("INSERT INTO xip_pub_conc_run_configs (RUN_CONFIG_ID, PROGRAM_ID, RUN_TYPE, NEXT_DATE, STATUS) VALUES (?, ?, 'I', NOW() - INTERVAL 1 SECOND, 'N')",
				runConfigId, programId);
		for (int i = 0; i < params.length; i++) {
			// Parameters are named p0, p1, … with PARAM_SEQ from 1. For ("x", "y") that gives p0=x
			// at seq 1 and p1=y at seq 2.
			update("INSERT INTO xip_pub_conc_run_params (PARAM_ID, PROGRAM_ID, RUN_CONFIG_ID, PARAM_NAME, PARAM_SEQ, PARAM_VAL) VALUES (?, ?, ?, ?, ?, ?)",
					runConfigId + "_" + i, programId, runConfigId, "p" + i, i + 1, params[i]);
		}
	}

	/** Waits for the run of the configuration to end and answers its STATUS|RESULT and the configuration status. */
	private static String finishedRun(String runConfigId) throws Exception {
		// Polls for up to 120 × 500 ms = 60 s, then fails with each run's STATUS|NODE_ID|RESULT.
		for (int i = 0; i < 120; i++) {
			// Matches only once the run has an END_DATE and its configuration has moved to C,
			// giving for example "0|x+y|C".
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
		// Uses a fresh client that has not logged in.
		CloseableHttpResponse resp = newClient().execute(new HttpGet(BASE + path));
		try {
			return EntityUtils.toString(resp.getEntity(), "UTF-8");
		} finally {
			resp.close();
		}
	}

	@Test
	public void hrSyncRunsAsScheduledProgram() throws Exception {
		// Confirms that the node, manager and assigner threads are all running before any program
		// is scheduled.
		assertEquals("Y", get("/concAction.do?method=isConcNodeRuning"));
		assertEquals("Y", get("/concAction.do?method=isConcManagerRunning"));
		assertEquals("Y", get("/concAction.do?method=isConcAssignerRunning"));

		// the other XIP: its HR tables in a database of its own, read by the HR API stand-in
		update("CREATE DATABASE " + hrDb);
		for (String table : new String[] { "xip_pub_orgs", "xip_pub_depts", "xip_pub_posts", "xip_pub_emps", "xip_pub_emp_asg", "xip_pub_users" }) {
			update("CREATE TABLE " + hrDb + "." + table + " LIKE xip." + table);
		}
		update("INSERT INTO " + hrDb + ".xip_pub_orgs (ORG_ID, ORG_CODE, ORG_NAME, CREATION_DATE) VALUES (?, ?, 'HR org', NOW())", "HRO_" + s, "HRO_" + s);
		update("INSERT INTO " + hrDb + ".xip_pub_depts (DEPT_ID, DEPT_CODE, DEPT_NAME, ORG_ID, UP_DEPT_ID, SEQ_UPDEPT, CREATION_DATE)"
				+ " VALUES (?, ?, 'HR dept', ?, '-1', 1, NOW())", "HRD_" + s, "HRD_" + s, "HRO_" + s);
		update("INSERT INTO " + hrDb + ".xip_pub_posts (POST_ID, POST_CODE, POST_NAME, DEPT_ID, CREATION_DATE) VALUES (?, ?, 'HR post', ?, NOW())",
				"HRP_" + s, "HRP_" + s, "HRD_" + s);
		update("INSERT INTO " + hrDb + ".xip_pub_emps (EMP_ID, EMP_CODE, EMP_NAME, EMAIL, CREATION_DATE) VALUES (?, ?, 'HR emp', 'hr@localhost', NOW())",
				"HRE_" + s, "HRE_" + s);
		update("INSERT INTO " + hrDb + ".xip_pub_emp_asg (ASG_ID, EMP_ID, ORG_ID, DEPT_ID, POST_ID, ENABLED, POST_SEQ, CREATION_DATE)"
				+ " VALUES (?, ?, ?, ?, ?, 'Y', 'Y', NOW())", "HRA_" + s, "HRE_" + s, "HRO_" + s, "HRD_" + s, "HRP_" + s);
		update("INSERT INTO " + hrDb + ".xip_pub_users (USER_ID, USER_NAME, PASSWORD, USER_TYPE, EMP_ID, CREATION_DATE)"
				+ " VALUES (?, ?, MD5('hrpass'), 'U', ?, NOW())", "HRU_" + s, "hr_" + s, "HRE_" + s);
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		hrApi = (HrApiStandIn) new HrApiStandIn("jdbc:mariadb://127.0.0.1:3306/" + hrDb).start(port, "/m");
		String hrUrl = "http://127.0.0.1:" + port;

		// Parameters in order: HR API address, user name, password and a flag, Y here and N for
		// the later runs.
		runNow("RC_" + s, "XIP_HR_SYNC", hrUrl, "hr_" + s, "hrpass", "Y");
		String run = finishedRun("RC_" + s);
		// Status 0 and configuration status C mean the run succeeded and the once-only
		// configuration completed.
		assertTrue(run, run.startsWith("0|") && run.endsWith("|C"));
		// Joins the synced user through employee, assignment, organisation, department and post.
		// The password check shows the hash came across unchanged.
		assertEquals("HR org|HR dept|HR post|HR emp|hr_" + s + "|HRP_" + s, one("SELECT CONCAT_WS('|', o.ORG_NAME, d.DEPT_NAME, p.POST_NAME, e.EMP_NAME, u.USER_NAME, a.POST_ID)"
				+ " FROM xip_pub_users u JOIN xip_pub_emps e ON e.EMP_ID = u.EMP_ID JOIN xip_pub_emp_asg a ON a.EMP_ID = e.EMP_ID"
				+ " JOIN xip_pub_orgs o ON o.ORG_ID = a.ORG_ID JOIN xip_pub_depts d ON d.DEPT_ID = a.DEPT_ID JOIN xip_pub_posts p ON p.POST_ID = a.POST_ID"
				+ " WHERE u.USER_ID = ? AND u.PASSWORD = MD5('hrpass')", "HRU_" + s));

		// an incremental sync updates what the first inserted
		update("UPDATE " + hrDb + ".xip_pub_orgs SET ORG_NAME = 'HR org renamed', LAST_UPDATE_DATE = NOW() WHERE ORG_ID = ?", "HRO_" + s);
		runNow("RC_" + s + "_2", "XIP_HR_SYNC", hrUrl, "hr_" + s, "hrpass", "N");
		assertTrue(finishedRun("RC_" + s + "_2").startsWith("0|"));
		assertEquals("HR org renamed", one("SELECT ORG_NAME FROM xip_pub_orgs WHERE ORG_ID = ?", "HRO_" + s));

		// the HR API refuses a wrong password, and the run fails
		runNow("RC_" + s + "_3", "XIP_HR_SYNC", hrUrl, "hr_" + s, "wrong", "N");
		// A refused login ends the run with status 1.
		assertTrue(finishedRun("RC_" + s + "_3").startsWith("1|"));
	}

	@Test
	public void programResultDecidesTheRunStatus() throws Exception {
		// With parameters "xip" and "test", the run's RESULT must read "xip write test".
		runNow("RC_" + s, "XIP_CONC_TEST", "xip", "test");
		assertTrue(finishedRun("RC_" + s).startsWith("0|xip write test|"));

		// A Java program's operation is class.method. A method that does not exist gives status 1
		// and an error message as the result.
		program("PG_" + s, "J", "com.cyvotec.xip.platform.conc.ConcTest.noSuchMethod");
		runNow("RC_" + s + "_bad", "PG_" + s);
		String failed = finishedRun("RC_" + s + "_bad");
		assertTrue(failed, failed.startsWith("1|执行Java方法出错"));
	}

	@Test
	public void databaseAndWebServiceProgramsRun() throws Exception {
		// The function returns an XML result whose flag becomes the run STATUS and whose msg
		// becomes RESULT: x and y give "0|x+y|C".
		update("CREATE FUNCTION xip_conc_f_" + s + "(a VARCHAR(50), b VARCHAR(50)) RETURNS VARCHAR(200)"
				+ " RETURN CONCAT('<result><flag>0</flag><msg>', a, '+', b, '</msg></result>')");
		// The procedure takes its parameter IN and returns the result OUT. Flag 1 gives status 1,
		// yet the configuration still completes as C.
		update("CREATE PROCEDURE xip_conc_p_" + s + "(IN a VARCHAR(50), OUT r VARCHAR(200))"
				+ " SET r = CONCAT('<result><flag>1</flag><msg>no ', a, '</msg></result>')");
		program("PG_" + s + "_F", "F", "xip_conc_f_" + s);
		program("PG_" + s + "_P", "P", "xip_conc_p_" + s);
		// A web-service operation is the WSDL address followed by "." and the method name. u and v
		// come back as "u,v".
		program("PG_" + s + "_W", "W", BASE + "/services/workflowWS?wsdl.testMethod");
		runNow("RC_" + s + "_F", "PG_" + s + "_F", "x", "y");
		runNow("RC_" + s + "_P", "PG_" + s + "_P", "z");
		runNow("RC_" + s + "_W", "PG_" + s + "_W", "u", "v");
		assertEquals("0|x+y|C", finishedRun("RC_" + s + "_F"));
		assertEquals("1|no z|C", finishedRun("RC_" + s + "_P"));
		assertEquals("0|u,v|C", finishedRun("RC_" + s + "_W"));
	}
}
