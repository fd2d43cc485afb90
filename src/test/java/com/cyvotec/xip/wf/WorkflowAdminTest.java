/*
 * Tests workflow administration over HTTP against the seeded expense process: the definition
 * tester, holiday delegation rules, executor grants on the manager activity, and process grants to
 * functions and users. Each test makes its own users through newUser so its rows do not clash with
 * others on a used database. Holiday rules are switched off rather than deleted, by
 * stopUserHoliday in the first holiday test and by a direct update in the second; grants are
 * cancelled in finally or at the end of the test.
 */
package com.cyvotec.xip.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** Test a definition, holiday and proxy rules, executor, function and user authorizations. */
public class WorkflowAdminTest extends WfTestSupport {

	private static JSONObject testProcess(CloseableHttpClient client, String processId, int amount) throws Exception {
		// The process id and amount go as one attributes JSON; the answer's data array lists the
		// activities the path passes for that amount.
		return json(post(client, "/workItemAction.do", "method", "testProcess", "attributes",
				"{\"processId\":\"" + processId + "\",\"e_amount\":\"" + amount + "\"}"));
	}

	@Test
	public void testingADefinitionShowsThePathAndApproversForTheValues() throws Exception {
		CloseableHttpClient admin = login();
		// 1500 is at least 1000, so the path is Start, APPROVE1, APPROVE2, End: four entries with
		// the manager step at index 2; 500 skips it and gives three.
		JSONArray large = testProcess(admin, PROCESS_ID, 1500).getJSONArray("data");
		assertEquals(4, large.size());
		assertEquals("APPROVE2", large.getJSONObject(2).getString("actCode"));
		assertEquals("manager-部门经理", large.getJSONObject(2).getString("approver"));
		JSONArray small = testProcess(admin, PROCESS_ID, 500).getJSONArray("data");
		assertEquals(3, small.size());
		assertEquals("admin-系统管理员", small.getJSONObject(1).getString("approver"));
		assertEquals("END", small.getJSONObject(2).getString("actCode"));
		assertEquals("1", testProcess(admin, "NO_SUCH_PROCESS", 1).getString("flag"));
	}

	private static String holiday(CloseableHttpClient client, String master, String proxy, Date begin, Date end) throws Exception {
		// Dates are sent to the second in this pattern.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONObject rule = new JSONObject();
		rule.put("MASTER_USER_ID", master);
		rule.put("MASTER_USER_NAME", master);
		rule.put("PROXY_USER_ID", proxy);
		rule.put("PROXY_USER_NAME", proxy);
		rule.put("BEGIN_DATE", f.format(begin));
		rule.put("END_DATE", f.format(end));
		rule.put("ENABLE_FLAG", "Y");
		return json(post(client, "/userHolidayAction.do", "method", "saveUserHoliday", "params", rule.toString())).getString("flag");
	}

	/** Starts and submits an instance whose 部门审批 belongs to the user given. */
	private static String taskFor(CloseableHttpClient admin, String userId) throws Exception {
		// APPROVE1's executors are replaced on this instance's own copy before submitting, so the
		// first task goes to the given user; an amount of 100 keeps the manager step out.
		String code = start(admin);
		setExecutor(insId(code), A1, userId);
		submit(admin, code, 100);
		return code;
	}

