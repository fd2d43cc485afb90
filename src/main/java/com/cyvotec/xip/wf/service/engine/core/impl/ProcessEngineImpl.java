/*
 * Runs the lifecycle of workflow process instances: start, restart, submit, revoke, reject and
 * stop, plus next-path calculation, automatic handling of timed-out tasks and a dry run of a
 * process definition. Each state-changing method checks the instance state carried in the bean
 * and, on refusal, returns a map with flag "1" and a message instead of throwing. Work on
 * activities and work items is done by publishing named ActionEvents through EngineEvent, after
 * the matching instance or activity handler has been placed on the bean. Paths always come from
 * ActivityExecutionPathService, starting at the activity chosen by getCurrentActivity or at the
 * Start activity. The timeout job passes doProcessSubsequentPath's result to WorkItemService, and
 * transactional methods roll back on any exception.
 */
package com.cyvotec.xip.wf.service.engine.core.impl;

import com.cyvotec.xip.framework.util.XStreamUtil;
import com.cyvotec.xip.wf.common.api.ProcessEngineCommonService;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.dao.base.ProcessDefinitionDAO;
import com.cyvotec.xip.wf.dao.engine.ActivityDAO;
import com.cyvotec.xip.wf.dao.engine.ProcessInstanceDAO;
import com.cyvotec.xip.wf.dao.engine.WorkItemDAO;
import com.cyvotec.xip.wf.mapper.InsTransitionStateMapper;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ActivityExecutors;
import com.cyvotec.xip.wf.modal.ActivityStateBean;
import com.cyvotec.xip.wf.modal.EntityAttrBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.PropertyBean;
import com.cyvotec.xip.wf.modal.TimeOutBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.service.engine.core.ProcessEngine;
import com.cyvotec.xip.wf.service.engine.core.common.EngineCommonHandler;
import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;
import com.cyvotec.xip.wf.service.engine.core.controller.EngineEvent;
import com.cyvotec.xip.wf.service.engine.core.handler.ActivityExecutionPathService;
import com.cyvotec.xip.wf.service.engine.core.handler.impl.ActivityConfigExecutorServiceFacade;
import com.cyvotec.xip.wf.service.engine.core.instance.ProcessInstanceHandler;
import com.cyvotec.xip.wf.service.engine.core.task.WorkItemService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程引擎实现类: 流程实例的启动、提交、撤回、驳回、终止, 后续路径计算, 超时处理和流程测试
 */
@Service("processEngine")
public class ProcessEngineImpl implements ProcessEngine {

	/**
	 * Used by the timeout and test methods, whose loops and catch blocks swallow exceptions, so
	 * the log is the only record of what was skipped or failed.
	 */
	private static final Logger log = Logger.getLogger(ProcessEngineImpl.class.getName());

	@Resource
	private ProcessInstanceDAO processInstanceDAO;
	@Resource
	private ProcessDefinitionDAO processDefinitionDAO;
	@Resource
	private ActivityDAO activityDAO;
	@Resource
	private WorkItemDAO workItemDAO;
	/**
	 * Used by revoke and reject to clear the instance's transition-state rows by instance id.
	 */
	@Resource
	private InsTransitionStateMapper insTransitionStateMapper;
	/**
	 * Supplies the instance handler and the activity handlers that are set on the bean before a
	 * state change or an event is fired.
	 */
	@Resource
	private EngineCommonHandler engineCommonHandler;
	/**
	 * Every activity and work-item transition in this class is dispatched through this publisher,
	 * using an event name such as doStartActivity or doCancelActivity.
	 */
	@Resource
	private EngineEvent engineEvent;
	@Resource
	private ProcessEngineCommonService processEngineCommonService;
	@Resource
	private ActivityExecutionPathService activityExecutionPathService;
	@Resource
	private ActivityConfigExecutorServiceFacade activityConfigExecutorServiceFacade;
	@Resource
	private WorkItemService workItemService;

