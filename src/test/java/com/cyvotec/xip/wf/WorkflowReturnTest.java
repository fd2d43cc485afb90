/*
 * Tests the ways a workflow instance goes backwards or stops, driving workItemAction.do,
 * workflowUtilAction.do and workFlowServiceAction.do. Task and instance state are read from the
 * database. sendBackRejectAndRevoke chains steps on one instance: send back, approve again, reject
 * to the submitter, and resubmit. It then revokes through a task, restarts and submits again, and
 * finally revokes by instance code with a Java revoke function before restarting and revoking once
 * more. The other tests check that a sent-back or countersign-rejected instance goes on, and that
 * finished or just-started instances refuse revoke and reject.
 */
package com.cyvotec.xip.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** Send back, reject (and resubmit), revoke the whole instance or through one of its tasks, restart. */
public class WorkflowReturnTest extends WfTestSupport {

	@Test
	public void sendBackRejectAndRevoke() throws Exception {
		CloseableHttpClient admin = login();
		CloseableHttpClient manager = loginManager();
		// Amount 1500 routes the instance through APPROVE1 and then APPROVE2.
		String code = startAndSubmit(admin, 1500);
		complete(admin, openTask(code, "APPROVE1", ADMIN), "ok");

		// the manager sends it back to 部门审批
		String mgrTask = openTask(code, "APPROVE2", MGR);
		// The manager's task has exactly one earlier step to go back to.
		JSONArray targets = json(post(manager, "/workItemAction.do", "method", "getBackActivityList", "taskId", mgrTask)).getJSONArray("data");
		assertEquals(1, targets.size());
		assertEquals(A1, targets.getJSONObject(0).getString("activityId"));
		assertEquals("0", json(post(manager, "/workItemAction.do", "method", "doBack", "taskId", mgrTask, "backToActivityId", A1, "comment", "redo")).getString("flag"));
		// Sending back closes the manager's task with cause goback and marks it not effective (N);
		// APPROVE1 opens again for admin.
		assertEquals("closed/goback/N", one("select concat(TASK_STATE, '/', CLOSE_CAUSE, '/', TASK_EFFECTIVE) from xip_wf_ins_tasks where TASK_ID = ?", mgrTask));
		String again = openTask(code, "APPROVE1", ADMIN);
		assertNotNull(again);

		// 部门审批 rejects it to the submitter, who submits it again
		assertEquals("0", json(post(admin, "/workItemAction.do", "method", "rejectProcess", "taskId", again, "comment", "no")).getString("flag"));
		// Rejecting returns the instance to started and gives the submitter a START task.
		assertEquals("started", state(code).split("/")[0]);
		assertEquals("closed/reject", one("select concat(TASK_STATE, '/', CLOSE_CAUSE) from xip_wf_ins_tasks where TASK_ID = ?", again));
		String startTask = openTask(code, "START", ADMIN);
		assertNotNull(startTask);
		// Submitting the START task again reopens APPROVE1.
		assertEquals("0", json(post(admin, "/workItemAction.do", "method", "submitProcess", "taskId", startTask)).getString("flag"));
		String third = openTask(code, "APPROVE1", ADMIN);
		assertNotNull(third);

		// revoke through one of its tasks: every open task closes, the instance can be restarted and submitted again
		assertEquals("0", json(post(admin, "/workItemAction.do", "method", "revokeProcess", "taskId", third)).getString("flag"));
		// Revoking through the task cancels the instance and closes that task with cause cancel.
		assertEquals("canceled", state(code).split("/")[0]);
		assertEquals("closed/cancel", one("select concat(TASK_STATE, '/', CLOSE_CAUSE) from xip_wf_ins_tasks where TASK_ID = ?", third));
		// A canceled instance cannot be revoked again (flag 1), but it can be restarted, going
		// back to started with state A.
		assertEquals("1", json(post(admin, "/workflowUtilAction.do", "method", "revokeByInsCode", "instanceCode", code)).getString("flag"));
		assertEquals("0", json(post(admin, "/workflowUtilAction.do", "method", "restartInstance", "instanceCode", code)).getString("flag"));
		assertEquals("started/XIP_WF_BIZ_EXP_A", state(code));
		// Amount 200 still opens APPROVE1 after the restart.
		submit(admin, code, 200);
		assertNotNull(openTask(code, "APPROVE1", ADMIN));

		// revoke the whole instance by its code, with a revoke function that is a Java method
		assertEquals(1, update("update xip_wf_ins_properties set PROPERTY_VALUE = 'java.lang.System.getenv(XIP_NO_SUCH_VAR)'"
				+ " where INSTANCE_ID = ? and PROPERTY_CODE = 'p_revoke_func'", insId(code)));
		// The revoke function property was just set to a static Java method call, and exactly one
		// property row must have been changed. Revoking by code still answers 0 and leaves no open
		// APPROVE1 task.
		JSONObject revoked = json(post(admin, "/workflowUtilAction.do", "method", "revokeByInsCode", "instanceCode", code));
		assertEquals("0", revoked.getString("flag"));
		assertNull(openTask(code, "APPROVE1", ADMIN));
		// A canceled instance is started again and submitted by instance code, then revoked
		// through its new APPROVE1 task.
		assertEquals("0", json(post(admin, "/workFlowServiceAction.do", "method", "startCanceledProcess", "instanceCode", code)).getString("flag"));
		assertEquals("0", json(post(admin, "/workFlowServiceAction.do", "method", "submitProcess", "instanceCode", code)).getString("flag"));
		assertEquals("0", json(post(admin, "/workflowUtilAction.do", "method", "revokeProcess4Task", "taskId", openTask(code, "APPROVE1", ADMIN))).getString("flag"));
		assertEquals("canceled", state(code).split("/")[0]);
	}