	@Test
	public void tasksOfAUserOnHolidayGoToTheProxyUntilTheRuleStops() throws Exception {
		CloseableHttpClient admin = login();
		CloseableHttpClient manager = loginManager();
		String master = newUser("WF_HOL");
		// One day in milliseconds, 86,400,000.
		long day = 24L * 3600 * 1000;
		Date now = new Date();
		// The first rule runs from yesterday to ten days ahead and so is active now; a second rule
		// for the same master overlapping it is refused with flag 1.
		assertEquals("0", holiday(admin, master, MGR, new Date(now.getTime() - day), new Date(now.getTime() + 10 * day)));
		assertEquals("1", holiday(admin, master, ADMIN, new Date(now.getTime() + day), new Date(now.getTime() + 20 * day)));
		// Only the accepted rule was stored, so this finds one row.
		String privilegeId = one("select PRIVILEGE_ID from xip_wf_holiday_rules where MASTER_USER_ID = ?", master);

		String done = taskFor(admin, master);
		String doneTask = openTask(done, "APPROVE1", MGR);
		// The delegated task keeps the master as assignee and has the proxy as executor.
		assertEquals(master + "/" + MGR, one("select concat(ASSIGN_USER, '/', EXECUTE_USER) from xip_wf_ins_tasks where TASK_ID = ?", doneTask));
		assertTrue(post(manager, "/workItemAction.do", "method", "findWorkItemListByUserId", "userId", MGR).contains(doneTask));
		assertEquals("0", complete(manager, doneTask, "as proxy").getString("flag"));
		// The arch: prefix from state() shows that completing the task finished the instance and
		// moved it to the archive.
		assertEquals("arch:completed/XIP_WF_BIZ_EXP_C", state(done));

		String open = taskFor(admin, master);
		String openTask = openTask(open, "APPROVE1", MGR);
		JSONObject stop = json(post(admin, "/userHolidayAction.do", "method", "stopUserHoliday", "paramJson", "[{\"ID\":\"" + privilegeId + "\"}]"));
		assertEquals("0", stop.getString("flag"));
		assertEquals("N", one("select ENABLE_FLAG from xip_wf_holiday_rules where PRIVILEGE_ID = ?", privilegeId));
		// Stopping the rule hands the open task back to the master, and a new task after that goes
		// to the master directly.
		assertEquals(master, one("select EXECUTE_USER from xip_wf_ins_tasks where TASK_ID = ?", openTask));
		assertEquals(master + "/" + master, one("select concat(ASSIGN_USER, '/', EXECUTE_USER) from xip_wf_ins_tasks where TASK_ID = ?",
				openTask(taskFor(admin, master), "APPROVE1", master)));
		// An empty list of rules is refused with flag 1.
		assertEquals("1", json(post(admin, "/userHolidayAction.do", "method", "stopUserHoliday", "paramJson", "[]")).getString("flag"));
	}

	@Test
	public void closingTheHolidayTasksOfARuleGivesThemBack() throws Exception {
		CloseableHttpClient admin = login();
		String master = newUser("WF_HOL");
		Date now = new Date();
		// The rule spans one hour either side of now, so it is active when the task is created.
		assertEquals("0", holiday(admin, master, MGR, new Date(now.getTime() - 3600000L), new Date(now.getTime() + 3600000L)));
		String task = openTask(taskFor(admin, master), "APPROVE1", MGR);
		String privilegeId = one("select PRIVILEGE_ID from xip_wf_holiday_rules where MASTER_USER_ID = ?", master);
		// Closing the rule's holiday tasks hands the task back to the master but leaves the rule
		// enabled.
		assertEquals("0", JSONObject.fromObject(post(admin, "/workItemAction.do", "method", "closeHolidayTasks", "privilegeList", privilegeId)).getString("flag"));
		assertEquals(master, one("select EXECUTE_USER from xip_wf_ins_tasks where TASK_ID = ?", task));
		assertEquals("Y", one("select ENABLE_FLAG from xip_wf_holiday_rules where PRIVILEGE_ID = ?", privilegeId));
		// Switched off directly in the database, since the call above left the rule enabled.
		update("update xip_wf_holiday_rules set ENABLE_FLAG = 'N' where PRIVILEGE_ID = ?", privilegeId);
	}

	/**
	 * These controllers read a raw JSON body rather than form fields, so it is posted with a JSON
	 * content type.
	 */
	private static String postJson(CloseableHttpClient client, String path, String body) throws Exception {
		HttpPost post = new HttpPost(BASE + path);
		post.setEntity(new StringEntity(body, "UTF-8"));
		post.setHeader("Content-Type", "application/json;charset=UTF-8");
		return EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
	}

	private static String grants() throws Exception {
		// Grants on A2 as TYPE:VALUE, ordered by type; group_concat over no rows is NULL, which
		// one() answers as null.
		return one("select group_concat(concat(EXECUTOR_TYPE, ':', EXECUTOR_VALUE) order by EXECUTOR_TYPE) from xip_wf_act_executors_auth where ACT_ID = ?", A2);
	}