	/**
	 * Nothing is written when the definition is missing or its enableFlag is exactly "N"; a null
	 * flag counts as enabled. Otherwise the instance gets a random UUID and a generated code, and
	 * copies code, name, version and entity from the definition. It is persisted, doStartActivity
	 * is fired, and the result map carries both instanceId and instanceCode.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, String> startProcess(ProcessInstanceBean bean) throws Exception {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		ProcessBean processBean = this.processDefinitionDAO.selectProcessById(bean.getProcessId());
		if (processBean == null) {
			hashmap.put("flag", "1");
			hashmap.put("msg", "创建流程实例失败: 流程定义【" + bean.getProcessId() + "】不存在!");
			return hashmap;
		}
		if ("N".equals(processBean.getEnableFlag())) {
			hashmap.put("flag", "1");
			hashmap.put("msg", "创建流程实例失败: 流程【" + processBean.getName() + "】已禁用!");
			return hashmap;
		}
		// The id is assigned here, before createProcessInstance, so the DAO receives an already
		// identified instance.
		bean.setInstanceId(UUID.randomUUID().toString());
		bean.setInstanceCode(this.processEngineCommonService.createProcessInstanceCode());
		bean.setProcessCode(processBean.getCode());
		bean.setProcessName(processBean.getName());
		bean.setProcessVersion(processBean.getProcessVersion());
		bean.setInstanceTitle(processBean.getName());
		bean.setEntityId(processBean.getEntityId());
		// Reassignment matters: the event and the returned ids use the object the DAO hands back.
		bean = this.processInstanceDAO.createProcessInstance(bean);
		//开始活动: 创建提交人待办
		this.engineEvent.notifyObserver(new ActionEvent(bean, "doStartActivity"));

		hashmap.put("flag", "0");
		hashmap.put("msg", "流程实例创建成功");
		hashmap.put("instanceId", bean.getInstanceId());
		hashmap.put("instanceCode", bean.getInstanceCode());
		return hashmap;
	}

	/**
	 * Allowed only from "started" or "canceled"; for example "running" returns flag "1". The
	 * existing id and code are kept, enableFlag is not checked, leftover tasks are closed before
	 * reinitialising, and the result carries instanceCode but no instanceId.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, String> restartInstance(ProcessInstanceBean bean) throws Exception {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		String state = bean.getInstanceState();
		if (!"started".equals(state) && !"canceled".equals(state)) {
			hashmap.put("flag", "1");
			hashmap.put("msg", "流程实例当前状态为【" + state + "】, 无法重新启动!");
			return hashmap;
		}
		ProcessBean processBean = this.processDefinitionDAO.selectProcessById(bean.getProcessId());
		if (processBean == null) {
			hashmap.put("flag", "1");
			hashmap.put("msg", "重新启动流程实例失败: 流程定义【" + bean.getProcessId() + "】不存在!");
			return hashmap;
		}
		//关闭上次启动遗留的待办
		this.workItemDAO.closeCancelTask(bean);
		bean.setProcessCode(processBean.getCode());
		bean.setProcessName(processBean.getName());
		bean.setProcessVersion(processBean.getProcessVersion());
		bean.setInstanceTitle(processBean.getName());
		bean.setEntityId(processBean.getEntityId());
		bean = this.processInstanceDAO.initProcessInstance(bean);
		this.engineEvent.notifyObserver(new ActionEvent(bean, "doStartActivity"));

		hashmap.put("flag", "0");
		hashmap.put("msg", "流程实例重新启动成功");
		hashmap.put("instanceCode", bean.getInstanceCode());
		return hashmap;
	}

	/**
	 * 计算当前活动(有当前待办时为待办所在活动, 否则为开始活动)之后的执行路径:
	 * flag 0-需手动选人(executors 为候选人, actType/actBean 为需选人的活动),
	 * flag 1-可继续流转(execPath 为执行路径, executors 为下一办理活动的执行人), 其它-不能流转(msg)
	 */
	@Override
	public HashMap<String, Object> doProcessSubsequentPath(ProcessInstanceBean bean) throws Exception {
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		ActivityBean currentAct = getCurrentActivity(bean);
		List<ActivityBean> path = this.activityExecutionPathService.getNextExecutionActivityPath(currentAct, bean);
		// Relies on the path holding at least one activity; only its last entry decides whether
		// executors must be picked by hand.
		ActivityBean lastAct = path.get(path.size() - 1);
		String actType = lastAct.getActType();
		// Stays empty for activity types other than Notice and Countersign, so flag "1" then
		// returns an empty executor list.
		List<ActivityExecutorBean> executors = new ArrayList<ActivityExecutorBean>();
		if ("Notice".equals(actType) || "Countersign".equals(actType)) {
			executors = lastAct.getActivityExecutorList();
			if (executors == null || executors.size() == 0) {
				hashmap.put("flag", "2");
				hashmap.put("msg", "节点【" + lastAct.getName() + "】未找到执行人, 请确认节点的执行人配置!");
				return hashmap;
			}
			String isAssign = PropertyHandlerUtil.findInsActPropertyValue(lastAct, "a_is_assgin_executor");
			// A manual pick is needed only when a_is_assgin_executor is "Y" and there are two or
			// more candidates. For example, "Y" with 3 executors gives flag "0", while "Y" with 1
			// executor, or the property absent, gives flag "1" with that list.
			if ("Y".equals(isAssign) && executors.size() > 1) {
				hashmap.put("flag", "0");
				hashmap.put("executors", executors);
				hashmap.put("actType", actType);
				hashmap.put("actBean", lastAct);
				return hashmap;
			}
		}
		hashmap.put("flag", "1");
		hashmap.put("execPath", path);
		hashmap.put("executors", executors);
		return hashmap;
	}

