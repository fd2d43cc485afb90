/*
 * Spring MVC controller at /workflowUtilAction.do that picks a handler by the "method" request
 * parameter and exposes workflow operations over HTTP. Handlers create, submit, restart and revoke
 * process instances, move work items on (complete, back, consult, delegate, reject), and look up
 * to-do lists and form URLs. Nearly every handler calls WorkFlowService, which answers with an XML
 * string, or WorkItemService, then turns the result into JSON and writes it with WFUtil.outPrint.
 * Failures are reported as {"flag":"1","msg":...}. The only state shared between requests is the
 * logger and the two injected services.
 */
package com.cyvotec.xip.wf.action;

import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.framework.util.StringUtil;
import com.cyvotec.xip.framework.util.XStreamUtil;
import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.wf.common.api.WorkFlowService;
import com.cyvotec.xip.wf.common.util.WFUtil;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ActivityExecutors;
import com.cyvotec.xip.wf.modal.CreateByEntityParams;
import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.task.WorkItemService;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflowUtilAction.do")
public class WorkflowUtilAction {
	
	/**
	 * Shared logger; some handlers log through it, while others only call printStackTrace.
	 */
	private Log log = LogFactory.getLog(getClass());

	@Resource
	private WorkItemService workItemService;
	/**
	 * Workflow engine facade; most of its calls used here return an XML string that the handlers
	 * convert to JSON.
	 */
	@Resource
	private WorkFlowService workFlowService;
	
	/**
	 * Error writer for the handlers that return early from their catch block; the response carries
	 * the exception message in "msg".
	 */
	private void outPrintError(HttpServletResponse response, Exception e) {
		JSONObject obj = new JSONObject();
		obj.put("flag", "1");
		obj.put("msg", e.getMessage());
		WFUtil.outPrint(response, obj.toString());
	}
	
