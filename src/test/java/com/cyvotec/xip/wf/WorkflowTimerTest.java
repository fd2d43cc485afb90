/*
 * Runs the workflow timer programs the way a node does when the assigner hands it a run, then
 * checks their effect on tasks. runProgram inserts a waiting run row for the program and triggers
 * it through the node endpoint. It then polls the run row until the status leaves W or R, and
 * always puts the run config back in the finally block. One test times out an overdue task along
 * its timeout line while a fresh one stays open. The other test shows a proxy task being handed
 * back only after the holiday rule's period has ended.
 */
package com.cyvotec.xip.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Date;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import net.sf.json.JSONObject;

/** The workflow timers run as scheduled programs of type J: timed-out tasks, authorizations past their period. */
public class WorkflowTimerTest extends WfTestSupport {

	/** Runs the seeded program as a node does when the assigner hands it a run; answers status/result of the run. */
	private static String runProgram(String programId) throws Exception {
		// The config id drops the first four characters of the program id. For example,
		// XIP_WF_TIMEOUT_TASK gives XIP_RC_WF_TIMEOUT_TASK.
		String config = "XIP_RC_" + programId.substring(4);
		String runId = "WF_RUN_" + suffix();
		update("update xip_pub_conc_run_configs set NEXT_DATE = NOW() + INTERVAL 1 DAY where RUN_CONFIG_ID = ?", config);
		update("insert into xip_pub_conc_run_dtls (RUN_ID, PROGRAM_ID, RUN_CONFIG_ID, STATUS, CREATION_DATE) values (?, ?, ?, 'W', NOW())",
				runId, programId, config);
		try {
			// The node endpoint answers "Y" when it accepts the run.
			CloseableHttpResponse resp = newClient().execute(new HttpGet(BASE + "/concAction.do?method=creatRunThread&runId=" + runId + "&nodeId=XIP_NODE_1"));
			assertEquals("Y", EntityUtils.toString(resp.getEntity()));
			resp.close();
			String status = null;
			// Polls up to 150 times at 200 ms, about 30 seconds, while the status is missing, W or
			// R.
			for (int i = 0; i < 150 && (status == null || "W".equals(status) || "R".equals(status)); i++) {
				Thread.sleep(200);
				status = one("select STATUS from xip_pub_conc_run_dtls where RUN_ID = ?", runId);
			}
			// Answers "status/result", for example "0/" followed by the program's message.
			return status + "/" + one("select RESULT from xip_pub_conc_run_dtls where RUN_ID = ?", runId);
		} finally {
			// Runs even when the run fails, setting the config status to S and clearing its next
			// date.
			update("update xip_pub_conc_run_configs set STATUS = 'S', NEXT_DATE = NULL where RUN_CONFIG_ID = ?", config);
		}
	}

	/** An instance at 部门审批 that times out after one day along AGREE. */
	private static String timedInstance(CloseableHttpClient admin) throws Exception {
		String code = start(admin);
		setActProperty(insId(code), A1, "a_timeout_days", "1");
		setActProperty(insId(code), A1, "a_timeout_line_code", "AGREE");
		submit(admin, code, 100);
		return code;
	}

	@Test
	public void timeoutProgramCompletesOverdueTasksAlongTheirTimeoutLine() throws Exception {
		CloseableHttpClient admin = login();
		String overdue = timedInstance(admin);
		String overdueTask = openTask(overdue, "APPROVE1", ADMIN);
		// Backdating BEGIN_DATE by two days makes only this task pass its one-day timeout. The
		// fresh instance is created afterwards and stays within it.
		update("update xip_wf_ins_tasks set BEGIN_DATE = NOW() - INTERVAL 2 DAY where TASK_ID = ?", overdueTask);
		String fresh = timedInstance(admin);

		assertEquals("0/超时待办处理成功！", runProgram("XIP_WF_TIMEOUT_TASK"));
		assertEquals("arch:completed/XIP_WF_BIZ_EXP_C", state(overdue));
		assertEquals("closed/timeout", one("select concat(TASK_STATE, '/', CLOSE_CAUSE) from xip_wf_arch_ins_tasks where TASK_ID = ?", overdueTask));
		assertNotNull(openTask(fresh, "APPROVE1", ADMIN));
	}

	@Test
	public void revokeProgramGivesProxyTasksBackWhenTheRuleHasRunOut() throws Exception {
		CloseableHttpClient admin = login();
		String master = newUser("WF_AUTH");
		// A day is 24 × 3600 × 1000 = 86,400,000 ms.
		long day = 24L * 3600 * 1000;
		JSONObject rule = new JSONObject();
		rule.put("MASTER_USER_ID", master);
		rule.put("MASTER_USER_NAME", master);
		rule.put("PROXY_USER_ID", MGR);
		rule.put("PROXY_USER_NAME", "manager");
		// The rule runs from two days ago to two days ahead, so it is active when the task is
		// created.
		rule.put("BEGIN_DATE", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 2 * day)));
		rule.put("END_DATE", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 2 * day)));
		rule.put("ENABLE_FLAG", "Y");
		assertEquals("0", json(post(admin, "/userHolidayAction.do", "method", "saveUserHoliday", "params", rule.toString())).getString("flag"));
		String code = start(admin);
		// With master as the step's executor, the active rule leaves master as assignee and MGR as
		// executor.
		setExecutor(insId(code), A1, master);
		submit(admin, code, 100);
		String task = openTask(code, "APPROVE1", MGR);
		assertEquals(master + "/" + MGR, one("select concat(ASSIGN_USER, '/', EXECUTE_USER) from xip_wf_ins_tasks where TASK_ID = ?", task));

		// While the period lasts, the program leaves the task with MGR.
		assertEquals("0/撤回成功", runProgram("XIP_WF_REVOKE_AUTH"));
		assertEquals(MGR, one("select EXECUTE_USER from xip_wf_ins_tasks where TASK_ID = ?", task));
		// the period has run out: the task goes back to its assignee
		update("update xip_wf_holiday_rules set END_DATE = NOW() - INTERVAL 1 DAY where MASTER_USER_ID = ?", master);
		assertEquals("0/撤回成功", runProgram("XIP_WF_REVOKE_AUTH"));
		assertEquals(master, one("select EXECUTE_USER from xip_wf_ins_tasks where TASK_ID = ?", task));
	}
}