	/**
	 * 实例的当前活动: 有当前待办时为待办所在活动(带所选连线编码), 否则为开始活动
	 */
	private ActivityBean getCurrentActivity(ProcessInstanceBean bean) throws Exception {
		// With a current task id, the task's activity is resolved through the DAO, and an
		// exception is thrown if none exists. Without a task id, the first Start activity in
		// actList is used, or the start activity is loaded from the DAO.
		String instanceId = bean.getInstanceId();
		ActivityBean currentAct = null;
		if (bean.getCurrentTaskId() != null) {
			ActivityBean baseAct = this.workItemDAO.getBaseActivityBean(instanceId, bean.getCurrentTaskId());
			if (baseAct == null) {
				throw new Exception("未找到待办【" + bean.getCurrentTaskId() + "】所在的流程节点!");
			}
			// The instance's own activity object from actList is preferred; a DAO load happens
			// only when the list is null or holds no entry with that id.
			currentAct = findActivityById(bean.getActList(), baseAct.getId());
			if (currentAct == null) {
				currentAct = this.activityDAO.getActivityBean(instanceId, baseAct);
			}
			// Carries the bean's line code onto the activity before it is handed to the path
			// service.
			currentAct.setChooseLineCode(bean.getLineCode());
		} else {
			if (bean.getActList() != null) {
				for (ActivityBean act : bean.getActList()) {
					if ("Start".equals(act.getActType())) {
						currentAct = act;
						break;
					}
				}
			}
			if (currentAct == null) {
				currentAct = this.activityDAO.getActivityBean(instanceId, this.activityDAO.getStartActivityBean(instanceId));
			}
		}
		return currentAct;
	}

	/**
	 * Linear scan by id; returns the first match, or null for a null list or no match.
	 */
	private ActivityBean findActivityById(List<ActivityBean> acts, String actId) {
		if (acts != null) {
			for (ActivityBean act : acts) {
				if (act.getId().equals(actId)) {
					return act;
				}
			}
		}
		return null;
	}

	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, Object> setInstanceEntityAttrValue(ProcessInstanceBean bean) throws Exception {
		// Throws, and so rolls back, when the stored instance is missing. Every attribute is
		// stamped with the instance id and saved. The codes e_business_id, e_business_code and
		// e_business_name are also copied onto the instance's business fields.
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		ProcessInstanceBean baseBean = this.processInstanceDAO.getInstanceBeanById(bean.getInstanceId());
		if (baseBean == null) {
			throw new Exception("实例实体属性赋值失败: 流程实例【" + bean.getInstanceId() + "】不存在!");
		}
		List<InstanceEntityAttrBean> attrList = bean.getAttrList();
		// Lets the instance row be updated only when at least one of the three business attributes
		// was supplied.
		boolean isBusinessChanged = false;
		if (attrList != null) {
			for (InstanceEntityAttrBean attrBean : attrList) {
				attrBean.setInstanceId(bean.getInstanceId());
				if ("e_business_id".equals(attrBean.getAttrCode())) {
					baseBean.setBusinessId(attrBean.getAttrResult());
					isBusinessChanged = true;
				} else if ("e_business_code".equals(attrBean.getAttrCode())) {
					baseBean.setBusinessCode(attrBean.getAttrResult());
					isBusinessChanged = true;
				} else if ("e_business_name".equals(attrBean.getAttrCode())) {
					baseBean.setBusinessName(attrBean.getAttrResult());
					isBusinessChanged = true;
				}
			}
		}
		// Called even when attrList is null; the list is passed through unchanged.
		this.processInstanceDAO.saveInsEntityAttrValue(attrList);
		if (isBusinessChanged) {
			this.processInstanceDAO.updateInstance(baseBean);
		}
		hashmap.put("flag", "0");
		hashmap.put("msg", "实例实体属性赋值成功");
		return hashmap;
	}

	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, Object> submitProcess(ProcessInstanceBean bean) throws Exception {
		// Refused for "running" and "completed". Attributes and instance fields are saved first,
		// and the path is computed only if the caller supplied none. The instance is then moved to
		// "running", the current activity handler is set and doRunActivity is fired.
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		String state = bean.getInstanceState();
		if ("running".equals(state) || "completed".equals(state)) {
			hashmap.put("flag", "1");
			hashmap.put("msg", "流程实例当前状态为【" + state + "】, 无法执行提交!");
			return hashmap;
		}
		//保存业务数据
		this.processInstanceDAO.saveInsEntityAttrValue(bean.getAttrList());
		this.processInstanceDAO.updateInstance(bean);
		if (bean.getProcessExecPath() == null) {
			// Clearing the task id forces getCurrentActivity into its Start branch; otherwise a
			// leftover task id would make the path start at that task's activity.
			bean.setCurrentTaskId(null);
			ActivityBean startAct = getCurrentActivity(bean);
			bean.setProcessExecPath(this.activityExecutionPathService.getNextExecutionActivityPath(startAct, bean));
		}
		// The handler is attached to the bean before the state change, so it travels with the bean
		// into the event.
		ProcessInstanceHandler processInstanceHandler = this.engineCommonHandler.getProcessInstanceHandler(bean);
		bean.setProcessInstanceHandler(processInstanceHandler);
		processInstanceHandler.changeState(bean, "running");
		//从开始活动起办理
		bean = this.engineCommonHandler.setCurrentActivityHandler(bean);
		this.engineEvent.notifyObserver(new ActionEvent(bean, "doRunActivity"));

		hashmap.put("flag", "0");
		hashmap.put("msg", "流程提交成功");
		return hashmap;
	}

