/*
 * Checks consult, delegate and copy-to steps through workItemAction.do, with admin and manager
 * sessions and state read straight from xip_wf_ins_tasks. consultDelegateAndCopyTo runs one
 * instance through several steps in order. It consults and answers, consults and revokes, then
 * delegates, and the manager completes the task. Each step depends on the task state the previous
 * one left. copyToStepNoticesItsPeopleAndGoesOn changes one step's type to Response before
 * submitting, then checks the instance finishes and a notice is opened for the manager.
 */
package com.cyvotec.xip.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

import net.sf.json.JSONObject;

/** Consult (feedback and revoke), delegate, copy-to. */
public class WorkflowCollaborationTest extends WfTestSupport {

	/**
	 * Returns the button data of a task as JSON text, so tests check for a button code by
	 * substring.
	 */
	private static String buttons(CloseableHttpClient client, String taskId) throws Exception {
		return json(post(client, "/workItemAction.do", "method", "getButtonsByTaskId", "taskId", taskId)).getJSONArray("data").toString();
	}

	@Test
	public void consultDelegateAndCopyTo() throws Exception {
		CloseableHttpClient admin = login();
		CloseableHttpClient manager = loginManager();
		// Amount 1500 takes the instance past APPROVE1 to APPROVE2, as the last assertion shows;
		// elsewhere an amount of 100 ends after APPROVE1.
		String code = startAndSubmit(admin, 1500);
		String task = openTask(code, "APPROVE1", ADMIN);

		// consult: the task waits (hung-up) until the consulted person answers
		String users = post(admin, "/workItemAction.do", "method", "getUsersForConsultOrDelegate4Ext", "taskId", task, "condition", "", "start", "0", "limit", "500");
		// The candidate list contains the manager but not the task's own assignee.
		assertTrue(users.contains(MGR) && !users.contains("\"userId\":\"" + ADMIN + "\""));
		assertEquals("0", json(post(admin, "/workItemAction.do", "method", "doConsult", "taskId", task, "userId", MGR, "comment", "please check")).getString("flag"));
		// Consulting hangs up the original task and gives the manager a new task whose CREATE_TYPE
		// is consult.
		assertEquals("hung-up", one("select TASK_STATE from xip_wf_ins_tasks where TASK_ID = ?", task));
		String consult = openTask(code, "APPROVE1", MGR);
		assertEquals("consult", one("select CREATE_TYPE from xip_wf_ins_tasks where TASK_ID = ?", consult));
		assertTrue(buttons(admin, task).contains("btnRevokeConsult"));
		assertTrue(buttons(manager, consult).contains("btnCloseConsult"));
		// The hung-up task cannot be completed: flag 1 with a message containing the hung-up word.
		JSONObject blocked = complete(admin, task, "too early");
		assertEquals("1", blocked.getString("flag"));
		assertTrue(blocked.getString("msg"), blocked.getString("msg").contains("挂起"));
		// Closing the consult reopens the original task and stores the feedback in its ATTRIBUTE1.
		assertEquals("0", json(post(manager, "/workItemAction.do", "method", "closeConsultTask", "taskId", consult, "comment", "looks fine")).getString("flag"));
		assertEquals("open", one("select TASK_STATE from xip_wf_ins_tasks where TASK_ID = ?", task));
		assertTrue(one("select ATTRIBUTE1 from xip_wf_ins_tasks where TASK_ID = ?", task).contains("反馈意见:looks fine"));

		// consult again and take it back before the answer
		post(admin, "/workItemAction.do", "method", "doConsult", "taskId", task, "userId", MGR, "comment", "once more");
		String second = openTask(code, "APPROVE1", MGR);
		// Revoking closes the pending consult task with cause revoke and reopens the original. A
		// second revoke finds no consult pending and answers flag 1.
		assertEquals("0", json(post(admin, "/workItemAction.do", "method", "revokeConsultTask", "taskId", task, "comment", "never mind")).getString("flag"));
		assertEquals("closed/revoke", one("select concat(TASK_STATE, '/', CLOSE_CAUSE) from xip_wf_ins_tasks where TASK_ID = ?", second));
		assertEquals("open", one("select TASK_STATE from xip_wf_ins_tasks where TASK_ID = ?", task));
		assertEquals("1", json(post(admin, "/workItemAction.do", "method", "revokeConsultTask", "taskId", task, "comment", "twice")).getString("flag"));

		// delegate: the manager does the task in the name of its assignee
		assertEquals("0", json(post(admin, "/workItemAction.do", "method", "doDelegate", "taskId", task, "userId", MGR, "comment", "you decide")).getString("flag"));
		// ASSIGN_USER stays admin while EXECUTE_USER becomes the manager, so the task shows in the
		// manager's list.
		assertEquals(ADMIN + "/" + MGR, one("select concat(ASSIGN_USER, '/', EXECUTE_USER) from xip_wf_ins_tasks where TASK_ID = ?", task));
		assertTrue(post(manager, "/workItemAction.do", "method", "findWorkItemListByUserId", "userId", MGR).contains(task));
		// asking for another user's list gives one's own
		String own = post(manager, "/workItemAction.do", "method", "findWorkItemListByUserId", "userId", MGR);
		// Both actions answer the caller's own list whatever userId is given.
		assertEquals(own, post(manager, "/workItemAction.do", "method", "findWorkItemListByUserId", "userId", ADMIN));
		assertEquals(own, post(manager, "/workflowUtilAction.do", "method", "findWorkItemListByUserId", "userId", ADMIN));
		// The manager completes the delegated task, and APPROVE2 opens for the manager.
		assertEquals("0", complete(manager, task, "ok").getString("flag"));
		assertNotNull(openTask(code, "APPROVE2", MGR));
	}

	@Test
	public void copyToStepNoticesItsPeopleAndGoesOn() throws Exception {
		CloseableHttpClient admin = login();
		String code = start(admin);
		String ins = insId(code);
		// Only this instance's copy of the step is changed, and before submit, so the run through
		// APPROVE1 sees the Response type.
		update("update xip_wf_ins_acts set ACT_TYPE = 'Response' where INSTANCE_ID = ? and ACT_ID = ?", ins, A2);
		submit(admin, code, 1500);
		assertEquals("0", complete(admin, openTask(code, "APPROVE1", ADMIN), "ok").getString("flag"));

		// The instance completes after APPROVE1 alone.
		assertEquals("arch:completed/XIP_WF_BIZ_EXP_C", state(code));
		// The notice's SRC_ID is the instance code and the step id joined by "%"; its one
		// recipient, the manager, starts with status open.
		String notice = one("select NOTICE_ID from xip_pub_notices where SRC_ID = ?", code + "%" + A2);
		assertNotNull(notice);
		assertEquals(MGR + "/open", one("select concat(USER_ID, '/', STATUS) from xip_pub_user_notices where NOTICE_ID = ?", notice));
	}
}
