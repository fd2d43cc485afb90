/*
 * Spring MVC controller that serves workflow work-item requests at one URL and picks the handler
 * by the "method" request parameter. Read-only queries (approval history, pending list, form URL,
 * custom and archive checks) go to WorkItemService. State-changing actions (complete, reject,
 * consult, delegate, revoke, close, submit) go to WorkFlowService, which answers in XML; the
 * handler converts that XML to JSON with JSONUtil.xml2json and writes it with WFUtil.outPrint.
 * Most handlers catch their own exceptions and still write a response, so a failure usually
 * reaches the client as a null or error-flag body rather than an HTTP error.
 */
package com.cyvotec.xip.wf.action;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.framework.util.StringUtil;
import com.cyvotec.xip.framework.util.XStreamUtil;
import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.wf.common.api.WorkFlowService;
import com.cyvotec.xip.wf.common.util.WFUtil;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ActivityExecutors;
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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
  * @Title: WorkItemAction.java
  * @Package com.cyvotec.xip.wf.action
  * @Description: 工作项action类：根据用户id得到代办；完成代办工作项
  */
@Controller
@RequestMapping(value = "/workItemAction.do")
public class WorkItemAction {
	
	/**
	 * Static so that the static testProcess handler can log through the same logger as the
	 * instance handlers.
	 */
	private static Log log = LogFactory.getLog(WorkItemAction.class.getName());
	
	/**
	 * Injected service for local work-item lookups; the query handlers use it to build their JSON
	 * themselves.
	 */
	@Resource
	private WorkItemService workItemService;
	
	/**
	 * Injected engine API; its action methods return XML strings that the handlers pass through
	 * xml2json.
	 */
	@Resource
	private WorkFlowService workFlowService;