	/**
	 * 撤回: 关闭未办结的待办, 办理中的活动转为撤销, 清除流经记录, 执行撤回函数(p_revoke_func),
	 * 设置撤回后业务状态(p_biz_status); 撤回类型(p_revoke_type)为 abort 时实例终止, 否则为撤销(可重新提交)
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, String> revokeProcess(ProcessInstanceBean bean) throws Exception {
		// Refused for completed, terminate or canceled. Work items are cancelled first, then each
		// running activity is cancelled, transition states are cleared, the optional revoke
		// function and business status are applied, and finally the state is set.
		HashMap<String, String> hashmap = new HashMap<String, String>();
		String state = bean.getInstanceState();
		if ("completed".equals(state) || "terminate".equals(state) || "canceled".equals(state)) {
			hashmap.put("flag", "1");
			hashmap.put("msg", "撤回流程失败: 流程实例当前状态为【" + state + "】, 无法执行撤回!");
			return hashmap;
		}
		this.engineEvent.notifyObserver(new ActionEvent(bean, "doCancelWorkItem"));
		// The bean holds one current activity handler at a time, so it is replaced before each
		// doCancelActivity event.
		for (ActivityBean act : getRunningActivities(bean)) {
			bean.setCurrentActivityHandler(this.engineCommonHandler.setCurrentActivityHandler(act).getCurrentActivityHandler());
			this.engineEvent.notifyObserver(new ActionEvent(bean, "doCancelActivity"));
		}
		// Reset after the loop so the steps that follow do not carry the last running activity's
		// handler.
		bean.setCurrentActivityHandler(null);
		this.insTransitionStateMapper.clearInsTransStateByInsId(bean.getInstanceId());

		HashMap<String, Object> propertyMap = PropertyHandlerUtil.insPropertyList2Map(bean.getInsPropertyList());
		String revokeType = (String) propertyMap.get("p_revoke_type");
		String revokeFunc = (String) propertyMap.get("p_revoke_func");
		// If p_revoke_type is already PROC, WEB or JAVA, it is used as the function type.
		// Otherwise the type is inferred: a value containing "?wsdl" in any letter case is WEB.
		// "pkg.Biz.revoke(x)" gives the method path "pkg.Biz.revoke", and it becomes JAVA if class
		// "pkg.Biz" loads, otherwise PROC.
		if (revokeFunc != null && !"".equals(revokeFunc)) {
			String funcType = revokeType;
			if (!"PROC".equals(funcType) && !"WEB".equals(funcType) && !"JAVA".equals(funcType)) {
				// 撤回类型(abort/cancel)不是函数类型时由函数本身判断: 含?wsdl为WEB, 类名可加载的为JAVA, 否则为过程
				funcType = revokeFunc.toLowerCase().indexOf("?wsdl") != -1 ? "WEB" : "PROC";
				String methodPath = revokeFunc.split("\\(")[0].trim();
				// A name with no dot, or with only a leading dot, stays PROC without any class
				// lookup; a ClassNotFoundException likewise leaves it PROC.
				if ("PROC".equals(funcType) && methodPath.lastIndexOf(".") > 0) {
					try {
						Class.forName(methodPath.substring(0, methodPath.lastIndexOf(".")));
						funcType = "JAVA";
					} catch (ClassNotFoundException e) {
					}
				}
			}
			// A flag "1" result throws here, which rolls back the whole revoke, including the
			// cancelled work items.
			callFunction(bean, funcType, revokeFunc);
		}
		String bizStatus = (String) propertyMap.get("p_biz_status");
		if (bizStatus != null && !"".equals(bizStatus)) {
			bean.setCurrentBizState(bizStatus);
			this.processInstanceDAO.updateBizState(bean);
		}
		// Only "abort" terminates; a null type, "cancel" or a function type such as JAVA all lead
		// to "canceled".
		this.engineCommonHandler.getProcessInstanceHandler(bean).changeState(bean, "abort".equals(revokeType) ? "terminate" : "canceled");

		hashmap.put("flag", "0");
		hashmap.put("msg", "撤回流程成功");
		return hashmap;
	}

	/**
	 * 驳回到提交人: 关闭并作废待办, 设置驳回后业务状态, 活动恢复为开始, 实例回到开始状态并给提交人创建待办
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, String> rejectProcess(ProcessInstanceBean bean) throws Exception {
		// Allowed only while "running". Work items and the current activity are rejected through
		// events. The business state already on the bean is written, activities are reset to
		// start, transitions are cleared, the instance returns to "started", and the submitter
		// gets a new task via doStartActivity.
		HashMap<String, String> hashmap = new HashMap<String, String>();
		String state = bean.getInstanceState();
		if (!"running".equals(state)) {
			hashmap.put("flag", "1");
			hashmap.put("msg", "驳回流程失败: 流程实例当前状态为【" + state + "】, 无法执行驳回!");
			return hashmap;
		}
		//关闭待办并设置当前活动为驳回所在活动
		this.engineEvent.notifyObserver(new ActionEvent(bean, "doRejectWorkItem"));
		this.engineEvent.notifyObserver(new ActionEvent(bean, "doRejectActivity"));
		// Writes whatever business state the caller put on the bean; unlike revoke, it does no
		// property lookup.
		this.processInstanceDAO.updateBizState(bean);
		this.activityDAO.updateInsActStateToStart(bean);
		this.insTransitionStateMapper.clearInsTransStateByInsId(bean.getInstanceId());

		ProcessInstanceHandler processInstanceHandler = this.engineCommonHandler.getProcessInstanceHandler(bean);
		bean.setProcessInstanceHandler(processInstanceHandler);
		processInstanceHandler.changeState(bean, "started");
		bean.setReject(true);
		// Clearing the path makes the next submitProcess recompute it from the Start activity,
		// since submit computes only when the path is null.
		bean.setProcessExecPath(null);
		bean.setCurrentActivityHandler(this.engineCommonHandler.getStartActivityHandler(bean.getInstanceId()));
		this.engineEvent.notifyObserver(new ActionEvent(bean, "doStartActivity"));

		hashmap.put("flag", "0");
		hashmap.put("msg", "流程驳回成功");
		return hashmap;
	}

	/**
	 * 处理超时待办: 按节点超时执行线(a_timeout_line_code)自动办理; 需手动选人或无法流转的跳过并记录日志
	 */
	@Override
	public void doProcessTimeOutTask() throws Exception {
		// Not transactional here; each timed-out task is handled on its own, and an exception for
		// one is logged while the loop moves on to the next.
		List<TimeOutBean> timeOutBeans = this.workItemDAO.findTimeoutWorkItem();
		if (timeOutBeans == null) {
			return;
		}
		for (TimeOutBean timeOutBean : timeOutBeans) {
			try {
				ProcessInstanceBean bean = this.processInstanceDAO.getProcessInstanceById(timeOutBean.getInstanceId());
				bean.setIsTimeout("Y");
				bean.setCurrentTaskId(timeOutBean.getTaskId());
				bean.setCurrentUserId(timeOutBean.getExecuteUser());
				ActivityBean act = findActivityById(bean.getActList(), timeOutBean.getActId());
				String lineCode = timeOutBean.getTimeoutLineCode();
				TransitionBean transBean = null;
				// An activity id missing from actList, or an activity without transitions, leaves
				// transBean null and the task is skipped. A null timeout line code never matches a
				// transition code.
				if (act != null && act.getTransitionList() != null) {
					for (TransitionBean tb : act.getTransitionList()) {
						if (tb.getCode() != null && tb.getCode().equals(lineCode)) {
							transBean = tb;
							break;
						}
					}
				}
				if (transBean == null) {
					log.warn("超时待办【" + timeOutBean.getTaskTitle() + "】所在节点没有编码为【" + lineCode + "】的超时执行线, 未处理");
					continue;
				}
				bean.setLineCode(lineCode);
				bean.setChooseMoveOutLineId(transBean.getId());
				bean.setLineCategory(transBean.getCategory());
				bean.setCurrentResult(transBean.getName());
				// The transition's name serves as the result and, with a prefix, as the approver
				// comment.
				bean.setApproverComment("超时自动" + transBean.getName());
				// Because currentTaskId is set, the path starts at the timed-out task's activity
				// and follows the timeout line code.
				HashMap<String, Object> pathMap = doProcessSubsequentPath(bean);
				// Flag "0" (manual executor choice) and flag "2" (no executor found) are both
				// skipped, and only flag "1" completes the task.
				if (!"1".equals(pathMap.get("flag"))) {
					log.warn("超时待办【" + timeOutBean.getTaskTitle() + "】无法自动办理: "
							+ ("0".equals(pathMap.get("flag")) ? "下一节点需手动选择执行人" : pathMap.get("msg")));
					continue;
				}
				@SuppressWarnings("unchecked")
				List<ActivityBean> execPath = (List<ActivityBean>) pathMap.get("execPath");
				@SuppressWarnings("unchecked")
				List<ActivityExecutorBean> executors = (List<ActivityExecutorBean>) pathMap.get("executors");
				bean.setProcessExecPath(execPath);
				bean.setChoosedUserList(executors);
				this.workItemService.completeTimeoutWorkItem(bean);
			} catch (Exception e) {
				// Only the message is logged; the stack trace is not.
				log.error("处理超时待办【" + timeOutBean.getTaskTitle() + "】失败: " + e.getMessage());
			}
		}
	}

