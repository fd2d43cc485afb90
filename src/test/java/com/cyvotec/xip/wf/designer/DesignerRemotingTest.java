/*
 * Designs process definitions through the designer's AMF remoting destinations and the XML upload
 * servlet, then checks the stored rows and that the engine runs the result. Each test logs in over
 * HTTP into a cookie store and opens the AMF connection on that same store, so the remoting calls
 * carry the login session. The calls answer maps with a flag, "0" for done and "1" for refused,
 * with msg carrying the reason. The tests check the stored rows after adding, saving, copying and
 * deleting, and check that a failed save leaves the previous definition intact.
 */
package com.cyvotec.xip.wf.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ClientStatusException;

/** Design definitions through the designer's remoting destinations and WorkflowXmlFileUpload. */
@SuppressWarnings("unchecked")
public class DesignerRemotingTest extends DesignerTestSupport {

	@Test
	public void addSaveCopyDeleteAndRunThroughDesignerDestinations() throws Exception {
		// One cookie store is shared by the HTTP client and the AMF connection, so the remoting
		// calls use the login's session.
		CookieStore cookies = new BasicCookieStore();
		CloseableHttpClient client = login(cookies);
		AMFConnection amf = amf(cookies);
		String code = unique("WFD_");

		Map<String, Object> added = (Map<String, Object>) amf.call("processServiceInter.addProcess", ENTITY, "P", "", code, "设计" + code);
		assertEquals(added.toString(), "0", String.valueOf(added.get("flag")));
		String id = (String) added.get("id");
		ADDED.add(id);
		// A second add with the same code is refused.
		Map<String, Object> again = (Map<String, Object>) amf.call("processServiceInter.addProcess", ENTITY, "P", "", code, "x");
		assertEquals("1", String.valueOf(again.get("flag")));
		String tree = (String) amf.call("processQueryServiceInter.getProcessTree", APP, ENTITY, code);
		assertTrue(tree, tree.contains("id=\"" + id + "\""));

		// the empty document the designer opens a new process with saves back as it is
		String empty = (String) amf.call("processQueryServiceInter.getProcessById", id);
		assertTrue(empty, empty.contains("p_code=\"" + code + "\""));
		Map<String, Object> savedEmpty = (Map<String, Object>) amf.call("processServiceInter.saveProcess", id, empty);
		assertEquals(savedEmpty.toString(), "0", String.valueOf(savedEmpty.get("flag")));

		// The designer XML with END as the end code replaces the empty document. The saved rows
		// are then checked: three activities, the AGREE transition, the approver executor and the
		// act properties.
		Map<String, Object> saved = (Map<String, Object>) amf.call("processServiceInter.saveProcess", id, designerXml(code, "设计" + code, "END"));
		assertEquals(saved.toString(), "0", String.valueOf(saved.get("flag")));
		String xml = (String) amf.call("processQueryServiceInter.getProcessById", id);
		String noticeId = actId(id, "APPROVE");
		String endId = actId(id, "END");
		assertTrue(xml, xml.contains("uid=\"" + noticeId + "\"") && xml.contains("uid=\"" + transId(id, "AGREE") + "\""));
		assertEquals(3, rows("select 1 from xip_wf_activities where PROCESS_ID = ?", id).size());
		assertEquals("N", one("select TRANS_TYPE from xip_wf_transitions where TRANS_ID = ?", transId(id, "AGREE")));
		assertEquals("XIP_USER_ADMIN", one("select EXECUTOR_VALUE from xip_wf_act_pv_enum where ACT_ID = ?", noticeId));
		assertEquals("", one("select PROPERTY_VALUE from xip_wf_act_properties where ACT_ID = ? and PROPERTY_CODE = 'a_var_form'", noticeId));
		assertEquals("N", one("select PROPERTY_VALUE from xip_wf_act_properties where ACT_ID = ? and PROPERTY_CODE = 'a_is_consult'", noticeId));
		assertFalse(xml, xml.contains("stale"));
		// The End activity's bound condition holds three conditions through its condition group.
		assertEquals(3, rows("select 1 from xip_wf_conditions c join xip_wf_condition_groups g on g.GROUP_ID = c.GROUP_ID"
				+ " where g.PARENT_ID = ? and g.PROPERTY_CODE = 'a_bound_condition'", endId).size());

		String copyCode = unique("WFC_");
		// The copy gets new ids and ENABLE_FLAG C. Its approver is of executor type SU with no
		// executor rows.
		Map<String, Object> copied = (Map<String, Object>) amf.call("processServiceInter.copyProcess", ENTITY, "P", "", copyCode, "复制" + copyCode, id);
		assertEquals(copied.toString(), "0", String.valueOf(copied.get("flag")));
		String copyId = one("select PROCESS_ID from xip_wf_processes where PROCESS_CODE = ?", copyCode);
		assertEquals("C", one("select ENABLE_FLAG from xip_wf_processes where PROCESS_ID = ?", copyId));
		String copyNotice = actId(copyId, "APPROVE");
		assertNotEquals(noticeId, copyNotice);
		assertEquals("SU", one("select PROPERTY_VALUE from xip_wf_act_properties where ACT_ID = ? and PROPERTY_CODE = 'a_executor_type'", copyNotice));
		assertEquals(0, rows("select 1 from xip_wf_act_pv_enum where ACT_ID = ?", copyNotice).size());
		// A second copy under the same code is refused.
		Map<String, Object> copiedAgain = (Map<String, Object>) amf.call("processServiceInter.copyProcess", ENTITY, "P", "", copyCode, "x", id);
		assertEquals("1", String.valueOf(copiedAgain.get("flag")));

		String copyEnd = actId(copyId, "END");
		assertEquals(3, rows("select 1 from xip_wf_condition_groups g join xip_wf_conditions c on c.GROUP_ID = g.GROUP_ID where g.PARENT_ID = ?", copyEnd).size());
		// Deleting the copy removes its process, activities and condition groups, while the
		// original keeps its three activities.
		Map<String, Object> deleted = (Map<String, Object>) amf.call("processServiceInter.delProcess", copyId);
		assertEquals("0", deleted.get("flag"));
		assertEquals(0, rows("select 1 from xip_wf_processes where PROCESS_ID = ?", copyId).size());
		assertEquals(0, rows("select 1 from xip_wf_activities where PROCESS_ID = ?", copyId).size());
		assertEquals(0, rows("select 1 from xip_wf_condition_groups where PARENT_ID = ?", copyEnd).size());
		assertEquals(3, rows("select 1 from xip_wf_activities where PROCESS_ID = ?", id).size());

		// the definition saved through the designer's path runs in the engine
		String insCode = startAndSubmit(client, id);
		List<Map<String, Object>> tasks = rows("select t.EXECUTE_USER, t.TASK_TITLE from xip_wf_ins_tasks t join xip_wf_instances i"
				+ " on i.INSTANCE_ID = t.INSTANCE_ID where i.INSTANCE_CODE = ? and t.ACT_ID = ? and t.TASK_STATE = 'open'", insCode, noticeId);
		assertEquals(1, tasks.size());
		assertEquals("XIP_USER_ADMIN", tasks.get(0).get("EXECUTE_USER"));
		// The task title is the process name followed by the instance code in brackets.
		assertEquals("设计" + code + "(" + insCode + ")", tasks.get(0).get("TASK_TITLE"));
		amf.close();
	}

