/*
 * Creates, updates and closes workflow work items (to-do tasks) for process instances, and works
 * out the buttons and form URL that a task's page shows. The creation methods read the current
 * activity from the instance bean's current activity handler, build one WorkItemBean per executor
 * and persist each one through WorkItemDAO. Completion checks the stored item and then passes the
 * bean to the engine by notifying EngineEvent with a "doCompleteActivity" ActionEvent. The
 * consult, delegate, back and reject flows first check that the session user is the item's assign
 * or execute user, then change item, activity and transition state. Form URLs are taken from
 * activity properties first, fall back to process properties, and get session-derived query
 * parameters appended.
 */
package com.cyvotec.xip.wf.service.engine.core.task.impl;

import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.wf.common.api.ExpressionService;
import com.cyvotec.xip.wf.common.api.ProcessEngineCommonService;
import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.dao.base.WorkFlowUserDAO;
import com.cyvotec.xip.wf.dao.engine.ActivityDAO;
import com.cyvotec.xip.wf.dao.engine.ProcessInstanceDAO;
import com.cyvotec.xip.wf.dao.engine.TransitionDAO;
import com.cyvotec.xip.wf.dao.engine.WorkItemDAO;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.HolidayRuleBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TaskNoticeBean;
import com.cyvotec.xip.wf.modal.TransStateBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.activity.AbstractActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.impl.ResponseActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.common.EngineCommonHandler;
import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;
import com.cyvotec.xip.wf.service.engine.core.controller.EngineEvent;
import com.cyvotec.xip.wf.service.engine.core.controller.EngineEventObserver;
import com.cyvotec.xip.wf.service.engine.core.handler.ActivityExecutionPathService;
import com.cyvotec.xip.wf.service.engine.core.instance.ProcessInstanceHandler;
import com.cyvotec.xip.wf.service.engine.core.task.WorkItemService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpSession;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the bean name "workItemService". The log used in the error paths is not
 * declared here, so it comes from the EngineEventObserver superclass.
 */
@Service("workItemService")
public class WorkItemServiceImpl extends EngineEventObserver implements WorkItemService {

	/**
	 * Dispatch point for engine actions. Both completion methods notify it with a
	 * "doCompleteActivity" ActionEvent after the instance and activity handlers are set on the
	 * bean.
	 */
	@Resource
	private EngineEvent engineEvent;
	
	/**
	 * Evaluates route-form rules through getRouteValue. It is called with "A" and an activity id,
	 * or "P" and a process id; more than one resulting form id is treated as an error by every
	 * caller here.
	 */
	@Resource
	private ExpressionService expressionService;
	
	/**
	 * Supplies the process-instance handler, the current activity handler and the work-item state
	 * handler. State moves such as hang-up and reopen go through these handlers rather than direct
	 * field writes.
	 */
	@Resource
	private EngineCommonHandler engineCommonHandler;
	
	/**
	 * Its replaceVariable fills instance attribute values into activity title templates and into
	 * variable form-URL expressions.
	 */
	@Resource
	private ProcessEngineCommonService processEngineCommonService;
	
	/**
	 * Computes the next execution path from an activity, which is used when completing a task and
	 * when going back, and the already executed path of an instance.
	 */
	@Resource
	private ActivityExecutionPathService activityExecutionPathService;
	
	@Resource
	private ProcessInstanceDAO processInstanceDAO;
	
	@Resource
	private ActivityDAO activityDAO;
	
	@Resource
	private TransitionDAO transitionDAO;
	
	/**
	 * Persistence for work items, notices, holiday proxy rules, activity properties by task, and
	 * the archived copies of instance data; almost every method here goes through it.
	 */
	@Resource
	private WorkItemDAO workItemDAO;
	
	/**
	 * Used only to turn user ids into employee names, for task titles and for the "already handled
	 * by" error messages.
	 */
	@Resource
	private WorkFlowUserDAO workFlowUserDAO;
	
