/*
 * Drives workflow instances through the HTTP action endpoints with a logged-in client, then checks
 * the JSON answers and the workflow tables through SQL. Most tests start an instance from the
 * seeded process and rewrite its instance rows before submitting, so the engine meets a prepared
 * case. Those rows include executors, act properties and the act type. Across these tests a
 * response flag of "0" means the step went through, "1" a refusal with a msg, and "2" a request to
 * choose, with the candidates in data. Tests that insert their own entities, processes or tables
 * delete them in finally blocks, so the seeded process stays the only match for its entity.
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

/** Start, find the process of an entity, submit (with a pick), approve to the end, to-do list and task info. */
public class WorkflowRunTest extends WfTestSupport {

	/**
	 * Three start paths (by process id, by process code and through the service action) must each
	 * give an instance in the same started state with an open START task for admin.
	 */
	@Test
	public void startsByProcessIdAndByCode() throws Exception {
		CloseableHttpClient admin = login();
		String byId = start(admin);
		JSONObject byCode = json(post(admin, "/workflowUtilAction.do", "method", "createInstanceByProcessCode", "processCode", PROCESS_CODE));
		JSONObject byService = json(post(admin, "/workFlowServiceAction.do", "method", "startProcess", "processId", PROCESS_ID));
		assertEquals("0", byCode.getString("flag"));
		assertEquals("0", byService.getString("flag"));
		// Each instance code is checked on its own, so a difference in any one start path fails
		// here.
		for (String code : new String[] { byId, byCode.getString("instanceCode"), byService.getString("instanceCode") }) {
			assertEquals("started/XIP_WF_BIZ_EXP_A", state(code));
			assertNotNull(openTask(code, "START", ADMIN));
		}

		// An unknown process id is refused with flag "1", and the message must contain the
		// expected text.
		JSONObject unknown = json(post(admin, "/workflowUtilAction.do", "method", "createInstanceByProcessId", "processId", "NO_SUCH_PROCESS"));
		assertEquals("1", unknown.getString("flag"));
		assertTrue(unknown.getString("msg"), unknown.getString("msg").contains("不存在"));
	}

	@Test
	public void findsTheProcessWhoseBoundConditionsHold() throws Exception {
		CloseableHttpClient admin = login();
		// the seeded entity finds exactly its seeded process (tests that design processes on it delete them)
		JSONObject seeded = findProcess(admin, "EXPENSE", "500");
		assertEquals(seeded.toString(), "0", seeded.getString("flag"));
		assertEquals(PROCESS_ID, seeded.getString("processId"));
		// The suffix makes every inserted id unique to this run, so repeated runs do not collide
		// on primary keys.
		String s = suffix();
		String entity = "WF_ENT_" + s;
		String big = "WF_BIG_" + s;
		String mid = "WF_MID_" + s;
		update("insert into xip_wf_entities (ENTITY_ID, APP_ID, ENTITY_CODE, ENTITY_NAME) values (?, 'XIP_APP', ?, ?)", entity, entity, entity);
		update("insert into xip_wf_entity_attrs (ATTR_ID, ENTITY_ID, ATTR_CODE, ATTR_NAME, ATTR_CATEGORY, ATTRIBUTE1) values (?, ?, 'e_amount', 'e_amount', 'static', '2')",
				entity, entity);
		try {
			// Two processes are bound to the new entity, with conditions e_amount >= 1000 (big)
			// and e_amount >= 100 (mid). Each id also serves as the process code, condition id and
			// group id, so the finally block can delete everything by the same two values.
			for (String[] p : new String[][] { { big, "1000" }, { mid, "100" } }) {
				update("insert into xip_wf_processes (PROCESS_ID, PROCESS_CODE, PROCESS_NAME, APP_ID, ENTITY_ID, ENABLE_FLAG) values (?, ?, ?, 'XIP_APP', ?, 'Y')",
						p[0], p[0], p[0], entity);
				update("insert into xip_wf_conditions (CONDITION_ID, GROUP_ID, PARENT_TYPE, PARENT_ID, PROPERTY_CODE, SEQ_NUM, ATTR_CODE, OPERATOR, CONDITION_VALUE)"
						+ " values (?, ?, 'P', ?, 'p_bound_condition', 1, 'e_amount', '>=', ?)", p[0], p[0], p[0], p[1]);
			}
			// numbers compare as numbers: "500" >= "1000" is false although it is true as text
			JSONObject one = findProcess(admin, entity, "500");
			// With 500, only mid holds (500 >= 100 but not >= 1000), so exactly one process is
			// found and returned directly.
			assertEquals("0", one.getString("flag"));
			assertEquals(mid, one.getString("processId"));
			// With 1500, both conditions hold, so the answer is flag "2" with both processes
			// offered in data.
			JSONObject two = findProcess(admin, entity, "1500");
			assertEquals("2", two.getString("flag"));
			assertEquals(2, two.getJSONArray("data").size());
			// With 50, neither condition holds, so no process is found and the flag is "1".
			assertEquals("1", findProcess(admin, entity, "50").getString("flag"));
		} finally {
			// Rows are removed children first: conditions, then processes, then the attribute,
			// then the entity.
			update("delete from xip_wf_conditions where CONDITION_ID in (?, ?)", big, mid);
			update("delete from xip_wf_processes where PROCESS_ID in (?, ?)", big, mid);
			update("delete from xip_wf_entity_attrs where ATTR_ID = ?", entity);
			update("delete from xip_wf_entities where ENTITY_ID = ?", entity);
		}
	}