	/**
	 * 获取流程Id，实例化流程。
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params="method=createInstanceByProcessId")
	public void createInstanceByProcessId(HttpServletRequest request,
			HttpServletResponse response) {
		// Starts empty and is written in finally, so an XML flag other than "0" or "1" makes the
		// response an empty string.
		String returnMsg = "";
		JSONObject obj = new JSONObject();
		try {
			String processId = request.getParameter("processId");
			// Rejects null and "" only; a whitespace-only processId still reaches the service.
			if (processId == null || "".equals(processId)) {
				// Caught by this method's own catch, so the client receives flag "1" with this
				// text rather than an HTTP error.
				throw new Exception("processId为空，无法实例化");
			}
			String instanceCode = "";
			String xml = workFlowService.createInstanceByProcessId(processId);
			// 将xml转为json
			Document document = DocumentHelper.parseText(xml);
			Element rootElt = document.getRootElement();
			// dom4j's element() returns null for a missing child, so a reply without flag throws
			// NullPointerException here, which the catch reports as flag "1".
			Element flagE = rootElt.element("flag");
			String flag = flagE.getText();
			// 创建流程返回0
			if ("0".equals(flag)) {
				Element instanceCodeE = rootElt.element("instanceCode");
				instanceCode = instanceCodeE.getText();
				
				obj.put("flag", "0");
				obj.put("instanceCode", instanceCode);
				returnMsg = obj.toString();
			} else if ("1".equals(flag)) {
				// Only the failure branch reads msg; the success branch needs instanceCode
				// instead.
				Element msgE = rootElt.element("msg");
				String msg = msgE.getText();
				
				obj.put("flag", "1");
				obj.put("msg", msg);
				returnMsg = obj.toString();
			}
		} catch (Exception e) {
			log.error("根据流程ID创建流程实例失败：原因 " + e.getMessage());
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
			returnMsg = obj.toString();
		} finally {
			// Runs after both the normal path and the catch, so exactly one body is written per
			// request.
			WFUtil.outPrint(response, returnMsg);
		}
	}

	/**
	 * 获取流程Code，实例化流程。
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params="method=createInstanceByProcessCode")
	public void createInstanceByProcessCode(HttpServletRequest request,
			HttpServletResponse response) {
		String returnMsg = "";
		JSONObject obj = new JSONObject();
		try {
			// Same flow as createInstanceByProcessId, except the process is looked up by its code.
			String processCode = request.getParameter("processCode");
			if (processCode == null || "".equals(processCode)) {
				throw new Exception("processCode为空，无法实例化");
			}
			String instanceCode = "";
			String xml = workFlowService.createInstanceByProcessCode(processCode);
			// 将xml转为json
			Document document = DocumentHelper.parseText(xml);
			Element rootElt = document.getRootElement();
			Element flagE = rootElt.element("flag");
			String flag = flagE.getText();
			// 创建流程返回0
			if ("0".equals(flag)) {
				Element instanceCodeE = rootElt.element("instanceCode");
				instanceCode = instanceCodeE.getText();
				
				obj.put("flag", "0");
				obj.put("instanceCode", instanceCode);
				returnMsg = obj.toString();
			} else if ("1".equals(flag)) {
				Element msgE = rootElt.element("msg");
				String msg = msgE.getText();
				
				obj.put("flag", "1");
				obj.put("msg", msg);
				returnMsg = obj.toString();
			}
		} catch (Exception e) {
			log.error("根据流程Code创建流程实例失败：原因 " + e.getMessage());
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
			returnMsg = obj.toString();
		} finally {
			WFUtil.outPrint(response, returnMsg);
		}
	}

	/**
	 * 根据流程实例的code，撤回流程
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params="method=revokeByInsCode")
	public void revokeByInsCode(HttpServletRequest request,
			HttpServletResponse response) {
		String returnMsg = "";
		JSONObject obj = new JSONObject();
		try {
			String instanceCode = request.getParameter("instanceCode");
			if (instanceCode == null || "".equals(instanceCode)) {
				throw new Exception("insCode为空，无法撤回流程实例");
			}
			// Unlike the create handlers, the flag is passed through whatever its value, and msg
			// is required in every reply.
			String xml = workFlowService.revokeProcess(instanceCode);
			// 将xml转为json
			Document document = DocumentHelper.parseText(xml);
			Element rootElt = document.getRootElement();
			Element flagE = rootElt.element("flag");
			String flag = flagE.getText();
			// A reply without msg makes getText throw NullPointerException, which the catch
			// reports as flag "1".
			Element msgE = rootElt.element("msg");
			String msg = msgE.getText();
			
			obj.put("flag", flag);
			obj.put("msg", msg);
			returnMsg = obj.toString();
		} catch (Exception e) {
			log.error("根据实例Code撤回流程实例失败：原因 " + e.getMessage());
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
			returnMsg = obj.toString();
		} finally {
			WFUtil.outPrint(response, returnMsg);
		}
	}

	/**
	 * 根据业务实体编码及相关扩展属性计算流程
	 * @param request
	 * @param response
	 */
	@RequestMapping(params="method=getProcessIdByEntityCode")
	public void getProcessIdByEntityCode(HttpServletRequest request,
			HttpServletResponse response) {
		String returnMsg = "";
		JSONObject obj = new JSONObject();
		try {
			String entityCode = request.getParameter("entityCode");
			if (entityCode == null || "".equals(entityCode)) {
				throw new Exception("entityCode为空，无法查找流程");
			}
			// Optional JSON object of extra entity attributes; when it is null or blank, a null
			// map is sent to the service.
			String entityAttJson = request.getParameter("entityAttJson");
			HashMap<String, String> attrMap = null;
			if (entityAttJson != null && entityAttJson.trim().length() > 0) {
				// Raw cast; if jsonToMap returns a Map that is not a HashMap, the
				// ClassCastException is reported through the catch.
				attrMap = (HashMap)JSONUtil.jsonToMap(entityAttJson);
			}
			String xml = workFlowService.getProcessIdByEntityCode(entityCode, attrMap);
			// Converted generically, so the response keys follow whatever elements the service's
			// XML contains.
			returnMsg = JSONUtil.xml2json(xml);
		} catch (Exception e) {
			log.error("根据业务实体编码计算流程失败：原因 " + e.getMessage());
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
			returnMsg = obj.toString();
		} finally {
			WFUtil.outPrint(response, returnMsg);
		}
	}
	/**
	 * 根据业务实体编码及相关扩展属性计算流程
	 * @param entityParams
	 * @param response
	 */
	@RequestMapping(params="method=getProcessIdByEntityCodeOld")
	public void getProcessIdByEntityCodeOld(@RequestBody CreateByEntityParams entityParams,
			HttpServletResponse response) {
		String returnMsg = "";
		JSONObject obj = new JSONObject();
		try {
			// Body-bound twin of getProcessIdByEntityCode: the arguments come from the JSON
			// request body, and the attributes are passed on without being converted from a JSON
			// string.
			String entityCode = entityParams.getEntityCode();
			if (entityCode == null || "".equals(entityCode)) {
				throw new Exception("entityCode为空，无法查找流程");
			}
			String xml = workFlowService.getProcessIdByEntityCode(entityCode, entityParams.getEntityAttJson());
			returnMsg = JSONUtil.xml2json(xml);
		} catch (Exception e) {
			log.error("根据业务实体编码计算流程失败：原因 " + e.getMessage());
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
			returnMsg = obj.toString();
		} finally {
			WFUtil.outPrint(response, returnMsg);
		}
	}
	/**
	 * 提交流程实例
	 * @param request
	 * @param response
	 */
	@RequestMapping(params="method=submitProcess")
	public void submitProcess(HttpServletRequest request,
			HttpServletResponse response) {
		String returnMsg = "";
		// Read before the try so that the catch can echo instanceCode back even when the failure
		// happens later.
		String instanceCode = request.getParameter("instanceCode");
		String entityAttrs = request.getParameter("entityAttJson");
		String userIds = request.getParameter("userIds");
		JSONObject obj = new JSONObject();
		try {
			if (instanceCode == null || "".equals(instanceCode)) {
				throw new Exception("instanceCode为空，无法提交");
			}
			String[] userArray = null;
			if (userIds != null && !"".equals(userIds)) {
				// Comma list of user ids, e.g. "u1,u2" gives ["u1","u2"]; String.split drops
				// trailing empty strings, but "u1,,u2" keeps an empty middle entry.
				userArray = userIds.split(",");
			}
			
			HashMap<String, String> attrMap = null;
			if (entityAttrs != null && entityAttrs.trim().length() > 0) {
				attrMap = (HashMap) JSONUtil.jsonToMap(entityAttrs);
			}
			String xml = workFlowService.submitProcess(instanceCode, attrMap, userArray);
			returnMsg = JSONUtil.xml2json(xml);
		} catch (Exception e) {
			log.error("提交流程失败：原因 " + e.getMessage());
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
			// The error reply carries the instance code so the caller can tell which submission
			// failed.
			obj.put("instanceCode", instanceCode);
			returnMsg = obj.toString();
		} finally {
			WFUtil.outPrint(response, returnMsg);
		}
	}
	