	/**
	 * Creates the single open "start" work item for whoever must submit the instance, and appends
	 * it to the bean's work-item list so later steps on the same bean see it. On a rejected
	 * instance the task goes to the user in the e_submitter attribute, and the title names both
	 * that submitter and the current user who rejected it. Otherwise the current session user is
	 * both assign and execute user. Name-lookup or insert failures are logged and rethrown, so the
	 * surrounding REQUIRED transaction rolls back.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation= Propagation.REQUIRED, rollbackFor = Exception.class)
	public void createSubmitterWorkItem(ProcessInstanceBean bean) throws Exception {	
		String submitter = null;
		// The submitter attribute is read only for rejected instances; on a first submission
		// submitter stays null and is never used.
		if(bean.isReject()) {
			List<InstanceEntityAttrBean> properytBeanList = bean.getAttrList();	
			//当流程被驳回时需要查询流程提交人作为创建人待办处理人;否则会查询流程所创建者作为待办处理人;
			submitter = PropertyHandlerUtil.findInsAttrPropertyValue(properytBeanList, "e_submitter");
		}
		// The current user is always fromUser and createBy. On the reject path they are also the
		// rejecting user whose name appears in the title.
		String currentUserId = CurrentUserUtil.getCurrentUserId();
		String empName = null,submitterName = null;
		try {
			// submitterName is needed only by the reject title, so the lookup is skipped when
			// submitter is null.
			if(bean.isReject())
			     submitterName = this.workFlowUserDAO.getEmpNameByUserId(submitter);
			 empName = this.workFlowUserDAO.getEmpNameByUserId(currentUserId);	
		} catch(Exception e) {
			log.error(e.getMessage());
			throw e;
		}
		// The begin date is the instance's begin date taken from the bean, while the creation date
		// below is the current date.
		Date date = bean.getBeginDate();
		AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
		ActivityBean act = activityHandler.getActivityBean();
		
		WorkItemBean workItemBean = new WorkItemBean();
		workItemBean.setTaskId(UUID.randomUUID().toString());
		workItemBean.setProcessId(bean.getProcessId());
		workItemBean.setProcessCode(bean.getProcessCode());
		workItemBean.setProcessVersion(bean.getProcessVersion());
		workItemBean.setInstanceId(bean.getInstanceId());
		workItemBean.setInstanceCode(bean.getInstanceCode());
		workItemBean.setActId(act.getId());
		workItemBean.setActCode(act.getCode());
		workItemBean.setActName(act.getName());
		if(bean.isReject())
		    workItemBean.setTaskTitle("请" + submitterName +"完成由" + empName + "驳回的" + bean.getInstanceTitle() + "流程的提交处理");
		else 
			workItemBean.setTaskTitle("请" + empName +"完成" + bean.getInstanceTitle() + "流程的提交处理");
		workItemBean.setFromUser(currentUserId);
		//针对于流程在被驳回后进行重新编辑和提交操作;这里需要重新设置当前的提交人为流程创建者;
	    if(bean.isReject()) {
			workItemBean.setAssignUser(submitter);
			workItemBean.setExecuteUser(submitter);
	    } else {
	    	workItemBean.setAssignUser(currentUserId);
			workItemBean.setExecuteUser(currentUserId);
	    }
		// createType "start" is the value getButtonsByTaskId checks to offer only the cancel
		// button for this item.
		workItemBean.setTaskState("open");
		workItemBean.setBeginDate(date);
		workItemBean.setResult("提交");
		workItemBean.setDescription("提交人待办信息");
		workItemBean.setCreateType("start");
		workItemBean.setCreationDate(CurrentUserUtil.getCurrentDate());
		workItemBean.setCreateBy(currentUserId);

		try {
			workItemDAO.createWorkItem(workItemBean);
			// A bean whose work-item list was never set gets a new list here; setting it back
			// ensures getWorkItemList returns a list that holds this item.
			List<WorkItemBean> workItemList = bean.getWorkItemList();
			if(workItemList == null)
				 workItemList = new ArrayList<WorkItemBean>();
			workItemList.add(workItemBean);
			bean.setWorkItemList(workItemList);
		} catch (Exception e) {			
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Sends a read-only notification instead of work items. It writes one notice row for the
	 * activity and then one open user-notice row per executor. All rows share the same notice id
	 * and creation date, so they can be joined. An empty executor list still creates the notice
	 * row, but with no recipients.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation= Propagation.REQUIRED, rollbackFor = Exception.class)
	public void createCopyToWorkItem(ProcessInstanceBean bean,
									List<ActivityExecutorBean> excutors) throws Exception {
		try {
			AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
			ActivityBean act = activityHandler.getActivityBean();
			String currentUserId = CurrentUserUtil.getCurrentUserId();
			// When the bean is flagged as a timeout run ("Y"), the acting user comes from the bean
			// instead of the session.
			if("Y".equals(bean.getIsTimeout())) {
				currentUserId = bean.getCurrentUserId();
			}
			
			//创建知会通知
			String noticeId = UUID.randomUUID().toString();
			// The notice title is the activity's a_title template, with instance attribute values
			// filled in by replaceVariable.
			String noticeTitle = PropertyHandlerUtil.findInsActPropertyValue(act, "a_title");
			noticeTitle = this.processEngineCommonService.replaceVariable(noticeTitle, bean.getAttrList(), act);
			Date creationDate = CurrentUserUtil.getCurrentDate();
			// getActivityFormUrl works on the same bean and may overwrite its actList (route
			// forms) and its propertyMap (process fallback) as a side effect.
			String formUrl = getActivityFormUrl(act, bean);//获取和更新表单信息
			// The notice content is whatever text getApproveHisTasks returns for the instance's
			// approval history.
			String content = workItemDAO.getApproveHisTasks(bean.getInstanceId());
			HashMap<String, Object> nMap = new HashMap<String, Object>();
			nMap.put("id", noticeId);
			nMap.put("titlte", noticeTitle);
			nMap.put("content", content);
			nMap.put("formUrl", formUrl);
			// The source id joins instance code and activity id with "%". For example, instance
			// code "P001" and activity id "a1" give "P001%a1". The category prefixes the activity
			// name with "XIP_WF_".
			nMap.put("srcId", bean.getInstanceCode().concat("%").concat(act.getId()));
			nMap.put("srcCat", "XIP_WF_".concat(act.getName()));
			nMap.put("createdBy", currentUserId);
			nMap.put("creationDate", creationDate);
			workItemDAO.createNotice(nMap);

			for(ActivityExecutorBean executor : excutors) {
				//创建知会通知人接收通知记录
				HashMap<String, Object> unMap = new HashMap<String, Object>();
				// Each recipient row gets its own random id but points to the shared noticeId and
				// starts in state "open".
				unMap.put("userNoticeId", UUID.randomUUID().toString());
				unMap.put("noticeId", noticeId);
				unMap.put("userId", executor.getUserId());
				unMap.put("status", "open");
				unMap.put("createdBy", currentUserId);
				unMap.put("creationDate", creationDate);
				workItemDAO.createUserNotice(unMap);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Records executors whose step is skipped ("avoid") at a notice or countersign activity as
	 * work items that are already closed with the agree result. Begin and end dates are both the
	 * current time, so no one has to act on them. One item is inserted per executor; an empty list
	 * inserts nothing.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation= Propagation.REQUIRED, rollbackFor = Exception.class)
	public void createAvoidWorkItem(ProcessInstanceBean bean,
									List<ActivityExecutorBean> excutors) throws Exception {

		try {
			AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
			ActivityBean act = activityHandler.getActivityBean();
			String actType = act.getActType();
			String rule = null;
			// The countersign rule is read only for Countersign activities. For any other type,
			// rule stays null and every item gets the agree comment.
			if("Countersign".equals(actType)) {
				rule = (String) act.getPropertyMap().get("a_countersign_rule");
			}

			// As in the other creators, a timeout run takes the acting user from the bean rather
			// than the session.
			String currentUserId = CurrentUserUtil.getCurrentUserId();
			if("Y".equals(bean.getIsTimeout())) {
				currentUserId = bean.getCurrentUserId();
			}
			for(ActivityExecutorBean executor : excutors) {
				WorkItemBean workItemBean = new WorkItemBean();
				workItemBean.setTaskId(UUID.randomUUID().toString());
				workItemBean.setProcessId(bean.getProcessId());
				workItemBean.setProcessCode(bean.getProcessCode());
				workItemBean.setProcessVersion(bean.getProcessVersion());
				workItemBean.setInstanceId(bean.getInstanceId());
				workItemBean.setInstanceCode(bean.getInstanceCode());
				workItemBean.setActId(act.getId());
				workItemBean.setActCode(act.getCode());
				workItemBean.setActName(act.getName());
				// The title is resolved from a_title inside the loop, so every executor's item
				// carries the same substituted text.
				String taskTitle = PropertyHandlerUtil.findInsActPropertyValue(act, "a_title");
				taskTitle = this.processEngineCommonService.replaceVariable(taskTitle, bean.getAttrList(), act);
				workItemBean.setTaskTitle(taskTitle);
				workItemBean.setFromUser(currentUserId);
				workItemBean.setAssignUser(executor.getUserId());
				workItemBean.setExecuteUser(executor.getUserId());
				workItemBean.setTaskState("closed");
				workItemBean.setBeginDate(CurrentUserUtil.getCurrentDate());
				workItemBean.setEndDate(CurrentUserUtil.getCurrentDate());
				workItemBean.setResult("同意");
				// Under the onePass or firstPass rule, only the executor at list position 0 gets
				// an approval comment. For example, with executors [u1,u2,u3] only u1's item has
				// the comment and the others leave it unset. indexOf finds the first position
				// whose element equals this executor.
				if("onePass".equals(rule) || "firstPass".equals(rule)) { //一人通过和一人处理只有一个同意意见
					int idx = excutors.indexOf(executor);
					if(idx == 0) {
						workItemBean.setApproveCommnet("同意");
					}
				} else {
					workItemBean.setApproveCommnet("同意");
				}
				workItemBean.setDescription("通知/会签节点规避待办信息");
				workItemBean.setCloseCause("avoid");
				workItemBean.setCreateType("avoid");
				workItemBean.setCreationDate(CurrentUserUtil.getCurrentDate());
				workItemBean.setCreateBy(currentUserId);
				workItemDAO.createWorkItem(workItemBean);
			}
		} catch (Exception e) {
			throw e;
		}
	}


	/**
	 * Creates one open "normal" work item per executor and returns one notice entry per recipient,
	 * with userId, taskId and title. Holiday proxy rules for all executors in the current
	 * year-month are loaded once before the loop. An executor with a rule keeps the assignment but
	 * hands execution to the proxy. A missing a_title throws, and because rollbackFor covers
	 * Exception, items already inserted in this call are rolled back.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public List<HashMap<String, String>> createNormalWorkItem(ProcessInstanceBean bean,
															  List<ActivityExecutorBean> executors) throws Exception {
		
		// The returned list is what the caller uses to send reminders, one map per recipient per
		// task.
		List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
		try {
			AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
			ActivityBean act = activityHandler.getActivityBean();		
			String currentUserId = CurrentUserUtil.getCurrentUserId();
			if("Y".equals(bean.getIsTimeout())) {
				currentUserId = bean.getCurrentUserId();
			}
			
			// The same current date chooses which year-month's holiday rules apply.
			Date currentDate = CurrentUserUtil.getCurrentDate();
			// ruleMap is keyed by executor user id and holds the proxy user id; it may be null
			// when no rules were found.
			HashMap<String, String> ruleMap = this.workItemDAO.getHolidayRule(executors, 
					CurrentUserUtil.getCurrentYearAndMonth(currentDate));
			for(ActivityExecutorBean executor : executors) {
				WorkItemBean workItemBean = new WorkItemBean();
				String taskId = UUID.randomUUID().toString();
				workItemBean.setTaskId(taskId);
				workItemBean.setProcessId(bean.getProcessId());
				workItemBean.setProcessCode(bean.getProcessCode());
				workItemBean.setProcessVersion(bean.getProcessVersion());
				workItemBean.setInstanceId(bean.getInstanceId());
				workItemBean.setInstanceCode(bean.getInstanceCode());
				workItemBean.setActId(act.getId());
				workItemBean.setActCode(act.getCode());
				workItemBean.setActName(act.getName());
				String taskTitle = PropertyHandlerUtil.findInsActPropertyValue(act, "a_title");
				try {			
					// Only a null title is refused; a title that is present is passed through
					// replaceVariable with the instance attributes and this activity.
					if(taskTitle == null) {
						throw new Exception("创建通知/会签节点的待办信息失败:原因节点【"+act.getName() +"】未设置标题，请确认!");							
					}else {
						taskTitle = this.processEngineCommonService.replaceVariable(taskTitle, bean.getAttrList(), act);
					}	
				} catch (Exception e) {					
					log.error(e.getMessage());
					throw e;
				}
				workItemBean.setTaskTitle(taskTitle);
				workItemBean.setFromUser(currentUserId);
				workItemBean.setAssignUser(executor.getUserId());
				// Example: with rule u1→u2, executor u1 gets assign u1 and execute u2. Executor
				// u3, with no entry, gets u3 for both. With no ruleMap at all, every executor gets
				// themselves as execute user.
				if(ruleMap != null) {
					String proxyUserId = ruleMap.get(executor.getUserId());	
					workItemBean.setExecuteUser(proxyUserId == null ? executor.getUserId() : proxyUserId);
				}else {
					workItemBean.setExecuteUser(executor.getUserId());
				}
				workItemBean.setTaskState("open");;
				workItemBean.setBeginDate(CurrentUserUtil.getCurrentDate());
				workItemBean.setDescription("通知/会签节点待办信息");
				workItemBean.setCreateType("normal");
				workItemBean.setCreationDate(CurrentUserUtil.getCurrentDate());
				workItemBean.setCreateBy(currentUserId);
				workItemDAO.createWorkItem(workItemBean);	
				
				//加入通知消息列表
				maps.add(getNoticeMap(executor.getUserId(), taskId, taskTitle));
				// After the executor's own notice entry, a second entry is added with ruleMap's
				// value for that executor, so proxies are reminded of the same task id.
				if(ruleMap != null)
				     maps.add(getNoticeMap(ruleMap.get(executor.getUserId()), taskId, taskTitle));
			}
			
			return maps;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * True only when item and userId are both present and userId equals the assign user or the
	 * execute user. closeConsultTask uses it for its permission check.
	 */
	private boolean isTaskUser(WorkItemBean item, String userId) {
		return item != null && userId != null
				&& (userId.equals(item.getAssignUser()) || userId.equals(item.getExecuteUser()));
	}
	
