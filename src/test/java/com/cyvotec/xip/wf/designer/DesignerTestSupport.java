package com.cyvotec.xip.wf.designer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.After;

import com.cyvotec.xip.XipTestSupport;

import flex.messaging.io.amf.client.AMFConnection;
import net.sf.json.JSONObject;

/**
 * The workflow designer's side of the wire: an admin session over HTTP and BlazeDS's own AMF client on the
 * channel the designer uses (carrying that session's cookie), plus a designer document of a small process:
 * Start(1) -SUBMIT-> 审批(2, Notice, static user admin) -AGREE-> End(3, bound condition), on the seeded EXPENSE entity.
 */
public abstract class DesignerTestSupport extends XipTestSupport {

	/**
	 * The seeded entity and app that every designed process is added on.
	 */
	public static final String ENTITY = "XIP_WF_ENT_EXPENSE";
	public static final String APP = "XIP_APP";

	/** Processes a test added on the seeded entity; deleted after it, so the entity keeps its one seeded process. */
	protected static final List<String> ADDED = new ArrayList<String>();

	/**
	 * Uses its own session because the test's AMF connection may already be closed. delProcess
	 * answers are not checked.
	 */
	@After
	public void deleteAddedProcesses() throws Exception {
		if (ADDED.isEmpty()) {
			return;
		}
		CookieStore cookies = new BasicCookieStore();
		login(cookies);
		AMFConnection amf = amf(cookies);
		for (String id : ADDED) {
			amf.call("processServiceInter.delProcess", id);
		}
		amf.close();
		ADDED.clear();
	}

	/** Logs in as admin into the given cookie store and answers the client. */
	public static CloseableHttpClient login(CookieStore cookies) throws Exception {
		// With redirects disabled, a 3xx reply such as one to a login page comes back as it is
		// instead of being followed.
		CloseableHttpClient client = HttpClients.custom().disableRedirectHandling().setDefaultCookieStore(cookies).build();
		String body = post(client, "/platformAction.do", "method", "personalLogin", "loginName", "admin", "password", ADMIN_PASSWORD_MD5);
		// The login answers JSON whose flag is "0" only on success.
		if (!"0".equals(JSONObject.fromObject(body).getString("flag"))) {
			throw new IllegalStateException("admin login failed: " + body);
		}
		return client;
	}

	/** An AMF connection to the designer channel that carries the session of the cookie store. */
	public static AMFConnection amf(CookieStore cookies) throws Exception {
		return amf(cookies, "/messagebroker/amf");
	}

	/** An AMF connection to the given path (the channel itself or FlexDispatcher's alias of it) with the session's cookie. */
	public static AMFConnection amf(CookieStore cookies, String path) throws Exception {
		AMFConnection amf = new AMFConnection();
		StringBuilder header = new StringBuilder();
		for (Cookie c : cookies.getCookies()) {
			// Builds "name=value; name=value" once from the store as it stands, so cookies the
			// store gets later never reach this connection.
			header.append(header.length() == 0 ? "" : "; ").append(c.getName()).append('=').append(c.getValue());
		}
		amf.addHttpRequestHeader("Cookie", header.toString());
		amf.connect(BASE + path);
		return amf;
	}

	public static String unique(String prefix) {
		// Ten upper-case hex characters of a random UUID, e.g. "WFD_" + "3F2A9C01BE", 14
		// characters in all.
		return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
	}