	/**
	 * 流程测试: 以传入的业务数据从开始节点计算到结束的执行路径及各节点执行人;
	 * 返回 flag(0成功 1失败)、msg、paths(执行路径)
	 */
	@Override
	public HashMap<String, Object> testProcess(ProcessBean procBean) throws Exception {
		// Works purely in memory on an instance built from the definition: the first Start
		// activity is found and the path is computed from it. Any exception, including a missing
		// Start activity, becomes flag "1" with the message, so this method does not throw for
		// those failures.
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		try {
			ProcessInstanceBean bean = buildTestInstance(procBean);
			ActivityBean startAct = null;
			for (ActivityBean act : bean.getActList()) {
				if ("Start".equals(act.getActType())) {
					startAct = act;
					break;
				}
			}
			if (startAct == null) {
				throw new Exception("流程【" + procBean.getName() + "】没有开始节点!");
			}
			List<ActivityBean> path = this.activityExecutionPathService.getNextExecutionActivityPath(startAct, bean);
			hashmap.put("flag", "0");
			hashmap.put("msg", "");
			hashmap.put("paths", path);
		} catch (Exception e) {
			log.error(e.getMessage());
			hashmap.put("flag", "1");
			hashmap.put("msg", "流程测试失败: " + e.getMessage());
		}
		return hashmap;
	}