	/**
	 * Builds the reminder entry that createNormalWorkItem returns.
	 */
	private HashMap<String, String> getNoticeMap(String userId, String taskId, String title) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("taskId", taskId);
		map.put("title", title);
		return map;
	}
	
	/**
	 * Passes the user id straight to the DAO's user list query.
	 */
	@Override
	public List<WorkItemBean> findWorkItemListByUserId(String userId) throws Exception {
		return this.workItemDAO.getWorkItemListByUser(userId);
	}

	/**
	 * Builds the buttons for one task. Items of createType start, copyto and consult each get one
	 * fixed button. Any other item starts from its stored outgoing transitions and gains reject,
	 * back, consult and delegate buttons according to the activity's properties. While the item is
	 * hung up with a pending consult, every button except revoke-consult is disabled.
	 */
	@Override
	public List<TransitionBean> getButtonsByTaskId(String taskId) throws Exception {
		List<TransitionBean> transList = new ArrayList<TransitionBean>();
		WorkItemBean workItemBean = this.workItemDAO.getWorkItemBean(taskId);
		// A missing session user is refused before any button is computed.
		String currentUserId = CurrentUserUtil.getCurrentUserId();
		if(currentUserId == null)
			throw new Exception("会话已失效,请登录!");		
		// isOwner turns false only when the current user is the execute user but not the assign
		// user. For example, with assign u1, execute u2 and current user u2, the consult and
		// delegate buttons are withheld from u2.
		boolean isOwner = true;	
		if(currentUserId != null && !currentUserId.equals(workItemBean.getAssignUser())
				&& currentUserId.equals(workItemBean.getExecuteUser()))
			isOwner = false;

		// createType decides which branch runs; the three fixed kinds need no activity properties.
		if(workItemBean.getCreateType().equals("start")) {
			//提交节点待办按钮设置 ,仅提交一个按钮:取消
			TransitionBean transBean = new TransitionBean();
			transBean.setId(UUID.randomUUID().toString());
			transBean.setCode("btnCancel");
			transBean.setName("取消");
			transBean.setCategory("");	
			transBean.setDisable("N");
			transList.add(transBean);
		}else if(workItemBean.getCreateType().equals("copyto")){//抄送待办
			TransitionBean transBean = new TransitionBean();
			transBean.setId(UUID.randomUUID().toString());
			transBean.setCode("btnCopyTo");
			transBean.setName("已阅");
			transBean.setCategory("");
			transBean.setDisable("N");
			transList.add(transBean);
		}else if(workItemBean.getCreateType().equals("consult")) {   //处理人反馈知会待办
			TransitionBean transBean = new TransitionBean();
			transBean.setId(UUID.randomUUID().toString());
			transBean.setCode("btnCloseConsult");
			transBean.setName("征询反馈");
			transBean.setCategory("");
			transBean.setDisable("N");
			transList.add(transBean);
		}else{
			//用以代码和业务规则，判断是否可以动态获取菜单按钮和菜单按钮的行为控制
			boolean isConsult = false; //是否被挂起待办处理
			// Only a hung-up item can have a pending consult. getConsultTaskId returning an id
			// means a consult item is still waiting for its answer.
			if(workItemBean.getTaskState().equals("hung-up")){
				//判断是否该挂起待办已生成知会的征询待办
				String consultTaskId = this.workItemDAO.getConsultTaskId(workItemBean.getTaskId());
				if(consultTaskId != null)
					isConsult = true;
			}
			String insId = workItemBean.getInstanceId();
			String actId = workItemBean.getActId();
			// The activity category ("Countersign" or otherwise) is looked up per instance and
			// activity and chooses which reject and back buttons apply.
			String actCategory = this.activityDAO.getActivityCategory(insId, actId);
			// The activity properties are read by task id once and reused for every flag below.
			List<InsActPropertyBean> properytBeanList = this.workItemDAO.getActPropertyByTaskId(taskId);
			// The empty list is replaced by the task's outgoing transitions; all later buttons are
			// appended to this list.
			transList = this.workItemDAO.getMoveOutTransitions(taskId); //待办的转出线				
			if(transList != null && transList.size() > 0) {
				//设置当征询反馈进行按钮管控
				for(int i=0;i<transList.size();i++) {
					TransitionBean tb = transList.get(i);
					if(isConsult) {
						tb.setDisable("Y");
					}else {
						tb.setDisable("N");
					}
					transList.set(i, tb);
				}
				if("Countersign".equals(actCategory)) {	
					// A countersign activity with exactly one outgoing transition gets an extra
					// sign-reject button. It is named by a_reject_cst_name, or by the default
					// reject name when that is empty. Example: transitions [agree] become [agree,
					// reject]. With two or more transitions, no button is added.
					if(transList.size() == 1) { //多实例会签按钮,没有下一步则驳回到上一个节点出现该按钮
						String btnName = PropertyHandlerUtil.findInsActPropertyValue(properytBeanList, 
								"a_reject_cst_name");
						if(btnName == null || "".equals(btnName))
								btnName = "驳回";
						TransitionBean transBean = new TransitionBean();
						transBean.setId(UUID.randomUUID().toString());
						transBean.setCode("btnSignReject");
						transBean.setName(btnName);
						transBean.setCategory("N"); //需要填写批注
						transBean.setDisable(isConsult?"Y":"N");
						transList.add(transBean);
					}
				}
			}
			
			//针对于单一实例审批节点类型
			if(!"Countersign".equals(actCategory)) {
				// For single-instance activities, a_is_allow_back "Y" adds the back button and
				// a_is_reject "Y" adds the reject button. The reject button uses the same
				// custom-name rule as the countersign case.
				String allowBackFlag = PropertyHandlerUtil.findInsActPropertyValue(properytBeanList, 
						"a_is_allow_back");				
				if("Y".equals(allowBackFlag)) {
					TransitionBean transBean = new TransitionBean();
					transBean.setId(UUID.randomUUID().toString());
					transBean.setCode("btnBack");
					transBean.setName("回退");
					transBean.setCategory("");
					transBean.setDisable(isConsult?"Y":"N");
					transList.add(transBean);
				}
				
				String isRejectFlag = PropertyHandlerUtil.findInsActPropertyValue(properytBeanList, 
						"a_is_reject");
				String btnName = PropertyHandlerUtil.findInsActPropertyValue(properytBeanList, 
						"a_reject_cst_name");
				if(btnName == null || "".equals(btnName))
					btnName = "驳回";
				if("Y".equals(isRejectFlag)) {
					TransitionBean transBean = new TransitionBean();
					transBean.setId(UUID.randomUUID().toString());
					transBean.setCode("btnReject");
					transBean.setName(btnName);
					transBean.setCategory("");
					transBean.setDisable(isConsult?"Y":"N");
					transList.add(transBean);
				}				
			}
			
			// Consult and delegate are offered only to owners. The consult button becomes
			// revoke-consult while a consult is pending and is never disabled, so the hung-up item
			// can always be released.
			if(isOwner) {
				String consultFlag = PropertyHandlerUtil.findInsActPropertyValue(properytBeanList,
						"a_is_consult");
				if("Y".equals(consultFlag)) {
					TransitionBean transBean = new TransitionBean();
					transBean.setId(UUID.randomUUID().toString());
					if(isConsult) {
						transBean.setCode("btnRevokeConsult");
						transBean.setName("撤消征询");
					} else {
						transBean.setCode("btnConsult");
						transBean.setName("征询");
					}				
					transBean.setDisable("N");
					transBean.setCategory("");
					transList.add(transBean);
				}
				
				// Delegate, like the other action buttons, is disabled while a consult is pending.
				String delegateFlag = PropertyHandlerUtil.findInsActPropertyValue(properytBeanList, 
						"a_is_delegate");
				
				if("Y".equals(delegateFlag)) {
					TransitionBean transBean = new TransitionBean();
					transBean.setId(UUID.randomUUID().toString());
					transBean.setCode("btnDelegate");
					transBean.setName("委派");
					transBean.setCategory("");
					transBean.setDisable(isConsult?"Y":"N");
					transList.add(transBean);
				}
			}
		}
	    return transList;
	}

	/**
	 * Names the PC activity property codes for each logical form key. The flag later chooses the
	 * PC process-level fallback codes.
	 */
	@Override
	public String getFormUrlByTaskId(String taskId) throws Exception {
		
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("startForm", "a_form");
		map.put("formType", "a_form_type");
		map.put("staticForm", "a_static_form");
		map.put("varForm", "a_var_form");
		map.put("routeForm", "a_route_form");
		map.put("flag", "PC");
		return getProcessFormUrl(taskId,map);
	}

	/**
	 * Pad variant. The start form and the static form both read a_pad_static_form, and the "PAD"
	 * flag selects the p_pad_* process fallbacks.
	 */
	@Override
	public String getPadFormUrlByTaskId(String taskId) throws Exception {
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("startForm", "a_pad_static_form");
		map.put("formType", "a_pad_form_type");
		map.put("staticForm", "a_pad_static_form");
		map.put("varForm", "a_pad_var_form");
		map.put("routeForm", "a_pad_route_form");
		map.put("flag", "PAD");
		return getProcessFormUrl(taskId,map);
	}

	/**
	 * Mobile variant. The start form and the static form both read a_m_static_form, and the
	 * "Mobile" flag selects the p_m_* process fallbacks.
	 */
	@Override
	public String getMobileFormUrlByTaskId(String taskId) throws Exception {
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("startForm", "a_m_static_form");
		map.put("formType", "a_m_form_type");
		map.put("staticForm", "a_m_static_form");
		map.put("varForm", "a_m_var_form");
		map.put("routeForm", "a_m_route_form");
		map.put("flag", "Mobile");
		return getProcessFormUrl(taskId,map);
	}
	
	/**
	 * map中需设置的变量: startForm,formType,staticForm,varForm,routeForm,flag
	 * flag:PC PAD Mobile
	 */
	private String getProcessFormUrl(String taskId,HashMap<String,String> map) throws Exception{
		// Resolution order: a Start activity uses only its startForm property. Any other activity
		// tries its own form type first: S is a static form id, V is a variable expression filled
		// from attributes, and R is a route rule that must yield at most one form id. While the
		// URL is still null, the process-level properties are tried with the same three types. A
		// non-empty URL then gets instance, business, user, context, activity and role parameters
		// appended.
		String formUrl = null;
		// The archive flag chooses between archived and live tables for every lookup below and is
		// also passed to getFormUrlById.
		boolean isArched = isArchedInstance(null, taskId);
		String insId       = null;
		String insCode     = null;
		String processId   = null;
		String actId       = null;
		List<InstanceEntityAttrBean> attrList = null;
		ActivityBean activityBean = null;
		if(isArched) {
			// The DAO returns the instance id, code, process id and activity id under upper-case
			// keys.
			HashMap<String, String> hashmap = this.workItemDAO.getArchIdListByTaskId(taskId);
			insId     = hashmap.get("INSID");
			insCode   = hashmap.get("INSCODE");
			processId = hashmap.get("PROCESSID");
			actId     = hashmap.get("ACTID");
			attrList  = this.workItemDAO.getArchInsEntityAttrValue(insId);
			// The basic activity row for the task is fetched first and then enriched with its
			// properties, which the property lookups below need.
			activityBean = this.workItemDAO.getArchBaseActivityBean(insId, taskId);
			activityBean = this.activityDAO.getArchActivityBean(insId, activityBean);
		} else {
			HashMap<String, String> hashmap = this.workItemDAO.getIdListByTaskId(taskId);
			insId     = hashmap.get("INSID");
			insCode   = hashmap.get("INSCODE");
			processId = hashmap.get("PROCESSID");
			actId     = hashmap.get("ACTID");
			attrList  = this.workItemDAO.getInsEntityAttrValue(insId);
			activityBean = this.workItemDAO.getBaseActivityBean(insId, taskId);
			activityBean = this.activityDAO.getActivityBean(insId, activityBean);
		}
		// Start activities have no type or fallback logic: no startForm id leaves the URL null.
		if(activityBean.getActType().equals("Start")) {
			String formId = PropertyHandlerUtil.findInsActPropertyValue(activityBean, map.get("startForm"));
			if(formId != null && !"".equals(formId))
			formUrl = this.workItemDAO.getFormUrlById(formId, insId,isArched);
			
		} else {				
			String formType = PropertyHandlerUtil.findInsActPropertyValue(activityBean, 
					map.get("formType"));
			if("S".equals(formType)) {
				String formId = PropertyHandlerUtil.findInsActPropertyValue(activityBean, 
						map.get("staticForm"));
				if(formId != null && !"".equals(formId))
					formUrl = this.workItemDAO.getFormUrlById(formId, insId,isArched);
			} else if("V".equals(formType)) {
				String exp = PropertyHandlerUtil.findInsActPropertyValue(activityBean, 
						map.get("varForm"));
				if(exp != null && !"".equals(exp) && attrList != null) {
					formUrl = this.processEngineCommonService.replaceVariable(exp, attrList, activityBean);
				}					
			} else if("R".equals(formType)) {
	
				// A minimal instance bean is built for the route evaluation, holding the task id,
				// the attributes, the instance id and this single activity. No match leaves
				// formUrl null so the process fallback runs.
				ProcessInstanceBean bean = new ProcessInstanceBean();
				bean.setCurrentTaskId(taskId); //重新设置taskId便于后续逻辑对待办实际处理人和参考单据的判断
				bean.setAttrList(attrList);
				bean.setInstanceId(insId);
				List<ActivityBean> acts = new ArrayList<ActivityBean>();
				acts.add(this.activityDAO.getActivityBean(insId, activityBean));
				bean.setActList(acts);
				List<String> formIdList = this.expressionService.getRouteValue("A", actId, map.get("routeForm"), bean);
				// Two or more matching forms cannot be resolved, so the request fails instead of
				// picking one.
				if(formIdList != null && formIdList.size() > 1) {
					throw new Exception("在解析节点配置的路由表单时查找到多个符合条件的业务表单, 请确认！");
				}
				if(formIdList != null && formIdList.size() == 1) {
					formUrl = this.workItemDAO.getFormUrlById(formIdList.get(0),insId,isArched);
				}
			}
			// The process fallback loads instance properties from archive or live tables. It then
			// rewrites the four lookup codes in the map to the flag's process-level names. For
			// example, flag "PAD" makes formType read p_pad_form_type, and any other flag ends up
			// with the PC p_* codes.
			if(formUrl == null) {
				ProcessInstanceBean bean = new ProcessInstanceBean();
				List<InsPropertyBean> insPropertyList = null;
				if(isArched) {
					insPropertyList = this.workItemDAO.getArchInsProperties(insId);
				} else {
					insPropertyList = this.workItemDAO.getInsProperties(insId);
				}	
				HashMap<String, Object> propertyMap = PropertyHandlerUtil
						.insPropertyList2Map(insPropertyList);
				bean.setPropertyMap(propertyMap);
				if("PAD".equals(map.get("flag"))) {
					map.remove("formType");
					map.remove("staticForm");
					map.remove("varForm");
					map.remove("routeForm");
					map.put("formType", "p_pad_form_type");
					map.put("staticForm", "p_pad_static_form");
					map.put("varForm", "p_pad_var_form");
					map.put("routeForm", "p_pad_route_form");
				}else if("Mobile".equals(map.get("flag"))) {
					map.remove("formType");
					map.remove("staticForm");
					map.remove("varForm");
					map.remove("routeForm");
					map.put("formType", "p_m_form_type");
					map.put("staticForm", "p_m_static_form");
					map.put("varForm", "p_m_var_form");
					map.put("routeForm", "p_m_route_form");
				}else {
					map.remove("formType");
					map.remove("staticForm");
					map.remove("varForm");
					map.remove("routeForm");
					map.put("formType", "p_form_type");
					map.put("staticForm", "p_static_form");
					map.put("varForm", "p_var_form");
					map.put("routeForm", "p_route_form");
				}	
				// Property values are cast to String; a type other than S, V or R leaves the URL
				// null.
				String pFormType = (String) propertyMap.get(map.get("formType"));
				if("S".equals(pFormType)) {
					String formId = (String)propertyMap.get(map.get("staticForm"));
					if(formId != null && !"".equals(formId))
						formUrl = this.workItemDAO.getFormUrlById(formId,insId,isArched);
				} else if("V".equals(pFormType)) {
					String exp = (String)propertyMap.get(map.get("varForm"));
					if(exp != null && !"".equals(exp) && attrList != null) {
						formUrl = this.processEngineCommonService.replaceVariable(exp, attrList, activityBean);
					}
				} else if("R".equals(pFormType)) {
					
					bean.setCurrentTaskId(taskId);
					bean.setAttrList(attrList);
					List<String> formIdList = this.expressionService.getRouteValue("P", processId, map.get("routeForm"), bean);
					if(formIdList != null && formIdList.size() > 1) {
						throw new Exception("在解析流程配置的路由表单时查找到多个符合条件的业务表单, 请确认！");
					}
					if(formIdList != null && formIdList.size() == 1) {
						formUrl = this.workItemDAO.getFormUrlById(formIdList.get(0),insId,isArched);
					}
				}
			}
		}

		//解析表单参数
		if(formUrl != null && !"".equals(formUrl)) {
			// Building the parameters needs a live HTTP session; the context path, role code and
			// user name all come from it.
			HttpSession session = CurrentSessionVar.getSession();
			String ctxPath = session.getServletContext().getContextPath(); //应用的上下文路径
			String roleCode = CurrentSessionVar.getRoleCode();	
			String actCode = activityBean.getCode();			
			String userName = CurrentSessionVar.getUserName();
			String bizId = PropertyHandlerUtil.findInsAttrPropertyValue(attrList, "e_business_id");
			// businessId comes from the e_business_id instance attribute.
			String param = "instanceCode=" + insCode + 
					"&businessId=" + bizId + 
			        "&userName="   + userName + 
					"&contextPath="+ ctxPath + 
					"&actCode="    + actCode + 
					"&roleCode="   + roleCode;
			// The separator depends on whether the URL already has a query. For example, "/f/edit"
			// becomes "/f/edit?instanceCode=…", while "/f/edit?id=1" becomes
			// "/f/edit?id=1&instanceCode=…".
			if(formUrl.indexOf("?") == -1) {
				formUrl = formUrl.concat("?").concat(param);
			} else {
				formUrl = formUrl.concat("&").concat(param);
			}
		}
		return formUrl;
	}

	//按节点的表单配置获取表单地址, 节点未配置时按流程的表单配置获取
	private String getActivityFormUrl(ActivityBean activityBean, ProcessInstanceBean bean) throws Exception {
		// Uses the same activity-then-process S/V/R resolution as getProcessFormUrl, but only with
		// PC property codes and live tables, and it reads everything from the passed bean. The R
		// branch overwrites the bean's actList, and the fallback sets the bean's propertyMap from
		// its insPropertyList.
		String formUrl = null;		
		String formType = PropertyHandlerUtil.findInsActPropertyValue(activityBean, 
				"a_form_type");
		// Activity-level form type from a_form_type; S needs a non-empty form id and V needs the
		// bean's attribute list.
		if("S".equals(formType)) {
			String formId = PropertyHandlerUtil.findInsActPropertyValue(activityBean, 
					"a_static_form");
			if(formId != null && !"".equals(formId))
				formUrl = this.workItemDAO.getFormUrlById(formId, bean.getInstanceId(),false);
		} else if("V".equals(formType)) {
			String exp = PropertyHandlerUtil.findInsActPropertyValue(activityBean, 
					"a_var_form");
			if(exp != null && !"".equals(exp) && bean.getAttrList() != null) {
				formUrl = this.processEngineCommonService.replaceVariable(exp, bean.getAttrList(), activityBean);
			}					
		} else if("R".equals(formType)) {
			// The bean's activity list is replaced with this single enriched activity before route
			// evaluation. More than one route result throws; none leaves the URL null.
			List<ActivityBean> acts = new ArrayList<ActivityBean>();
			acts.add(this.activityDAO.getActivityBean(bean.getInstanceId(), activityBean));
			bean.setActList(acts);
			List<String> formIdList = this.expressionService.getRouteValue("A", activityBean.getId(), "a_route_form", bean);
			if(formIdList != null && formIdList.size() > 1) {
				throw new Exception("在解析节点配置的路由表单时查找到多个符合条件的业务表单, 请确认！");
			}
			if(formIdList != null && formIdList.size() == 1) {
				formUrl = this.workItemDAO.getFormUrlById(formIdList.get(0), 
						bean.getInstanceId(),false);
			}
		}

		if(formUrl == null) {			
			// The fallback uses the property list already carried by the bean instead of reloading
			// it from the DAO.
			List<InsPropertyBean> insPropertyList = bean.getInsPropertyList();
			HashMap<String, Object> propertyMap = PropertyHandlerUtil
					.insPropertyList2Map(insPropertyList);
			bean.setPropertyMap(propertyMap);
			String pFormType = (String) propertyMap.get("p_form_type");
			if("S".equals(pFormType)) {
				String formId = (String)propertyMap.get("p_static_form");
				if(formId != null && !"".equals(formId))
					formUrl = this.workItemDAO.getFormUrlById(formId, bean.getInstanceId(),false);
			} else if("V".equals(pFormType)) {
				String exp = (String)propertyMap.get("p_var_form");
				if(exp != null && !"".equals(exp) && bean.getAttrList() != null) {
					formUrl = this.processEngineCommonService.replaceVariable(exp, bean.getAttrList(), activityBean);
				}
			} else if("R".equals(pFormType)) {
				List<String> formIdList = this.expressionService.getRouteValue("P", bean.getProcessId(), "p_route_form", bean);
				if(formIdList != null && formIdList.size() > 1) {
					throw new Exception("在解析流程配置的路由表单时查找到多个符合条件的业务表单, 请确认！");
				}
				if(formIdList != null && formIdList.size() == 1) {
					formUrl = this.workItemDAO.getFormUrlById(formIdList.get(0), bean.getInstanceId(),false);
				}
			}
		}

		//解析表单参数
		if(formUrl != null && !"".equals(formUrl)) {
			HttpSession session = CurrentSessionVar.getSession();
			String ctxPath = session.getServletContext().getContextPath(); //应用的上下文路径
			String roleCode = CurrentSessionVar.getRoleCode();	
			String actCode = activityBean.getCode();			
			String userName = CurrentSessionVar.getUserName();
			String bizId = PropertyHandlerUtil.findInsAttrPropertyValue(bean.getAttrList(), "e_business_id");
			// The instance code comes directly from the bean. The other parameters are built
			// exactly as in getProcessFormUrl.
			String param = "instanceCode=" + bean.getInstanceCode() + 
					"&businessId=" + bizId + 
			        "&userName="   + userName + 
					"&contextPath="+ ctxPath + 
					"&actCode="    + actCode + 
					"&roleCode="   + roleCode;
			if(formUrl.indexOf("?") == -1) {
				formUrl = formUrl.concat("?").concat(param);
			} else {
				formUrl = formUrl.concat("&").concat(param);
			}
		}
		return formUrl;
	}

	@Override
	public List<WorkItemBean> findWorkItemListByInsId(String insId) throws Exception {
		return this.workItemDAO.getWorkItemList(insId);
	}

	@Override
	public List<WorkItemBean> findWorkItemListByInsCode(String insCode)
			throws Exception {
		
		// The live instance table is searched first; when the code is not found there, the archive
		// is searched. The id passed to the DAO can still be null when neither has it.
		String insId = this.processInstanceDAO.getInsIdByCode(insCode);
		if (insId == null) {
			insId = this.processInstanceDAO.getArchInsIdByCode(insCode);
		}
		return this.workItemDAO.getWorkItemList(insId);
	}

	/**
	 * Completes the current task through the engine. It first checks that a session user exists,
	 * that the stored item is not closed and belongs to that user, and that its state is open. If
	 * the bean carries no execution path, the path is computed from the task's activity and the
	 * chosen line code. Then the current activity handler is set and doCompleteActivity is fired.
	 * Flag "0" in the result means success; every failure leaves as an exception and rolls back
	 * the transaction.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation= Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, String> completeWorkItem(ProcessInstanceBean bean) throws Exception {

		HashMap<String, String> hashmap = new HashMap<String, String>();
		try {
			String _userId = CurrentUserUtil.getCurrentUserId();
			if(_userId == null)
				throw new Exception("待办处理失败：登录已超时!");

			//再次确认选择节点是否已被关闭
			WorkItemBean workItemBean = this.workItemDAO.getWorkItemBean(bean.getCurrentTaskId());
			if("closed".equals(workItemBean.getTaskState()))
				throw new Exception("待办处理失败：待办已关闭请确认!");
			// Either the assign user or the execute user (a delegate or holiday proxy) may
			// complete the item.
			if(!workItemBean.getAssignUser().equals(_userId) && !workItemBean.getExecuteUser().equals(_userId))
				throw new Exception("待办处理失败：当前登录用户不是该待办的审批人!");
			if(workItemBean != null) {
				String currentTask = workItemBean.getTaskState();
				// For non-open states, the message names the item's last updater, which for
				// hung-up is whoever hung it up. Any other non-open state throws with a null
				// message.
				if(!currentTask.equals("open")) {
					String userName = this.workFlowUserDAO.getEmpNameByUserId(workItemBean.getLastUpdatedBy());
					String message = null;
					if(currentTask.equals("hung-up"))
						message = "当前待办已被挂起, 您不能执行审批处理; 挂起人为："+userName + "!";
					else if(currentTask.equals("closed"))
						message = "当前节点的待办已关闭, 处理人为："+userName + "!";
					throw new Exception(message);
				}		    
			}
			// The instance handler must be on the bean before the current activity handler is set
			// and the event is fired.
			ProcessInstanceHandler processInstanceHandler = this.engineCommonHandler.getProcessInstanceHandler(bean);
			bean.setProcessInstanceHandler(processInstanceHandler);
			// A path already supplied by the caller is kept. Otherwise the task's activity is
			// enriched, given the chosen outgoing line code, and the next path is computed from
			// it.
			if(bean.getProcessExecPath() == null) {
			    ActivityBean activityBean = this.workItemDAO.getBaseActivityBean(bean.getInstanceId(), bean.getCurrentTaskId());
			    activityBean = this.activityDAO.getActivityBean(bean.getInstanceId(), activityBean);
			    activityBean.setChooseLineCode(bean.getLineCode());
			    List<ActivityBean> processExecPath = this.activityExecutionPathService.getNextExecutionActivityPath(activityBean, bean);
			    bean.setProcessExecPath(processExecPath);
			}
			
			// setCurrentActivityHandler returns the bean, which is reassigned so the event carries
			// the bean with its handler set.
			bean = this.engineCommonHandler.setCurrentActivityHandler(bean);
			ActionEvent actionEvent = new ActionEvent(bean,"doCompleteActivity");
			this.engineEvent.notifyObserver(actionEvent);
			hashmap.put("flag", "0");
			hashmap.put("msg", "待办处理成功");
		} catch (Exception e) {
			throw e;
		}
		return hashmap;
	}

	/**
	 * Same engine dispatch as completeWorkItem, but without any session, ownership or state checks
	 * and without computing a path. The bean must already carry the task and path the activity
	 * handler needs.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation= Propagation.REQUIRED, rollbackFor = Exception.class)
	public void completeTimeoutWorkItem(ProcessInstanceBean bean) throws Exception {
	
		try {		
			ProcessInstanceHandler processInstanceHandler = this.engineCommonHandler.getProcessInstanceHandler(bean);
			bean.setProcessInstanceHandler(processInstanceHandler);

			bean = this.engineCommonHandler.setCurrentActivityHandler(bean);
			ActionEvent actionEvent = new ActionEvent(bean,"doCompleteActivity");
			this.engineEvent.notifyObserver(actionEvent);
		} catch (Exception e) {
			throw e;
		}		
	}

	/**
	 * Hangs up the task and opens a consult item for another user. The consult item is a copy of
	 * the original with a new id, a fromTaskId pointing back, a "征询：" title prefix, the comment in
	 * attribute1 and createType "consult". closeConsultTask later closes it and reopens the
	 * original through that fromTaskId.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation= Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, String> doConsult(String taskId, 
			                                                                     String consultUserId,
			                                                                     String comment) throws Exception {	
		HashMap<String, String> hashmap = new HashMap<String, String>();
		try {
			String _userId = CurrentUserUtil.getCurrentUserId();
			if(_userId == null)
				throw new Exception("待办处理失败：登录已超时!");
			// The stored item is checked for closed state and for the session user being its
			// assign or execute user before anything changes.
			WorkItemBean workItemBean = workItemDAO.getWorkItemBean(taskId);

			if("closed".equals(workItemBean.getTaskState()))
				throw new Exception("待办处理失败：待办已关闭!");
			if(!workItemBean.getAssignUser().equals(_userId) && !workItemBean.getExecuteUser().equals(_userId))
				throw new Exception("待办处理失败：当前登录用户不是该待办的审批人!");
			if(workItemBean != null 
					&& workItemBean.getTaskState().equals("closed")) {			
				String userName = this.workFlowUserDAO.getEmpNameByUserId(workItemBean.getLastUpdatedBy());
				throw new Exception("征询处理失败：当前所选待办已关闭，处理人为"+userName);
			}
			
			//生成知会征询待办信息
			workItemBean = this.engineCommonHandler.setWorkItemStateHandler(workItemBean);
			// The state handler moves the original item to hung-up. getButtonsByTaskId and
			// completeWorkItem react to that state.
			workItemBean.getWorkItemStateHandler().toHangUp(workItemBean);	
			
			WorkItemBean consultWorkItem = new WorkItemBean();
			// Spring BeanUtils copies every matching property from the hung-up original. Fields
			// not overwritten below, such as the instance, activity and process ids, carry over
			// unchanged.
			BeanUtils.copyProperties(workItemBean, consultWorkItem);
			consultWorkItem.setTaskId(UUID.randomUUID().toString());
			// fromTaskId is the link that revokeConsultTask and closeConsultTask follow back to
			// the hung-up item.
			consultWorkItem.setFromTaskId(workItemBean.getTaskId());
			consultWorkItem.setFromUser(workItemBean.getAssignUser());
			consultWorkItem.setAssignUser(consultUserId);
			consultWorkItem.setExecuteUser(consultUserId);
			consultWorkItem.setTaskState("open");;
			consultWorkItem.setBeginDate(CurrentUserUtil.getCurrentDate());
			consultWorkItem.setTaskTitle("征询：" + workItemBean.getTaskTitle());
			consultWorkItem.setResult("征询");
			consultWorkItem.setDescription("创建征询待办信息");			
			consultWorkItem.setCreateType("consult");			
			consultWorkItem.setAttribute1(comment);
			consultWorkItem.setCreationDate(CurrentUserUtil.getCurrentDate());
			consultWorkItem.setCreateBy(CurrentUserUtil.getCurrentUserId());

			workItemDAO.createWorkItem(consultWorkItem);
			// After the insert, the consult user may get a reminder, depending on activity and
			// system settings.
			handlerConsultOrDelegateTaskNotice(taskId, consultUserId);
			hashmap.put("flag", "0");
			hashmap.put("msg", "征询处理成功");
		} catch (Exception e) {
			throw e;
		}
		return hashmap;		    
	}

	/**
	 * Hands execution to another user by replacing the execute user while keeping the assign user.
	 * Both can then still pass the assign-or-execute checks elsewhere, but getButtonsByTaskId no
	 * longer treats the delegate as owner.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation= Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, String> doDelegate(String taskId, 
			                                                                      String assginUserId,
			                                                                      String comment) throws Exception {	
		HashMap<String, String> hashmap = new HashMap<String, String>();
		try {
			String _userId = CurrentUserUtil.getCurrentUserId();
			if(_userId == null)
				throw new Exception("待办处理失败：登录已超时!");
			WorkItemBean workItemBean = workItemDAO.getWorkItemBean(taskId);

			if("closed".equals(workItemBean.getTaskState()))
				throw new Exception("待办处理失败：待办已关闭!");
			if(!workItemBean.getAssignUser().equals(_userId) && !workItemBean.getExecuteUser().equals(_userId))
				throw new Exception("待办处理失败：当前登录用户不是该待办的审批人!");
			if(workItemBean != null 
					&& workItemBean.getTaskState().equals("closed")) {
				String userName = this.workFlowUserDAO.getEmpNameByUserId(workItemBean.getLastUpdatedBy());
				throw new Exception("委派处理失败：当前所选待办已关闭，处理人为【"+userName+"】");
			}

			workItemBean.setExecuteUser(assginUserId);
			// A non-empty comment is placed in front of the existing attribute1 text. For example,
			// comment "pls" with existing "x" gives "委派意见:pls;  x". An empty comment leaves
			// attribute1 unchanged.
			if(comment != null && !"".equals(comment)) {
				String _comment = "委派意见:".concat(comment);
				if(workItemBean.getAttribute1() != null && !"".equals(workItemBean.getAttribute1()))
					_comment = _comment.concat(";  ").concat(workItemBean.getAttribute1());
				workItemBean.setAttribute1(_comment);
			}
			workItemBean.setLastUpdateDate(CurrentUserUtil.getCurrentDate());
			workItemBean.setLastUpdatedBy(CurrentUserUtil.getCurrentUserId());
			// Only this single item is updated; no new work item is created for the delegate.
			workItemDAO.modifyWorkItem(workItemBean);
			
			handlerConsultOrDelegateTaskNotice(taskId, assginUserId);
			hashmap.put("flag", "0");
			hashmap.put("msg", "委派处理成功");
		} catch (Exception e) {
			throw e;
		}
		return hashmap;		    
	}

	/**
	 * Resolves the task's instance and returns the activities already executed on it.
	 */
	@Override
	public List<ActivityBean> findHisExecPath(String taskId) throws Exception {
		String insId = this.workItemDAO.getInsIdByTaskId(taskId);
		return this.activityExecutionPathService.getExecutedPath(insId);
	}

	/**
	 * Sends the instance back to an earlier activity on its executed path. It saves the comment on
	 * the current item and closes the activity's open items as "goback". It then resets transition
	 * and activity states along the path from the target, marks the target running, disables tasks
	 * on that path, and reissues open items to the target's executors. The path is computed from
	 * instance state loaded before the transition states are deleted.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, 
	               propagation= Propagation.REQUIRED, 
	               rollbackFor = Exception.class)
	public HashMap<String, String> doBackProcess(String taskId, 
			                                    String backToActivityId, String comment) throws Exception {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		try {
			
			// The target activity is picked from the executed history. Its instance id and
			// executor list drive the rest of the method.
			ActivityBean backActBean = new ActivityBean();
			List<ActivityBean> hisExecPathList = this.findHisExecPath(taskId);
			for(ActivityBean actBean : hisExecPathList) {
				if(actBean.getId().equals(backToActivityId)) {
					backActBean = actBean;
					break;
				}
			}
			
			String _userId = CurrentUserUtil.getCurrentUserId();
			if(_userId == null)
				throw new Exception("待办处理失败：登录已超时!");
			
			//判断选择待办是否已关闭或移交
			WorkItemBean workItemBean = workItemDAO.getWorkItemBean(taskId);
			if("closed".equals(workItemBean.getTaskState()))
				throw new Exception("待办处理失败：待办已关闭!");
			if(!workItemBean.getAssignUser().equals(_userId) && !workItemBean.getExecuteUser().equals(_userId))
				throw new Exception("待办处理失败：当前登录用户不是该待办的审批人!");
			if(workItemBean != null 
					&& workItemBean.getTaskState().equals("closed")) {
				
				String userName = this.workFlowUserDAO.getEmpNameByUserId(workItemBean.getLastUpdatedBy());
				throw new Exception("回退处理失败：当前所选待办已关闭，处理人为【"+userName+"】");
			}
			
			//将审批意见保存到待办中
			workItemBean.setApproveCommnet(comment);
			workItemDAO.modifyWorkItem(workItemBean);
			
			// One bulk update covers this activity's items in the instance. The map holds the open
			// and closed state values, the back result, the "goback" cause, the current date and
			// user.
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("insId",workItemBean.getInstanceId());
			hm.put("actId", workItemBean.getActId());
			hm.put("tskState", "open");
			hm.put("taskState", "closed");
			hm.put("result", "回退");
			hm.put("closeCause", "goback");
			hm.put("currentDate", CurrentUserUtil.getCurrentDate());
			hm.put("userId", CurrentUserUtil.getCurrentUserId());
			this.workItemDAO.modifyWorkItem(hm);

			// 1.先获取回退节点后面的执行路径, 再获取要执行的流程节点清单, 以便变更节点线信息和节点执行信息；
			// 2.在删除实例流向信息前, 需要先查询实例的节点、流向和实体属性信息;
			
			List<ActivityBean> actList = this.activityDAO.getInsActivityList(backActBean.getInstanceId());
			// Activities, transition states and attributes are loaded together, before the
			// path-based deletes, so the path calculation sees the instance as it was.
			List<TransStateBean> transStateList = this.transitionDAO.getInsTransStateList(backActBean.getInstanceId());
			List<InstanceEntityAttrBean> attrList = this.workItemDAO.getInsEntityAttrValue(backActBean.getInstanceId());
			
			// The activity being left. Its a_biz_status later sets the instance business state.
			ActivityBean currentActivityBean = null;
			if(actList != null && actList.size() > 0) {
				for(ActivityBean bean : actList) {
					if(bean.getId().equals(workItemBean.getActId())) {
						currentActivityBean = bean;
						break;
					}
				}
			}
			
			//获取当前回退节点信息,为引擎流向计算作准备
			ActivityBean activityBean = null;
			if(actList != null && actList.size() > 0) {
				for(ActivityBean bean : actList) {
					if(bean.getId().equals(backActBean.getId())) {
						activityBean = bean;
						break;
					}
				}
			}
			
			// A temporary instance bean holds the loaded state and the id of the activity being
			// left, so the path service computes the route from the target activity forward.
			ProcessInstanceBean instanceBean = new ProcessInstanceBean();
			instanceBean.setInstanceId(backActBean.getInstanceId());
			instanceBean.setActList(actList);
			instanceBean.setAttrList(attrList);
			instanceBean.setTransStateList(transStateList);
			instanceBean.setBackFromActivityId(workItemBean.getActId()); //表示开始按回退路径来进行流向计算
			List<ActivityBean> activityPath = this.activityExecutionPathService.getNextExecutionActivityPath(activityBean, instanceBean);

			//3.批量删除路径上节点的流向信息, 并将这些节点状态恢复为开始;
			if(activityPath != null && activityPath.size() > 0) {
				List<String> acts = new ArrayList<String>();
				for(int i=0;i < activityPath.size(); i++) {
					ActivityBean actBean = activityPath.get(i);
					acts.add(actBean.getId());
				}
				this.transitionDAO.batDelTransState(backActBean.getInstanceId(), acts);
				this.activityDAO.updateInsActStateToStart(backActBean.getInstanceId(),acts);
			}
			//在此需要设置回退节点状态为激活和开始执行等状态值
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The target activity becomes "running" with a fresh begin date and a cleared end
			// date.
			map.put("insId", backActBean.getInstanceId());
			map.put("actId", backActBean.getId());
			map.put("actState", "running");
			map.put("beginDate",CurrentUserUtil.getCurrentDate());
			map.put("endDate", null);
			map.put("lastUpdatedBy", CurrentUserUtil.getCurrentUserId());
			map.put("lastUpdateDate", CurrentUserUtil.getCurrentDate());
			this.activityDAO.updateInsActState(map);
			//引擎流向设置完毕后, 在设置待办表数据之前需要将计算的流程路线中的待办设置为无效;
			if(activityPath != null && activityPath.size() > 0) {
				// Tasks of every path activity are marked not effective (taskEffective "N"), so
				// stale items on the old route stop counting.
				List<String> acts = new ArrayList<String>();
				for(ActivityBean actBean : activityPath) {
					acts.add(actBean.getId());
				}
				HashMap<String, Object> disableMap = new HashMap<String, Object>();
				disableMap.put("insId", backActBean.getInstanceId());
				disableMap.put("actId", acts);
				disableMap.put("taskEffective", "N");
				disableMap.put("lastUpdatedBy", CurrentUserUtil.getCurrentUserId());
				disableMap.put("lastUpdateDate", CurrentUserUtil.getCurrentDate());
				this.workItemDAO.disableBackTask(disableMap);
			}

			//4.在回退节点重新发送待办信息
			List<ActivityExecutorBean> executors = backActBean.getActivityExecutorList();
			// A target without executors throws; because rollbackFor covers Exception, all the
			// updates above are rolled back.
			if(executors != null && executors.size() > 0){
				// The target's properties are loaded so a_title can be resolved for the reissued
				// items.
				backActBean = this.activityDAO.getActivityProperty(workItemBean.getInstanceId(), backActBean);
				for(ActivityExecutorBean executor : executors) {
					WorkItemBean newWorkItemBean = new WorkItemBean();
					// Each reissued item starts as a copy of the current item. Result, comment,
					// end date and close cause are then cleared so it opens fresh for its
					// executor.
					BeanUtils.copyProperties(workItemBean, newWorkItemBean);
					newWorkItemBean.setTaskId(UUID.randomUUID().toString());
					newWorkItemBean.setActId(backActBean.getId());
					newWorkItemBean.setActCode(backActBean.getCode());
					newWorkItemBean.setActName(backActBean.getName());
					String taskTitle = PropertyHandlerUtil.findInsActPropertyValue(backActBean, "a_title");
					if(taskTitle != null) {
						taskTitle = this.processEngineCommonService.replaceVariable(taskTitle, attrList, backActBean);
					}
					newWorkItemBean.setTaskTitle(taskTitle);
					newWorkItemBean.setFromUser(CurrentUserUtil.getCurrentUserId());
					newWorkItemBean.setAssignUser(executor.getUserId());
					newWorkItemBean.setExecuteUser(executor.getUserId());
					newWorkItemBean.setTaskState("open");
					newWorkItemBean.setBeginDate(CurrentUserUtil.getCurrentDate());
					newWorkItemBean.setDescription("执行回退, 重发待办");
					newWorkItemBean.setCreateType("normal");
					newWorkItemBean.setCreationDate(CurrentUserUtil.getCurrentDate());
					newWorkItemBean.setCreateBy(CurrentUserUtil.getCurrentUserId());
					newWorkItemBean.setResult(null);
					newWorkItemBean.setApproveCommnet(null);
					newWorkItemBean.setEndDate(null);
					newWorkItemBean.setCloseCause(null);

					workItemDAO.createWorkItem(newWorkItemBean);
				}
				
				//在此需要处理回退的业务状态变更业务-----
				if(currentActivityBean != null) {
					// The business state written is the a_biz_status of the activity being left.
					// It is skipped when that property is null or the activity was not found.
					ProcessInstanceBean insBean = new ProcessInstanceBean();
					insBean.setInstanceId(workItemBean.getInstanceId());
					List<InsActPropertyBean> propertyList = currentActivityBean.getActPropertyBeanList();
					String currentBizState = PropertyHandlerUtil.findInsActPropertyValue(propertyList, "a_biz_status");
					insBean.setCurrentBizState(currentBizState);
					insBean.setCurrentActivityHandler(this.engineCommonHandler.setCurrentActivityHandler(backActBean).getCurrentActivityHandler());
					if(currentBizState != null) {
						this.processInstanceDAO.updateBizState(insBean);
					}
				}
				hashmap.put("flag", "0");
				hashmap.put("msg", "回退处理成功");
			} else {
				throw new Exception("所选的回退节点【"+backActBean.getName()+"】未找到实际执行人信息!");
			}
		} catch (Exception e) {
		    throw e;
		}
		return hashmap;
	}

	/**
	 * Rejects the current task inside an engine action. It finds the task by currentTaskId in the
	 * bean's own work-item list and checks the session user. It sets the activity handler and the
	 * reject business state from the task's activity, then closes the task with the reject name
	 * and the approver comment. Next it closes the activity's remaining open items, and finally
	 * marks the instance's tasks not effective.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, 
	               propagation= Propagation.REQUIRED, 
	               rollbackFor = Exception.class)
	public void doRejectWorkItem(ActionEvent actionEvent) throws Exception{
		
		try {
		    ProcessInstanceBean bean = actionEvent.getBean();
		    String currentTaskId = bean.getCurrentTaskId();
		    WorkItemBean currentWorkItem = null;
		    List<WorkItemBean> workItemList = bean.getWorkItemList();
		    // The current item is searched in the bean's list, not reloaded from the DAO, so the
		    // caller must have loaded the instance's work items.
		    for(WorkItemBean itemBean : workItemList) {
		    	if(itemBean.getTaskId().equals(currentTaskId)) {
		    		currentWorkItem = itemBean;
		    		break;
		    	}
		    }
			String _userId = CurrentUserUtil.getCurrentUserId();
			if(_userId == null)
				throw new Exception("待办处理失败：登录已超时!");
			if("closed".equals(currentWorkItem.getTaskState()))
				throw new Exception("待办处理失败：待办已关闭请确认!");
			if(!currentWorkItem.getAssignUser().equals(_userId) 
					&& !currentWorkItem.getExecuteUser().equals(_userId))
				throw new Exception("待办处理失败：当前登录用户不是该待办的审批人!");
			if(currentWorkItem != null 
					&& currentWorkItem.getTaskState().equals("closed")) {
				String userName = this.workFlowUserDAO.getEmpNameByUserId(currentWorkItem.getLastUpdatedBy());
				throw new Exception("驳回处理失败：当前所选待办已关闭，处理人为【"+userName+"】");
			}
			
			ActivityBean currentActBean = null;

			// The task's activity is matched by id in the bean's activity list, and its handler
			// becomes the bean's current activity handler.
			List<ActivityBean> acts = bean.getActList();
			for(ActivityBean actBean : acts) {
				if(actBean.getId().equals(currentWorkItem.getActId())) {
					currentActBean = actBean;
					bean.setCurrentActivityHandler(this.engineCommonHandler.setCurrentActivityHandler(actBean).getCurrentActivityHandler());
					break;
				}
			}
			List<InsActPropertyBean> properytBeanList = currentActBean.getActPropertyBeanList();
			String result = PropertyHandlerUtil.findInsActPropertyValue(properytBeanList, 
					"a_reject_cst_name");
			//获取当期业务的驳回状态
			String bizStatus = PropertyHandlerUtil.findInsActPropertyValue(properytBeanList, 
					"a_biz_reject_status");
			// The reject business state from a_biz_reject_status is left on the bean for the
			// caller's later processing.
			bean.setCurrentBizState(bizStatus);
			// The session user becomes the execute user, so the record shows who actually
			// rejected.
			currentWorkItem.setExecuteUser(CurrentUserUtil.getCurrentUserId());
			currentWorkItem.setTaskState("closed");
			currentWorkItem.setEndDate(CurrentUserUtil.getCurrentDate());
			currentWorkItem.setResult(result);
			currentWorkItem.setApproveCommnet(bean.getApproverComment());
			currentWorkItem.setCloseCause("reject");
			currentWorkItem.setLastUpdateDate(CurrentUserUtil.getCurrentDate());
			currentWorkItem.setLastUpdatedBy(CurrentUserUtil.getCurrentUserId());
			currentWorkItem.setClosedLineType(bean.getLineCategory());
			this.workItemDAO.modifyWorkItem(currentWorkItem);

			// A bulk update closes the activity's other open items with the same result and the
			// "reject" cause.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("insId", bean.getInstanceId());
			map.put("actId", currentActBean.getId());
			map.put("tskState", "open");
			map.put("taskState", "closed");
			map.put("currentDate", CurrentUserUtil.getCurrentDate());
			map.put("result", result);
			map.put("closeCause", "reject");
			map.put("userId", CurrentUserUtil.getCurrentUserId());
			this.workItemDAO.modifyWorkItem(map);
			// This map carries only the instance id with taskEffective "N", so the disable applies
			// at instance level.
			HashMap<String, Object> hashmap = new HashMap<String, Object>();
			hashmap.put("insId", bean.getInstanceId());
			hashmap.put("taskEffective", "N");  //驳回后, 待办设置为无效
			hashmap.put("lastUpdateDate", CurrentUserUtil.getCurrentDate());
			hashmap.put("lastUpdatedBy", CurrentUserUtil.getCurrentUserId());
			this.workItemDAO.disableTask(hashmap);
		} catch (Exception e) {
			throw e;
		}		
	}

	/**
	 * Takes the original, hung-up task id and finds its pending consult item; none found means the
	 * consult was already answered. The actual closing is done by closeConsultTask with
	 * processType "revoke".
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation= Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, String> revokeConsultTask(String taskId,
													 String comment) throws Exception {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		try {
			String consultTaskId = this.workItemDAO.getConsultTaskId(taskId);
			if(consultTaskId == null) {
				throw new Exception("撤销征询失败: 原因征询已反馈请确认!");
			}
			hashmap = closeConsultTask(consultTaskId, comment, "revoke");
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
		return hashmap;
	}
	
	
	/**
	 * Closes a consult item and reopens the hung-up item it came from through fromTaskId.
	 * processType "reponse" records a consult answer and "revoke" records a withdrawal; other
	 * values close the item without setting result or cause. A "reponse" comment is also placed in
	 * front of the original's attribute1.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation= Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, String> closeConsultTask(String taskId, String comment,
			String processType) throws Exception {
		
		HashMap<String, String> hashmap = new HashMap<String, String>();
		try {
			//1 关闭征询
			String currentUserId = CurrentUserUtil.getCurrentUserId();
			// The employee name comes from the session and is used only to label the answer
			// comment.
			String empName = CurrentSessionVar.getEmpName();  //从会话中获取
			WorkItemBean workItemBean = this.workItemDAO.getWorkItemBean(taskId);
			if(workItemBean != null && 
					"closed".equals(workItemBean.getTaskState()))
				throw new Exception("征询人已撤销征询!");
			// The consult item's own assign or execute user may always close it. For a revoke, the
			// users of the original item are also allowed, so the asker can withdraw.
			boolean allowed = isTaskUser(workItemBean, currentUserId);
			if(!allowed && workItemBean != null && "revoke".equals(processType))
				allowed = isTaskUser(this.workItemDAO.getWorkItemBean(workItemBean.getFromTaskId()), currentUserId);
			if(!allowed)
				throw new Exception("征询处理失败：当前登录用户不是该待办的处理人!");

			//修改征询信息
			workItemBean.setApproveCommnet(comment); //单独保存反馈意见
			if(processType.equals("reponse")) {
				workItemBean.setResult("征询反馈");
				workItemBean.setCloseCause("normal");
			}else if(processType.equals("revoke")) {
				workItemBean.setResult("撤消征询");
				workItemBean.setCloseCause("revoke");
			}
			workItemBean.setEndDate(CurrentUserUtil.getCurrentDate());
			workItemBean.setTaskState("closed");
			// The closing user becomes the execute user, so a revoke by the asker records the
			// asker.
			workItemBean.setExecuteUser(currentUserId);
			workItemBean.setLastUpdateDate(CurrentUserUtil.getCurrentDate());
			workItemBean.setLastUpdatedBy(currentUserId);
			workItemDAO.modifyWorkItem(workItemBean);

			//2 征询挂起的待办重新激活
			WorkItemBean consultWorkItemBean = this.workItemDAO.getWorkItemBean(workItemBean.getFromTaskId());
			//反馈时将反馈意见追加到被挂起的待办中
			if(comment != null && !"".equals(comment) && processType.equals("reponse")) {
				// Example: empName "Li" answering "ok" to an original with attribute1 "x" gives
				// "Li反馈意见:ok;  x".
				String _comment = empName+"反馈意见:".concat(comment);
				if(consultWorkItemBean.getAttribute1() != null && !"".equals(consultWorkItemBean.getAttribute1()))
					_comment = _comment.concat(";  ").concat(consultWorkItemBean.getAttribute1());
				consultWorkItemBean.setAttribute1(_comment);
			}
			// The state handler reopens the original item, which re-enables its buttons and
			// completion.
			consultWorkItemBean = this.engineCommonHandler.setWorkItemStateHandler(consultWorkItemBean);
			consultWorkItemBean.getWorkItemStateHandler().toOpen(consultWorkItemBean);
						
			hashmap.put("flag", "0");
			hashmap.put("msg", "征询反馈处理成功");
		} catch (Exception e) {
			throw e;
		}	    
		return hashmap;
	}
	

	/**
	 * Marks a copy-to item as read. Only an item still "open" can be closed. A null comment is
	 * stored as the read result text, while an empty comment is kept as empty.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation= Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, String> closeCopyToTask(String taskId, String comment) throws Exception {

		HashMap<String, String> hashmap = new HashMap<String, String>();
		try {
			WorkItemBean workItemBean = this.workItemDAO.getWorkItemBean(taskId);
			if(workItemBean != null && 
					!workItemBean.getTaskState().equals("open"))
				throw new Exception("关闭抄送待办失败 ： 待办已关闭!");
			workItemBean.setResult("已阅");
			workItemBean.setApproveCommnet(comment == null?"已阅":comment);
			workItemBean.setEndDate(CurrentUserUtil.getCurrentDate());
			workItemBean.setTaskState("closed");
			workItemBean.setCloseCause("normal");
			workItemBean.setLastUpdateDate(CurrentUserUtil.getCurrentDate());
			workItemBean.setLastUpdatedBy(CurrentUserUtil.getCurrentUserId());
			this.workItemDAO.modifyWorkItem(workItemBean);
			
			hashmap.put("flag", "0");
			hashmap.put("msg", "关闭抄送待办成功");
		} catch (Exception e) {
			throw e;
		}
		return hashmap;		
	}

	/**
	 * Persists the item exactly as the caller set it; no state or field is changed here.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation= Propagation.REQUIRED, rollbackFor = Exception.class)
	public void closeTask(WorkItemBean workItemBean) throws Exception {
		try {
			this.workItemDAO.modifyWorkItem(workItemBean);
		} catch (Exception e) {
		    throw e;
		}
	}

	/**
	 * One DAO update with the instance, activity and current task ids, the open and closed state
	 * values, the "countersign" cause, the end date and the updater.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation= Propagation.REQUIRED, rollbackFor = Exception.class)
	public void closeCountersignTask(String insId, String actId, String currentTaskId) throws Exception {
		try {
			HashMap<String, Object> hashmap = new HashMap<String, Object>();
			hashmap.put("endDate", CurrentUserUtil.getCurrentDate());
			hashmap.put("closeState", "closed");
			hashmap.put("lastUpdateDate", CurrentUserUtil.getCurrentDate());
			hashmap.put("lastUpdatedBy", CurrentUserUtil.getCurrentUserId());
			hashmap.put("closeCause", "countersign");
			hashmap.put("instanceId", insId);
			hashmap.put("actId", actId);
			hashmap.put("openState", "open");
			hashmap.put("currentTaskId", currentTaskId);

			this.workItemDAO.closeCountersignTask(hashmap);
		} catch (Exception e) {
			throw e;
		}    
	}

	/**
	 * Timeout closing, with the updater taken from the bean rather than the session. For "Notice",
	 * only the current task found in the bean's work-item list is closed. For "Countersign", all
	 * open items of the current activity are closed in one update. Any other type changes nothing.
	 */
	@Override
	public void closeTimeoutTask(ProcessInstanceBean bean,String actType) throws Exception {
		
		try {	
			String currentUserId = bean.getCurrentUserId();	
			// actType must be non-null, since equals is called on it.
			if(actType.equals("Notice")) {
				WorkItemBean workItemBean = new WorkItemBean();
				String currentTaskId = bean.getCurrentTaskId();
				List<WorkItemBean> workItemList = bean.getWorkItemList();
				for(WorkItemBean itemBean : workItemList) {
					if(currentTaskId.equals(itemBean.getTaskId())) {
						workItemBean = itemBean;
						break;
					}
				}
				workItemBean.setTaskState("closed");
				workItemBean.setCloseCause("timeout");
				workItemBean.setResult(bean.getCurrentResult());
				workItemBean.setEndDate(CurrentUserUtil.getCurrentDate());
				workItemBean.setLastUpdateDate(CurrentUserUtil.getCurrentDate());
				workItemBean.setLastUpdatedBy(currentUserId);
				this.workItemDAO.modifyWorkItem(workItemBean);
				
			} else if(actType.equals("Countersign")) {
				
				// The bulk map mirrors the reject and back updates, with the "timeout" cause and
				// the bean's current result.
				HashMap<String, Object> hashmap = new HashMap<String, Object>();
				hashmap.put("insId", bean.getInstanceId());
				hashmap.put("actId", bean.getCurrentActivityHandler().getActivityBean().getId());
				hashmap.put("tskState", "open");
				hashmap.put("taskState", "closed");
				hashmap.put("closeCause", "timeout");
				hashmap.put("result", bean.getCurrentResult());
				hashmap.put("currentDate", CurrentUserUtil.getCurrentDate());
				hashmap.put("userId", currentUserId);
				this.workItemDAO.modifyWorkItem(hashmap);
			}
		} catch (Exception e) {
		    throw e;
		}
	}

	/**
	 * Closes the instance's tasks on cancel; the DAO reads what it needs from the event's bean.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void doCancelWorkItem(ActionEvent actionEvent) throws Exception {
		
		try {
			ProcessInstanceBean bean = actionEvent.getBean();
		    this.workItemDAO.closeCancelTask(bean);
		} catch (Exception e) {
			throw e;
		}		
	}
	
	/**
	 * Passes the filter map unchanged to the DAO.
	 */
	@Override
	public List<WorkItemBean> findWorkItemListForUserByMap(
			Map<String, String> map) throws Exception {

		return workItemDAO.findWorkItemListForUserByMap(map);
	}

	/**
	 * Loads the instance header for a task. A null task id is refused up front. No instance id for
	 * the task throws a message saying the approval is complete.
	 */
	@Override
	public ProcessInstanceBean getProcessInstanceBean(String taskId)
			throws Exception {

		if(taskId == null)
			throw new Exception("获取实例基本信息出错： 参数传入的待办ID为空请确认!");		
		ProcessInstanceBean bean = null;
		try {
			String instanceId = this.processInstanceDAO.getInsIdByTaskId(taskId);
			if(instanceId == null)
				throw new Exception("初始化流程实例信息失败：流程审批完成请确认!");				
			bean = this.processInstanceDAO.getInstanceBeanById(instanceId);	
		} catch (Exception e) {
			throw e;
		}				
		return bean;
	}

	@Override
	public WorkItemBean findWorkItemByTaskId(String taskId) throws Exception {
		return this.workItemDAO.getWorkItemBean(taskId);
	}

	/**
	 * Reports whether the task's activity is a custom task. For the requested state "closed", no
	 * session or ownership checks run. Otherwise the same checks as completeWorkItem apply. A
	 * missing flag is returned as "N".
	 */
	@Override
	public HashMap<String, Object> isCustomTaskByTaskId(String taskId, String taskState)
			throws Exception {

		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			String flag = null;
			WorkItemBean workItemBean = workItemDAO.getWorkItemBean(taskId);
			if(taskState.equals("closed")){
				flag = isCustomTask(taskId);
			}else{
				String _userId = CurrentUserUtil.getCurrentUserId();
				if(_userId == null)
					throw new Exception("待办处理失败：登录已超时!");
				if("closed".equals(workItemBean.getTaskState()))
					throw new Exception("待办处理失败：待办已关闭!");
				if(!workItemBean.getAssignUser().equals(_userId) && !workItemBean.getExecuteUser().equals(_userId))
					throw new Exception("待办处理失败：当前登录用户不是该待办的审批人!");
				if(workItemBean != null
						&& workItemBean.getTaskState().equals("closed")) {
					String userName = this.workFlowUserDAO.getEmpNameByUserId(workItemBean.getLastUpdatedBy());
					throw new Exception("待办处理失败：当前所选待办已关闭，处理人为【"+userName+"】");
				}
				flag = isCustomTask(taskId);
			}
			map.put("flag", flag == null?"N":flag);
		} catch (Exception e) {
			throw e;
		}
		return map;
	}

	/**
	 * Reads a_is_custom_task from the task's activity properties. Errors are logged and swallowed,
	 * so callers get null, which isCustomTaskByTaskId turns into "N".
	 */
	@Override
	public String isCustomTask(String taskId) throws Exception {

		String flag = null;
		try {
			List<InsActPropertyBean> properytBeanList = this.workItemDAO.getActPropertyByTaskId(taskId);
			flag = PropertyHandlerUtil.findInsActPropertyValue(properytBeanList, 
					"a_is_custom_task");
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return flag;
	}

	/**
	 * The task id string goes to the DAO as is. The result is false only when more than one row
	 * comes back, and true for null, empty or single results.
	 */
	@Override
	public boolean isSameProcess(String taskIds)
			throws Exception {
		boolean flag = true;
		try {
			List<WorkItemBean> workitemList = this.workItemDAO.isSameProcess(taskIds);
			if(workitemList != null && workitemList.size()>1)
				flag = false;	
		} catch (Exception e) {
			throw e;
		}
		return flag;
	}

	/**
	 * For each selected holiday rule, open tasks are revoked between its master and proxy users
	 * within the rule's begin and end dates. The current user and date are recorded as the
	 * updater. No matching rules means nothing is done.
	 */
	@Override
	public void closeHolidayTasks(List<String> privilegeList) throws Exception {
		try {
			List<HolidayRuleBean> beans = workItemDAO.getHolidayRulesById(privilegeList);
			if(beans != null && beans.size() > 0) {
				for(HolidayRuleBean bean : beans) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("masterUserId", bean.getMasterUserId());
					map.put("proxyUserId", bean.getProxyUserId());
				    map.put("beginDate", bean.getBeginDate());
				    map.put("endDate", bean.getEndDate());
				    map.put("userId", CurrentUserUtil.getCurrentUserId());
				    map.put("cdate", CurrentUserUtil.getCurrentDate());
				    map.put("taskState", "open");
				    
				    workItemDAO.revokeHolidayTasks(map);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * The instance counts as archived when the archive lookup returns an id for the given code or
	 * task id; either argument may be null, as getProcessFormUrl passes no code.
	 */
	@Override
	public boolean isArchedInstance(String insCode, String taskId) throws Exception {

		boolean flag = false;
		try {
			String insId = this.processInstanceDAO.isArchedInstance(insCode, taskId);
			if(insId != null) {
				flag = true;
			}
		} catch (Exception e) {
			throw e;
		}		
		return flag;
	}

	@Override
	public String getInsCodeByTaskId(String taskId) throws Exception {		
		return this.workItemDAO.getInsCodeByTaskId(taskId);
	}
	
	/**
	 * Sends a reminder about the task to its new consult or delegate user. This happens only when
	 * the activity's a_is_notice is "Y" and the NOTICE_MODE system parameter is "detail". All
	 * database reads happen on the caller's thread before the decision. The notice bean carries
	 * the task id, title, recipient and submitter name.
	 */
	private void handlerConsultOrDelegateTaskNotice(final String taskId, final String recUserId) throws Exception {

		WorkItemBean workItem = workItemDAO.getWorkItemBean(taskId);
		String taskTitle = workItem.getTaskTitle();
		String propertyCode = "a_is_notice";
		String isNotice = this.activityDAO.getSingleActivityProperty(workItem.getInstanceId(),
																		  workItem.getActId(), propertyCode);
		String attrCode = "e_submitter_name";
		String submitterName = this.processInstanceDAO.getInsSingleEntityAttrValue(workItem.getInstanceId(), attrCode);
		TaskNoticeBean noticeBean = new TaskNoticeBean();
		noticeBean.setTaskId(taskId);
		noticeBean.setTaskTitle(taskTitle);
		noticeBean.setRecUserId(recUserId);
		noticeBean.setSubmitter(submitterName);		
		String noticeMode = PlatformUtil.getSystemParamVal("NOTICE_MODE");
		//在工作线程中处理提醒通知的发送
		if("Y".equals(isNotice) && "detail".equals(noticeMode)) { 			
			// Single-element lists are final so the anonymous Runnable can capture them.
			final List<String> users = new ArrayList<String>();
			users.add(recUserId);
			final List<TaskNoticeBean> beans = new ArrayList<TaskNoticeBean>();
			beans.add(noticeBean);
			// The send runs on a new thread, outside the caller's thread and so outside its
			// transaction. Failures there are only logged and never reach the caller.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// A ResponseActivityHandler is created directly with new just to call
						// handlerTaskNotice with the one notice and one recipient.
						AbstractActivityHandler activityHandler = new ResponseActivityHandler();
						activityHandler.handlerTaskNotice(beans, users);
					} catch (Exception e) {
						log.error("提醒处理失败: " + e.getMessage());
					}
				}				
			});
			thread.start();
		}
	}
}
