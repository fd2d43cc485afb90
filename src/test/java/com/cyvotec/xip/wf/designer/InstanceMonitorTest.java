/*
 * Follows one submitted instance through every monitoring view while it waits at the APPROVE
 * notice. The process is designed over AMF and the instance is started and submitted over HTTP;
 * both connections share one admin session through a single cookie store. The monitor filters, the
 * common queries, the opened instance document, the attribute readers, the instance counts and the
 * task and executor lists must all place it at that notice. The runningMonitorAction stop then
 * cancels it, and the inherited @After hook deletes the process.
 */
package com.cyvotec.xip.wf.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

import com.cyvotec.xip.wf.WfTestSupport;

import flex.messaging.io.amf.client.AMFConnection;

/** Monitor instances: runningMonitorAction.do (find, stop), commonQueryAction.do and the monitor calls of the designer's destinations. */
@SuppressWarnings("unchecked")
public class InstanceMonitorTest extends DesignerTestSupport {

	@Test
	public void monitorFindsAndOpensARunningInstance() throws Exception {
		CookieStore cookies = new BasicCookieStore();
		CloseableHttpClient client = login(cookies);
		// The connection copies the cookies present when it is built into its Cookie header, so it
		// has to be made after login has filled the store.
		AMFConnection amf = amf(cookies);
		String code = unique("WFM_");
		String id = designProcess(amf, code, "监控" + code);
		String insCode = startAndSubmit(client, id);
		// The designer document leaves every uid empty, so the ids the server gave the activity
		// and the transition are read back from the definition tables.
		String notice = actId(id, "APPROVE");
		String submitLine = transId(id, "SUBMIT");

		// The same process and activity filter is run with status running and then completed; the
		// instance must show up only in the first, which shows the status filter takes effect.
		String monitored = post(client, "/runningMonitorAction.do", "method", "getInstances4Monitor", "cbxProcesses", id,
				"cbxInsActs", notice, "cbxInsActStatus", "running");
		assertTrue(monitored, monitored.contains(insCode));
		String none = post(client, "/runningMonitorAction.do", "method", "getInstances4Monitor", "cbxProcesses", id,
				"cbxInsActs", notice, "cbxInsActStatus", "completed");
		assertTrue(none, !none.contains(insCode));
		String apps = post(client, "/commonQueryAction.do", "method", "getApps");
		assertTrue(apps, apps.contains(APP));
		String entities = post(client, "/commonQueryAction.do", "method", "getEntities", "appId", APP);
		assertTrue(entities, entities.contains(ENTITY));
		String processes = post(client, "/commonQueryAction.do", "method", "getProcesses", "appId", APP, "entityId", ENTITY, "processName", code);
		assertTrue(processes, processes.contains(id));
		String instances = post(client, "/commonQueryAction.do", "method", "getInstances", "appId", APP, "entityId", ENTITY,
				"processName", code);
		assertTrue(instances, instances.contains(insCode));

		// The opened document carries the instance's item key and state, and each figure has a
		// runtime flag.
		Map<String, Object> opened = (Map<String, Object>) amf.call("processQueryServiceInter.openInstanceByCode", insCode);
		String xml = (String) opened.get("xml");
		assertEquals(ENTITY, opened.get("entityId"));
		assertTrue(xml, xml.contains("<Attribute name=\"itemKey\">" + insCode + "</Attribute>"));
		assertTrue(xml, xml.contains("<Attribute name=\"state\">running</Attribute>"));
		// The running notice's figure name gains its executor's name in parentheses. (?s) lets .*
		// cross line breaks, and the literal parentheses are escaped.
		assertTrue(xml, xml.matches("(?s).*uid=\"" + notice + "\" figureName=\"审批\\(系统管理员\\)\" flag=\"running\".*"));
		// The SUBMIT link, already taken, is flagged Y; [^>]* keeps the match inside that one
		// figure tag.
		assertTrue(xml, xml.matches("(?s).*uid=\"" + submitLine + "\"[^>]*flag=\"Y\".*"));

		Map<String, Object> attrs = (Map<String, Object>) amf.call("processQueryServiceInter.getInsAttrs", insCode);
		assertEquals("XIP_WF_FORM_EXPENSE", attrs.get("p_static_form"));
		Map<String, Object> actAttrs = (Map<String, Object>) amf.call("processQueryServiceInter.getInsActAttrs", insCode, notice, "Notice");
		assertEquals("SU", actAttrs.get("a_executor_type"));
		assertEquals("XIP_USER_ADMIN", actAttrs.get("a_static_user"));
		Map<String, Object> transAttrs = (Map<String, Object>) amf.call("processQueryServiceInter.getInsTransAttrs", insCode, submitLine);
		assertEquals("XIP_WF_BIZ_EXP_B", transAttrs.get("t_biz_status"));

		// Queried by the notice, the instance is found once; queried by the SUBMIT transition that
		// it has already passed, the count is 0.
		Map<String, Object> atNotice = (Map<String, Object>) amf.call("processQueryServiceInter.getInstanceList",
				insCode, "activity", notice, 0, 10, "", "", "true");
		assertEquals(1, ((Number) atNotice.get("total")).intValue());
		assertTrue(atNotice.toString(), atNotice.get("dataList").toString().contains(insCode));
		Map<String, Object> pastSubmit = (Map<String, Object>) amf.call("processQueryServiceInter.getInstanceList",
				insCode, "transition", submitLine, 0, 10, "", "", "true");
		assertEquals(0, ((Number) pastSubmit.get("total")).intValue());

		// The notice's static user is XIP_USER_ADMIN, so exactly one open task is expected,
		// executed by that user.
		List<Map<String, Object>> tasks = (List<Map<String, Object>>) amf.call("processQueryServiceInter.getActTaskList", insCode, notice, null, null);
		assertEquals(1, tasks.size());
		assertEquals("XIP_USER_ADMIN", tasks.get(0).get("executeUser"));
		List<Map<String, String>> executors = (List<Map<String, String>>) amf.call("processQueryServiceInter.getActExecutors",
				"ins", insCode, notice, "running");
		assertEquals(1, executors.size());
		assertEquals("XIP_USER_ADMIN", executors.get(0).get("userId"));
		List<Map<String, String>> configured = (List<Map<String, String>>) amf.call("processQueryServiceInter.getActExecutor", "ins", insCode, notice);
		assertTrue(configured.toString(), configured.toString().contains("ID=XIP_USER_ADMIN"));
		amf.close();

		// The stop call takes the internal instance id rather than the code, so the id is looked
		// up through WfTestSupport.
		String stopped = post(client, "/runningMonitorAction.do", "method", "stopProcessInstance", "ids", WfTestSupport.insId(insCode));
		assertTrue(stopped, stopped.contains("全部终止成功"));
		// The state text is read as a status followed by '/'; only the part before the first slash
		// is compared.
		assertEquals("canceled", WfTestSupport.state(insCode).split("/")[0]);
	}
}