	/**
	 * 由流程定义构造测试用的流程实例: 节点属性转为实例节点属性, 实体属性值取自流程定义的 entityAttrMap
	 */
	private ProcessInstanceBean buildTestInstance(ProcessBean procBean) throws Exception {
		// The activities are the definition's own objects, modified in place, so the caller's
		// ProcessBean also gains the property lists, transition lists and categories set here.
		ProcessInstanceBean bean = new ProcessInstanceBean();
		bean.setTest(true);
		bean.setProcessId(procBean.getId());
		bean.setProcessCode(procBean.getCode());
		bean.setProcessName(procBean.getName());
		bean.setEntityId(procBean.getEntityId());

		List<ActivityBean> acts = procBean.getActivityBeanList() == null ? new ArrayList<ActivityBean>() : procBean.getActivityBeanList();
		for (ActivityBean act : acts) {
			List<InsActPropertyBean> actPropertyBeanList = new ArrayList<InsActPropertyBean>();
			if (act.getActPropertyList() != null) {
				for (PropertyBean property : act.getActPropertyList()) {
					InsActPropertyBean insActProperty = new InsActPropertyBean();
					insActProperty.setActId(act.getId());
					insActProperty.setPropertyCode(property.getCode());
					insActProperty.setPropertyName(property.getName());
					insActProperty.setPropertyValue(property.getValue());
					actPropertyBeanList.add(insActProperty);
				}
			}
			act.setActPropertyBeanList(actPropertyBeanList);
			act.setPropertyMap(PropertyHandlerUtil.actPropertyList2Map(actPropertyBeanList));
			if (act.getTransitionList() == null) {
				act.setTransitionList(new ArrayList<TransitionBean>());
			}
			for (TransitionBean tb : act.getTransitionList()) {
				//实例连线的类别即定义连线的类型
				if (tb.getCategory() == null) {
					tb.setCategory(tb.getType());
				}
			}
		}
		bean.setActList(acts);

		List<InsPropertyBean> insPropertyList = new ArrayList<InsPropertyBean>();
		if (procBean.getProcessPropertyList() != null) {
			for (PropertyBean property : procBean.getProcessPropertyList()) {
				InsPropertyBean insProperty = new InsPropertyBean();
				insProperty.setProcessId(procBean.getId());
				insProperty.setPropertyCode(property.getCode());
				insProperty.setPropertyName(property.getName());
				insProperty.setPropertyValue(property.getValue());
				insPropertyList.add(insProperty);
			}
		}
		bean.setInsPropertyList(insPropertyList);
		bean.setPropertyMap(PropertyHandlerUtil.insPropertyList2Map(insPropertyList));

		// Each defined attribute takes its value from this map by code, stringified, with null
		// kept as null; its category is "dynamic" only when defined so. Map keys with no
		// definition become bare static attributes. For example, defined {amount} and map
		// {amount:100, dept:A} give amount "100" with metadata and dept "A" as static.
		Map<String, Object> attrValues = procBean.getEntityAttrMap() == null ? new HashMap<String, Object>() : procBean.getEntityAttrMap();
		List<InstanceEntityAttrBean> attrList = new ArrayList<InstanceEntityAttrBean>();
		List<String> attrCodes = new ArrayList<String>();
		if (procBean.getEntityAttrBeanList() != null) {
			for (EntityAttrBean entityAttr : procBean.getEntityAttrBeanList()) {
				InstanceEntityAttrBean attrBean = new InstanceEntityAttrBean();
				attrBean.setAttrCode(entityAttr.getCode());
				attrBean.setAttrName(entityAttr.getName());
				attrBean.setAttrCategory("dynamic".equals(entityAttr.getCategory()) ? "dynamic" : "static");
				attrBean.setFuncType(entityAttr.getFuncType());
				attrBean.setFuncValue(entityAttr.getFunc());
				attrBean.setDataType(entityAttr.getDataType());
				Object value = attrValues.get(entityAttr.getCode());
				attrBean.setAttrResult(value == null ? null : String.valueOf(value));
				attrList.add(attrBean);
				attrCodes.add(entityAttr.getCode());
			}
		}
		for (Map.Entry<String, Object> entry : attrValues.entrySet()) {
			if (attrCodes.contains(entry.getKey())) {
				continue;
			}
			InstanceEntityAttrBean attrBean = new InstanceEntityAttrBean();
			attrBean.setAttrCode(entry.getKey());
			attrBean.setAttrCategory("static");
			attrBean.setAttrResult(entry.getValue() == null ? null : String.valueOf(entry.getValue()));
			attrList.add(attrBean);
		}
		bean.setAttrList(attrList);
		return bean;
	}

