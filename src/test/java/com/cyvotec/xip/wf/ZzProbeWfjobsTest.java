package com.cyvotec.xip.wf;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class ZzProbeWfjobsTest extends WfTestSupport {

	private static String p(CloseableHttpClient c, String path, String... f) throws Exception {
		String body;
		try {
			body = post(c, path, f);
		} catch (Exception e) {
			body = "EXC " + e;
		}
		String s = body.length() > 1500 ? body.substring(0, 1500) + "..." : body;
		System.out.println("PROBE " + path + " " + java.util.Arrays.toString(f) + "\n  => " + s);
		return body;
	}

	private static String pj(CloseableHttpClient c, String path, String json) throws Exception {
		HttpPost post = new HttpPost(BASE + path);
		post.setEntity(new StringEntity(json, "UTF-8"));
		post.setHeader("Content-Type", "application/json;charset=UTF-8");
		String body = EntityUtils.toString(c.execute(post).getEntity(), "UTF-8");
		System.out.println("PROBEJ " + path + " " + json + "\n  => " + body);
		return body;
	}

	private static void st(String code) throws Exception {
		System.out.println("STATE " + code + " live=" + one("select concat(INSTANCE_STATE,'/',ifnull(ATTRIBUTE1,'-')) from xip_wf_instances where INSTANCE_CODE = ?", code)
			+ " arch=" + one("select concat(INSTANCE_STATE,'/',ifnull(ATTRIBUTE1,'-')) from xip_wf_arch_instances where INSTANCE_CODE = ?", code)
			+ " tasks=" + one("select group_concat(concat(ACT_CODE,':',TASK_STATE,':',ifnull(CLOSE_CAUSE,''),':',ifnull(TASK_EFFECTIVE,''),':',EXECUTE_USER) order by CREATION_DATE separator ' | ') from (select * from xip_wf_ins_tasks union all select * from xip_wf_arch_ins_tasks) t where INSTANCE_CODE = ?", code));
	}

	@Test
	public void probe() throws Exception {
		CloseableHttpClient c = login();
		CloseableHttpClient m = loginManager();
		// W4 small: straight to end
		String a = startAndSubmit(c, 500);
		String t = openTask(a, "APPROVE1", ADMIN);
		p(c, "/workItemAction.do", "method", "completeWorkItem", "taskId", t, "lineCode", "AGREE", "comment", "ok");
		st(a);
		p(c, "/workItemAction.do", "method", "isArchedInstance", "insCode", a);
		p(c, "/workItemAction.do", "method", "getApproveHistoryByInsCode", "instanceCode", a);
		// W4 big
		String b = startAndSubmit(c, 1500);
		t = openTask(b, "APPROVE1", ADMIN);
		p(c, "/workItemAction.do", "method", "completeWorkItem", "taskId", t, "lineCode", "AGREE", "comment", "ok");
		st(b);
		String t2 = openTask(b, "APPROVE2", MGR);
		p(c, "/workItemAction.do", "method", "completeWorkItem", "taskId", t2, "lineCode", "AGREE", "comment", "not mine");
		p(m, "/workItemAction.do", "method", "getBackActivityList", "taskId", t2);
		p(m, "/workItemAction.do", "method", "doBack", "taskId", t2, "backToActivityId", "XIP_WF_ACT_EXP_A1", "comment", "back");
		st(b);
		t = openTask(b, "APPROVE1", ADMIN);
		p(c, "/workItemAction.do", "method", "rejectProcess", "taskId", t, "comment", "rej");
		st(b);
		String s = openTask(b, "START", ADMIN);
		p(c, "/workItemAction.do", "method", "submitProcess", "taskId", s);
		st(b);
		t = openTask(b, "APPROVE1", ADMIN);
		p(c, "/workItemAction.do", "method", "revokeProcess", "taskId", t);
		st(b);
		p(c, "/workflowUtilAction.do", "method", "restartInstance", "instanceCode", b);
		st(b);
		p(c, "/workflowUtilAction.do", "method", "submitProcess", "instanceCode", b, "entityAttJson", "{\"e_amount\":\"1500\"}");
		st(b);
		p(c, "/workflowUtilAction.do", "method", "revokeByInsCode", "instanceCode", b);
		st(b);
		p(c, "/workFlowServiceAction.do", "method", "startCanceledProcess", "instanceCode", b);
		st(b);
		p(c, "/workFlowServiceAction.do", "method", "submitProcess", "instanceCode", b);
		st(b);
		// W6
		t = openTask(b, "APPROVE1", ADMIN);
		p(c, "/workItemAction.do", "method", "getUsersForConsultOrDelegate4Ext", "taskId", t, "condition", "", "start", "0", "limit", "10");
		p(c, "/workItemAction.do", "method", "doConsult", "taskId", t, "userId", MGR, "comment", "please");
		st(b);
		p(c, "/workItemAction.do", "method", "getButtonsByTaskId", "taskId", t);
		String ct = openTask(b, "APPROVE1", MGR);
		p(m, "/workItemAction.do", "method", "getButtonsByTaskId", "taskId", ct);
		p(m, "/workItemAction.do", "method", "closeConsultTask", "taskId", ct, "comment", "fine");
		st(b);
		p(c, "/workItemAction.do", "method", "doConsult", "taskId", t, "userId", MGR, "comment", "again");
		p(c, "/workItemAction.do", "method", "revokeConsultTask", "taskId", t, "comment", "never mind");
		st(b);
		p(c, "/workItemAction.do", "method", "doDelegate", "taskId", t, "userId", MGR, "comment", "you do it");
		st(b);
		p(m, "/workItemAction.do", "method", "completeWorkItem", "taskId", t, "lineCode", "AGREE", "comment", "ok as delegate");
		st(b);
		// W5 stop
		String w5 = startAndSubmit(c, 1500);
		p(c, "/workflowUtilAction.do", "method", "getProcIdByCode", "processCode", PROCESS_CODE);
		p(c, "/workItemAction.do", "method", "isSameProcess", "taskIds", openTask(w5, "APPROVE1", ADMIN) + "," + t);
		p(c, "/workItemAction.do", "method", "isCustomTaskByTaskId", "taskId", openTask(w5, "APPROVE1", ADMIN), "taskState", "open");
		// W9 holiday
		p(c, "/userHolidayAction.do", "method", "saveUserHoliday", "params", "{\"MASTER_USER_ID\":\"XIP_USER_MGR\",\"PROXY_USER_ID\":\"XIP_USER_ADMIN\",\"BEGIN_DATE\":\"2020-01-01 00:00:00\",\"END_DATE\":\"2099-01-01 00:00:00\",\"MASTER_USER_NAME\":\"manager\",\"PROXY_USER_NAME\":\"admin\",\"ENABLE_FLAG\":\"Y\"}");
		String h = startAndSubmit(c, 1500);
		p(c, "/workItemAction.do", "method", "completeWorkItem", "taskId", openTask(h, "APPROVE1", ADMIN), "lineCode", "AGREE", "comment", "ok");
		st(h);
		String pid = one("select PRIVILEGE_ID from xip_wf_holiday_rules where MASTER_USER_ID='XIP_USER_MGR' and ENABLE_FLAG='Y'");
		p(c, "/userHolidayAction.do", "method", "stopUserHoliday", "paramJson", "[{\"ID\":\"" + pid + "\"}]");
		st(h);
		System.out.println("RULE " + one("select ENABLE_FLAG from xip_wf_holiday_rules where PRIVILEGE_ID = ?", pid));
		// W10
		pj(c, "/actExecutorsAuthorizeAction.do?method=authorize", "{\"authorizeTopObject\":[{\"ACT_ID\":\"XIP_WF_ACT_EXP_A1\"}],\"authorizeBottomObject\":[{\"PRI_TYPE\":\"U\",\"PRI_ID\":\"XIP_USER_MGR\"}]}");
		pj(c, "/actExecutorsAuthorizeAction.do?method=edit", "{\"actId\":\"XIP_WF_ACT_EXP_A1\",\"authorizeTopObject\":[{\"PRI_TYPE\":\"P\",\"PRI_ID\":\"XIP_POST_1\"}],\"authorizeBottomObject\":[{\"PRI_TYPE\":\"U\",\"PRI_ID\":\"XIP_USER_MGR\"}]}");
		System.out.println("AUTH " + one("select group_concat(concat(EXECUTOR_TYPE,':',EXECUTOR_VALUE)) from xip_wf_act_executors_auth where ACT_ID='XIP_WF_ACT_EXP_A1'"));
		pj(c, "/actExecutorsAuthorizeAction.do?method=cancel", "{\"authorizeTopObject\":[{\"ACT_ID\":\"XIP_WF_ACT_EXP_A1\"}],\"authorizeBottomObject\":[{\"PRI_TYPE\":\"P\",\"PRI_ID\":\"XIP_POST_1\"}]}");
		System.out.println("AUTH " + one("select group_concat(concat(EXECUTOR_TYPE,':',EXECUTOR_VALUE)) from xip_wf_act_executors_auth where ACT_ID='XIP_WF_ACT_EXP_A1'"));
		pj(c, "/processFunAuthorizeAction.do?method=authorize", "{\"authorizeTopObject\":[{\"PROCESS_ID\":\"XIP_WF_PROC_EXPENSE\"}],\"authorizeBottomObject\":[{\"FUN_ID\":\"F1\"}]}");
		pj(c, "/processUserAuthorizeAction.do?method=authorize", "{\"authorizeTopObject\":[{\"PROCESS_ID\":\"XIP_WF_PROC_EXPENSE\"}],\"authorizeBottomObject\":[{\"PRI_TYPE\":\"U\",\"PRI_ID\":\"XIP_USER_MGR\"}]}");
		System.out.println("FAUTH " + one("select group_concat(FUN_ID) from xip_wf_process_fun_auth") + " UAUTH " + one("select group_concat(concat(PRI_TYPE,':',PRI_ID)) from xip_wf_process_user_auth"));
		p(c, "/workflowUtilAction.do", "method", "stopProcess", "instanceCode", w5);
	}
}
