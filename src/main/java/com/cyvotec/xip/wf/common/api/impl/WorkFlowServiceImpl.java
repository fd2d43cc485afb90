/*
 * Exposes workflow operations as calls that return XML strings: creating, restarting, submitting,
 * revoking, stopping and testing process instances, and completing, consulting, delegating,
 * returning and rejecting work items, plus queries for tasks, history, buttons and candidate
 * users. Each method hands the work to the injected ProcessEngine, WorkItemService or a DAO and
 * reads back a map whose "flag" and "msg" keys become a <result> document. Flag "0" means success
 * and "1" failure, and most methods catch exceptions and turn them into flag "1". submitProcess
 * and completeWorkItem share a two-round protocol: without user ids the engine works out the next
 * step, and if people must be picked by hand the call returns flag "2" with candidate rows, so the
 * caller calls again with the chosen ids. The class holds no state of its own beyond the injected
 * beans.
 */
package com.cyvotec.xip.wf.common.api.impl;

import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.wf.common.api.ExpressionService;
import com.cyvotec.xip.wf.common.api.WorkFlowService;
import com.cyvotec.xip.wf.common.util.Dom4jUtil;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.common.util.WorkflowServiceUtil;
import com.cyvotec.xip.wf.dao.api.ExpressionServiceDAO;
import com.cyvotec.xip.wf.dao.api.WorkFlowServiceDAO;
import com.cyvotec.xip.wf.dao.base.ProcessDefinitionDAO;
import com.cyvotec.xip.wf.dao.base.WorkFlowUserDAO;
import com.cyvotec.xip.wf.dao.engine.ActivityExecutorDao;
import com.cyvotec.xip.wf.dao.engine.ConditionDAO;
import com.cyvotec.xip.wf.dao.engine.ProcessInstanceDAO;
import com.cyvotec.xip.wf.dao.engine.TransitionDAO;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ConditionBean;
import com.cyvotec.xip.wf.modal.ConditionGroupBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.ProcessEngine;
import com.cyvotec.xip.wf.service.engine.core.task.WorkItemService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

@Service("workFlowService")
public class WorkFlowServiceImpl implements WorkFlowService {
	private static final Logger log = Logger.getLogger(WorkFlowServiceImpl.class.getName());
	@Resource
	private ProcessEngine processEngine;
	@Resource
	private ProcessInstanceDAO processInstanceDAO;
	@Resource
	private ConditionDAO conditionDAO;
	@Resource
	private ExpressionServiceDAO expressionServiceDAO;
	@Resource
	private WorkFlowServiceDAO workFlowServiceDAO;
	@Resource
	private ExpressionService expressionService;
	@Resource
	private WorkItemService workItemService;
	@Resource
	private WorkFlowUserDAO workFlowUserDAO;
	@Resource
	private ActivityExecutorDao activityExecutorDao;
	@Resource
	private TransitionDAO transitionDAO;
	@Resource
	private ProcessDefinitionDAO processDefinitionDAO;