	@Test
	public void failedSaveKeepsTheSavedDefinition() throws Exception {
		CookieStore cookies = new BasicCookieStore();
		login(cookies);
		AMFConnection amf = amf(cookies);
		String code = unique("WFF_");
		String id = designProcess(amf, code, "失败" + code);
		String before = (String) amf.call("processQueryServiceInter.getProcessById", id);

		// an End code longer than its column fails in the database, after the old rows were deleted
		StringBuilder tooLong = new StringBuilder();
		// Thirty repeats of "TOO_LONG_" give a 270-character end code.
		for (int i = 0; i < 30; i++) {
			tooLong.append("TOO_LONG_");
		}
		Map<String, Object> failed = (Map<String, Object>) amf.call("processServiceInter.saveProcess", id, designerXml(code, "改名", tooLong.toString()));
		assertEquals(failed.toString(), "1", String.valueOf(failed.get("flag")));
		// a condition that is not the designer's JSON fails in the parser
		String badRoute = designerXml(code, "改名", "END").replace("p_form_type=\"S\"", "p_form_type=\"R\"")
				.replace("p_route_form=\"\"", "p_route_form=\"not json\"");
		Map<String, Object> bad = (Map<String, Object>) amf.call("processServiceInter.saveProcess", id, badRoute);
		assertEquals("1", String.valueOf(bad.get("flag")));
		assertTrue(String.valueOf(bad.get("msg")), String.valueOf(bad.get("msg")).contains("p_route_form"));

		// After both failures, the XML, name, three activities and single executor row are those
		// saved before.
		assertEquals(before, amf.call("processQueryServiceInter.getProcessById", id));
		assertEquals("失败" + code, one("select PROCESS_NAME from xip_wf_processes where PROCESS_ID = ?", id));
		assertEquals(3, rows("select 1 from xip_wf_activities where PROCESS_ID = ?", id).size());
		assertEquals(1, rows("select 1 from xip_wf_act_pv_enum where ACT_ID = ?", actId(id, "APPROVE")).size());
		amf.close();
	}