	/**
	 * 提交流程实例
	 * @param entityParams
	 * @param response
	 */
	@RequestMapping(params="method=submitProcessOld")
	public void submitProcessOld(@RequestBody CreateByEntityParams entityParams,
			HttpServletResponse response) {
		String returnMsg = "";
		// Pre-set to "" so the catch still has a value to echo if entityParams itself is null.
		String instanceCode = "";
		JSONObject obj = new JSONObject();
		try {
			instanceCode = entityParams.getInstanceCode();
			if (instanceCode == null || "".equals(instanceCode)) {
				throw new Exception("instanceCode为空，无法提交");
			}
			// Whatever getUserIds returns is turned into text with toString, so its string form
			// has to be a comma-separated id list.
			String userIds = entityParams.getUserIds() == null ? "" : entityParams.getUserIds().toString();
			String[] userArray = null;
			if (!"".equals(userIds)) {
				userArray = userIds.split(",");
			}
			String xml = workFlowService.submitProcess(instanceCode, entityParams.getEntityAttJson(), userArray);
			returnMsg = JSONUtil.xml2json(xml);
		} catch (Exception e) {
			log.error("提交流程失败：原因 " + e.getMessage());
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
			obj.put("instanceCode", instanceCode);
			returnMsg = obj.toString();
		} finally {
			WFUtil.outPrint(response, returnMsg);
		}
	}