	/**
	 * 终止: 关闭未办结的待办, 各活动转为撤销, 实例终止
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, String> stopProcess(ProcessInstanceBean bean) throws Exception {
		// Same state gate as revoke, but tasks are closed directly through the DAO and each
		// running activity gets doTerminateActivity. All activity states are then cancelled and
		// the instance is terminated, with no revoke function, business status or transition
		// clearing.
		HashMap<String, String> hashmap = new HashMap<String, String>();
		String state = bean.getInstanceState();
		if ("completed".equals(state) || "terminate".equals(state) || "canceled".equals(state)) {
			hashmap.put("flag", "1");
			hashmap.put("msg", "终止流程失败: 流程实例当前状态为【" + state + "】, 无法终止!");
			return hashmap;
		}
		this.workItemDAO.closeCancelTask(bean);
		for (ActivityBean act : getRunningActivities(bean)) {
			bean.setCurrentActivityHandler(this.engineCommonHandler.setCurrentActivityHandler(act).getCurrentActivityHandler());
			this.engineEvent.notifyObserver(new ActionEvent(bean, "doTerminateActivity"));
		}
		bean.setCurrentActivityHandler(null);
		this.activityDAO.cancelInsActState(bean);
		this.engineCommonHandler.getProcessInstanceHandler(bean).changeState(bean, "terminate");

		hashmap.put("flag", "0");
		hashmap.put("msg", "终止流程处理成功");
		return hashmap;
	}

	/**
	 * 实例中处于办理中的活动
	 */
	private List<ActivityBean> getRunningActivities(ProcessInstanceBean bean) {
		// Keeps actStateList order; states whose activity id is not in actList are skipped, and a
		// repeated running state repeats the activity.
		List<ActivityBean> runningActs = new ArrayList<ActivityBean>();
		List<ActivityStateBean> actStateList = bean.getActStateList();
		if (actStateList != null) {
			for (ActivityStateBean actState : actStateList) {
				if ("running".equals(actState.getAtcState())) {
					ActivityBean act = findActivityById(bean.getActList(), actState.getActId());
					if (act != null) {
						runningActs.add(act);
					}
				}
			}
		}
		return runningActs;
	}