	@Override
	@SuppressWarnings("unchecked")
	public String createInstanceByProcessId(String processId) {
		// The template from Dom4jUtil must already hold flag, msg and instanceCode children under
		// its root, because root.element() returns null for a missing child and the setText calls
		// below would then throw.
		Document document = Dom4jUtil.buildXMLDoc();
		Element root = document.getRootElement();
		try {
			ProcessInstanceBean bean = new ProcessInstanceBean();
			bean.setProcessId(processId);// 设置流程定义id
			// The engine's result map carries "flag", "msg" and, when creation succeeds,
			// "instanceCode".
			HashMap<String, String> hashmap = processEngine.startProcess(bean);
			String flag = hashmap.get("flag");
			String msg = hashmap.get("msg");
			String insCode = hashmap.get("instanceCode");
			root.element("flag").setText(stringNvl(flag));
			// The instance code is written only on success, and the engine's own message is then
			// replaced by a fixed success text; on any other flag the engine's message is passed
			// through.
			if ("0".equals(flag)) {
				root.element("instanceCode").setText(stringNvl(insCode));
				root.element("msg").setText(stringNvl("流程实例创建成功"));
			} else {
				root.element("msg").setText(stringNvl(msg));
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			// An exception anywhere above, including in the engine, becomes flag "1" with the
			// exception message, so callers always receive a parseable result document.
			root.element("flag").setText("1");
			root.element("msg").setText(stringNvl(e.getMessage()));
		}

		return document.asXML();
	}

	@Override
	public String restartInstance(String instanceCode, String processId) {
		Document document = Dom4jUtil.buildXMLDoc();
		Element root = document.getRootElement();
		// The instance code is echoed in the document for engine results and exceptions, but the
		// two early returns below build their own strings and leave it out.
		root.element("instanceCode").setText(stringNvl(instanceCode));

		try {
			String state = processInstanceDAO.getInstanceState(instanceCode);
			if (state == null) {
				return  "<result><flag>1</flag><msg>" + "【流程实例编码】找不到对应的流程实例，无法执行再次提交" + "</msg></result>";
			}else {
				// Only instances in state "started" or "canceled" can be restarted; for example,
				// state "running" returns flag 1 with a message naming that state.
				if (!state.equals("started") && !state.equals("canceled")) {
					return "<result><flag>1</flag><msg>流程实例当前状态为【" + state + "】,无法执行提交</msg></result>";
				}
			}
			
			
			ProcessInstanceBean bean = processEngine.getInstanceBean(instanceCode);
			// A non-empty processId points the instance at a different process definition before
			// restarting; null or "" keeps the definition loaded with the instance.
			if(processId !=null && !"".equals(processId)){
				bean.setProcessId(processId);
			}
			HashMap<String, String> hashmap = processEngine.restartInstance(bean);
			String flag = hashmap.get("flag");
			String msg = hashmap.get("msg");
			root.element("flag").setText(stringNvl(flag));
			if ("0".equals(flag)) {
				root.element("msg").setText(stringNvl("流程实例重新启动成功"));
			} else {
				root.element("msg").setText(stringNvl(msg));
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			root.element("flag").setText(stringNvl("1"));
			root.element("msg").setText(stringNvl(e.getMessage()));
		}

		return document.asXML();
	}

	@Override
	public String createInstanceByProcessCode(String processCode) {
		try {
			// Resolves the process code to an id and reuses createInstanceByProcessId. Only a
			// failure in this lookup reaches the catch below, because the delegate already turns
			// its own exceptions into XML.
			String processId = workFlowServiceDAO.getProcessIdByCode(processCode);
			return createInstanceByProcessId(processId);
		} catch (Exception e) {
			return "<result><flag>1</flag><msg>" + e.getMessage() + "</msg><instanceCode></instanceCode></result>";
		}
	}


	@Override
	public String getProcessIdByEntityCode(String entityCode, HashMap<String, String> entityValue) {
		List<ProcessBean> ProcessBeans = new ArrayList<ProcessBean>();
		List<ProcessBean> returnList = new ArrayList<ProcessBean>();
		try {
			// Data types of the entity's attributes, passed to the expression service so each
			// value in entityValue can be compared as its declared type.
			HashMap<String, String> attrDataType = processDefinitionDAO.getEntityAttrDataType(entityCode);
			// 1.过滤出与实体关联的流程定义
			java.util.HashMap<String, String> attrMap = new java.util.HashMap<String, String>();
			attrMap.put("entityCode", entityCode);
			// The organisation filter is read from the "e_org" key of the entity values, so
			// callers must supply it there. A null entityValue throws here and is reported as flag
			// 1.
			attrMap.put("orgId", entityValue.get("e_org"));
			List<ConditionBean> allList = conditionDAO.getConditonsByentityCode(attrMap);

			// 按流程归集条件
			ProcessBean tempProcessBean = new ProcessBean();
			// Folds the flat condition rows into one ProcessBean per process, starting a new bean
			// whenever the process id changes. Rows for one process must come back next to each
			// other, or that process yields several beans. Example: rows (P1,c1),(P1,c2),(P2,no
			// condition) give P1 with [c1,c2] and P2 with an empty list.
			for (ConditionBean c : allList) {
				// On the first row the placeholder bean has no id yet, so a new bean is always
				// started and nothing is flushed.
				if (!c.getProcessId().equals(tempProcessBean.getId())) {
					if (tempProcessBean.getId() != null) {
						ProcessBeans.add(tempProcessBean);
					}
					// 新建一个thisProcess
					tempProcessBean = new ProcessBean();
					// 条件组, 以该流程第一条条件的propertyCode为组编码
					ArrayList<ConditionGroupBean> gb = new ArrayList<ConditionGroupBean>();
					// Each process gets exactly one condition group, and its property code is
					// taken from the first row of that process.
					ConditionGroupBean g = new ConditionGroupBean();
					g.setConditionList(new ArrayList<ConditionBean>());
					g.setPropertyCode(c.getPropertyCode());
					// A row without a condition id still registers its process, so a process
					// linked to the entity but carrying no conditions ends up with an empty group.
					if(c.getConditionId() != null && !"".equals(c.getConditionId())){
						g.getConditionList().add(c);
					}
					gb.add(g);
					tempProcessBean.setConditionGroupList(gb);

					tempProcessBean.setEntityId(c.getEntityId());
					tempProcessBean.setId(c.getProcessId());
					tempProcessBean.setCode(c.getProcessCode());
					tempProcessBean.setName(c.getProcessName());
					tempProcessBean.setConditionGroupList(gb);
				} else {
					// Later rows of the same process are appended to that single group at index 0.
					if(c.getConditionId() != null && !"".equals(c.getConditionId())){
						tempProcessBean.getConditionGroupList().get(0).getConditionList().add(c);
					}
				}
			}
			// Flushes the last process, which the loop only adds when a following row starts a new
			// process.
			if (tempProcessBean.getId() != null) {
				ProcessBeans.add(tempProcessBean);
			}

			// 遍历流程,判断表达式是否为true
			for (ProcessBean processBean : ProcessBeans) {
				List<ConditionGroupBean> conGroupList = processBean.getConditionGroupList();

				// 获取默认条件组groupBean
				ConditionGroupBean groupBean = null;
				if (conGroupList != null && conGroupList.size() > 0) {
					for (ConditionGroupBean bean : conGroupList) {
						// The group counts as the bound-condition group only if its property code
						// is "p_bound_condition". Since each process has one group, that code
						// comes from the process's first condition row.
						if ("p_bound_condition".equals(bean.getPropertyCode())) {
							groupBean = bean;
							break;
						}
					}

				}

				// Processes with a bound-condition group are kept only when the expression is true
				// for the given entity values and data types.
				if (groupBean != null) {
					// 计算默认条件组的表达式
					boolean isTrue = expressionService.judgeByBoundExpressionForProcess(groupBean, entityValue,
							attrDataType);
					// 判断是否满足条件
					if (isTrue) {
						returnList.add(processBean);
					}
				} else {
					// 没有默认条件组的流程直接视为满足条件
					returnList.add(processBean);
				}
			}

			log.debug("找到符合条件的：" + returnList.size());

			// The number of matches picks the answer: none gives flag 1, exactly one gives flag 0
			// with its processId, and two or more give flag 2 with one row of id, code and name
			// per match so the caller can choose.
			if (returnList.size() == 0) {
				return "<result><flag>" + "1" + "</flag><msg>启动流程时，计算得到0条符合条件的流程</msg></result>";
			} else if(returnList.size() == 1){
				ProcessBean pb = returnList.get(0);
				return "<result><flag>"+ "0"+"</flag><processId>"+pb.getId()+"</processId></result>";
			} else {
				String xml = "<result><flag>" + "2" + "</flag><msg>计算得到" + returnList.size() + "条符合条件的流程</msg><data>";
				for (ProcessBean p : returnList) {
					String row = "<row><processId>" + p.getId() + "</processId>" + "<processCode>" + p.getCode()
					+ "</processCode>" + "<processName>" + p.getName() + "</processName></row>";
					xml +=row;
				}
				if(returnList.size() == 1){
					xml +=" ";
				}
				xml += "</data></result>";
				return xml;
			}

		} catch (Exception e) {
			log.error(e.getMessage());
			return "<result><flag>1</flag><msg>按实体编码查找流程时出错：" + e.getMessage() + "</msg></result>";
		}
	}

	/**
	 * 提交流程
	 * 
	 * @param instanceCode
	 *            流程实例编码
	 * @param attrMap
	 *            业务实体属性值
	 * @param userIdArray
	 *            手动指定的人员
	 * @return
	 */
	@Override
	public String submitProcess(String instanceCode, HashMap<String, String> attrMap, String[] userIdArray) {
		try {
			// A missing instance or a state of "running" or "completed" throws. The catch below
			// turns that into flag 1 with the instance code echoed.
			String state = processInstanceDAO.getInstanceState(instanceCode);
			if (state == null) {
				throw new Exception("流程实例不存在，无法执行提交");
			}

			if (state.equals("running") || state.equals("completed")) {
				throw new Exception("流程实例当前状态下无法执行提交操作");
			}

			ProcessInstanceBean processBean = processEngine.getProcessInstanceByCode(instanceCode);
			// Copies the submitted business attribute values onto the instance before any path
			// calculation, so routing conditions see the current data.
			PropertyHandlerUtil.setInsEntityAttrValue(processBean, attrMap);
			// 直接根据userIds找到用户的人员分配信息.
			if (userIdArray != null && userIdArray.length > 0) {
				List<ActivityExecutorBean> userlist = activityExecutorDao.getActivityExecutorListByUserList(userIdArray);
				return submitProcess(processBean, userlist);
			}else {
				// The engine result holds "flag", "msg", "executors", "actType", "actBean" and,
				// when executors are settled, "execPath".
				HashMap<String, Object> hashmap = processEngine.doProcessSubsequentPath(processBean);
				@SuppressWarnings("unchecked")
				List<ActivityExecutorBean> executors = (List<ActivityExecutorBean>) hashmap.get("executors");
				//拼接属性 执行人员姓名 组织名称等
				if (executors != null) {
					// Fills in display details such as employee and organisation names for the
					// executor rows built below.
					executors = WorkflowServiceUtil.joinUserOrgs(executors); 
				}
				// 获取人员选择结果, 有无人员, 多人选择是什么模式
				if ("0".equals(hashmap.get("flag"))) {
					// flag＝0 ,表示需要手动指定执行人员,返回下拉列表选择人员列表
					String actType = (String) hashmap.get("actType");
					ActivityBean actBean = (ActivityBean) hashmap.get("actBean");
					// 下步为普通节点,允许选择多人
					String isMultiselect = "Y";
					if (actType.equals("Notice")) {
						// 下步为Notice节点,不允许选择多人
						isMultiselect = "N";
					} 
					// Each candidate row repeats the target activity's name next to user id, user
					// name, employee name and organisation name.
					String xml = "<result><flag>" + "2" + "</flag><msg>指提交不成功，需要手动选人</msg><multiselect>"+isMultiselect+"</multiselect><instanceCode>"
							+ instanceCode + "</instanceCode><actName>"+actBean.getName()+"</actName>" + "<data>";
					for (ActivityExecutorBean p : executors) {
						String row = "<row><userId>" + p.getUserId() + "</userId>"+"<actName>" + actBean.getName() + "</actName>" + "<userName>" + p.getUserName()
						+ "</userName>" + "<empName>" + p.getEmpName() + "</empName>" + "<orgName>" + p.getOrgName()
						+ "</orgName></row>";
						xml +=row;
					}
					// With exactly one candidate, a space is added after the single row, so the
					// data element ends as <row>…</row> followed by " ".
					if(executors.size() == 1){
						xml +=" ";
					}

					xml += "</data></result>";
					return xml;
				} else if ("1".equals(hashmap.get("flag"))) {
					@SuppressWarnings("unchecked")
					List<ActivityBean> processExecPath = (List<ActivityBean>) hashmap.get("execPath");
					// The execution path worked out by the engine is stored on the instance before
					// submitting, so the engine's submit step can use it.
					processBean.setProcessExecPath(processExecPath);
					return submitProcess(processBean, executors);
				}
				else {
					return "<result><flag>" + "1" + "</flag><msg>" + hashmap.get("msg") + "</msg><instanceCode>"
							+ instanceCode + "</instanceCode><data></data></result>";
				}
			}
		} catch (Exception e) {
			return "<result><flag>" + "1" + "</flag><msg>" + e.getMessage() + "</msg><instanceCode>" + instanceCode
					+ "</instanceCode><data></data></result>";
		}
	}

	/**
	 * 按指定的执行人员提交流程
	 * 
	 * @param processBean
	 *            流程实例
	 * @param userList
	 *            执行人员
	 * @return
	 */
	private String submitProcess(ProcessInstanceBean processBean, List<ActivityExecutorBean> userList) {
		String xmlstr = null;
		try {
			// The chosen executors ride on the instance bean into the engine's submit call.
			processBean.setChoosedUserList(userList);
			HashMap<String, Object> hashmap = processEngine.submitProcess(processBean);
			Document document = Dom4jUtil.buildXMLDoc();
			Element root = document.getRootElement();
			// The engine's flag is passed through unchanged, so whatever values it returns reach
			// the caller as they are.
			root.element("flag").setText(stringNvl((String)hashmap.get("flag")));
			root.element("msg").setText(stringNvl((String)hashmap.get("msg")));
			root.element("instanceCode").setText(stringNvl(processBean.getInstanceCode()));
			
			xmlstr =  document.asXML();
			
		} catch (Exception e) {
			log.error(e.getMessage());
			// On failure the instance code is still echoed, and an empty data element keeps the
			// same shape as the manual-selection reply.
			xmlstr = "<result><flag>" + "1" + "</flag><msg>" + e.getMessage() + "</msg><instanceCode>"
					+ processBean.getInstanceCode() + "</instanceCode><data></data></result>";
		}
		
		return xmlstr;
	}

	/**
	 * 
	 * @param processId
	 *            流程定义id
	 * @param attrMap
	 *            业务实体属性值
	 * @return
	 */
	@Override
	@SuppressWarnings("unused")
	public String startAndSubmitProcess(String processId, HashMap<String, String> attrMap) {
		// Creation runs first, and its XML is parsed rather than read from the engine directly, so
		// this method relies on the document layout produced by createInstanceByProcessId.
		String itemKeyXml = createInstanceByProcessId(processId);
		Document document = null;
		String instanceCode = "";
		try {
			document = DocumentHelper.parseText(itemKeyXml);
			Element rootElt = document.getRootElement(); // 获取根节点
			// 根据flag值判断 流程实例是否创建成功
			Element flagE = rootElt.element("flag");
			// A failed creation is returned unchanged, so flag 1 here always means no instance
			// exists.
			if (!"0".equals(flagE.getTextTrim())) {
				return itemKeyXml;
			} else {
				Element instanceCodewE = rootElt.element("instanceCode");
				instanceCode = instanceCodewE.getTextTrim();

				// An empty id array sends submitProcess down the engine path-calculation branch,
				// since only a non-empty array skips it.
				itemKeyXml = submitProcess(instanceCode, attrMap,new String[0]);
				document = DocumentHelper.parseText(itemKeyXml);
				rootElt = document.getRootElement(); // 获取根节点
				// 根据flag值判断 流程实例是否提交成功
				flagE = rootElt.element("flag");
				
				// The submit flags are remapped for this combined call: submit success stays 0, a
				// submit failure becomes 2 (the instance exists but was not submitted), and a
				// manual-selection reply becomes 3. Any other flag gives null.
				if("0".equals(flagE.getTextTrim())){
					// 成功
					return itemKeyXml;
				}else if("1".equals(flagE.getTextTrim())){
					Element msgE = rootElt.element("msg");
					// 异常
					return "<result><flag>" + "2" + "</flag><msg>" + msgE.getTextTrim() + "</msg><instanceCode>"
							+ instanceCode + "</instanceCode><data></data></result>";
					
				}else if("2".equals(flagE.getTextTrim())){
					// Only the flag changes; the rest of the parsed selection document, including
					// multiselect, instanceCode and the candidate rows, is returned as it came.
					flagE.setText(stringNvl("3"));
					return document.asXML();
				}else{
					return null;
				}
			}
		} catch (Exception e) {
			// Reached when either returned XML cannot be parsed; the instance code is left empty
			// even if creation had already succeeded.
			return "<result><flag>" + "1" + "</flag><msg>解析创建流程实例返回XML失败：" + e.getMessage()
					+ "</msg><instanceCode></instanceCode><data></data></result>";
		}
	}

	/**
	 * 撤回流程
	 * 
	 * @param instanceCode
	 *            流程实例编码
	 * @return
	 */
	@Override
	@SuppressWarnings("unused")
	public String revokeProcess(String instanceCode) {
		try {
			// A missing instance throws, while states "completed", "terminate" and "canceled"
			// return a refusal; every other state goes on to the engine.
			String state = processInstanceDAO.getInstanceState(instanceCode);
			if (state == null) {
				throw new Exception("【流程实例编码】找不到对应的流程实例，无法执行撤回");
			} else {
				if (state.equals("completed") 
						|| state.equals("terminate") 
						|| state.equals("canceled")) {
					return "<result><flag>1</flag><msg>撤回流程失败：流程实例当前状态为【"+state+"】，无法执行撤回</msg></result>";
				}
			}
			
			ProcessInstanceBean processBean = processEngine.getProcessInstanceByCode(instanceCode);
			HashMap<String, String> hashmap = processEngine.revokeProcess(processBean);
			// Builds a fresh document with only flag and msg, unlike the Dom4jUtil template used
			// by the create and submit methods.
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			Element msgE = resultE.addElement("msg");
			String flag = hashmap.get("flag");
			flagE.setText(stringNvl(flag));
			if("0".equals(flag)){
				msgE.setText(stringNvl("撤回流程成功"));
			}else{
				String msg = hashmap.get("msg");
				msgE.setText(stringNvl(msg));
			}
			
			return document.asXML();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "<result><flag>1</flag><msg>撤回流程失败：" + e.getMessage() + "</msg></result>";
		}
		
	}

	/**
	 * 测试流程, 传入数据集合（用于模拟业务实体中的数据）
	 * 
	 * @param processId
	 *            流程定义id
	 * @param paramMap
	 *            业务数据集合
	 * @return
	 */
	@Override
	public String testProcess(String processId, Map<String, Object> paramMap) {
		String xmlstr = null;
		try {
			// Runs the engine on the process definition alone; no instance is created or changed
			// here.
			ProcessBean bean = processDefinitionDAO.getProcessBeanById(processId);
			
			// 业务实体属性值集合
			bean.setEntityAttrMap(paramMap);
			
			// 调用引擎计算执行流程
			HashMap<String, Object> map = processEngine.testProcess(bean);
			
			String flag = (String) map.get("flag");
			String msg = (String) map.get("msg");
			// A missing message becomes an empty string so the msg element always has text; the
			// flag is concatenated as it comes.
			msg = msg == null ? "" : msg;
			List<ActivityBean> activities = (List) map.get("paths");

			xmlstr = "<result><flag>" + flag + "</flag><msg>" + msg + "</msg><data>";

			// 拼装返回xml
			if ("0".equals(flag) && (activities != null && activities.size() >0)) {
				for (ActivityBean activity : activities) {
					// 执行人 拼装 用户名-员工姓名 字符串。
					String approvers = "";
					List<ActivityExecutorBean> executors = activity.getActivityConfigExecutorList();
					if(executors != null && executors.size() > 0){
						// Each executor becomes "userName-empName", and they are joined with "; ",
						// e.g. executors u1/E1 and u2/E2 give "u1-E1; u2-E2".
						for (ActivityExecutorBean executor : executors) {
							String approver = executor.getUserName().concat("-").concat(executor.getEmpName());
							if("".equals(approvers)){
								approvers = approver;
							}else{
								approvers = approvers.concat("; ").concat(approver);
							}
						}
					}
					xmlstr = xmlstr.concat("<row>");
					xmlstr = xmlstr.concat("<step>");
					// The step number is the activity's 1-based position found by indexOf, which
					// returns the first equal element in the list.
					xmlstr = xmlstr.concat(String.valueOf(activities.indexOf(activity) + 1));
					xmlstr = xmlstr.concat("</step>");
					xmlstr = xmlstr.concat("<actCode>");
					xmlstr = xmlstr.concat(activity.getCode());
					xmlstr = xmlstr.concat("</actCode>");
					xmlstr = xmlstr.concat("<actName>");
					xmlstr = xmlstr.concat(activity.getName());
					xmlstr = xmlstr.concat("</actName>");

					xmlstr = xmlstr.concat("<actType>");
					xmlstr = xmlstr.concat(activity.getActType());
					xmlstr = xmlstr.concat("</actType>");

					xmlstr = xmlstr.concat("<approver>");
					// An activity with no configured executors shows "---" as its approver.
					xmlstr = xmlstr.concat("".equals(approvers) ? "---" : approvers);
					xmlstr = xmlstr.concat("</approver>");
					xmlstr = xmlstr.concat("</row>");
				}
				if(activities.size() == 1){
					xmlstr+=" ";
				}
			}

			xmlstr = xmlstr.concat("</data></result>");

		} catch (Exception e) {
			log.error(e.getMessage());
			xmlstr = "<result><flag>" + "1" + "</flag><msg>" + e.getMessage() + "</msg></result>";
		}
		// The full result, or the error XML, is logged at info level before it is returned.
		log.info(xmlstr);

		return xmlstr;

	}

	/**
	 * 该方法用于实现流程中止。
	 * @param instanceCode
	 * @return
	 */
	@Override
	public String stopProcess(String instanceCode) {
		try{
			// Unlike revoke and restart, no state check is made here; whether the instance can be
			// stopped is left to the engine.
			ProcessInstanceBean processBean = processEngine.getProcessInstanceByCode(instanceCode);
			HashMap<String, String> hashmap = processEngine.stopProcess(processBean);
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			Element msgE = resultE.addElement("msg");
			String flag = hashmap.get("flag");
			flagE.setText(stringNvl(flag));
			if("0".equals(flag)){
				msgE.setText(stringNvl("终止流程处理成功"));
			}else{
				String msg = hashmap.get("msg");
				msgE.setText(stringNvl(msg));
			}
			
			return document.asXML();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "<result><flag>1</flag><msg>终止流程失败：" + e.getMessage() + "</msg></result>";
		}
		
	}

	/**
	 * 审批工作项完成处理
	 * 
	 * @param taskId
	 *            工作项ID
	 * @param lineCode
	 *            需要移动的结果线编码
	 * @param comment
	 *            审批意见
	 * @param userIdArray
	 *            手动指定的人员
	 * @return 工作项完成处理结果:成功 flag＝0, 需手动选人 flag＝2, 失败 flag＝1 并返回错误描述
	 */
	@Override
	@SuppressWarnings("unused")
	public String completeWorkItem(String taskId, String lineCode, String comment, String[] userIdArray) {
		ProcessInstanceBean processBean = null;
		try {
			// Loads the instance that owns the task. If no instance is found, the calls below
			// throw and the catch reports flag 1 with the task id.
			processBean = processEngine.getProcessInstanceByTaskId(taskId);
			processBean.setCurrentTaskId(taskId);
			processBean.setLineCode(lineCode);
			processBean.setApproverComment(comment);
			// The line code "btnSignReject" is handled without a transition lookup: it sets line
			// category "N" and chooses no outgoing line.
			if("btnSignReject".equals(lineCode)){
				processBean.setLineCategory("N");
			}
			else{
				// Any other line code must name a transition within this instance. Its id,
				// category and name become the chosen outgoing line, the line category and the
				// recorded result.
				TransitionBean tb = transitionDAO.getTransitionBean(processBean.getInstanceId(), lineCode);
				if (tb == null) {
					throw new Exception("审批失败: 流程实例中不存在编码为【" + lineCode + "】连线信息, 请确认传入的连线编码是否正确！");
				}
				processBean.setChooseMoveOutLineId(tb.getId());
				processBean.setLineCategory(tb.getCategory());
				processBean.setCurrentResult(tb.getName());
			}
			
			// Given user ids mean the caller already picked executors, so the path calculation is
			// skipped and the work item is completed for them.
			if (userIdArray != null && userIdArray.length > 0) {
				List<ActivityExecutorBean> executors = activityExecutorDao.getActivityExecutorListByUserList(userIdArray);
				return completeWorkItemWithExecutors(processBean, executors);
			}else {
				// Same engine protocol as submitProcess: engine flag "0" gives a manual-selection
				// reply with flag 2, "1" completes the item, and anything else fails with flag 1.
				// Here the replies carry taskId instead of instanceCode.
				HashMap<String, Object> hashmap = processEngine.doProcessSubsequentPath(processBean);
				@SuppressWarnings("unchecked")
				List<ActivityExecutorBean> executors = (List<ActivityExecutorBean>) hashmap.get("executors");
				//拼接属性 执行人员姓名 组织名称等
				if (executors != null) {
					executors = WorkflowServiceUtil.joinUserOrgs(executors); 
				}
				// 获取人员选择结果, 有无人员, 多人选择是什么模式
				if ("0".equals(hashmap.get("flag"))) {
					// flag＝0 ,表示需要手动指定执行人员,返回下拉列表选择人员列表
					String actType = (String) hashmap.get("actType");
					ActivityBean actBean = (ActivityBean) hashmap.get("actBean");
					// 下步为普通节点,允许选择多人
					String isMultiselect = "Y";
					if (actType.equals("Notice")) {
						// 下步为Notice节点,不允许选择多人
						isMultiselect = "N";
					} 
					
					// The selection reply echoes the task id, so the caller can resend
					// completeWorkItem with the same task and line code plus the chosen user ids.
					String xml = "<result><flag>" + "2" + "</flag><msg>指提交不成功，需要手动选人</msg><multiselect>"+isMultiselect+"</multiselect><taskId>"
							+ taskId + "</taskId><actName>"+actBean.getName()+"</actName>" + "<data>";
					for (ActivityExecutorBean p : executors) {
						String row = "<row><userId>" + p.getUserId() + "</userId>"+"<actName>" + actBean.getName() + "</actName>" + "<userName>" + p.getUserName()
						+ "</userName>" + "<empName>" + p.getEmpName() + "</empName>" + "<orgName>" + p.getOrgName()
						+ "</orgName></row>";
						xml +=row;
					}
					if(executors.size() == 1){
						xml +=" ";
					}
					xml += "</data></result>";
					return xml;
				} else if ("1".equals(hashmap.get("flag"))) {
					@SuppressWarnings("unchecked")
					List<ActivityBean> processExecPath = (List<ActivityBean>) hashmap.get("execPath");
					// The engine's execution path is stored on the instance before completion, as
					// on the submit side.
					processBean.setProcessExecPath(processExecPath);
					return completeWorkItemWithExecutors(processBean, executors);
				}
				else {
					return "<result><flag>" + "1" + "</flag><msg>" + hashmap.get("msg") + "</msg><taskId>" + taskId
							+ "</taskId><data></data></result>";
				}
			}
			
		} catch (Exception e) {
			log.error(e.getMessage());
			// 发生异常
			return "<result><flag>" + "1" + "</flag><msg>" + e.getMessage() + "</msg><taskId>" + taskId
					+ "</taskId></result>";

		}
	}

	private String completeWorkItemWithExecutors(ProcessInstanceBean processBean, List<ActivityExecutorBean> userList) {
		try {
			// The chosen executors are attached to the instance bean before the work item service
			// completes the task.
			processBean.setChoosedUserList(userList);
			HashMap<String, String> hashmap = workItemService.completeWorkItem(processBean);
			
			String flag = hashmap.get("flag");
			// Any service flag other than "0" is reported as "1", with the service's own message
			// in both cases.
			if("0".equals(flag)){
				return "<result><flag>" + "0" + "</flag><msg>" + hashmap.get("msg") + "</msg><taskId>"
						+ processBean.getCurrentTaskId() + "</taskId></result>";
			}else{
				return "<result><flag>" + "1" + "</flag><msg>" + hashmap.get("msg") + "</msg><taskId>"
						+ processBean.getCurrentTaskId() + "</taskId></result>";
			}
			
		} catch (Exception e) {
			log.error(e.getMessage());
			
			return "<result><flag>" + "1" + "</flag><msg>" + e.getMessage() + "</msg><taskId>"
					+ processBean.getCurrentTaskId() + "</taskId></result>";

		}

	}

	/**
	 * 该方法用于审批界面手动选人时查询候选人列表。
	 * 
	 * @param taskId
	 *            工作项id
	 * @param condition
	 * @param start
	 * @param limit
	 * @return
	 */
	@Override
	@SuppressWarnings({ "static-access", "unchecked", "unused" })
	public String getUsers4Ext(String taskId, String condition, int start, int limit) {
		String xmlstr = null;
		try {
			// The logged-in user's id, used below to leave that user out of the candidate rows.
			String currentUserId = CurrentSessionVar.getUserId();
			// The DAO runs the paged query; its map holds the overall count under "total" and the
			// page of executors under "record".
			HashMap<String, Object> map = workFlowUserDAO.getUsers4Ext(taskId, condition,start,limit);
			String total = String.valueOf(map.get("total"));
			List<ActivityExecutorBean> beans = (List) map.get("record");
			beans = WorkflowServiceUtil.joinUserOrgs(beans);
			
			Document document = DocumentHelper.createDocument();
			Element root = document.addElement("result");
			root.addElement("flag").setText("0");
			root.addElement("msg").setText("");
			// totalProperty is the DAO's count and is not reduced when the current user is left
			// out of the rows.
			root.addElement("totalProperty").setText(total);
			Element data = root.addElement("data");
			if(beans != null && beans.size() > 0){
				for (int i = 0; i < beans.size(); i++) {
					ActivityExecutorBean bean = beans.get(i);
					// Drops the current user from the candidates; the other fields are
					// null-guarded, so missing values come out as empty text.
					if(!bean.getUserId().equals(currentUserId)){
						Element row = data.addElement("row");
						row.addElement("orgId").setText(stringNvl(bean.getOrgId()));
						row.addElement("orgName").setText(stringNvl(bean.getOrgName()));
						row.addElement("userId").setText(stringNvl(bean.getUserId()));
						row.addElement("userName").setText(stringNvl(bean.getUserName()));
						row.addElement("empId").setText(stringNvl(bean.getEmpId()));
						row.addElement("empCode").setText(stringNvl(bean.getEmpCode()));
						row.addElement("empName").setText(stringNvl(bean.getEmpName()));
					}
					
				}
			}
			// The size check uses the page before the current user was filtered out, so a
			// one-record page that held only the current user still gets the space in an empty
			// data element.
			if(!"0".equals(total) && beans.size() == 1)
				data.addText(" ");
			
			xmlstr =  document.asXML();
		} catch (Exception e) {
			xmlstr = "<result><flag>" + "1" + "</flag><msg>根据条件查询人员清单失败：" + e.getMessage() +"</msg><totalProperty/><data/></result>";
		}
		return xmlstr;
	}

	/**
	 * 该方法用于实现征询功能。
	 * 
	 * @param taskId
	 * @param userId
	 * @param comment
	 * @return
	 */
	@Override
	public String doConsult(String taskId, String userId, String comment) {
		try{
			// The consult task is created by the work item service for the given user; this method
			// only renders its flag and message.
			HashMap<String, String> hashmap = workItemService.doConsult(taskId, userId, comment);
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			Element msgE = resultE.addElement("msg");
			String flag = hashmap.get("flag");
			flagE.setText(stringNvl(flag));
			if("0".equals(flag)){
				msgE.setText(stringNvl("征询的处理成功"));
			}else{
				String msg = hashmap.get("msg");
				msgE.setText(stringNvl(msg));
			}
			return document.asXML();
		}catch(Exception e){
			log.error(e.getMessage());
			return "<result><flag>" + "1" + "</flag><msg>征询处理失败：" + e.getMessage() + "</msg><data></data></result>";
		}
		
	}

	@Override
	@SuppressWarnings("unused")
	public String closeConsultTask(String taskId, String comment) {
		try{
			// Closes the consult task with the fixed third argument "reponse" passed as it stands.
			HashMap<String, String> hashmap = workItemService.closeConsultTask(taskId, comment,"reponse");
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			Element msgE = resultE.addElement("msg");
			String flag = hashmap.get("flag");
			flagE.setText(stringNvl(flag));
			if("0".equals(flag)){
				msgE.setText(stringNvl("征询反馈处理成功"));
			}else{
				String msg = hashmap.get("msg");
				msgE.setText(stringNvl(msg));
			}
			return document.asXML();
		}catch(Exception e){
			log.error(e.getMessage());
			return "<result><flag>" + "1" + "</flag><msg>委征询反馈处理失败：" + e.getMessage() + "</msg></result>";
		}
		
	}

	@Override
	@SuppressWarnings("unused")
	public String revokeConsultTask(String taskId, String comment) {
		try {
			// Withdraws an open consult on the task; a non-"0" flag passes the service's message
			// through.
			HashMap<String, String> hashmap = workItemService.revokeConsultTask(taskId, comment);
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			Element msgE = resultE.addElement("msg");
			String flag = hashmap.get("flag");
			flagE.setText(stringNvl(flag));
			if("0".equals(flag)){
				msgE.setText(stringNvl("撤销征询处理成功"));
			}else{
				String msg = hashmap.get("msg");
				msgE.setText(stringNvl(msg));
			}
			return document.asXML();
		}catch(Exception e){
			log.error(e.getMessage());
			return "<result><flag>" + "1" + "</flag><msg>撤销征询处理失败：" + e.getMessage() + "</msg></result>";
		}
		
	}

	/**
	 * 该方法用于实现委派功能。
	 * 
	 * @param taskId
	 * @param userId
	 * @param comment
	 * @return
	 */
	@Override
	@SuppressWarnings("unused")
	public String doDelegate(String taskId, String userId, String comment) {
		try{
			// Hands the task to another user through the work item service, with the same flag and
			// message rendering as the consult calls.
			HashMap<String, String> hashmap = workItemService.doDelegate(taskId, userId, comment);
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			Element msgE = resultE.addElement("msg");
			String flag = hashmap.get("flag");
			flagE.setText(stringNvl(flag));
			if("0".equals(flag)){
				msgE.setText(stringNvl("委派的处理成功"));
			}else{
				String msg = hashmap.get("msg");
				msgE.setText(stringNvl(msg));
			}
			return document.asXML();
		}catch(Exception e){
			log.error(e.getMessage());
			return "<result><flag>" + "1" + "</flag><msg>委派处理失败：" + e.getMessage() + "</msg><data></data></result>";
		}
		
	}

	/**
	 * Turns null into "" so missing values are written as empty elements rather than needing a
	 * null check at every setText call.
	 */
	private String stringNvl(String e) {
		if (e == null) {
			return "";
		}
		return e;
	}

	/**
	 * 获取用户待办任务列表
	 * 
	 * @param userId
	 * @return
	 */
	@Override
	public String getTaskList(String userId) {
		try {
			// Every pending work item of the user becomes one row; a null list throws in the loop
			// below and is reported as flag 1.
			List<com.cyvotec.xip.wf.modal.WorkItemBean> list = workItemService.findWorkItemListByUserId(userId);
			
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			resultE.addElement("msg").setText(stringNvl(""));
			Element dataE = resultE.addElement("data");
			flagE.setText(stringNvl("0"));
			
			// A new SimpleDateFormat is made on each call, which keeps it unshared between threads
			// because the class is not synchronized. Dates are written like "2020-01-31 09:05:00".
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (com.cyvotec.xip.wf.modal.WorkItemBean w : list) {
				Element rowE = dataE.addElement("row");
				rowE.addElement("actCode").setText(stringNvl(w.getActCode()));
				rowE.addElement("actId").setText(stringNvl(w.getActId()));
				rowE.addElement("actName").setText(stringNvl(w.getActName()));
				// The element name "approveCommnet" matches the getter's spelling, and clients
				// read it under that name.
				rowE.addElement("approveCommnet").setText(stringNvl(w.getApproveCommnet()));
				rowE.addElement("assignUser").setText(stringNvl(w.getAssignUser()));
				rowE.addElement("closeCause").setText(stringNvl(w.getCloseCause()));
				rowE.addElement("createBy").setText(stringNvl(w.getCreateBy()));
				rowE.addElement("createType").setText(stringNvl(w.getCreateType()));
				// A null date is written as empty text instead of being passed to format, which
				// would throw.
				rowE.addElement("creationDate").setText(stringNvl(w.getCreationDate()==null?"":dateFormat.format(w.getCreationDate())));
				rowE.addElement("executeUser").setText(stringNvl(w.getExecuteUser()));
				rowE.addElement("result").setText(stringNvl(w.getResult()));
				rowE.addElement("fromTaskId").setText(stringNvl(w.getFromTaskId()));
				rowE.addElement("fromUser").setText(stringNvl(w.getFromUser()));
				rowE.addElement("instanceCode").setText(stringNvl(w.getInstanceCode()));
				rowE.addElement("instanceId").setText(stringNvl(w.getInstanceId()));
				rowE.addElement("processCode").setText(stringNvl(w.getProcessCode()));
				rowE.addElement("processId").setText(stringNvl(w.getProcessId()));
				rowE.addElement("taskId").setText(stringNvl(w.getTaskId()));
				rowE.addElement("taskState").setText(stringNvl(w.getTaskState()));
				rowE.addElement("taskTitle").setText(stringNvl(w.getTaskTitle()));
				rowE.addElement("beginDate").setText(stringNvl(w.getBeginDate()== null?"":dateFormat.format(w.getBeginDate())));
				rowE.addElement("endDate").setText(stringNvl(w.getEndDate()== null?"":dateFormat.format(w.getEndDate())));
			}

			return document.asXML();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "<result><flag>" + "1" + "</flag><msg>查询待办任务失败：" + e.getMessage() + "</msg><data></data></result>";

		}
	}

	/**
	 * 通过流程实例编码获取流程审批记录列表
	 * 
	 * @param instanceCode
	 * @return
	 */
	@Override
	public String getAppHistory(String instanceCode) {
		try {
			// Rows follow the order of the list the work item service returns for the instance
			// code.
			List<com.cyvotec.xip.wf.modal.WorkItemBean> list = workItemService.findWorkItemListByInsCode(instanceCode);
			
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			resultE.addElement("msg").setText(stringNvl(""));
			Element dataE = resultE.addElement("data");
			flagE.setText(stringNvl("0"));
			
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (com.cyvotec.xip.wf.modal.WorkItemBean w : list) {
				Element rowE = dataE.addElement("row");
				rowE.addElement("actCode").setText(stringNvl(w.getActCode()));
				// Unlike getTaskList, the history rows also carry the assigned and executing
				// users' names.
				rowE.addElement("assignUserName").setText(stringNvl(w.getAssignUserName()));
				rowE.addElement("executeUserName").setText(stringNvl(w.getExecuteUserName()));
				rowE.addElement("actId").setText(stringNvl(w.getActId()));
				rowE.addElement("actName").setText(stringNvl(w.getActName()));
				rowE.addElement("approveCommnet").setText(stringNvl(w.getApproveCommnet()));
				rowE.addElement("assignUser").setText(stringNvl(w.getAssignUser()));
				rowE.addElement("closeCause").setText(stringNvl(w.getCloseCause()));
				rowE.addElement("createBy").setText(stringNvl(w.getCreateBy()));
				rowE.addElement("createType").setText(stringNvl(w.getCreateType()));
				rowE.addElement("creationDate").setText(stringNvl(w.getCreationDate()==null?"":dateFormat.format(w.getCreationDate())));
				rowE.addElement("executeUser").setText(stringNvl(w.getExecuteUser()));
				rowE.addElement("result").setText(stringNvl(w.getResult()));
				rowE.addElement("fromTaskId").setText(stringNvl(w.getFromTaskId()));
				rowE.addElement("fromUser").setText(stringNvl(w.getFromUser()));
				rowE.addElement("instanceCode").setText(stringNvl(w.getInstanceCode()));
				rowE.addElement("instanceId").setText(stringNvl(w.getInstanceId()));
				rowE.addElement("processCode").setText(stringNvl(w.getProcessCode()));
				rowE.addElement("processId").setText(stringNvl(w.getProcessId()));
				rowE.addElement("taskId").setText(stringNvl(w.getTaskId()));
				rowE.addElement("taskState").setText(stringNvl(w.getTaskState()));
				rowE.addElement("taskTitle").setText(stringNvl(w.getTaskTitle()));
				rowE.addElement("beginDate").setText(stringNvl(w.getBeginDate()== null?"":dateFormat.format(w.getBeginDate())));
				rowE.addElement("endDate").setText(stringNvl(w.getEndDate()== null?"":dateFormat.format(w.getEndDate())));
			}

			return document.asXML();
		}catch (Exception e) {
			// Failures here are printed as a stack trace rather than sent to the class logger.
			e.printStackTrace();
			return "<result><flag>" + "1" + "</flag><msg>查询审批记录失败：" + e.getMessage() + "</msg><data></data></result>";

		}
	}

	/**
	 * 通过流程实例Id获取流程审批记录列表
	 * 
	 * @param insId
	 * @return
	 */
	@Override
	public String getAppHistoryByInsId(String insId) {
		try {
			// Turns the instance id into its code and reuses getAppHistory, which handles its own
			// failures; only a failure of this lookup reaches the catch below.
			String insCode = processInstanceDAO.getInsCodeById(insId);
			return getAppHistory(insCode);
		} catch (Exception e) {
			log.error(e.getMessage());
			return "<result><flag>" + "1" + "</flag><msg>查询审批记录失败：" + e.getMessage() + "</msg><data></data></result>";
		}
	}
	
	/**
	 * 初始化审批按钮
	 * @param taskId
	 * @return
	 */
	@Override
	public String getButtonsByTaskId(String taskId) {
		try {
			// Each transition offered for the task becomes a row with its id, code, name, category
			// and disable value.
			List<TransitionBean> list = workItemService.getButtonsByTaskId(taskId);
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			resultE.addElement("msg").setText(stringNvl(""));
			Element dataE = resultE.addElement("data");
			flagE.setText(stringNvl("0"));
			
			for (TransitionBean w : list) {
				Element rowE = dataE.addElement("row");
				rowE.addElement("id").setText(stringNvl(w.getId()));
				rowE.addElement("code").setText(stringNvl(w.getCode()));
				rowE.addElement("name").setText(stringNvl(w.getName()));
				rowE.addElement("category").setText(stringNvl(w.getCategory()));
				rowE.addElement("disable").setText(stringNvl(w.getDisable()));
			}
			// With exactly one row, a trailing space is added inside data after the row, as in the
			// other list replies.
			if(list.size() == 1){
				dataE.addText(" ");
			}

			return document.asXML();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "<result><flag>" + "1" + "</flag><msg>初始化审批按钮失败：" + e.getMessage() + "</msg><data></data></result>";
		}
	}
	
	/**
	 * 取退回目标节点
	 * @param taskId
	 * @return
	 */
	@Override
	public String getBackActivityList(String taskId) {
		try {
			// The activities from the task's execution history become rows with id, code and name.
			List<ActivityBean> list = workItemService.findHisExecPath(taskId);
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			resultE.addElement("msg").setText(stringNvl(""));
			Element dataE = resultE.addElement("data");
			flagE.setText(stringNvl("0"));
			
			for (ActivityBean w : list) {
				Element rowE = dataE.addElement("row");
				rowE.addElement("activityId").setText(stringNvl(w.getId()));
				rowE.addElement("activityCode").setText(stringNvl(w.getCode()));
				rowE.addElement("activityName").setText(stringNvl(w.getName()));
			}
			if(list.size() == 1){
				dataE.addText(" ");
			}

			return document.asXML();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "<result><flag>" + "1" + "</flag><msg>查询可退回节点失败：" + e.getMessage() + "</msg><data></data></result>";

		}
	}
	
	/**
	 * 退回
	 * @param TaskId
	 * @return
	 */
	@Override
	@SuppressWarnings("unused")
	public String doBack(String TaskId, String backToActivityId, String comment){
		try{
			// Sends the task back to the given activity through the work item service; only flag
			// "0" replaces the message with the fixed success text.
			HashMap<String, String> hashmap = workItemService.doBackProcess(TaskId, backToActivityId, comment);
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			Element msgE = resultE.addElement("msg");
			String flag = hashmap.get("flag");
			flagE.setText(stringNvl(flag));
			if("0".equals(flag)){
				msgE.setText(stringNvl("执行退回处理成功"));
			}else{
				String msg = hashmap.get("msg");
				msgE.setText(stringNvl(msg));
			}
			return document.asXML();
		}catch (Exception e) {
			log.error(e.getMessage());
			return "<result><flag>" + "1" + "</flag><msg>执行退回失败：" + e.getMessage() + "</msg></result>";
		}
		
	}

	/**
	 * 为流程实例的业务实体属性赋值
	 * 
	 * @param instanceId
	 *            流程实例id
	 * @param entityAttrs
	 *            属性编码与属性值
	 * @return
	 */
	@Override
	@SuppressWarnings("unused")
	public String setInstanceEntityAttrValue(String instanceId, HashMap<String, String> entityAttrs) {
		// 流程实例业务实体属性结果赋值
		ProcessInstanceBean bean = new ProcessInstanceBean();
		// Only the instance id is set on a fresh bean; each map entry becomes one attribute of
		// code and result for the engine to store.
		bean.setInstanceId(instanceId);
		ArrayList<InstanceEntityAttrBean> al = new ArrayList<InstanceEntityAttrBean>();
		// The map is read before the try block, so a null entityAttrs throws out of this method
		// instead of returning a flag-1 document.
		Set<Map.Entry<String, String>> entrySet = entityAttrs.entrySet();
		for (Map.Entry<String, String> e : entrySet) {
			InstanceEntityAttrBean ib = new InstanceEntityAttrBean();
			ib.setAttrCode(e.getKey());
			ib.setAttrResult(e.getValue());
			al.add(ib);
		}
		bean.setAttrList(al);
		try {
			processEngine.setInstanceEntityAttrValue(bean);
			// Success is a fixed flag "0" with an empty message, because the engine call returns
			// nothing to report.
			return "<result><flag>0</flag><msg></msg></result>";
		} catch (Exception e) {
			e.printStackTrace();
			return "<result><flag>1</flag><msg>实例实体属性赋值失败：" + e.getMessage() + "</msg></result>";
		}
	}

	/**
	 * 关闭抄送工作
	 * 
	 * @param taskId
	 *            工作项id
	 * @return
	 */
	@Override
	@SuppressWarnings("unused")
	public String closeCopyToTask(String taskId) {
		try{
			// Closes the copy task, passing an empty string as the second argument.
			HashMap<String, String> hashmap = workItemService.closeCopyToTask(taskId, "");
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			Element msgE = resultE.addElement("msg");
			String flag = hashmap.get("flag");
			flagE.setText(stringNvl(flag));
			if("0".equals(flag)){
				msgE.setText(stringNvl("抄送成功关闭"));
			}else{
				String msg = hashmap.get("msg");
				msgE.setText(stringNvl(msg));
			}
			return document.asXML();
		}catch (Exception e) {
			log.error(e.getMessage());
			return "<result><flag>" + "1" + "</flag><msg>抄送关闭失败：" + e.getMessage() + "</msg></result>";
		}
	}

	/**
	 * 流程驳回处理。
	 * 
	 * @param taskId
	 * @return
	 */
	@Override
	@SuppressWarnings("unused")
	public String doRejectProcess(String taskId, String approverComment) {
		try{
			// The instance is loaded by task id and carries the task and comment into the engine's
			// reject call.
			ProcessInstanceBean bean = processEngine.getProcessInstanceByTaskId(taskId);
			bean.setCurrentTaskId(taskId);
			bean.setApproverComment(approverComment);
			HashMap<String, String> hashmap = processEngine.rejectProcess(bean);
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			Element msgE = resultE.addElement("msg");
			String flag = hashmap.get("flag");
			flagE.setText(stringNvl(flag));
			if("0".equals(flag)){
				msgE.setText(stringNvl("流程驳回成功"));
			}else{
				String msg = hashmap.get("msg");
				msgE.setText(stringNvl(msg));
			}
			return document.asXML();
		}catch (Exception e) {
			log.error(e.getMessage());
			return "<result><flag>" + "1" + "</flag><msg>流程驳回失败：" + e.getMessage() + "</msg></result>";
		}
		
	}
	
	/**
	 * 查询待办的表单地址和创建类型
	 * @param taskId
	 * @return
	 */
	@Override
	public String getTaskBaseInfo(String taskId) {
		try {
			// The work item supplies the creation type and the instance code appended to the form
			// address.
			WorkItemBean bean = workItemService.findWorkItemByTaskId(taskId);
			String createType = bean.getCreateType();
			String url = workItemService.getFormUrlByTaskId(taskId);
			// A missing form address becomes "" and gets no query parameter.
			url = url==null?"":url;
			if(!"".equals(url)){
				// insCode is appended with "?" when the address has no query yet, else with "&":
				// "/form/edit" becomes "/form/edit?insCode=I1", and "/form/edit?id=5" becomes
				// "/form/edit?id=5&insCode=I1".
				if(url.indexOf("?") == -1){
					url = url.concat("?insCode="+bean.getInstanceCode());
				}
				else{
					url = url.concat("&insCode="+bean.getInstanceCode());
				}
			}
			
			Document document = DocumentHelper.createDocument();
			Element resultE = document.addElement("result");
			Element flagE = resultE.addElement("flag");
			Element msgE = resultE.addElement("msg");
			Element formUrlE = resultE.addElement("formUrl");
			Element createTypeE = resultE.addElement("createType");
			flagE.setText("0");
			msgE.setText("");
			formUrlE.setText(url);
			createTypeE.setText(createType);
			return document.asXML();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "<result><flag>" + "1" + "</flag><msg>查询待办信息出错：" + e.getMessage() + "</msg><url></url><createType></createType></result>";
		}
	}

	@Override
	public String getProcIdByCode(String processCode) {
		String processId = null;
		try {
			// Returns the plain id, not an XML document. Both a failed lookup and an exception
			// give null; the exception is only logged.
			processId = processDefinitionDAO.getProcessId(processCode);
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return processId;
	}

}
