package com.cyvotec.xip.wf;

import java.util.UUID;

import org.apache.http.impl.client.CloseableHttpClient;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONObject;

/** Workflow tests on the seeded EXPENSE_APPROVE process: Start -SUBMIT-> 部门审批 (admin) -AGREE-> [经理审批 (manager) if e_amount >= 1000] -AGREE-> End. */
public abstract class WfTestSupport extends XipTestSupport {

	public static final String PROCESS_ID = "XIP_WF_PROC_EXPENSE";
	public static final String PROCESS_CODE = "EXPENSE_APPROVE";
	public static final String ADMIN = "XIP_USER_ADMIN";
	public static final String MGR = "XIP_USER_MGR";
	/**
	 * Sent unchanged in the password field of personalLogin.
	 */
	public static final String MGR_PASSWORD_MD5 = "1d27183b26c78e7dc2aaf37114b5db19";

	public static CloseableHttpClient loginManager() throws Exception {
		CloseableHttpClient client = newClient();
		String body = post(client, "/platformAction.do", "method", "personalLogin",
				"loginName", "manager", "password", MGR_PASSWORD_MD5);
		// Login answers flag "0" on success; the whole reply goes into the exception.
		if (!"0".equals(JSONObject.fromObject(body).getString("flag"))) {
			throw new IllegalStateException("manager login failed: " + body);
		}
		return client;
	}

	public static JSONObject json(String body) {
		return JSONObject.fromObject(body);
	}

	/** Starts an instance of the seeded process and answers its code. */
	public static String start(CloseableHttpClient client) throws Exception {
		// Flag "0" means the instance was created; anything else fails the test's setup with the
		// server's reply.
		JSONObject res = json(post(client, "/workflowUtilAction.do", "method", "createInstanceByProcessId", "processId", PROCESS_ID));
		if (!"0".equals(res.getString("flag"))) {
			throw new IllegalStateException("start failed: " + res);
		}
		return res.getString("instanceCode");
	}

	/** Starts and submits an instance with the amount given; answers its code. */
	public static String startAndSubmit(CloseableHttpClient client, int amount) throws Exception {
		String code = start(client);
		submit(client, code, amount);
		return code;
	}

	public static String insId(String code) throws Exception {
		return one("select INSTANCE_ID from xip_wf_instances where INSTANCE_CODE = ?", code);
	}

	/** The open task of the instance at the activity (by code) for the user (assignee or executor). */
	public static String openTask(String code, String actCode, String userId) throws Exception {
		// Matching assignee or executor also finds delegated and proxy tasks, where the two
		// differ. Rows come newest first.
		return one("select TASK_ID from xip_wf_ins_tasks where INSTANCE_CODE = ? and ACT_CODE = ? and TASK_STATE = 'open'"
				+ " and (ASSIGN_USER = ? or EXECUTE_USER = ?) order by CREATION_DATE desc", code, actCode, userId, userId);
	}

	/**
	 * A1 is the 部门审批 activity (APPROVE1) and A2 is the 经理审批 activity (APPROVE2).
	 */
	public static final String A1 = "XIP_WF_ACT_EXP_A1";
	public static final String A2 = "XIP_WF_ACT_EXP_A2";

	/** Short random suffix that keeps test data apart on a used database. */
	public static String suffix() {
		// The first 8 characters of a random UUID, all before its first dash.
		return UUID.randomUUID().toString().substring(0, 8);
	}

	/** A user (with an employee) that nobody else uses; answers its id. */
	public static String newUser(String prefix) throws Exception {
		String id = prefix + "_" + suffix();
		// The employee row is inserted first so the user's EMP_ID names an existing employee.
		update("insert into xip_pub_emps (EMP_ID, EMP_CODE, EMP_NAME, EMP_SEX) values (?, ?, ?, 'M')", id, id, id);
		// USER_NAME is the lower-cased id, and the password is hashed by MySQL's MD5.
		update("insert into xip_pub_users (USER_ID, USER_NAME, PASSWORD, USER_TYPE, EMP_ID) values (?, ?, MD5('x'), 'U', ?)", id, id.toLowerCase(), id);
		return id;
	}

	/** Sets a property of an activity of one instance (the instance keeps its own copy of the definition). */
	public static void setActProperty(String insId, String actId, String code, String value) throws Exception {
		// Delete then insert, so setting a property twice leaves a single row.
		update("delete from xip_wf_ins_act_properties where INSTANCE_ID = ? and ACT_ID = ? and PROPERTY_CODE = ?", insId, actId, code);
		update("insert into xip_wf_ins_act_properties (INSTANCE_ID, ACT_ID, PROPERTY_CODE, PROPERTY_NAME, PROPERTY_VALUE) values (?, ?, ?, ?, ?)",
				insId, actId, code, code, value);
	}

	/** Adds a static executor to an activity of one instance. */
	public static void addExecutor(String insId, String actId, String userId) throws Exception {
		// Each row gets a random VALUE_ID, so several executors can be added to one activity.
		update("insert into xip_wf_ins_act_pv_enum (INSTANCE_ID, VALUE_ID, ACT_ID, PROPERTY_CODE, EXECUTOR_TYPE, EXECUTOR_VALUE)"
				+ " values (?, ?, ?, 'a_static_user', 'U', ?)", insId, UUID.randomUUID().toString(), actId, userId);
	}

	/** Replaces the static executors of an activity of one instance by one user. */
	public static void setExecutor(String insId, String actId, String userId) throws Exception {
		update("delete from xip_wf_ins_act_pv_enum where INSTANCE_ID = ? and ACT_ID = ?", insId, actId);
		addExecutor(insId, actId, userId);
	}

	/** Submits a started instance with the amount given (flag checked). */
	public static void submit(CloseableHttpClient client, String code, int amount) throws Exception {
		JSONObject res = json(post(client, "/workflowUtilAction.do", "method", "submitProcess", "instanceCode", code,
				"entityAttJson", "{\"e_amount\":\"" + amount + "\",\"e_reason\":\"test\"}"));
		if (!"0".equals(res.getString("flag"))) {
			throw new IllegalStateException("submit failed: " + res);
		}
	}

	public static JSONObject complete(CloseableHttpClient client, String taskId, String comment) throws Exception {
		// Always takes the AGREE line. The reply is returned unchecked so tests can assert
		// refusals.
		return json(post(client, "/workItemAction.do", "method", "completeWorkItem", "taskId", taskId, "lineCode", "AGREE", "comment", comment));
	}

	/** State of the instance, live or archived, with its business status (ATTRIBUTE1). */
	public static String state(String code) throws Exception {
		// Finished instances move to the archive table; the "arch:" prefix tells them apart, e.g.
		// "arch:completed/XIP_WF_BIZ_EXP_C".
		String live = one("select concat(INSTANCE_STATE, '/', ifnull(ATTRIBUTE1, '')) from xip_wf_instances where INSTANCE_CODE = ?", code);
		return live != null ? live
				: "arch:" + one("select concat(INSTANCE_STATE, '/', ifnull(ATTRIBUTE1, '')) from xip_wf_arch_instances where INSTANCE_CODE = ?", code);
	}
}