	/**
	 * 执行流程级函数(PROC/WEB/JAVA), 返回 flag 为 1 时报错
	 */
	private void callFunction(ProcessInstanceBean bean, String funcType, String funcName) throws Exception {
		// An unrecognised type, or an empty result, does nothing. A non-empty result is parsed as
		// ActivityExecutors XML, and only flag "1" raises an exception carrying its msg.
		String xmlstr = null;
		if ("PROC".equals(funcType)) {
			xmlstr = this.processEngineCommonService.callOracleProcedure(bean, funcName);
		} else if ("WEB".equals(funcType)) {
			xmlstr = this.processEngineCommonService.invokeWebService(bean, funcName);
		} else if ("JAVA".equals(funcType)) {
			xmlstr = this.processEngineCommonService.invokeJavaMethod(bean, funcName);
		}
		if (xmlstr != null && !"".equals(xmlstr)) {
			ActivityExecutors result = (ActivityExecutors) XStreamUtil.toBean(xmlstr, ActivityExecutors.class);
			if ("1".equals(result.getFlag())) {
				throw new Exception("执行函数【" + funcName + "】出错: " + result.getMsg());
			}
		}
	}

	@Override
	public ProcessInstanceBean getProcessInstanceById(String instId) throws Exception {
		return this.processInstanceDAO.getProcessInstanceById(instId);
	}

	@Override
	public ProcessInstanceBean getProcessInstanceByCode(String instanceCode) throws Exception {
		// The code is first resolved to an id; an unknown code throws instead of returning null.
		String instanceId = this.processInstanceDAO.getInsIdByCode(instanceCode);
		if (instanceId == null) {
			throw new Exception("根据实例编码【" + instanceCode + "】未找到流程实例!");
		}
		return this.processInstanceDAO.getProcessInstanceById(instanceId);
	}

	@Override
	public ProcessInstanceBean getProcessInstanceByTaskId(String taskId) throws Exception {
		// The task id is resolved to an instance id first; an unknown task throws.
		String instanceId = this.processInstanceDAO.getInsIdByTaskId(taskId);
		if (instanceId == null) {
			throw new Exception("根据待办【" + taskId + "】未找到流程实例!");
		}
		return this.processInstanceDAO.getProcessInstanceById(instanceId);
	}

	/**
	 * 流程(按编码)存在且未禁用
	 */
	@Override
	public boolean isEnabledProcess(String processCode) throws Exception {
		ProcessBean processBean = this.processDefinitionDAO.selectProcessByCode(processCode);
		// A missing definition gives false; any enableFlag other than exactly "N", including null,
		// counts as enabled.
		return processBean != null && !"N".equals(processBean.getEnableFlag());
	}

	/**
	 * 流程实例基本信息; 参数为实例编码或实例ID
	 */
	@Override
	public ProcessInstanceBean getInstanceBean(String instanceId) throws Exception {
		// The argument is tried as a code first; if no id is found for it, it is used directly as
		// the instance id.
		String insId = this.processInstanceDAO.getInsIdByCode(instanceId);
		return this.processInstanceDAO.getInstanceBeanById(insId == null ? instanceId : insId);
	}

	/**
	 * 流程实例中节点配置的执行人; its caller (ProcessQueryServiceImpl.getActExecutor) passes the activity id
	 * and the instance id, in this order
	 */
	@Override
	public List<ActivityExecutorBean> getActivityConfigExecutors(String activityId, String instanceId) throws Exception {
		// Loads the full instance, so the activity is looked up in that instance's own actList; an
		// unknown activity id throws, naming the instance code.
		ProcessInstanceBean bean = getProcessInstanceById(instanceId);
		ActivityBean act = findActivityById(bean.getActList(), activityId);
		if (act == null) {
			throw new Exception("流程实例【" + bean.getInstanceCode() + "】中未找到节点【" + activityId + "】!");
		}
		return this.activityConfigExecutorServiceFacade.getActivityConfigExecutorList(act, bean);
	}

	/**
	 * 引擎不在调用之间持有实例资源, 释放时只记录日志
	 */
	@Override
	public void close() throws Exception {
		log.debug("流程引擎释放");
	}
}