	@Test
	public void sentBackInstancesGoOnWhenApprovedAgain() throws Exception {
		CloseableHttpClient admin = login();
		CloseableHttpClient manager = loginManager();
		// after a send-back to 部门审批, approving again goes on through 经理审批 to the end
		String code = startAndSubmit(admin, 1500);
		complete(admin, openTask(code, "APPROVE1", ADMIN), "ok");
		// The send-back result is not checked here; the next completion shows APPROVE1 is open
		// again.
		post(manager, "/workItemAction.do", "method", "doBack", "taskId", openTask(code, "APPROVE2", MGR), "backToActivityId", A1, "comment", "redo");
		assertEquals("0", complete(admin, openTask(code, "APPROVE1", ADMIN), "again").getString("flag"));
		String last = openTask(code, "APPROVE2", MGR);
		assertEquals("0", complete(manager, last, "ok").getString("flag"));
		// arch:completed with state C means the instance has ended.
		assertEquals("arch:completed/XIP_WF_BIZ_EXP_C", state(code));
		// the instance has ended: revoking through its last task answers flag 1
		assertEquals("1", json(post(admin, "/workflowUtilAction.do", "method", "revokeProcess4Task", "taskId", last)).getString("flag"));

		// 经理审批 as a countersign of manager and admin: the manager's btnSignReject sends it back to 部门审批
		String sign = start(admin);
		String ins = insId(sign);
		// This instance's APPROVE2 step becomes a countersign, and admin is added as a second
		// executor, so both admin and the manager get APPROVE2 tasks.
		update("update xip_wf_ins_acts set ACT_TYPE = 'Countersign' where INSTANCE_ID = ? and ACT_ID = ?", ins, A2);
		addExecutor(ins, A2, ADMIN);
		submit(admin, sign, 1500);
		complete(admin, openTask(sign, "APPROVE1", ADMIN), "ok");
		String adminPart = openTask(sign, "APPROVE2", ADMIN);
		// The manager's btnSignReject line closes admin's countersign part too and reopens
		// APPROVE1, leaving the instance running with state B.
		JSONObject rejected = json(post(manager, "/workItemAction.do", "method", "completeWorkItem", "taskId", openTask(sign, "APPROVE2", MGR),
				"lineCode", "btnSignReject", "comment", "no"));
		assertEquals(rejected.toString(), "0", rejected.getString("flag"));
		assertEquals("closed", one("select TASK_STATE from xip_wf_ins_tasks where TASK_ID = ?", adminPart));
		assertNotNull(openTask(sign, "APPROVE1", ADMIN));
		assertEquals("running/XIP_WF_BIZ_EXP_B", state(sign));
	}

	@Test
	public void finishedInstancesCannotBeRevokedAndStartedOnesCannotBeRejected() throws Exception {
		CloseableHttpClient admin = login();
		// Amount 100 ends the instance after APPROVE1, so revoking it by code answers flag 1.
		String done = startAndSubmit(admin, 100);
		complete(admin, openTask(done, "APPROVE1", ADMIN), "ok");
		JSONObject revoke = json(post(admin, "/workflowUtilAction.do", "method", "revokeByInsCode", "instanceCode", done));
		assertEquals("1", revoke.getString("flag"));

		String started = start(admin);
		// Rejecting the START task of a just-started instance answers flag 1 with a message naming
		// the started state.
		JSONObject reject = json(post(admin, "/workItemAction.do", "method", "rejectProcess", "taskId", openTask(started, "START", ADMIN), "comment", "x"));
		assertEquals("1", reject.getString("flag"));
		assertTrue(reject.getString("msg"), reject.getString("msg").contains("started"));
	}
}