	@Test
	public void executorGrantsDecideWhoGetsAGrantStep() throws Exception {
		CloseableHttpClient admin = login();
		String user = newUser("WF_GRANT");
		String act = "{\"authorizeTopObject\":[{\"ACT_ID\":\"" + A2 + "\"}],\"authorizeBottomObject\":[{\"PRI_TYPE\":\"U\",\"PRI_ID\":\"" + user + "\"}]}";
		assertEquals("1", json(postJson(admin, "/actExecutorsAuthorizeAction.do?method=authorize", act)).getString("flag"));
		assertEquals("1", json(postJson(admin, "/actExecutorsAuthorizeAction.do?method=authorize", act)).getString("flag"));
		try {
			assertEquals("U:" + user, grants());
			String code = start(admin);
			// GRANT as executor type on this instance's APPROVE2 routes that step to granted
			// users; 1500 makes the path reach it, so the task goes to the user and none to the
			// manager.
			setActProperty(insId(code), A2, "a_executor_type", "GRANT");
			submit(admin, code, 1500);
			complete(admin, openTask(code, "APPROVE1", ADMIN), "ok");
			assertNotNull(openTask(code, "APPROVE2", user));
			assertNull(openTask(code, "APPROVE2", MGR));

			String edit = "{\"actId\":\"" + A2 + "\",\"authorizeTopObject\":[{\"PRI_TYPE\":\"P\",\"PRI_ID\":\"XIP_POST_1\"}],"
					+ "\"authorizeBottomObject\":[{\"PRI_TYPE\":\"U\",\"PRI_ID\":\"" + user + "\"}]}";
			// The edit replaces the user grant on A2 by one for post XIP_POST_1.
			assertEquals("1", json(postJson(admin, "/actExecutorsAuthorizeAction.do?method=edit", edit)).getString("flag"));
			assertEquals("P:XIP_POST_1", grants());
		} finally {
			// Both grantees are listed, since which one exists depends on how far the test got
			// before failing.
			postJson(admin, "/actExecutorsAuthorizeAction.do?method=cancel", "{\"authorizeTopObject\":[{\"ACT_ID\":\"" + A2 + "\"}],"
					+ "\"authorizeBottomObject\":[{\"PRI_TYPE\":\"P\",\"PRI_ID\":\"XIP_POST_1\"},{\"PRI_TYPE\":\"U\",\"PRI_ID\":\"" + user + "\"}]}");
		}
		assertNull(grants());
	}

	@Test
	public void processFunctionAndUserGrants() throws Exception {
		CloseableHttpClient admin = login();
		String fun = "WF_FUN_" + suffix();
		String user = newUser("WF_PU");
		String funJson = "{\"processData\":[{\"PROCESS_ID\":\"" + PROCESS_ID + "\"}],\"funData\":[{\"FUN_ID\":\"" + fun + "\"}]}";
		String userJson = "{\"processData\":[{\"PROCESS_ID\":\"" + PROCESS_ID + "\"}],\"userData\":[{\"PRI_TYPE\":\"U\",\"PRI_ID\":\"" + user + "\"}]}";
		// The second identical grant still answers 1, and the count below shows it added no second
		// row.
		assertEquals("1", json(postJson(admin, "/processFunAuthorizeAction.do?method=authorize", funJson)).getString("flag"));
		assertEquals("1", json(postJson(admin, "/processFunAuthorizeAction.do?method=authorize", funJson)).getString("flag"));
		assertEquals("1", one("select count(*) from xip_wf_process_fun_auth where PROCESS_ID = ? and FUN_ID = ?", PROCESS_ID, fun));
		assertEquals("1", json(postJson(admin, "/processUserAuthorizeAction.do?method=authorize", userJson)).getString("flag"));
		assertEquals("1", one("select count(*) from xip_wf_process_user_auth where PROCESS_ID = ? and PRI_TYPE = 'U' and PRI_ID = ?", PROCESS_ID, user));

		assertEquals("1", json(postJson(admin, "/processFunAuthorizeAction.do?method=cancel", funJson)).getString("flag"));
		assertEquals("1", json(postJson(admin, "/processUserAuthorizeAction.do?method=cancel", userJson)).getString("flag"));
		assertEquals("0", one("select count(*) from xip_wf_process_fun_auth where FUN_ID = ?", fun));
		assertEquals("0", one("select count(*) from xip_wf_process_user_auth where PRI_ID = ?", user));
		// these controllers answer flag 1 for success and 0 for failure
		assertEquals("0", json(postJson(admin, "/processFunAuthorizeAction.do?method=authorize", "{}")).getString("flag"));
	}
}
