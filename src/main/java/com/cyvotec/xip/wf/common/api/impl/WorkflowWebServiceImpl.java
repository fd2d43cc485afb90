/*
 * Exposes the workflow operations as a SOAP service and hands each one to workFlowService,
 * returning its result string. Most operations go through asUser, which resolves loginName to a
 * user id and puts a fresh variable map into the request's HTTP session. It then initialises that
 * session for the user through LoginUtil, runs the call, and finally puts back whatever variables
 * the session held before. Any exception inside asUser becomes a result with flag 1 and the
 * exception message. JSON and comma-separated inputs are converted by toMap and toArray inside the
 * lambdas, so their failures are reported the same way.
 */
package com.cyvotec.xip.wf.common.api.impl;

import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.service.UserService;
import com.cyvotec.xip.platform.session.CustomSessionContext;
import com.cyvotec.xip.platform.util.LoginUtil;
import com.cyvotec.xip.wf.common.api.WorkFlowService;
import com.cyvotec.xip.wf.common.api.WorkflowWebServiceI;
import com.cyvotec.xip.wf.dao.engine.ProcessInstanceDAO;
import com.cyvotec.xip.wf.service.engine.core.task.WorkItemService;

import java.util.HashMap;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.apache.log4j.Logger;

/**
 * 流程服务WebService(/services/workflowWS), 各方法交由workFlowService处理.
 * loginName为本次调用的当前用户: 调用前按该用户初始化本次请求会话中的会话变量(同登录后的初始化),
 * 调用结束后放回原有的会话变量.
 */
@WebService(endpointInterface="com.cyvotec.xip.wf.common.api.WorkflowWebServiceI",
targetNamespace = "http://ws.cyvotec.com",
serviceName="WorkflowWebService")
public class WorkflowWebServiceImpl implements WorkflowWebServiceI {

	private static final Logger log = Logger.getLogger(WorkflowWebServiceImpl.class.getName());

	@Resource
	private WorkFlowService workFlowService;
	@Resource
	private WorkItemService workItemService;
	@Resource
	private ProcessInstanceDAO processInstanceDAO;
	/**
	 * Gives access to the servlet request and response behind the current SOAP call; only asUser
	 * reads it.
	 */
	@Resource
	private WebServiceContext wsContext;

	/**
	 * Unlike a standard supplier, this lets the lambdas passed to asUser throw checked exceptions,
	 * which asUser turns into a flag-1 result.
	 */
	private interface Call {
		String run() throws Exception;
	}

	/**
	 * 以loginName对应的用户为当前用户执行call
	 */
	private String asUser(String loginName, Call call) {
		// Declared outside the try so the finally block can restore the session; if the user
		// lookup fails, session stays null and nothing is restored.
		HttpSession session = null;
		Object oldVars = null;
		try {
			// The user is resolved before the session is touched, so an unknown loginName returns
			// flag 1 without changing any session state.
			String userId = getUserIdByName(loginName);
			MessageContext ctx = wsContext.getMessageContext();
			HttpServletRequest request = (HttpServletRequest) ctx.get(MessageContext.SERVLET_REQUEST);
			HttpServletResponse response = (HttpServletResponse) ctx.get(MessageContext.SERVLET_RESPONSE);
			session = request.getSession();
			oldVars = session.getAttribute(SessionVariable.XZ_SESSION_VARS);
			// A new empty map replaces the session's variables for the length of the call; the
			// previous object is held in oldVars for the finally block.
			session.setAttribute(SessionVariable.XZ_SESSION_VARS, new HashMap<String, String>());
			LoginUtil.initSession(request, response, userId, loginName, null, false);
			CustomSessionContext.setCurrentSession(session);
			return call.run();
		} catch (Exception e) {
			log.error(e.getMessage());
			// For example, an unknown user x gives
			// <result><flag>1</flag><msg>用户【x】不存在</msg></result>; the message is inserted as plain
			// text.
			return "<result><flag>1</flag><msg>" + e.getMessage() + "</msg></result>";
		} finally {
			if (session != null) {
				// If the session had no variables before the call, the attribute is removed rather
				// than left holding the map built for this user.
				if (oldVars == null) {
					session.removeAttribute(SessionVariable.XZ_SESSION_VARS);
				} else {
					session.setAttribute(SessionVariable.XZ_SESSION_VARS, oldVars);
				}
			}
		}
	}

