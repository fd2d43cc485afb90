/*
 * Runs the workflow timing notice program once, by hand, for two fresh receivers with open tasks,
 * and checks that each gets one mail and one WeChat message counting their tasks. Receivers, tasks
 * and notice parameters are inserted straight into the database. The test then waits for the
 * scheduler threads, moves the scheduled configuration a day ahead, inserts a waiting run, asks
 * concAction.do to start it on a node, and polls the run's status. The finally block closes the
 * tasks, deletes the parameters and the run, and stops the configuration.
 */
package com.cyvotec.xip.platform.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.mail.internet.MimeMessage;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvotec.xip.OutsideServers;
import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONObject;
import stubs.server.StandIns;

/** The timing notice program (DefaultTaskTimingNotice, total mode) mails and messages each receiver of open tasks. */
public class TaskTimingNoticeTest extends XipTestSupport {

	@BeforeClass
	public static void startOutsideServers() throws Exception {
		OutsideServers.start();
	}

	/** A receiver (user + employee, mail name@localhost) with one open task per title. */
	private static void receiverWithTasks(String userId, String name, String... titles) throws Exception {
		// The user id doubles as the employee id, and the employee's mail is name@localhost, which
		// the mail checks below look for.
		update("insert into xip_pub_emps (EMP_ID, EMP_CODE, EMP_NAME, EMP_SEX, EMAIL) values (?, ?, ?, '2', ?)", userId, name, name, name + "@localhost");
		update("insert into xip_pub_users (USER_ID, USER_NAME, PASSWORD, USER_TYPE, EMP_ID) values (?, ?, MD5('x'), 'U', ?)", userId, name, userId);
		for (String title : titles) {
			String ins = UUID.randomUUID().toString();
			// Each task gets an instance of its own, is open and effective, and is executed by the
			// receiver.
			update("insert into xip_wf_ins_tasks (TASK_ID, INSTANCE_ID, ACT_ID, TASK_TITLE, TASK_STATE, EXECUTE_USER, FROM_USER, CREATE_TYPE,"
					+ " TASK_EFFECTIVE, BEGIN_DATE) values (?, ?, 'ACT_1', ?, 'open', ?, 'XIP_USER_ADMIN', 'normal', 'Y', NOW())",
					UUID.randomUUID().toString(), ins, title, userId);
			// Marks each instance's activity as not a custom task, so these tasks avoid the
			// failure described in the test.
			update("insert into xip_wf_ins_act_properties (INSTANCE_ID, ACT_ID, PROPERTY_CODE, PROPERTY_VALUE) values (?, 'ACT_1', 'a_is_custom_task', 'N')", ins);
		}
	}

	private static void setParam(String code, String value) throws Exception {
		// Ids are "TEST_" + code, so the finally block's delete of TEST_NOTICE_% removes all three
		// notice parameters set here.
		update("insert into xip_platform_param_values (PARAM_VAL_ID, PARAM_CODE, VAL_LEVEL, TARGET_ID, PARAM_VALUE) values (?, ?, 'P', 'P', ?)",
				"TEST_" + code, code, value);
	}

	private static List<String> mailSubjectsTo(String address) throws Exception {
		List<String> subjects = new ArrayList<String>();
		for (MimeMessage m : OutsideServers.smtp().getReceivedMessages()) {
			if (address.equals(m.getAllRecipients()[0].toString())) {
				subjects.add(m.getSubject());
			}
		}
		return subjects;
	}

	private static List<String> wxContentsTo(String user) {
		List<String> contents = new ArrayList<String>();
		for (JSONObject m : StandIns.weixin().messages()) {
			if (user.equals(m.optString("touser"))) {
				contents.add(m.getJSONObject("text").getString("content"));
			}
		}
		return contents;
	}

