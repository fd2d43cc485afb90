/*
 * Edits a submitted instance through the processServiceInter update calls and reads the results
 * back through processQueryServiceInter and the instance tables. The process attributes, the
 * attributes of the running notice and of the not-yet-reached End, the notice's task and a
 * transition's attributes each change on the instance, while the definition row keeps its own
 * value. The second test shows that an attribute edit failing partway writes nothing.
 */
package com.cyvotec.xip.wf.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

import flex.messaging.io.amf.client.AMFConnection;

/** Edit a running instance through the designer's destination: attributes, activity attributes, tasks, transition attributes. */
@SuppressWarnings("unchecked")
public class RunningInstanceEditTest extends DesignerTestSupport {

	/**
	 * Joins instance properties to instances so that a property can be looked up by instance code
	 * and property code; one answers a single value.
	 */
	private static String insProperty(String insCode, String code) throws Exception {
		return one("select p.PROPERTY_VALUE from xip_wf_ins_properties p join xip_wf_instances i on i.INSTANCE_ID = p.INSTANCE_ID"
				+ " where i.INSTANCE_CODE = ? and p.PROPERTY_CODE = ?", insCode, code);
	}

	@Test
	public void editsReachTheRunningInstanceAndItsTasks() throws Exception {
		CookieStore cookies = new BasicCookieStore();
		CloseableHttpClient client = login(cookies);
		AMFConnection amf = amf(cookies);
		String code = unique("WFE_");
		String id = designProcess(amf, code, "编辑" + code);
		String insCode = startAndSubmit(client, id);
		String notice = actId(id, "APPROVE");
		String end = actId(id, "END");
		String agree = transId(id, "AGREE");

		HashMap<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("p_form_type", "S");
		attrs.put("p_static_form", "FORM_EDITED");
		attrs.put("p_pad_form_type", "");
		attrs.put("p_m_form_type", "");
		attrs.put("p_revoke_type", "recall");
		attrs.put("p_revoke_func", "");
		attrs.put("p_biz_status", "XIP_WF_BIZ_EXP_B");
		// Each update call answers a map whose flag is "0" on success; here the instance's own
		// code list is the third argument.
		Map<String, String> done = (Map<String, String>) amf.call("processServiceInter.updateInsAttrs", insCode, attrs, Arrays.asList(insCode));
		assertEquals(done.toString(), "0", done.get("flag"));
		Map<String, Object> read = (Map<String, Object>) amf.call("processQueryServiceInter.getInsAttrs", insCode);
		assertEquals("FORM_EDITED", read.get("p_static_form"));
		assertEquals("recall", read.get("p_revoke_type"));

		// the running activity: its title template changes, and so do the titles of its open tasks
		HashMap<String, Object> act = new HashMap<String, Object>();
		act.put("a_form_type", "S");
		act.put("a_static_form", "FORM_EDITED");
		act.put("a_pad_form_type", "");
		act.put("a_m_form_type", "");
		act.put("a_title", "改后(${e_instance_code})");
		act.put("a_is_notice", "Y");
		// The final argument is "true" for this running notice and "false" for the End below,
		// which is still only started.
		Map<String, String> actDone = (Map<String, String>) amf.call("processServiceInter.updateInsActAttrs", insCode, notice, "Notice", act, null, "true");
		assertEquals(actDone.toString(), "0", actDone.get("flag"));
		Map<String, Object> actRead = (Map<String, Object>) amf.call("processQueryServiceInter.getInsActAttrs", insCode, notice, "Notice");
		assertEquals("FORM_EDITED", actRead.get("a_static_form"));
		assertEquals("Y", actRead.get("a_is_notice"));
		// The new template is applied to open tasks as well: 改后(${e_instance_code}) becomes 改后(
		// followed by the instance code and ).
		assertEquals("改后(" + insCode + ")", one("select t.TASK_TITLE from xip_wf_ins_tasks t join xip_wf_instances i on i.INSTANCE_ID = t.INSTANCE_ID"
				+ " where i.INSTANCE_CODE = ? and t.ACT_ID = ?", insCode, notice));
		// an activity not reached yet (state started)
		HashMap<String, Object> func = new HashMap<String, Object>();
		func.put("a_func_type", "JAVA");
		// The function name is only stored and read back; nothing in this test runs it.
		func.put("a_func_name", "com.example.Done.run()");
		Map<String, String> endDone = (Map<String, String>) amf.call("processServiceInter.updateInsActAttrs", insCode, end, "End", func, null, "false");
		assertEquals(endDone.toString(), "0", endDone.get("flag"));
		assertEquals("com.example.Done.run()", ((Map<String, Object>) amf.call("processQueryServiceInter.getInsActAttrs", insCode, end, "End")).get("a_func_name"));

		HashMap<String, Object> task = new HashMap<String, Object>();
		task.put("assignUser", "XIP_USER_ADMIN");
		task.put("assignUserNew", "");
		task.put("executeUser", "XIP_USER_ADMIN");
		// An empty assignUserNew leaves the assign user as it was, and executeUserNew replaces
		// XIP_USER_ADMIN as executor, as the reads below confirm.
		task.put("executeUserNew", "XIP_USER_MGR");
		List<HashMap<String, Object>> tasks = new ArrayList<HashMap<String, Object>>();
		tasks.add(task);
		Map<String, String> taskDone = (Map<String, String>) amf.call("processServiceInter.updateInsActTask", insCode, notice, tasks, null);
		assertEquals(taskDone.toString(), "0", taskDone.get("flag"));
		List<Map<String, Object>> taskRead = (List<Map<String, Object>>) amf.call("processQueryServiceInter.getActTaskList", insCode, notice, null, null);
		assertEquals("XIP_USER_MGR", taskRead.get(0).get("executeUser"));
		assertEquals("XIP_USER_ADMIN", taskRead.get(0).get("assignUser"));

		HashMap<String, Object> line = new HashMap<String, Object>();
		line.put("t_func_type", "");
		// A function name without a function type is not kept, so reading it back gives null.
		line.put("t_func_name", "dropped without a type");
		line.put("t_biz_status", "XIP_WF_BIZ_EXP_A");
		Map<String, String> lineDone = (Map<String, String>) amf.call("processServiceInter.updateInsTransAttrs", insCode, agree, line, null);
		assertEquals(lineDone.toString(), "0", lineDone.get("flag"));
		Map<String, Object> lineRead = (Map<String, Object>) amf.call("processQueryServiceInter.getInsTransAttrs", insCode, agree);
		assertEquals("XIP_WF_BIZ_EXP_A", lineRead.get("t_biz_status"));
		assertNull(lineRead.get("t_func_name"));
		// the definition keeps its own values
		assertEquals("XIP_WF_BIZ_EXP_C", one("select BIZ_STATUS from xip_wf_transitions where TRANS_ID = ?", agree));
		amf.close();
	}

	@Test
	public void failedAttributeEditLeavesTheInstanceAsItWas() throws Exception {
		CookieStore cookies = new BasicCookieStore();
		CloseableHttpClient client = login(cookies);
		AMFConnection amf = amf(cookies);
		String code = unique("WFR_");
		String insCode = startAndSubmit(client, designProcess(amf, code, "回滚" + code));

		// without the pad form type the edit fails after it has written the form type: nothing stays written
		HashMap<String, Object> attrs = new HashMap<String, Object>();
		// Form type V with a variable form but no p_pad_form_type makes the update fail after the
		// form type has been written.
		attrs.put("p_form_type", "V");
		attrs.put("p_var_form", "e_form");
		Map<String, String> failed = (Map<String, String>) amf.call("processServiceInter.updateInsAttrs", insCode, attrs, null);
		assertEquals("1", failed.get("flag"));
		assertTrue(failed.get("msg"), failed.get("msg").startsWith("流程实例属性信息更新失败"));
		// The saved document had form type S and an empty p_var_form, so these values prove that
		// the partial write was rolled back.
		assertEquals("S", insProperty(insCode, "p_form_type"));
		assertEquals("", insProperty(insCode, "p_var_form"));
		amf.close();
	}
}