	/**
	 * Sends the amount as a JSON string together with a fixed e_org, so any numeric comparison
	 * must happen on the server side.
	 */
	private static JSONObject findProcess(CloseableHttpClient client, String entityCode, String amount) throws Exception {
		return json(post(client, "/workflowUtilAction.do", "method", "getProcessIdByEntityCode", "entityCode", entityCode,
				"entityAttJson", "{\"e_amount\":\"" + amount + "\",\"e_org\":\"XIP_ORG_1\"}"));
	}

	@Test
	public void submitAsksForAPickWhenTheNextStepHasSeveralPeople() throws Exception {
		CloseableHttpClient admin = login();
		String code = start(admin);
		String ins = insId(code);
		// Marks the first approval step as needing an explicit pick and adds MGR as a second
		// candidate beside admin.
		setActProperty(ins, A1, "a_is_assgin_executor", "Y");
		addExecutor(ins, A1, MGR);

		// A submit without userIds stops with flag "2" and lists both candidates, and the instance
		// stays in its started state.
		JSONObject ask = json(post(admin, "/workflowUtilAction.do", "method", "submitProcess", "instanceCode", code,
				"entityAttJson", "{\"e_amount\":\"200\"}"));
		assertEquals("2", ask.getString("flag"));
		assertEquals("N", ask.getString("multiselect")); // a Notice step takes one person
		JSONArray people = ask.getJSONArray("data");
		assertEquals(2, people.size());
		assertTrue(people.toString(), people.toString().contains(MGR) && people.toString().contains(ADMIN));
		assertEquals("started/XIP_WF_BIZ_EXP_A", state(code));

		// Submitting again with userIds=MGR goes through, so only MGR gets the APPROVE1 task and
		// admin does not.
		JSONObject picked = json(post(admin, "/workflowUtilAction.do", "method", "submitProcess", "instanceCode", code, "userIds", MGR));
		assertEquals(picked.toString(), "0", picked.getString("flag"));
		assertEquals("running/XIP_WF_BIZ_EXP_B", state(code));
		assertNotNull(openTask(code, "APPROVE1", MGR));
		assertNull(openTask(code, "APPROVE1", ADMIN));

		// A third submit on an instance that has already moved on is refused.
		JSONObject again = json(post(admin, "/workflowUtilAction.do", "method", "submitProcess", "instanceCode", code));
		assertEquals("1", again.getString("flag"));
	}

	@Test
	public void approvalStopsAtAStepWithoutPeopleAndAsksForAPick() throws Exception {
		CloseableHttpClient admin = login();
		String code = startAndSubmit(admin, 1500);
		String ins = insId(code);
		String task = openTask(code, "APPROVE1", ADMIN);
		// 经理审批 without people: the approval is refused and the task stays open
		update("delete from xip_wf_ins_act_pv_enum where INSTANCE_ID = ? and ACT_ID = ?", ins, A2);
		JSONObject nobody = complete(admin, task, "ok");
		assertEquals("1", nobody.getString("flag"));
		assertTrue(nobody.getString("msg"), nobody.getString("msg").contains("未找到执行人"));
		assertEquals(task, openTask(code, "APPROVE1", ADMIN));

		// two people and a pick asked for: the approval answers them, and goes on with the one picked
		setExecutor(ins, A2, MGR);
		addExecutor(ins, A2, ADMIN);
		setActProperty(ins, A2, "a_is_assgin_executor", "Y");
		JSONObject ask = complete(admin, task, "ok");
		assertEquals(ask.toString(), "2", ask.getString("flag"));
		assertEquals(2, ask.getJSONArray("data").size());
		assertEquals(task, openTask(code, "APPROVE1", ADMIN));
		// Completing along AGREE with userIds=ADMIN answers the pick, so APPROVE2 opens for admin
		// only.
		JSONObject picked = json(post(admin, "/workItemAction.do", "method", "completeWorkItem", "taskId", task, "lineCode", "AGREE", "userIds", ADMIN));
		assertEquals(picked.toString(), "0", picked.getString("flag"));
		assertNotNull(openTask(code, "APPROVE2", ADMIN));
		assertNull(openTask(code, "APPROVE2", MGR));
	}