	/**
	 * 根据实例code重新启动流程
	 * @param request
	 * @param response
	 */
	@RequestMapping(params="method=restartInstance")
	public void restartInstance(HttpServletRequest request,
			HttpServletResponse response) {
		String returnMsg = "";
		JSONObject obj = new JSONObject();
		try {
			String instanceCode = request.getParameter("instanceCode");
			String processId = request.getParameter("processId");
			// instanceCode is mandatory; processId is optional and is passed on as received,
			// including null.
			if (instanceCode == null || "".equals(instanceCode)) {
				throw new Exception("insCode为空，无法撤回流程实例");
			}
			if (instanceCode == null || "".equals(instanceCode)) {
				processId = "";
			}
			// The reply is parsed as in revokeByInsCode: flag and msg are copied through and must
			// both be present.
			String xml = workFlowService.restartInstance(instanceCode,processId);
			// 将xml转为json
			Document document = DocumentHelper.parseText(xml);
			Element rootElt = document.getRootElement();
			Element flagE = rootElt.element("flag");
			String flag = flagE.getText();
			Element msgE = rootElt.element("msg");
			String msg = msgE.getText();
			
			obj.put("flag", flag);
			obj.put("msg", msg);
			returnMsg = obj.toString();
		} catch (Exception e) {
			log.error("按实例code重新启动流程 失败：原因 " + e.getMessage());
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
			returnMsg = obj.toString();
		} finally {
			WFUtil.outPrint(response, returnMsg);
		}
		
	}
	
