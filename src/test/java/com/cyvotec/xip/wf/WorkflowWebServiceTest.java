/*
 * Drives the SOAP workflow service at /services/workflowWS through a CXF proxy, with each call
 * made for the login name given. It starts and submits an instance, completes a task, and stops
 * the instance, checking replies through xml(). Task state is read from the database.
 * demoClientCallsTheServiceAtTheAddressGiven calls processWebServiceDemo.do, which is handed a
 * WSDL address. It checks that this platform's address is called and that an address written
 * differently is refused.
 */
package com.cyvotec.xip.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.http.impl.client.CloseableHttpClient;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

import com.cyvotec.xip.wf.common.api.WorkflowWebServiceI;

import net.sf.json.JSONObject;

/** The SOAP workflow service at /services/workflowWS (on behalf of loginName), stop, and its client processWebServiceDemo.do. */
public class WorkflowWebServiceTest extends WfTestSupport {

	/**
	 * Builds a new proxy for the workflow service interface at BASE/services/workflowWS.
	 */
	private static WorkflowWebServiceI service() {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(WorkflowWebServiceI.class);
		factory.setAddress(BASE + "/services/workflowWS");
		return (WorkflowWebServiceI) factory.create();
	}

	/**
	 * Parses an XML reply and returns its root, whose flag and other child elements the tests
	 * read.
	 */
	private static Element xml(String text) throws Exception {
		return DocumentHelper.parseText(text).getRootElement();
	}

	@Test
	public void startSubmitApproveAndStopOverSoap() throws Exception {
		WorkflowWebServiceI ws = service();
		Element started = xml(ws.createInstanceByProcessCode(PROCESS_CODE, "admin"));
		assertEquals("0", started.elementText("flag"));
		String code = started.elementText("instanceCode");
		// Form variables go as JSON; an e_amount of 1500 leads on to APPROVE2 after APPROVE1.
		assertEquals("0", xml(ws.submitProcess(code, "{\"e_amount\":\"1500\"}", null, "admin")).elementText("flag"));
		String task = openTask(code, "APPROVE1", ADMIN);
		assertTrue(ws.getTaskList("admin").contains(task));

		// The manager may not complete admin's task (flag 1); the same call as admin succeeds.
		Element notMine = xml(ws.completeWorkItem(task, "AGREE", "ok", null, "manager"));
		assertEquals("1", notMine.elementText("flag"));
		assertEquals("0", xml(ws.completeWorkItem(task, "AGREE", "ok", null, "admin")).elementText("flag"));
		String mgrTask = openTask(code, "APPROVE2", MGR);
		assertTrue(ws.getTaskList("manager").contains(mgrTask));
		// The approval history records the AGREE completion under its display result.
		assertTrue(ws.getAppHistory(code).contains("<result>同意</result>"));

		// stop: every open task closes and the instance ends as terminated
		assertEquals("0", xml(ws.stopProcess(insId(code), "admin")).elementText("flag"));
		// Stopping by instance id ends the instance as terminate and closes the manager's open
		// task. A second stop answers flag 1.
		assertEquals("terminate", state(code).split("/")[0]);
		assertEquals("closed", one("select TASK_STATE from xip_wf_ins_tasks where TASK_ID = ?", mgrTask));
		assertEquals("1", xml(ws.stopProcess(insId(code), "admin")).elementText("flag"));

		// An unknown login name cannot start an instance.
		Element unknown = xml(ws.createInstanceByProcessCode(PROCESS_CODE, "nobody_" + suffix()));
		assertEquals("1", unknown.elementText("flag"));
	}

	@Test
	public void demoClientCallsTheServiceAtTheAddressGiven() throws Exception {
		CloseableHttpClient admin = login();
		// The demo client is given this platform's WSDL address and a login name, and the instance
		// it creates starts in state A.
		JSONObject res = json(post(admin, "/processWebServiceDemo.do", "method", "createInstanceByProcessId", "processId", PROCESS_ID,
				"loginName", "admin", "workflowWS", BASE + "/services/workflowWS?wsdl"));
		assertEquals(res.toString(), "0", res.getString("flag"));
		assertEquals("started/XIP_WF_BIZ_EXP_A", state(res.getString("instanceCode")));
		assertEquals(PROCESS_ID, json(post(admin, "/processWebServiceDemo.do", "method", "getProcIdByCode", "processCode", PROCESS_CODE,
				"workflowWS", BASE + "/services/workflowWS?wsdl")).getString("msg"));
		// a service at an address other than this platform's is not called
		JSONObject other = json(post(admin, "/processWebServiceDemo.do", "method", "getProcIdByCode", "processCode", PROCESS_CODE,
				"workflowWS", BASE.replace("localhost", "127.0.0.1") + "/services/workflowWS?wsdl"));
		assertEquals("1", other.getString("flag"));
		assertTrue(other.getString("msg"), other.getString("msg").contains("不允许调用的服务地址"));
	}
}