	@Test
	public void theSubmitterIsPassedOverOnlyAtStepsThatTakePartInAvoidance() throws Exception {
		CloseableHttpClient admin = login();
		// both instances avoid their submitter (admin), who is the only person of 部门审批; only the first step takes part
		String avoided = start(admin);
		String kept = start(admin);
		for (String code : new String[] { avoided, kept }) {
			String ins = insId(code);
			// Checking that exactly one row changed confirms that the instance carried the
			// avoid-submitter property.
			assertEquals(1, update("update xip_wf_ins_properties set PROPERTY_VALUE = 'Y' where INSTANCE_ID = ? and PROPERTY_CODE = 'p_avoid_submitter'", ins));
			// Only the first instance marks the step as taking part in avoidance. Both are then
			// submitted with 500, which routes past the manager step.
			setActProperty(ins, A1, "a_is_avoid_flag", avoided.equals(code) ? "Y" : "N");
			submit(admin, code, 500);
		}
		// The avoided instance runs straight to its end. Its APPROVE1 task is found archived,
		// closed, created as avoid, for admin.
		assertEquals("arch:completed/XIP_WF_BIZ_EXP_C", state(avoided));
		assertEquals("closed/avoid/" + ADMIN, one("select concat(TASK_STATE, '/', CREATE_TYPE, '/', EXECUTE_USER) from xip_wf_arch_ins_tasks"
				+ " where INSTANCE_CODE = ? and ACT_CODE = 'APPROVE1'", avoided));
		// The kept instance still waits at APPROVE1 for admin, because its step does not take part
		// in avoidance.
		assertEquals("running/XIP_WF_BIZ_EXP_B", state(kept));
		assertNotNull(openTask(kept, "APPROVE1", ADMIN));
	}

	@Test
	public void approvalsRouteByAmountToTheEndAndTheArchive() throws Exception {
		CloseableHttpClient admin = login();
		CloseableHttpClient manager = loginManager();
		// small amount: 部门审批 -> End
		String small = startAndSubmit(admin, 500);
		String smallTask = openTask(small, "APPROVE1", ADMIN);
		// With 500, completing the department step ends the instance. The history then holds two
		// entries through either endpoint: the submit and the approval.
		assertEquals("0", complete(admin, smallTask, "ok").getString("flag"));
		assertEquals("arch:completed/XIP_WF_BIZ_EXP_C", state(small));
		assertEquals(2, JSONArray.fromObject(post(admin, "/workItemAction.do", "method", "getApproveHistory", "taskId", smallTask)).size());
		assertEquals(2, json(post(admin, "/workItemAction.do", "method", "getApproveHistory4Ext", "varType", "ins", "varId", small)).getInt("totalProperty"));
		String smallIns = one("select INSTANCE_ID from xip_wf_arch_instances where INSTANCE_CODE = ?", small);
		// The archived transition states record exactly the two transitions taken, ordered by id.
		assertEquals("XIP_WF_TR_EXP_1,XIP_WF_TR_EXP_3",
				one("select group_concat(TRANS_ID order by TRANS_ID) from xip_wf_arch_ins_trans_state where INSTANCE_ID = ?", smallIns));
		// No live tasks remain, and two archived tasks are closed: START and APPROVE1.
		assertEquals("0", one("select count(*) from xip_wf_ins_tasks where INSTANCE_CODE = ?", small));
		assertEquals("2", one("select count(*) from xip_wf_arch_ins_tasks where INSTANCE_CODE = ? and TASK_STATE = 'closed'", small));

		// large amount: 部门审批 -> 经理审批 -> End; only the approver of a task may complete it
		String large = startAndSubmit(admin, 1500);
		assertEquals("0", complete(admin, openTask(large, "APPROVE1", ADMIN), "ok").getString("flag"));
		String mgrTask = openTask(large, "APPROVE2", MGR);
		assertEquals("running/XIP_WF_BIZ_EXP_B", state(large));
		// Admin trying to complete the manager's task is refused, with the expected message.
		JSONObject notMine = complete(admin, mgrTask, "not mine");
		assertEquals("1", notMine.getString("flag"));
		assertTrue(notMine.getString("msg"), notMine.getString("msg").contains("不是该待办的审批人"));
		// An unknown line code is refused, even for the right approver.
		assertEquals("1", json(post(manager, "/workItemAction.do", "method", "completeWorkItem", "taskId", mgrTask, "lineCode", "NO_LINE")).getString("flag"));
		assertEquals("0", complete(manager, mgrTask, "fine").getString("flag"));
		assertEquals("arch:completed/XIP_WF_BIZ_EXP_C", state(large));
		// Completing a task that is already closed is refused.
		assertEquals("1", complete(manager, mgrTask, "twice").getString("flag"));
	}