	/** The designer's document of the small process; uids empty (the server gives them), {@code endCode} the End's a_code. */
	public static String designerXml(String code, String name, String endCode) {
		// maxId="5" matches the highest figure ID. The "<" in the bound condition is escaped as
		// "&lt;" because it is element text. code, name and endCode go in unescaped, so they must
		// not hold quotes or "<".
		return "<Process processType=\"BPEL\" maxId=\"5\" category=\"BPEL\" p_entity_id=\"" + ENTITY + "\" p_category=\"P\" p_org_id=\"\""
				+ " p_code=\"" + code + "\" p_name=\"" + name + "\" p_desc=\"设计器测试\" p_form_type=\"S\" p_static_form=\"XIP_WF_FORM_EXPENSE\""
				+ " p_var_form=\"\" p_route_form=\"\" p_adjacent_node=\"\" p_internal_flow=\"\" p_avoid_submitter=\"\" p_submitter_var=\"\""
				+ " p_bound_condition=\"\" p_revoke_type=\"\" p_revoke_func=\"\" p_biz_status=\"\" p_pad_form_type=\"\" p_pad_static_form=\"\""
				+ " p_pad_var_form=\"\" p_pad_route_form=\"\" p_m_form_type=\"\" p_m_static_form=\"\" p_m_var_form=\"\" p_m_route_form=\"\">"
				+ "<Figure type=\"Start\" ID=\"1\" uid=\"\" figureName=\"开始\"><Attributes><Attribute name=\"a_code\">START</Attribute>"
				+ "<Attribute name=\"name\">开始</Attribute><Attribute name=\"a_form\">XIP_WF_FORM_EXPENSE</Attribute>"
				+ "<Attribute name=\"a_func_type\"></Attribute><Attribute name=\"a_func_name\"></Attribute></Attributes></Figure>"
				+ "<Figure type=\"Notice\" ID=\"2\" uid=\"\" figureName=\"审批\"><Attributes><Attribute name=\"a_code\">APPROVE</Attribute>"
				+ "<Attribute name=\"name\">审批</Attribute><Attribute name=\"a_form_type\">S</Attribute>"
				+ "<Attribute name=\"a_static_form\">XIP_WF_FORM_EXPENSE</Attribute><Attribute name=\"a_var_form\">stale</Attribute>"
				+ "<Attribute name=\"a_executor_type\">SU</Attribute><Attribute name=\"a_static_user\">XIP_USER_ADMIN</Attribute>"
				+ "<Attribute name=\"a_title\">${e_process_name}(${e_instance_code})</Attribute><Attribute name=\"a_is_consult\"></Attribute>"
				+ "<Attribute name=\"a_is_allow_back\">Y</Attribute></Attributes></Figure>"
				+ "<Figure type=\"End\" ID=\"3\" uid=\"\" figureName=\"结束\"><Attributes><Attribute name=\"a_code\">" + endCode + "</Attribute>"
				+ "<Attribute name=\"name\">结束</Attribute><Attribute name=\"a_func_type\"></Attribute><Attribute name=\"a_func_name\"></Attribute>"
				+ "<Attribute name=\"a_bound_condition\">e_amount &lt; 1000 and (e_reason = 'X' or e_reason like 'A%')</Attribute></Attributes></Figure>"
				+ "<Figure type=\"Link\" ID=\"4\" uid=\"\" startFigureId=\"1\" endFigureId=\"2\" t_code=\"SUBMIT\" t_func_type=\"\" t_func_name=\"\""
				+ " t_type=\"Y\" t_biz_status=\"XIP_WF_BIZ_EXP_B\"><Attributes><Attribute name=\"name\">提交</Attribute></Attributes></Figure>"
				+ "<Figure type=\"Link\" ID=\"5\" uid=\"\" startFigureId=\"2\" endFigureId=\"3\" t_code=\"AGREE\" t_func_type=\"\" t_func_name=\"\""
				+ " t_type=\"\" t_biz_status=\"XIP_WF_BIZ_EXP_C\"><Attributes><Attribute name=\"name\">同意</Attribute></Attributes></Figure>"
				+ "</Process>";
	}

	/** Adds a process through the designer's destination and saves its document; answers the process id. */
	@SuppressWarnings("unchecked")
	public static String designProcess(AMFConnection amf, String code, String name) throws Exception {
		Map<String, Object> added = (Map<String, Object>) amf.call("processServiceInter.addProcess", ENTITY, "P", "", code, name);
		String id = (String) added.get("id");
		// The id is recorded before the save, so the @After deletes the process even when the save
		// fails.
		ADDED.add(id);
		Map<String, Object> saved = (Map<String, Object>) amf.call("processServiceInter.saveProcess", id, designerXml(code, name, "END"));
		// String.valueOf compares flag as text whether it comes back as a string or as a number.
		if (!"0".equals(String.valueOf(saved.get("flag")))) {
			throw new IllegalStateException("save failed: " + saved);
		}
		return id;
	}

	/** Starts an instance of the process and submits it through workFlowServiceAction.do; answers the instance code. */
	public static String startAndSubmit(CloseableHttpClient client, String processId) throws Exception {
		String started = post(client, "/workFlowServiceAction.do", "method", "startProcess", "processId", processId);
		String insCode = JSONObject.fromObject(started).getString("instanceCode");
		String submitted = post(client, "/workFlowServiceAction.do", "method", "submitProcess", "instanceCode", insCode);
		if (!"0".equals(JSONObject.fromObject(submitted).getString("flag"))) {
			throw new IllegalStateException("submit failed: " + started + " / " + submitted);
		}
		return insCode;
	}

	/** Rows of a query on the shared database, keyed by upper-case column label. */
	public static List<Map<String, Object>> rows(String sql, Object... args) throws Exception {
		Connection conn = open();
		try {
			PreparedStatement st = conn.prepareStatement(sql);
			for (int i = 0; i < args.length; i++) {
				st.setObject(i + 1, args[i]);
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// execute() is false for an update, so an update answers an empty list.
			if (!st.execute()) {
				return list;
			}
			ResultSet rs = st.getResultSet();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int c = 1; c <= md.getColumnCount(); c++) {
					// Column labels are upper-cased so callers can read keys like "EXECUTE_USER"
					// whatever case the database reports.
					row.put(md.getColumnLabel(c).toUpperCase(), rs.getObject(c));
				}
				list.add(row);
			}
			return list;
		} finally {
			conn.close();
		}
	}

	public static String actId(String processId, String actCode) throws Exception {
		return one("select ACT_ID from xip_wf_activities where PROCESS_ID = ? and ACT_CODE = ?", processId, actCode);
	}

	public static String transId(String processId, String transCode) throws Exception {
		return one("select TRANS_ID from xip_wf_transitions where PROCESS_ID = ? and TRANS_CODE = ?", processId, transCode);
	}
}