	private String getUserIdByName(String userName) throws Exception {
		// The UserService bean is fetched by name from the application context on every lookup; a
		// null id becomes an exception whose message is the flag-1 msg.
		UserService userService = (UserService) AppContext.getApplicationContext().getBean("userServiceImpl");
		String userId = userService.getUserIdByName(userName);
		if (userId == null) {
			throw new Exception("用户【" + userName + "】不存在");
		}
		return userId;
	}

	/**
	 * 业务实体属性值json转为HashMap
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private HashMap<String, String> toMap(String entityAttJson) {
		// Null or blank JSON yields an empty map rather than null, so workFlowService always
		// receives a map.
		if (entityAttJson == null || entityAttJson.trim().length() == 0) {
			return new HashMap<String, String>();
		}
		return (HashMap) JSONUtil.jsonToMap(entityAttJson);
	}

	/**
	 * 逗号分隔的用户id转为数组
	 */
	private String[] toArray(String userIds) {
		// Blank input gives null, not an empty array; "u1,u2" gives two ids, but items are not
		// trimmed, so "u1, u2" keeps the leading space in " u2", and a trailing comma adds no
		// empty item.
		if (userIds == null || "".equals(userIds.trim())) {
			return null;
		}
		return userIds.split(",");
	}

	@Override
	public String testMethod(String first, String second) {
		// Echoes both arguments without a user context; for example ("a", "b") returns msg a,b
		// with flag 0.
		return "<result><flag>0</flag><msg>" + first + "," + second + "</msg></result>";
	}

	@Override
	public String createInstanceByProcessId(final String processId, String loginName) {
		return asUser(loginName, () -> workFlowService.createInstanceByProcessId(processId));
	}

	@Override
	public String createInstanceByProcessCode(final String processCode, String loginName) {
		return asUser(loginName, () -> workFlowService.createInstanceByProcessCode(processCode));
	}

	@Override
	public String restartInstance(final String instanceCode, final String processId, String loginName) {
		return asUser(loginName, () -> workFlowService.restartInstance(instanceCode, processId));
	}

	@Override
	public String getProcessIdByEntityCode(final String entityCode, final String entityAttJson, String loginName) {
		// Because toMap runs inside the lambda, any exception it throws is reported as a flag-1
		// result.
		return asUser(loginName, () -> workFlowService.getProcessIdByEntityCode(entityCode, toMap(entityAttJson)));
	}

	@Override
	public String submitProcess(final String instanceCode, final String entityAttJson, final String userIds, String loginName) {
		// A blank userIds reaches submitProcess as a null array.
		return asUser(loginName, () -> workFlowService.submitProcess(instanceCode, toMap(entityAttJson), toArray(userIds)));
	}

	@Override
	public String startAndSubmitProcess(final String processId, final String entityAttJson, String loginName) {
		return asUser(loginName, () -> workFlowService.startAndSubmitProcess(processId, toMap(entityAttJson)));
	}

	@Override
	public String revokeProcess(final String instanceCode, String loginName) {
		return asUser(loginName, () -> workFlowService.revokeProcess(instanceCode));
	}

	/**
	 * 按待办撤回其所在的流程实例
	 */
	@Override
	public String revokeProcess4Task(final String taskId, String loginName) {
		return asUser(loginName, () -> {
			// The task id is first resolved to its process instance's code, and the instance is
			// then revoked the same way revokeProcess does it.
			String instanceCode = workItemService.getProcessInstanceBean(taskId).getInstanceCode();
			return workFlowService.revokeProcess(instanceCode);
		});
	}

	/**
	 * 终止流程: workFlowService按实例编码终止, 由实例id取得编码
	 */
	@Override
	public String stopProcess(final String instanceId, String loginName) {
		// The id-to-code lookup runs inside the lambda, so a lookup exception also comes back as
		// flag 1.
		return asUser(loginName, () -> workFlowService.stopProcess(processInstanceDAO.getInsCodeById(instanceId)));
	}

	@Override
	public String completeWorkItem(final String taskId, final String lineCode, final String comment, final String approvers, String loginName) {
		return asUser(loginName, () -> workFlowService.completeWorkItem(taskId, lineCode, comment, toArray(approvers)));
	}