	@Test
	public void todoListTaskInfoButtonsFormAndHistory() throws Exception {
		CloseableHttpClient admin = login();
		String code = startAndSubmit(admin, 300);
		String task = openTask(code, "APPROVE1", ADMIN);

		JSONArray todo = json(post(admin, "/workItemAction.do", "method", "findWorkItemListByUserId", "userId", ADMIN)).getJSONArray("data");
		assertTrue(todo.toString().contains(task));
		JSONObject tasks = json(post(admin, "/workflowUtilAction.do", "method", "getTasksByUserId", "userId", ADMIN));
		assertTrue(tasks.toString().contains(task));

		JSONObject info = json(post(admin, "/workflowUtilAction.do", "method", "getTaskBaseInfo", "taskId", task));
		assertEquals("normal", info.getString("createType"));
		// The form URL is built from the instance code, act code and task id, with the task id
		// last.
		assertTrue(info.getString("formUrl"), info.getString("formUrl").startsWith("/wf/expense/expenseForm.jsp?instanceCode=" + code)
				&& info.getString("formUrl").contains("actCode=APPROVE1") && info.getString("formUrl").endsWith("&taskId=" + task));
		// The work-item variant of the same call adds the user name to the form URL.
		assertTrue(json(post(admin, "/workItemAction.do", "method", "getTaskBaseInfo", "taskId", task)).getString("formUrl").contains("userName=admin"));

		String buttons = json(post(admin, "/workItemAction.do", "method", "getButtonsByTaskId", "taskId", task)).getJSONArray("data").toString();
		// AGREE is matched with its quotes, so only the line code as a JSON string counts and not
		// a longer name that contains it.
		for (String b : new String[] { "\"AGREE\"", "btnBack", "btnReject", "btnConsult", "btnDelegate" }) {
			assertTrue(b + " in " + buttons, buttons.contains(b));
		}
		// The START task offers cancel but no AGREE line.
		String startButtons = json(post(admin, "/workItemAction.do", "method", "getButtonsByTaskId", "taskId",
				one("select TASK_ID from xip_wf_ins_tasks where INSTANCE_CODE = ? and ACT_CODE = 'START'", code))).toString();
		assertTrue(startButtons, startButtons.contains("btnCancel") && !startButtons.contains("AGREE"));

		JSONObject history = json(post(admin, "/workItemAction.do", "method", "getApproveHistory4Ext", "varType", "ins", "varId", code));
		assertEquals(2, history.getInt("totalProperty"));
		assertTrue(history.toString(), history.toString().contains("\"result\":\"提交\""));
		String viaTask = post(admin, "/workItemAction.do", "method", "getApproveHistory", "taskId", task);
		assertEquals(2, JSONArray.fromObject(viaTask).size());
	}

	/** An instance whose 部门审批 is a countersign of admin and manager, with the rule given (null: all must pass). */
	private static String countersign(CloseableHttpClient admin, String rule) throws Exception {
		String code = start(admin);
		String ins = insId(code);
		// The act type is switched on the instance row after start and before submit. The submit
		// therefore creates one task for each executor of the step.
		update("update xip_wf_ins_acts set ACT_TYPE = 'Countersign' where INSTANCE_ID = ? and ACT_ID = ?", ins, A1);
		addExecutor(ins, A1, MGR);
		if (rule != null) {
			setActProperty(ins, A1, "a_countersign_rule", rule);
		}
		// 300 routes past the manager step, so the countersign step is the last approval.
		submit(admin, code, 300);
		return code;
	}