	@Test
	public void lookupsTheDesignerFillsItsPickersWith() throws Exception {
		CookieStore cookies = new BasicCookieStore();
		login(cookies);
		AMFConnection amf = amf(cookies);
		String id = designProcess(amf, unique("WFL_"), "查询");

		List<Map<String, String>> apps = (List<Map<String, String>>) amf.call("processQueryServiceInter.getApps");
		assertTrue(apps.toString(), apps.toString().contains("APP_ID=" + APP));
		// FlexDispatcher's alias of the channel answers the same, and without a session the channel answers nothing
		AMFConnection viaDispatcher = amf(cookies, "/messagebroker/amf.xml");
		assertEquals(apps, viaDispatcher.call("processQueryServiceInter.getApps"));
		viaDispatcher.close();
		// A fresh cookie store carries no session, so the call must fail with
		// ClientStatusException.
		AMFConnection anonymous = amf(new BasicCookieStore());
		try {
			anonymous.call("processQueryServiceInter.getApps");
			fail("the designer's channel answered without a session");
		} catch (ClientStatusException expected) {
			// the login filter sent the call to the login page
		}
		anonymous.close();
		List<Map<String, String>> entities = (List<Map<String, String>>) amf.call("processQueryServiceInter.getEntities", APP);
		assertTrue(entities.toString(), entities.toString().contains("ENTITY_ID=" + ENTITY));
		List<Map<String, String>> forms = (List<Map<String, String>>) amf.call("processQueryServiceInter.getForms", APP, "", "");
		assertTrue(forms.toString(), forms.toString().contains("XIP_WF_FORM_EXPENSE"));
		// Filtering users by "manager" returns MGR but not admin.
		List<Map<String, String>> users = (List<Map<String, String>>) amf.call("processQueryServiceInter.getUsers", "", "manager", id);
		assertTrue(users.toString(), users.toString().contains("XIP_USER_MGR") && !users.toString().contains("XIP_USER_ADMIN"));
		List<Map<String, String>> posts = (List<Map<String, String>>) amf.call("processQueryServiceInter.getPosts", "", "", id);
		assertTrue(posts.toString(), posts.toString().contains("XIP_POST_1"));
		List<Map<String, String>> orgs = (List<Map<String, String>>) amf.call("processQueryServiceInter.getOrgs", "", ENTITY);
		assertTrue(orgs.toString(), orgs.toString().contains("orgId=XIP_ORG_1"));
		Map<String, Object> resource = (Map<String, Object>) amf.call("processQueryServiceInter.getResource", id);
		assertTrue(resource.toString(), resource.get("entityAttrs").toString().contains("attrCode=e_amount")
				&& resource.get("entityAttrs").toString().contains("attrCode=e_submitter")
				&& resource.get("userList").toString().contains("XIP_USER_ADMIN") && resource.get("postionList").toString().contains("XIP_POST_1"));
		// Asking for varForm at process level returns e_amount but not e_submitter, while the full
		// resource includes both.
		Map<String, Object> byType = (Map<String, Object>) amf.call("processQueryServiceInter.getResourceByType", id, "varForm", "process", null);
		assertTrue(byType.toString(), byType.toString().contains("attrCode=e_amount") && !byType.toString().contains("e_submitter"));
		List<Map<String, String>> statuses = (List<Map<String, String>>) amf.call("processQueryServiceInter.getStatus", ENTITY, "");
		assertTrue(statuses.toString(), statuses.toString().contains("ID=XIP_WF_BIZ_EXP_C"));
		// Looking up the status name by id answers a map whose ID is the id asked for and whose
		// NAME is set.
		Map<String, String> status = (Map<String, String>) amf.call("processQueryServiceInter.getStatusName", "XIP_WF_BIZ_EXP_C", ENTITY);
		assertNotNull(status.get("NAME"));
		assertEquals("XIP_WF_BIZ_EXP_C", status.get("ID"));
		amf.close();
	}

	@Test
	public void xmlFileUploadAnswersTheDecodedDesignerFile() throws Exception {
		CookieStore cookies = new BasicCookieStore();
		CloseableHttpClient client = login(cookies);
		String xml = designerXml("UPLOAD", "上传的流程", "END");
		HttpPost post = new HttpPost(BASE + "/workflowXmlFileUpload");
		// The file is sent MIME Base64-encoded. The servlet must answer the decoded text, equal to
		// the original XML read as UTF-8.
		post.setEntity(MultipartEntityBuilder.create().addBinaryBody("file",
				Base64.getMimeEncoder().encode(xml.getBytes("UTF-8")), ContentType.APPLICATION_OCTET_STREAM, "process.xml").build());
		CloseableHttpResponse resp = client.execute(post);
		assertEquals(200, resp.getStatusLine().getStatusCode());
		assertEquals(xml, EntityUtils.toString(resp.getEntity(), "UTF-8"));
		resp.close();
	}
}