	@Override
	public String getUsers(final String taskId, final String conditionStr, final int start, final int limit, String loginName) {
		// start and limit are passed to getUsers4Ext unchanged.
		return asUser(loginName, () -> workFlowService.getUsers4Ext(taskId, conditionStr, start, limit));
	}

	/**
	 * 征询: userName为被征询人的用户名
	 */
	@Override
	public String doConsult(final String taskId, String loginName, final String userName, final String comment) {
		// The consultee's id is resolved after the session is set up; an unknown userName still
		// ends in flag 1, and the finally block restores the session.
		return asUser(loginName, () -> workFlowService.doConsult(taskId, getUserIdByName(userName), comment));
	}

	/**
	 * 委派: userName为被委派人的用户名
	 */
	@Override
	public String doDelegate(final String taskId, String loginName, final String userName, final String comment) {
		return asUser(loginName, () -> workFlowService.doDelegate(taskId, getUserIdByName(userName), comment));
	}

	@Override
	public String getTaskList(final String loginName) {
		// loginName is resolved twice: once by asUser for the session and again for the task list
		// query.
		return asUser(loginName, () -> workFlowService.getTaskList(getUserIdByName(loginName)));
	}

	@Override
	public String getAppHistory(String instanceCode) {
		// Called without asUser, so no session is set up and exceptions reach the web service
		// runtime instead of becoming a flag-1 result.
		return workFlowService.getAppHistory(instanceCode);
	}

	@Override
	public String getAppHistoryByInsId(String instanceId) {
		return workFlowService.getAppHistoryByInsId(instanceId);
	}

	@Override
	public String getButtonsByTaskId(final String taskId, String loginName) {
		return asUser(loginName, () -> workFlowService.getButtonsByTaskId(taskId));
	}

	@Override
	public String getBackActivityList(String taskId) {
		// Like getAppHistory, this runs without a user session or the flag-1 error wrapping.
		return workFlowService.getBackActivityList(taskId);
	}

	@Override
	public String doBack(final String taskId, final String backToActivityId, final String comment, String loginName) {
		return asUser(loginName, () -> workFlowService.doBack(taskId, backToActivityId, comment));
	}

	@Override
	public String getTaskBaseInfo(String taskId) {
		return workFlowService.getTaskBaseInfo(taskId);
	}

	@Override
	public String closeConsultTask(final String taskId, final String comment, String loginName) {
		return asUser(loginName, () -> workFlowService.closeConsultTask(taskId, comment));
	}

	@Override
	public String revokeConsultTask(final String taskId, final String comment, String loginName) {
		return asUser(loginName, () -> workFlowService.revokeConsultTask(taskId, comment));
	}

	@Override
	public String doRejectProcess(final String taskId, final String approverComment, String loginName) {
		return asUser(loginName, () -> workFlowService.doRejectProcess(taskId, approverComment));
	}

	@Override
	public String closeCopyToTask(final String taskId, String loginName) {
		return asUser(loginName, () -> workFlowService.closeCopyToTask(taskId));
	}

	/**
	 * 为流程实例的业务实体属性赋值: workFlowService按实例id赋值, 由实例编码取得id
	 */
	@Override
	public String setInstanceEntityAttrValue(String instanceCode, String attributeName, String attributeValue) {
		// Without asUser, this method catches exceptions itself and builds the same flag-1 result
		// shape.
		try {
			HashMap<String, String> entityAttrs = new HashMap<String, String>();
			entityAttrs.put(attributeName, attributeValue);
			// The single attribute is wrapped in a one-entry map, and the instance code is
			// converted to the id that workFlowService expects.
			return workFlowService.setInstanceEntityAttrValue(processInstanceDAO.getInsIdByCode(instanceCode), entityAttrs);
		} catch (Exception e) {
			log.error(e.getMessage());
			return "<result><flag>1</flag><msg>" + e.getMessage() + "</msg></result>";
		}
	}

	@Override
	public String getProcIdByCode(String processCode) {
		// Wraps the returned id in a flag-0 result; a null id would appear as the text null, and
		// exceptions are not caught here.
		return "<result><flag>0</flag><msg>" + workFlowService.getProcIdByCode(processCode) + "</msg></result>";
	}
}