	@Test
	public void countersignWaitsForEveryoneUnlessOnePassSuffices() throws Exception {
		CloseableHttpClient admin = login();
		CloseableHttpClient manager = loginManager();

		String all = countersign(admin, null);
		String mgrTask = openTask(all, "APPROVE1", MGR);
		assertNotNull(mgrTask);
		// Under the default rule, admin passing leaves the instance running and the manager's task
		// untouched.
		assertEquals("0", complete(admin, openTask(all, "APPROVE1", ADMIN), "ok").getString("flag"));
		assertEquals("running/XIP_WF_BIZ_EXP_B", state(all));
		assertEquals(mgrTask, openTask(all, "APPROVE1", MGR));
		// Only once the manager also passes does the instance reach its end.
		assertEquals("0", complete(manager, mgrTask, "ok").getString("flag"));
		assertEquals("arch:completed/XIP_WF_BIZ_EXP_C", state(all));

		String one = countersign(admin, "onePass");
		mgrTask = openTask(one, "APPROVE1", MGR);
		// Under onePass, admin alone ends the instance, and the manager's open task is closed with
		// cause countersign.
		assertEquals("0", complete(admin, openTask(one, "APPROVE1", ADMIN), "ok").getString("flag"));
		assertEquals("arch:completed/XIP_WF_BIZ_EXP_C", state(one));
		assertEquals("closed/countersign", one("select concat(TASK_STATE, '/', CLOSE_CAUSE) from xip_wf_arch_ins_tasks where TASK_ID = ?", mgrTask));
	}

	@Test
	public void businessStatusChangesCallTheEntityCallbackAndAFailingOneStopsTheStep() throws Exception {
		CloseableHttpClient admin = login();
		String s = suffix();
		String table = "wf_bus_" + s;
		String entity = "WF_CB_" + s;
		// A private business table receives the status the entity callback writes.
		update("create table " + table + " (BUS_ID VARCHAR(64) PRIMARY KEY, STATUS VARCHAR(64), STATUS_CAT VARCHAR(20))");
		update("insert into " + table + " (BUS_ID, STATUS) values ('B1', 'NEW')");
		// The entity's WEB function names a web-service call whose ${...} placeholders are filled
		// from instance values. The asserts below show STATUS and STATUS_CAT being written for row
		// B1.
		update("insert into xip_wf_entities (ENTITY_ID, APP_ID, ENTITY_CODE, ENTITY_NAME, FUNC_TYPE, FUNC_NAME) values (?, 'XIP_APP', ?, ?, 'WEB', ?)",
				entity, entity, entity, BASE + "/services/platformWS?wsdl.updateBusTableStatus(${e_instance_code}," + table
						+ ",BUS_ID,${e_business_id},STATUS,${e_current_biz_status},STATUS_CAT,WF)");
		try {
			String code = start(admin);
			// The instance is pointed at the new entity before submit, so the submit and later
			// steps use its callback.
			update("update xip_wf_instances set ENTITY_ID = ? where INSTANCE_CODE = ?", entity, code);
			assertEquals("0", json(post(admin, "/workflowUtilAction.do", "method", "submitProcess", "instanceCode", code,
					"entityAttJson", "{\"e_amount\":\"100\",\"e_business_id\":\"B1\"}")).getString("flag"));
			assertEquals("XIP_WF_BIZ_EXP_B/WF", one("select concat(STATUS, '/', STATUS_CAT) from " + table + " where BUS_ID = 'B1'"));

			String task = openTask(code, "APPROVE1", ADMIN);
			// Renaming the column makes the callback fail. The completion is then refused, and
			// both the task and the instance state stay as they were.
			update("alter table " + table + " rename column STATUS to STATE");
			JSONObject failed = complete(admin, task, "ok");
			assertEquals("1", failed.getString("flag"));
			assertTrue(failed.getString("msg"), failed.getString("msg").contains("回调函数"));
			assertEquals(task, openTask(code, "APPROVE1", ADMIN));
			assertEquals("running/XIP_WF_BIZ_EXP_B", state(code));

			// Once the column is restored, the same task completes, and the callback writes the
			// final status.
			update("alter table " + table + " rename column STATE to STATUS");
			assertEquals("0", complete(admin, task, "ok").getString("flag"));
			assertEquals("XIP_WF_BIZ_EXP_C", one("select STATUS from " + table + " where BUS_ID = 'B1'"));
			assertEquals("arch:completed/XIP_WF_BIZ_EXP_C", state(code));
		} finally {
			update("drop table " + table);
			update("delete from xip_wf_entities where ENTITY_ID = ?", entity);
		}
	}
}