	@Test
	public void timingNoticeProgramRemindsEveryReceiverOnce() throws Exception {
		// An eight-character slice of a UUID keeps receiver ids, names and the run id unique to
		// this run.
		String s = UUID.randomUUID().toString().substring(0, 8);
		// receiver ids sort first: the program handles receivers in id order, and a failure on another test's task
		// (e.g. a custom task, whose form address needs a session) ends the run after them
		receiverWithTasks("00WF_" + s + "_1", "awf" + s + "a", "first " + s, "second " + s);
		receiverWithTasks("00WF_" + s + "_2", "awf" + s + "b", "third " + s);
		String runId = "TEST_RUN_" + s;
		// the scheduled-program manager marks runs left running as broken when it starts: let it start first
		for (int i = 0; i < 150 && !"Y".equals(post(newClient(), "/concAction.do", "method", "isConcAssignerRunning")); i++) {
			Thread.sleep(200);
		}
		Thread.sleep(1000);
		try {
			setParam("NOTICE_MODE", "total");
			setParam("NOTICE_EMAIL", "Y");
			setParam("NOTICE_WEIXIN", "Y");
			// The three parameters take effect only after this reload.
			post(newClient(), "/platformAction.do", "method", "reloadSysParams");
			// Pushing the configuration's next date a day ahead keeps the scheduler from starting
			// a run of its own next to the hand-made one, which could send each receiver a second
			// reminder.
			update("update xip_pub_conc_run_configs set NEXT_DATE = NOW() + INTERVAL 1 DAY where RUN_CONFIG_ID = 'XIP_RC_WF_TIMING_NOTICE'");
			update("insert into xip_pub_conc_run_dtls (RUN_ID, PROGRAM_ID, RUN_CONFIG_ID, STATUS, CREATION_DATE) values (?, 'XIP_WF_TIMING_NOTICE',"
					+ " 'XIP_RC_WF_TIMING_NOTICE', 'W', NOW())", runId);

			// the call the assigner makes on a node
			CloseableHttpResponse resp = newClient().execute(new HttpGet(BASE + "/concAction.do?method=creatRunThread&runId=" + runId + "&nodeId=XIP_NODE_1"));
			// "Y" means the node accepted the run and started its thread.
			assertEquals("Y", EntityUtils.toString(resp.getEntity()));
			resp.close();
			String status = null;
			// Waits while the status is missing, W or R, for up to 100 × 200 ms = 20 s. The final
			// status and RESULT go into the assertion messages below.
			for (int i = 0; i < 100 && (status == null || "W".equals(status) || "R".equals(status)); i++) {
				Thread.sleep(200);
				status = one("select STATUS from xip_pub_conc_run_dtls where RUN_ID = ?", runId);
			}
			String result = status + " " + one("select RESULT from xip_pub_conc_run_dtls where RUN_ID = ?", runId);
			// In total mode each receiver gets one mail whose subject counts all their open tasks:
			// 2 for the first receiver, 1 for the second.
			assertEquals(result, "[[待办提醒] 截止到目前您总共有2条待办需处理]", mailSubjectsTo("awf" + s + "a@localhost").toString());
			assertEquals(result, "[[待办提醒] 截止到目前您总共有1条待办需处理]", mailSubjectsTo("awf" + s + "b@localhost").toString());
			List<String> wxA = wxContentsTo("awf" + s + "a");
			assertEquals(1, wxA.size());
			// The WeChat text carries the count between &nbsp; marks and the receiver's user id as
			// recUserId.
			assertTrue(wxA.get(0), wxA.get(0).contains("&nbsp;2&nbsp;") && wxA.get(0).contains("recUserId=00WF_" + s + "_1"));
			assertEquals(1, wxContentsTo("awf" + s + "b").size());
		} finally {
			// The tasks are closed rather than deleted, so later runs of the program no longer
			// remind these receivers.
			update("update xip_wf_ins_tasks set TASK_STATE = 'closed' where EXECUTE_USER like ?", "00WF_" + s + "%");
			update("delete from xip_platform_param_values where PARAM_VAL_ID like 'TEST_NOTICE_%'");
			post(newClient(), "/platformAction.do", "method", "reloadSysParams");
			// Leaves the scheduled configuration with status S and no next date.
			update("update xip_pub_conc_run_configs set STATUS = 'S', NEXT_DATE = NULL where RUN_CONFIG_ID = 'XIP_RC_WF_TIMING_NOTICE'");
			update("delete from xip_pub_conc_run_dtls where RUN_ID = ?", runId);
		}
	}
}