	/**
	 * 完成工作项任务，流程流转下去
	 * 
	 * @param taskId
	 *            工作项Id
	 * @param lineCode
	 *            流程走向
	 */
	@RequestMapping(params="method=completeWorkItem")
	public void completeWorkItem(String taskId, String lineCode,
			String comment, String userIds, HttpServletResponse response) {
		// Spring binds taskId, lineCode, comment and userIds from request parameters of the same
		// names.
		String xml = null;
		try {
			String[] userIdArray = null;
			// Null or empty userIds sends a null array, leaving the choice of next executors to
			// the service.
			if (!StringUtil.isNullOrEmpty(userIds)) {
				userIdArray = userIds.split(",");
			}
			xml = this.workFlowService.completeWorkItem(taskId, lineCode,
					comment, userIdArray);
		} catch (Exception e) {
			e.printStackTrace();
			outPrintError(response, e);
			// Returning here skips the success write below, so the response is written only once.
			return;
		}
		// Outside the try, so an exception thrown by xml2json is not turned into a flag "1" reply.
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	/**
	 * 获取可以回退的列表活动
	 * 
	 * @param taskId
	 * @param response
	 */
	@RequestMapping(params="method=getBackActivityList")
	public void getBackActivityList(String taskId, HttpServletResponse response) {
		String xml = null;
		try {
			// Asks the service which activities the task can be sent back to; the XML is converted
			// unchanged.
			xml = this.workFlowService.getBackActivityList(taskId);
		} catch (Exception e) {
			e.printStackTrace();
			outPrintError(response, e);
			return;
		}
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	/**
	 * 回退流程
	 * 
	 * @param taskId
	 * @param backToActivityId
	 * @param comment
	 * @param response
	 */
	@RequestMapping(params="method=doBack")
	public void doBack(String taskId, String backToActivityId,
			String comment, HttpServletResponse response) {
		String xml = null;
		try {
			// Sends the task back to backToActivityId; the id is normally one of those returned by
			// getBackActivityList.
			xml = this.workFlowService
					.doBack(taskId, backToActivityId, comment);
		} catch (Exception e) {
			e.printStackTrace();
			outPrintError(response, e);
			return;
		}
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	@RequestMapping(params="method=getUsersForConsultOrDelegate4Ext")
	public void getUsersForConsultOrDelegate4Ext(HttpServletRequest request,
			HttpServletResponse response) {
		// Paged user lookup in the {"dataList":[...],"totalProperty":n} shape; on any failure json
		// stays null and null is passed to outPrint.
		String json = null;
		try {
			String taskId = request.getParameter("taskId");
			String condition = request.getParameter("condition");
			// A missing or non-numeric start or limit makes parseInt throw NumberFormatException,
			// which the catch only logs.
			int start = Integer.parseInt(request.getParameter("start"));
			int limit = Integer.parseInt(request.getParameter("limit"));
			String xmlStr = this.workFlowService.getUsers4Ext(taskId, condition, start, limit);
			// XStreamUtil maps the XML reply onto ActivityExecutors, giving flag, msg,
			// totalProperty and the executor list.
			ActivityExecutors bean = (ActivityExecutors) XStreamUtil.toBean(xmlStr, ActivityExecutors.class);
			// Only flag "0" goes on; any other flag becomes an exception carrying the service's
			// msg.
			if("0".equals(bean.getFlag())) {
			} else {
				throw new Exception(bean.getMsg());
			}
			// totalProperty is spliced in without quotes, so it must be numeric text: "25" with no
			// executors gives {"dataList":[],"totalProperty":25}.
			String totalProperty = bean.getTotalProperty();
			List<ActivityExecutorBean> executors = bean.getData().getExecutors();
			// 当记录为空时
			if(executors == null) {
				json = "{" + "\"dataList\":" + "[]" + "," + "\"totalProperty\":" + totalProperty + "}";
			} else {
				json = JSONUtil.listToJson(executors);
				json = "{" + "\"dataList\":" + json + "," + "\"totalProperty\":" + totalProperty + "}";
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		log.info("json:" + json);
		WFUtil.outPrint(response, json);
	}
	
	/**
	 * 执行流程会签
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params="method=doConsult")
	public void doConsult(HttpServletRequest request,
			HttpServletResponse response) {
		String xml = null;
		try {
			String taskId = request.getParameter("taskId");
			String userId = request.getParameter("userId");
			String comment = request.getParameter("comment");
			// Consult goes to a single user, not a comma list.
			xml = this.workFlowService.doConsult(taskId, userId, comment);
		} catch (Exception e) {
			e.printStackTrace();
			outPrintError(response, e);
			return;
		}
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	@RequestMapping(params="method=doDelegate")
	public void doDelegate(HttpServletRequest request,
			HttpServletResponse response) {
		String xml = null;
		try {
			String taskId = request.getParameter("taskId");
			String userId = request.getParameter("userId");
			String comment = request.getParameter("comment");
			// Same request shape as doConsult, but the task is handed to userId by delegation.
			xml = this.workFlowService.doDelegate(taskId, userId, comment);
		} catch (Exception e) {
			e.printStackTrace();
			outPrintError(response, e);
			return;
		}
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	@RequestMapping(params="method=getButtonsByTaskId")
	public void getButtonsByTaskId(String taskId, HttpServletResponse response) {
		// No try block, so any exception from the service or the conversion goes to Spring's own
		// error handling.
		String xml = this.workFlowService.getButtonsByTaskId(taskId);
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	/**
	 * 获取用户的待办列表
	 *
	 * @param request
	 * @param response
	 */
	@RequestMapping(params="method=findWorkItemListByUserId")
	public void findWorkItemListByUserId(HttpServletRequest request,
			HttpServletResponse response) {
		
		List<WorkItemBean> workItemList = null;
			
		// The user comes from the HTTP session, not from a request parameter, so each caller sees
		// only their own to-do items.
		String userId = CurrentSessionVar.getUserId(request.getSession());
		String entityName = request.getParameter("entityName");
		String actName = request.getParameter("actName");
		String fromUser = request.getParameter("fromUser");
		String jsonType = request.getParameter("jsonType");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		
		String json = null;
		try {
			// Filters arrive URL-encoded and are decoded as UTF-8; a missing filter becomes "",
			// and a malformed % sequence throws IllegalArgumentException, caught below.
			map.put("entityName", StringUtil.isNullOrEmpty(entityName) ? "" : URLDecoder.decode(entityName, "UTF-8"));
			map.put("actName", StringUtil.isNullOrEmpty(actName) ? "" : URLDecoder.decode(actName, "UTF-8"));
			map.put("fromUser", StringUtil.isNullOrEmpty(fromUser) ? "" : URLDecoder.decode(fromUser, "UTF-8"));

			workItemList = workItemService.findWorkItemListForUserByMap(map);
			// "EXTJS" selects the store format from beansTojsonStore; any other value wraps the
			// encoded list as {"data":[...]}.
			if("EXTJS".equals(jsonType)){
				json = JSONUtil.beansTojsonStore(workItemList,null);
			}
			else{
				json = "{\"data\":";
				json += JSONUtil.Encode(workItemList);
				json += "}";
			}
			
			log.info("json:" + json);
		} catch (Exception e) {
			// Only printed; json stays null and null is what gets written.
			e.printStackTrace();
		}
		WFUtil.outPrint(response, json);
	}
	
	@RequestMapping(params="method=getTaskBaseInfo")
	public void getTaskBaseInfo(String taskId, HttpServletResponse response) {
		
		// Returns {"formUrl":...,"createType":...} for the task, with the task id added to the
		// form URL.
		String json = null;
		String createType = null;
		JSONObject obj = new JSONObject();
		try{
			WorkItemBean bean = workItemService.findWorkItemByTaskId(taskId);
			createType = bean.getCreateType();
			
			String url = workItemService.getFormUrlByTaskId(taskId);
			// A null URL becomes "", which skips the taskId suffix and returns formUrl as "".
			url = url == null ? "" : url;
			
			if(!"".equals(url)){
				// Chooses the separator: "/f.jsp" becomes "/f.jsp?taskId=T1", while "/f.jsp?id=5"
				// becomes "/f.jsp?id=5&taskId=T1".
				if(url.indexOf("?") == -1){
					url = url.concat("?taskId=" + taskId);
				}
				else{
					url = url.concat("&taskId=" + taskId);
				}
			}
			
			obj.put("formUrl", url);
			obj.put("createType", createType);
			json = obj.toString();
			log.info(json);
		}
		catch(Exception e){
			log.error(json);
			obj.put("formUrl", "");
			// createType keeps its value if the failure came after the work-item lookup, and is
			// null otherwise.
			obj.put("createType", createType);
			json = obj.toString();
		}
		
		WFUtil.outPrint(response, json);
	}
	
	@RequestMapping(params="method=revokeConsultTask")
	public void revokeConsultTask(String taskId, String comment, HttpServletResponse response) {
		String xml = null;
		try{
			// Withdraws a consult task with a comment; errors go out through outPrintError.
			xml = workFlowService.revokeConsultTask(taskId, comment);
		}
		catch(Exception e){
			log.error(e.getMessage());
			outPrintError(response, e);
			return;
		}
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	@RequestMapping(params="method=closeConsultTask")
	public void closeConsultTask(String taskId, String comment, HttpServletResponse response) {
		String xml = null;
		try{
			// Closes a consult task; same error and conversion handling as revokeConsultTask.
			xml = workFlowService.closeConsultTask(taskId, comment);
		}
		catch(Exception e){
			log.error(e.getMessage());
			outPrintError(response, e);
			return;
		}
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	@RequestMapping(params="method=revokeProcess")
	public void revokeProcess(String instanceCode, HttpServletResponse response) {
		String xml = null;
		try{
			// Parameter-bound variant of revokeByInsCode: the XML is converted generically, and a
			// blank instanceCode is not checked here.
			xml = workFlowService.revokeProcess(instanceCode);
		}
		catch(Exception e){
			log.error(e.getMessage());
			outPrintError(response, e);
			return;
		}
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	@RequestMapping(params="method=closeCopyToTask")
	public void closeCopyToTask(String taskId, HttpServletResponse response) {
		String xml = null;
		try{
			// Closes a copy-to task by id alone.
			xml = workFlowService.closeCopyToTask(taskId);
		}
		catch(Exception e){
			log.error(e.getMessage());
			outPrintError(response, e);
			return;
		}
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	
	@RequestMapping(params="method=rejectProcess")
	public void rejectProcess(String taskId, String comment, HttpServletResponse response) {
		String xml = null;
		try{
			// Rejects the process from the given task with a comment.
			xml = workFlowService.doRejectProcess(taskId, comment);
		}
		catch(Exception e){
			log.error(e.getMessage());
			outPrintError(response, e);
			return;
		}
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	@RequestMapping(params="method=revokeProcess4Task")
	public void revokeProcess4Task(String taskId, HttpServletResponse response) {
		String xml = null;
		String instanceCode = "";
		try{
			// Resolves the instance code from the task first, so a task with no process instance
			// fails here with NullPointerException, reported as flag "1".
			instanceCode = workItemService.getProcessInstanceBean(taskId).getInstanceCode();
			xml = workFlowService.revokeProcess(instanceCode);
		}
		catch(Exception e){
			log.error(e.getMessage());
			outPrintError(response, e);
			return;
		}
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	@RequestMapping(params="method=getTasksByUserId")
	public void getTasksByUserId(HttpServletRequest request, HttpServletResponse response) {
		String json = null;
		JSONObject obj = new JSONObject();
		try{
			// Unlike findWorkItemListByUserId, the user is taken from a request parameter, and the
			// result is always in store format.
			String userId = request.getParameter("userId");
			List<WorkItemBean> workItemList = workItemService.findWorkItemListByUserId(userId);
			json = JSONUtil.beansTojsonStore(workItemList, null);
		}
		catch(Exception e){
			log.error(e.getMessage());
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
			json = obj.toString();
		}
		WFUtil.outPrint(response, json);
	}
	@RequestMapping(params="method=getFormUrlByTaskId")
	public void getFormUrlByTaskId(HttpServletRequest request, HttpServletResponse response) {
		JSONObject obj = new JSONObject();
		try{
			String taskId = request.getParameter("taskId");
			// Returns the URL as stored, without the taskId suffix that getTaskBaseInfo adds.
			String url = workItemService.getFormUrlByTaskId(taskId);
			obj.put("flag", "0");
			obj.put("msg", "");
			obj.put("formUrl", url);
		}
		catch(Exception e){
			// Clears any keys set before the failure, so an error reply carries only flag "1" and
			// msg, never formUrl.
			obj.remove("flag");
			obj.remove("msg");
			obj.remove("formUrl");
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
		}
		WFUtil.outPrint(response, obj.toString());
	}
	@RequestMapping(params="method=getPadFormUrlByTaskId")
	public void getPadFormUrlByTaskId(HttpServletRequest request, HttpServletResponse response) {
		JSONObject obj = new JSONObject();
		try{
			String taskId = request.getParameter("taskId");
			// Same shape as getFormUrlByTaskId, reading the pad form URL instead.
			String url = workItemService.getPadFormUrlByTaskId(taskId);
			obj.put("flag", "0");
			obj.put("msg", "");
			obj.put("formUrl", url);
		}
		catch(Exception e){
			obj.remove("flag");
			obj.remove("msg");
			obj.remove("formUrl");
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
		}
		WFUtil.outPrint(response, obj.toString());
	}
	@RequestMapping(params="method=getMobileFormUrlByTaskId")
	public void getMobileFormUrlByTaskId(HttpServletRequest request, HttpServletResponse response) {
		JSONObject obj = new JSONObject();
		try{
			String taskId = request.getParameter("taskId");
			// Same shape as getFormUrlByTaskId, reading the mobile form URL instead.
			String url = workItemService.getMobileFormUrlByTaskId(taskId);
			obj.put("flag", "0");
			obj.put("msg", "");
			obj.put("formUrl", url);
		}
		catch(Exception e){
			obj.remove("flag");
			obj.remove("msg");
			obj.remove("formUrl");
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
		}
		WFUtil.outPrint(response, obj.toString());
	}
	
	/** 
	 * 根据流程Code获取流程ID
	 * 
	 */
	@RequestMapping(params="method=getProcIdByCode")
	public void getProcIdByCode(HttpServletRequest request,
			HttpServletResponse response) {
		JSONObject obj = new JSONObject();
		try{
			String processCode = request.getParameter("processCode");
			String procId = workFlowService.getProcIdByCode(processCode);
			obj.put("flag", "0");
			// On success the process id is returned in the msg field, not in a key of its own.
			obj.put("msg", procId);
		}
		catch(Exception e){
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
		}
		WFUtil.outPrint(response, obj.toString());
	}
}