	/**
	 * 根据用户的taskid查询当前审批流中的所有审批历史
	 * @param taskId
	 * @return
	 */
	@RequestMapping(params = "method=getApproveHistory",method = RequestMethod.POST)
	@ResponseBody
	public List<WorkItemBean> getApproveHistory(String taskId){
		// Stays null when either lookup throws, so the caller then receives a null body instead of
		// an error.
		List<WorkItemBean> workItemList = null;
		log.info("---------getApproveHistory-------------taskId = " + taskId);
		try {
			// Two-step lookup: the task id gives one work item, and that item's instance id gives
			// every work item of the same process instance. A missing work item ends in an
			// exception that the catch below swallows.
			String instanceId = workItemService.findWorkItemByTaskId(taskId).getInstanceId();
			workItemList = workItemService.findWorkItemListByInsId(instanceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return workItemList;
	}
	
	/**
	 * 根据用户的实例Code查询当前审批流中的所有审批历史
	 * @param instanceCode
	 * @return
	 */
	@RequestMapping(params = "method=getApproveHistoryByInsCode",method = RequestMethod.POST)
	@ResponseBody
	public List<WorkItemBean> getApproveHistoryByInsCode(String instanceCode){
		List<WorkItemBean> workItemList = null;
		log.info("---------getApproveHistoryByInsCode-------------instanceCode = " + instanceCode);
		try {
			// Unlike getApproveHistory, this looks up the history directly by the instance code
			// without first resolving a work item.
			workItemList = workItemService.findWorkItemListByInsCode(instanceCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return workItemList;
	}
	/**
	 * 根据taskid或实例编码查询当前审批流中的所有审批历史，EXT框架使用
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=getApproveHistory4Ext")
	public void getApproveHistory4Ext(HttpServletRequest request,HttpServletResponse response){
		// Remains null when varType is neither "task" nor "ins" or when a lookup throws, and null
		// is what outPrint then writes.
		String json = null;
		List<WorkItemBean> workItemList = null;
		try {
			String varType = request.getParameter("varType");		//传递的标识
			String varId = request.getParameter("varId");	//传递的工作项编号或者流程实例编码
			log.info("---------getApproveHistory4Ext-------------varType="+varType+", varId=" + varId);
			// "task" resolves varId as a work-item id through its instance id, while "ins" treats
			// varId as an instance code; any other value leaves the list null before conversion.
			if("task".equals(varType)){
				String instanceId = workItemService.findWorkItemByTaskId(varId).getInstanceId();
				workItemList = workItemService.findWorkItemListByInsId(instanceId);
			}else if("ins".equals(varType)){
				workItemList = workItemService.findWorkItemListByInsCode(varId);
			}
			// Converts the list into the store-shaped JSON string this Ext caller reads; the
			// second argument is passed as null.
			json = JSONUtil.beansTojsonStore(workItemList,null);
			log.info("json:"+json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WFUtil.outPrint(response, json);
	}
	
	/**
	 * 完成普通待办:只提供连接线,
	 * @param taskId        工作项id
	 * @param lineCode      连接线code
	 * @param comment       意见
	 * @param userIds       人员id字符(可为空)
	 * @param response
	 */
	@RequestMapping(params = "method=completeWorkItem",method = RequestMethod.POST)
	public void completeWorkItem(String taskId,String lineCode,String comment,String userIds,HttpServletResponse response){
		// If the engine call throws, xml stays null and is still handed to xml2json and written.
		String xml = null;
		try {
			String[] userIdArray = null;
			// A null or empty userIds yields a null array rather than an empty one. Splitting does
			// no trimming, so "u1,u2" becomes ["u1","u2"] but "u1, u2" keeps the leading space on
			// the second id.
			if(!StringUtil.isNullOrEmpty(userIds)){
				userIdArray = userIds.split(",");//弹出人员id转array
			}
			xml = workFlowService.completeWorkItem(taskId, lineCode, comment, userIdArray);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}
	
	/**
	 * 获得可以驳回的节点列表
	 * @param taskId             工作项id
	 * @param response
	 */
	@RequestMapping(params = "method=getBackActivityList",method = RequestMethod.POST)
	public void getBackActivityList(String taskId,HttpServletResponse response){
		String xml = null;
		try {
			// The engine returns the list of nodes the task may be sent back to as XML, and the
			// handler converts it to JSON unchanged.
			xml = workFlowService.getBackActivityList(taskId);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}

	
	/**
	 * 审批驳回
	 * @param taskId             工作项id
	 * @param backToActivityId   驳回的节点
	 * @param comment            审批意见
	 * @param response
	 */
	@RequestMapping(params = "method=doBack",method = RequestMethod.POST)
	public void doBack(String taskId,String backToActivityId,String comment,HttpServletResponse response){
		String xml = null;
		try {
			// backToActivityId should be one of the nodes returned by getBackActivityList for the
			// same task.
			xml = workFlowService.doBack(taskId, backToActivityId, comment);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}
	
	/**
	 * 根据taskId获取执行同一个流程(instanceid相同)的人员列表：加签用
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=getUsersForConsultOrDelegate4Ext",method = RequestMethod.POST)
	public void getUsersForConsultOrDelegate4Ext(HttpServletRequest request, HttpServletResponse response){
		String json = null;
		try {
			String taskId = request.getParameter("taskId");
			String condition = request.getParameter("condition");
			// A missing or non-numeric start or limit throws NumberFormatException, which the
			// catch logs, so json stays null.
			int start = Integer.parseInt(request.getParameter("start"));
			int limit = Integer.parseInt(request.getParameter("limit"));
			String xmlStr = workFlowService.getUsers4Ext(taskId, condition, start, limit);
			// Parses the engine's XML reply into an ActivityExecutors bean so its flag, total and
			// executor list can be read.
			ActivityExecutors bean = (ActivityExecutors) XStreamUtil.toBean(xmlStr, ActivityExecutors.class);
			// Only flag "0" counts as success. Any other flag throws the engine's message, which
			// is logged, and json is left null.
			if("0".equals(bean.getFlag())){
				String totalProperty = bean.getTotalProperty();
				List<ActivityExecutorBean> executors = bean.getData().getExecutors();
				// With no executor rows the reply still carries the total. For example,
				// totalProperty "0" gives {dataList:[],totalProperty:0}. The keys are unquoted and
				// totalProperty is inserted as-is.
				if(executors == null){//无执行人行
					json = "{dataList:[],totalProperty:" + totalProperty + "}";
				}else{
					json = JSONUtil.listToJson(executors);
					json = "{dataList:" + json + ",totalProperty:" + totalProperty + "}";
				}
			}else{
				throw new Exception(bean.getMsg());
			}
		} catch (Exception e) {
			// Only the message is logged, so the stack trace of a parse failure is not kept.
			log.error(e.getMessage());
		}
		log.info("json:"+json);
		WFUtil.outPrint(response, json);
	}

	/**
	 * 会签
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=doConsult", method = RequestMethod.POST)
	public void doConsult(HttpServletRequest request, HttpServletResponse response) {
		String xml = null;
		try {
			String taskId = request.getParameter("taskId");//工作项id
			String userId = request.getParameter("userId");//流程中执行过的人员id
			String comment = request.getParameter("comment");//审批意见
			// userId is passed straight to the engine as a single id, with no splitting as in
			// completeWorkItem.
			xml = workFlowService.doConsult(taskId, userId, comment);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}
	
	/**
	 * 加签
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=doDelegate", method = RequestMethod.POST)
	public void doDelegate(HttpServletRequest request, HttpServletResponse response) {
		String xml = null;
		try {
			String taskId = request.getParameter("taskId");//工作项id
			String userId = request.getParameter("userId");//流程中执行过的人员id
			String comment = request.getParameter("comment");//审批意见
			// Same parameters as doConsult, but sent to the engine's delegate operation.
			xml = workFlowService.doDelegate(taskId, userId, comment);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}
	
	/**
	 * 根据任务id获得用户在任务上的操作权限
	 * @param taskId - 工作项id
	 * @param response
	 */
	@RequestMapping(params = "method=getButtonsByTaskId",method = RequestMethod.POST)
	public void getButtonsByTaskId(String taskId, HttpServletResponse response){
		// Has no try/catch, so an engine exception propagates to Spring instead of producing a
		// JSON body.
		String xml = workFlowService.getButtonsByTaskId(taskId);
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}
	
	/**
	 * 根据用户id得到工作项列表
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=findWorkItemListByUserId")
	public void findWorkItemListByUserId(HttpServletRequest request, HttpServletResponse response){
		List<WorkItemBean> workItemList = null;
		
		// The user id comes from the session, not from a request parameter, so only the logged-in
		// user's work items are listed.
		String userId = CurrentSessionVar.getUserId(request.getSession());//当前登录用户id
		String entityName = request.getParameter("entityName");//业务数据类名--模糊查询
		String actName = request.getParameter("actName");//待办标题--模糊查询
		String fromUser = request.getParameter("fromUser");//发起人--模糊查询
		String jsonType = request.getParameter("jsonType");//json串分析类型：需要包装data源到列表中data对象
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("userId", userId);
		String json = null;
		try {
			// Each filter is URL-decoded as UTF-8, where "a%20b" becomes "a b" and "+" also
			// becomes a space. Null or empty becomes "", so the map always holds all four keys
			// before the service filters on them.
			map.put("entityName", StringUtil.isNullOrEmpty(entityName) ? "" : URLDecoder.decode(entityName,"UTF-8"));
			map.put("actName", StringUtil.isNullOrEmpty(actName) ? "" : URLDecoder.decode(actName,"UTF-8"));
			map.put("fromUser", StringUtil.isNullOrEmpty(fromUser) ? "" : URLDecoder.decode(fromUser,"UTF-8"));
			workItemList = workItemService.findWorkItemListForUserByMap(map);//根据传入的业务数据类和待办名称，在当前用户的待办集合中进行过滤
			// "EXTJS" gets the store-shaped JSON. Any other value, including none, gets the raw
			// encoded list wrapped as {"data":[...]}.
			if("EXTJS".equals(jsonType)){//需要包装data源到列表中data对象
				 json = JSONUtil.beansTojsonStore(workItemList,null);
			}else{//不需要包装data源
				 json = "{\"data\":";
				 json += JSONUtil.Encode(workItemList);
				 json += "}";
			}
			log.info("json:"+json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WFUtil.outPrint(response, json);
	}
	
	/**
	 * 根据taskId获取任务基本信息：例如 formUrl
	 * @param taskId
	 * @param response
	 */
	@RequestMapping(params = "method=getTaskBaseInfo",method = RequestMethod.POST)
	public void getTaskBaseInfo(String taskId, HttpServletResponse response){
		JSONObject obj = new JSONObject();
		try {
			String url = workItemService.getFormUrlByTaskId(taskId);
			// A null URL is normalized to "" so the emptiness check and the JSON value never see
			// null.
			url = url == null ? "" : url;
			if(!"".equals(url)){
				//url 三种情况：1、http://203.0.113.10:8080/example/abc; 2、http://203.0.113.10:8080/example/abc?test=kkk; 3、wf/flowlogAction.do?method=findTaskInfo
				if(url.indexOf("?") == -1){//url中不包含?
					url = url.concat("?taskId="+taskId);
				}else{
					url = url.concat("&taskId="+taskId);
				}
			}

			obj.put("formUrl", url);
			log.info(obj.toString());
		} catch (Exception e) {
			// On any failure the client still gets a well-formed object, with an empty formUrl.
			obj.put("formUrl", "");
			log.error(e.getMessage());
		}
		WFUtil.outPrint(response,obj.toString());
	}
	
	/**
	 * 撤回会签工作项
	 * @param taskId
	 * @param comment
	 * @param response xml--RESP_DATA
	 */
	@RequestMapping(params = "method=revokeConsultTask", method = RequestMethod.POST)
	public void revokeConsultTask(String taskId, String comment, HttpServletResponse response){
		String xml = null;
		try {
			// Failures are logged by message only, and a null xml is then converted and written.
			xml = workFlowService.revokeConsultTask(taskId, comment);
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	/**
	 * 关闭会签工作项
	 * @param taskId
	 * @param comment
	 * @param response xml--RESP_DATA
	 */
	@RequestMapping(params = "method=closeConsultTask", method = RequestMethod.POST)
	public void closeConsultTask(String taskId, String comment, HttpServletResponse response){
		String xml = null;
		try {
			// Same flow as revokeConsultTask, calling the engine's close operation instead.
			xml = workFlowService.closeConsultTask(taskId, comment);
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}

	/**
	 * 根据工作项所属的流程实例提交流程
	 * @param taskId
	 * @param userIds
	 * @param response
	 */
	@RequestMapping(params = "method=submitProcess",method = RequestMethod.POST)
	public void submitProcess(String taskId, String userIds, HttpServletResponse response){
		String xml = null;
		try {
			String[] userIdArray = null;
			// Resolves the task to its process instance and submits by instance code. The second
			// argument is passed as null, and userIds is split the same way as in
			// completeWorkItem.
			String instanceCode = workItemService.getProcessInstanceBean(taskId).getInstanceCode();
			if(!StringUtil.isNullOrEmpty(userIds)){
				userIdArray = userIds.split(",");//弹出人员id转array
			}
			xml = workFlowService.submitProcess(instanceCode, null, userIdArray);
		} catch (Exception e) {
			log.error(e.getMessage());
		} 
		WFUtil.outPrint(response, JSONUtil.xml2json(xml));
	}
	
	/**
	 * 撤回流程实例
	 * @param taskId
	 * @param response
	 */
	@RequestMapping(params = "method=revokeProcess",method = RequestMethod.POST)
	public void revokeProcess(String taskId, HttpServletResponse response){
		String xml = null;
		String instanceCode = "";
		try {
			// A failed instance lookup skips the revoke call entirely and leaves xml null.
			instanceCode = workItemService.getProcessInstanceBean(taskId).getInstanceCode();
			xml = workFlowService.revokeProcess(instanceCode);
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}
	
	/**
	 * 关闭抄送待办
	 * @param taskId
	 * @param response
	 */
	@RequestMapping(params = "method=closeCopyToTask",method = RequestMethod.POST)
	public void closeCopyToTask(String taskId, HttpServletResponse response){
		String xml = null;
		try {
			// Closes a copy-to task by its id alone, with no comment parameter.
			xml = workFlowService.closeCopyToTask(taskId);
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}
	
	/**
	 * 拒绝流程实例
	 * @param taskId
	 * @param comment
	 * @param response
	 */
	@RequestMapping(params = "method=rejectProcess",method = RequestMethod.POST)
	public void rejectProcess(String taskId, String comment, HttpServletResponse response){
		String xml = null;
		try {
			// Rejection is delegated to the engine's doRejectProcess with the task id and comment.
			xml = workFlowService.doRejectProcess(taskId, comment);
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}
	
	/**
	 * 判断当前工作项是否为客户化的待办
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=isCustomTaskByTaskId", method = RequestMethod.POST)
	public void isCustomTaskByTaskId(HttpServletRequest request, HttpServletResponse response){
		String json = null;
		try {
			String taskId = request.getParameter("taskId");
			String taskState = request.getParameter("taskState");
			// The service answers with a map whose "flag" entry decides the reply: "Y" means
			// custom, "N" means standard, and anything else, including null, is reported as
			// invalid.
			HashMap<String, Object> map = workItemService.isCustomTaskByTaskId(taskId, taskState);
		    String flag = (String)map.get("flag");
		    if("Y".equals(flag)){//是客户化的待办
		    	String customUrl = workItemService.getFormUrlByTaskId(taskId);
		        // flag "0" carries the custom form URL. The JSON is built by concatenation with
		        // single quotes, and the URL and message values are inserted as-is.
		        json = "{'flag':'0','url':'" + customUrl + "'}";
		    }else if("N".equals(flag)){//是标准待办
		        json = "{'flag':'1'}";
		    }else{//客户化待办值不合法
		        json = "{'flag':'2','msg':'客户化待办值【" + flag + "】设置不合法, 请确认!'}";
		    }
		} catch (Exception e) {
			log.error(e.getMessage());
			// Exceptions reuse flag "2", the same code as an invalid flag value, with the
			// exception message.
			json = "{'flag':'2','msg':'" + e.getMessage() + "'}";
		}
		WFUtil.outPrint(response, json);
	}
	
	/**
	 * 批量判断流程是否为同一个
	 * json格式：flag(0--成功，1--失败;)
	 * @param taskIds
	 * @param response
	 */
	@RequestMapping(params = "method=isSameProcess",method = RequestMethod.POST)
	public void isSameProcess(String taskIds, HttpServletResponse response){
		String json = null;
		try {
			// taskIds is passed through as one string, and the service decides how to split and
			// compare it. "0" means same process; "1" means different or failed, and only the
			// failure case adds msg.
			boolean flag = workItemService.isSameProcess(taskIds);
			if(flag){
				json = "{'flag':'0'}";
			}else{
				json = "{'flag':'1'}";
			}
		} catch (Exception e) {
			json = "{'flag':'1','msg':'" + e.getMessage() + "'}";
		}
		WFUtil.outPrint(response, json);
	}
	
	/**
	 * 结束节假日的待办
	 * @param privilegeList
	 * @param response
	 */
    @RequestMapping(params = "method=closeHolidayTasks",method = RequestMethod.POST)
	public void closeHolidayTasks(@RequestParam("privilegeList") List<String> privilegeList, HttpServletResponse response){
		String json = null;
		try {
			// The list is bound from the "privilegeList" parameter, which @RequestParam makes
			// required by default, so a missing parameter is rejected before this method runs.
			workItemService.closeHolidayTasks(privilegeList);
			json = "{'flag':'0','msg':'待办关闭成功!'}";
		} catch (Exception e) {
			json = "{'flag':'1','msg':'待办关闭失败："+e.getMessage()+"'}";
		}
		WFUtil.outPrint(response, json);
	}

	/**
	 * 测试流程：根据attributes参数中的processId及其余属性测试流程
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=testProcess", method = RequestMethod.POST)
	public static void testProcess(HttpServletRequest request, HttpServletResponse response){
		String json = null;
		try {
			// Expected to be a JSON object containing "processId" plus any further attributes for
			// the test run.
			String jsonString = request.getParameter("attributes");
			// 解析json串为Map
			Map<String, Object> paramMap = JSONUtil.jsonToMap(jsonString);
			String processId = (String) paramMap.get("processId");
			// processId is removed so that the map handed to the engine holds only the remaining
			// attributes.
			paramMap.remove("processId");
			// As a static method it cannot use the injected field, so it fetches the
			// "workFlowService" bean from the application context on each call.
			WorkFlowService apiService = (WorkFlowService) AppContext.getApplicationContext().getBean("workFlowService");
			String xmlString = apiService.testProcess(processId, paramMap);
			json = JSONUtil.xml2json(xmlString);//返回消息体
		} catch (Exception e) {
			// Error replies here use double-quoted JSON, unlike the single-quoted replies of the
			// other flag handlers.
			json = "{\"flag\":\"1\",\"msg\":\"" + e.getMessage() + "\"}";
		}
		log.info(json);
		WFUtil.outPrint(response, json);
	}

	/**
	 * 判断当前实例是否存档：true - 是存档；false - 非存档
	 * json格式：flag(0--是存档，1--非存档;)
	 *
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=isArchedInstance", method = RequestMethod.POST)
	public void isArchedInstance(HttpServletRequest request, HttpServletResponse response) {
		JSONObject obj = new JSONObject();
		try {
			String insCode = request.getParameter("insCode");
			// The second argument is passed as null.
			boolean flag = workItemService.isArchedInstance(insCode, null);
			if (flag) {
				obj.put("flag", "0");     //是存档
			} else {
				obj.put("flag", "1");     //非存档
			}
		} catch (Exception e) {
			// An exception also yields flag "1", the same as a non-archived instance, so only the
			// presence of msg tells a failure apart.
			obj.put("flag", "1");
			obj.put("msg", e.getMessage());
		}
		WFUtil.outPrint(response, obj.toString());
	}
}
