/*
 * Base for the engine's per-activity-type handlers: each handler holds one activity definition and
 * the state handler for its current state; subclasses implement start, run, terminate and
 * complete, while cancel and reject are shared here. The shared helpers run an activity or line
 * extension function, record a taken transition, trim the execution path, close the current to-do
 * and send reminders. Services and DAOs are fetched by bean name from the application context on
 * each call, not held in fields.
 */
package com.cyvotec.xip.wf.service.engine.core.activity;

import com.cyvotec.xip.framework.service.TaskNoticeService;
import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.framework.util.XStreamUtil;
import com.cyvotec.xip.platform.dao.PlatformDao;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.wf.common.api.ProcessEngineCommonService;
import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.dao.engine.ActivityDAO;
import com.cyvotec.xip.wf.dao.engine.ProcessInstanceDAO;
import com.cyvotec.xip.wf.dao.engine.TransitionDAO;
import com.cyvotec.xip.wf.dao.engine.WorkItemDAO;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutors;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TaskNoticeBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.common.EngineCommonHandler;
import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;
import com.cyvotec.xip.wf.service.engine.core.controller.EngineEvent;
import com.cyvotec.xip.wf.service.engine.core.task.WorkItemService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 活动处理抽象类: 每种活动类型一个子类, 持有当前活动及其状态处理;
 * 由 ActivityService 按引擎事件调用 doStart/doRun/doComplete/doTerminate/doCancel/doReject
 */
public abstract class AbstractActivityHandler {

	protected static Logger log = Logger.getLogger(AbstractActivityHandler.class.getName());

	/**
	 * changeActState reads its id, so it must be set before doCancel or doReject is called.
	 */
	private ActivityBean activityBean;

	private ActivityStateHandler activityStateHandler;

	public AbstractActivityHandler() {
	}

	/**
	 * 活动开始(进入活动时)
	 */
	public abstract void doStart(ProcessInstanceBean bean) throws Exception;

	/**
	 * 活动办理
	 */
	public abstract void doRun(ProcessInstanceBean bean) throws Exception;

	/**
	 * 流程终止时的活动处理
	 */
	public abstract void doTerminate(ProcessInstanceBean bean) throws Exception;

	/**
	 * 活动办结
	 */
	public abstract void doComplete(ProcessInstanceBean bean) throws Exception;

	/**
	 * 流程撤回时, 办理中的活动转为撤销
	 */
	public void doCancel(ProcessInstanceBean bean) throws Exception {
		changeActState(bean, "canceled", CurrentUserUtil.getCurrentDate());
	}

	/**
	 * 流程驳回时, 驳回所在活动恢复为开始, 流程重新提交后再次办理
	 */
	public void doReject(ProcessInstanceBean bean) throws Exception {
		changeActState(bean, "started", null);
	}

	/**
	 * Shared by doCancel and doReject: builds the parameter map for updateInsActState keyed by
	 * instance id and this handler's activity id; beginDate is always put as null, and how null
	 * values are applied is left to the DAO mapping.
	 */
	private void changeActState(ProcessInstanceBean bean, String actState, Date endDate) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("insId", bean.getInstanceId());
		map.put("actId", getActivityBean().getId());
		map.put("actState", actState);
		map.put("beginDate", null);
		map.put("endDate", endDate);
		map.put("lastUpdatedBy", CurrentUserUtil.getCurrentUserId());
		map.put("lastUpdateDate", CurrentUserUtil.getCurrentDate());
		getActivityDAO().updateInsActState(map);
	}

	public ActivityBean getActivityBean() {
		return activityBean;
	}

	public void setActivityBean(ActivityBean activityBean) {
		this.activityBean = activityBean;
	}

	public ActivityStateHandler getActivityStateHandler() {
		return activityStateHandler;
	}

	public void setActivityStateHandler(ActivityStateHandler activityStateHandler) {
		this.activityStateHandler = activityStateHandler;
	}

	/**
	 * Each getter fetches the named bean from the application context on every call, so renaming a
	 * bean in the context breaks these lookups at run time, not at compile time.
	 */
	public WorkItemService getWorkItemService() {
		return (WorkItemService) AppContext.getApplicationContext().getBean("workItemService");
	}

	public WorkItemDAO getWorkItemDAO() {
		return (WorkItemDAO) AppContext.getApplicationContext().getBean("workItemDAO");
	}

	public EngineEvent getEngineEvent() {
		return (EngineEvent) AppContext.getApplicationContext().getBean("engineEvent");
	}

	public EngineCommonHandler getEngineCommonHandler() {
		return (EngineCommonHandler) AppContext.getApplicationContext().getBean("engineCommonHandler");
	}

	protected ActivityDAO getActivityDAO() {
		return (ActivityDAO) AppContext.getApplicationContext().getBean("activityDAO");
	}

	protected ProcessInstanceDAO getProcessInstanceDAO() {
		return (ProcessInstanceDAO) AppContext.getApplicationContext().getBean("processInstanceDAO");
	}

	protected ProcessEngineCommonService getProcessEngineCommonService() {
		return (ProcessEngineCommonService) AppContext.getApplicationContext().getBean("processEngineCommonService");
	}

	/**
	 * 执行活动(或连线)的扩展函数: PROC-数据库过程, WEB-web服务, JAVA-java方法;
	 * 返回结果的 flag 为 1 时以返回的 msg 报错
	 */
	protected void processActivityFunc(ProcessInstanceBean bean, String funcType, String funcName) throws Exception {
		// A null or empty function name means there is no function, so nothing runs and the type
		// is not checked.
		if (funcName == null || "".equals(funcName)) {
			return;
		}
		String xmlstr = null;
		if ("PROC".equals(funcType)) {
			xmlstr = getProcessEngineCommonService().callOracleProcedure(bean, funcName);
		} else if ("WEB".equals(funcType)) {
			xmlstr = getProcessEngineCommonService().invokeWebService(bean, funcName);
		} else if ("JAVA".equals(funcType)) {
			xmlstr = getProcessEngineCommonService().invokeJavaMethod(bean, funcName);
		} else {
			throw new Exception("执行扩展函数【" + funcName + "】失败: 不支持的函数类型【" + funcType + "】!");
		}
		// A null or empty reply counts as success; otherwise the reply is parsed as
		// ActivityExecutors and only a flag of exactly "1" fails, so a flag of "0" or null passes.
		if (xmlstr != null && !"".equals(xmlstr)) {
			ActivityExecutors result = (ActivityExecutors) XStreamUtil.toBean(xmlstr, ActivityExecutors.class);
			if ("1".equals(result.getFlag())) {
				throw new Exception("执行扩展函数【" + funcName + "】出错: " + result.getMsg());
			}
		}
	}

	/**
	 * 无人办理的活动(结束、函数): 执行活动函数(a_func_type/a_func_name)后转为办理中并办结
	 */
	protected void runFuncAndComplete(ProcessInstanceBean bean) throws Exception {
		// Works on the instance's current handler, not necessarily this one, so the activity, its
		// properties and the state change all belong to whatever bean.getCurrentActivityHandler()
		// returns.
		AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
		ActivityBean actBean = activityHandler.getActivityBean();
		activityHandler.getActivityStateHandler().toRun(actBean);
		List<InsActPropertyBean> actPropList = actBean.getActPropertyBeanList();
		String funcType = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_func_type");
		String funcName = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_func_name");
		if (funcName != null && !"".equals(funcName)) {
			processActivityFunc(bean, funcType, funcName);
		}
		// Reached only after the function succeeded: a thrown error leaves the state handler
		// unchanged and fires no completion event. The running-state handler is stored and the
		// handler set back on the instance before doCompleteActivity is fired.
		activityHandler.setActivityStateHandler((ActivityStateHandler) AppContext.getApplicationContext().getBean("activityRunningStateHandler"));
		bean.setCurrentActivityHandler(activityHandler);
		getEngineEvent().notifyObserver(new ActionEvent(bean, "doCompleteActivity"));
	}

	/**
	 * 处理流出连线: 记录连线已流经, 执行连线函数, 按连线设置业务状态
	 */
	protected void processTransition(ProcessInstanceBean bean, TransitionBean transBean) throws Exception {
		if (transBean == null) {
			return;
		}
		transBean.setInstanceId(bean.getInstanceId());
		transBean.setState("Y");
		// The instance's own current user id takes precedence; the session user is used only when
		// it is null.
		transBean.setCreateBy(bean.getCurrentUserId() != null ? bean.getCurrentUserId() : CurrentUserUtil.getCurrentUserId());
		transBean.setCreateDate(CurrentUserUtil.getCurrentDate());
		TransitionDAO transitionDAO = (TransitionDAO) AppContext.getApplicationContext().getBean("transitionDAO");
		// The taken state is saved before the line function runs, so an error thrown by that
		// function comes after this save call.
		transitionDAO.saveTransitionState(transBean);

		processActivityFunc(bean, transBean.getFuncType(), transBean.getFuncName());

		String bizStatus = transBean.getBizStatus();
		if (bizStatus != null && !"".equals(bizStatus)) {
			bean.setCurrentBizState(bizStatus);
			getProcessInstanceDAO().updateBizState(bean);
		}
	}

	/**
	 * 当前活动办理完毕, 从执行路径中移除, 路径的第一个活动即为下一步要执行的活动
	 */
	protected ProcessInstanceBean setExcePath(ProcessInstanceBean bean) {
		// Trims the head of the path only when it is the current activity: with path [A, B, C] and
		// current A the result is [B, C], while with current B the path stays unchanged. subList
		// is a view, so it is copied into a new list.
		List<ActivityBean> path = bean.getProcessExecPath();
		AbstractActivityHandler handler = bean.getCurrentActivityHandler() == null ? this : bean.getCurrentActivityHandler();
		ActivityBean current = handler.getActivityBean();
		if (path != null && path.size() > 0 && current != null && current.getId().equals(path.get(0).getId())) {
			bean.setProcessExecPath(new ArrayList<ActivityBean>(path.subList(1, path.size())));
		}
		return bean;
	}

	/**
	 * 取得当前待办(taskId 为空时取实例的当前待办)并设置办结信息
	 */
	protected WorkItemBean getNewWorkItemBean(ProcessInstanceBean bean, String taskId) throws Exception {
		// A null taskId falls back to the instance's current task; the in-memory work item list is
		// searched first, the DAO only on a miss, and the method throws if both miss.
		String currentTaskId = taskId == null ? bean.getCurrentTaskId() : taskId;
		WorkItemBean itemBean = null;
		List<WorkItemBean> workItemList = bean.getWorkItemList();
		if (workItemList != null) {
			for (WorkItemBean workItem : workItemList) {
				if (workItem.getTaskId().equals(currentTaskId)) {
					itemBean = workItem;
					break;
				}
			}
		}
		if (itemBean == null) {
			itemBean = getWorkItemDAO().getWorkItemBean(currentTaskId);
		}
		if (itemBean == null) {
			throw new Exception("办结待办失败: 未找到待办【" + currentTaskId + "】!");
		}
		// The found bean is modified in place, so a match taken from the instance's list is
		// changed inside that list too.
		itemBean = setNewWorkItemBean(itemBean, bean);
		itemBean.setResult(bean.getCurrentResult());
		itemBean.setApproveCommnet(bean.getApproverComment());
		itemBean.setClosedLineType(bean.getLineCategory());
		return itemBean;
	}

	/**
	 * 设置待办的办结信息(办理人、办结时间、状态)
	 */
	protected WorkItemBean setNewWorkItemBean(WorkItemBean itemBean, ProcessInstanceBean bean) throws Exception {
		String currentUserId = CurrentUserUtil.getCurrentUserId();
		// For a timeout close, or when no session user exists, the instance's current user id is
		// used; if that is null too, executeUser keeps its old value and lastUpdatedBy becomes
		// null.
		if ("Y".equals(bean.getIsTimeout()) || currentUserId == null) {
			currentUserId = bean.getCurrentUserId();
		}
		Date date = CurrentUserUtil.getCurrentDate();
		if (currentUserId != null) {
			itemBean.setExecuteUser(currentUserId);
		}
		itemBean.setTaskState("closed");
		itemBean.setEndDate(date);
		itemBean.setCloseCause("normal");
		itemBean.setLastUpdateDate(date);
		itemBean.setLastUpdatedBy(currentUserId);
		return itemBean;
	}

	/**
	 * 发送待办提醒: 按系统参数 NOTICE_EMAIL/NOTICE_NOTE/NOTICE_WEIXIN 调用 TASK_NOTICE_INTER 配置的提醒实现类
	 *
	 * @param beans 待办提醒信息
	 * @param users 接收人
	 */
	public void handlerTaskNotice(List<TaskNoticeBean> beans, List<String> users) throws Exception {
		// The reminder class is named by system parameter TASK_NOTICE_INTER and created by
		// reflection on every call, so it needs a public no-argument constructor and must
		// implement TaskNoticeService.
		String className = PlatformUtil.getSystemParamVal("TASK_NOTICE_INTER");
		if (className == null || "".equals(className)) {
			throw new Exception("待办提醒接口实现类在参数中未配置, 参数编码为【TASK_NOTICE_INTER】");
		}
		TaskNoticeService service = (TaskNoticeService) Class.forName(className).newInstance();
		String notice4Email = PlatformUtil.getSystemParamVal("NOTICE_EMAIL");
		String notice4Note = PlatformUtil.getSystemParamVal("NOTICE_NOTE");
		String notice4WX = PlatformUtil.getSystemParamVal("NOTICE_WEIXIN");
		// Each channel is on only when its parameter equals exactly Y; the web host comes from the
		// cas.serverName config value and goes into every reminder.
		String webHost = PlatformUtil.getXipConfigVal("cas.serverName");

		//接收人的用户名和邮箱
		PlatformDao platformDao = (PlatformDao) AppContext.getApplicationContext().getBean("platformDao");
		// Looks up each receiver once: null ids and repeats are skipped, only the first returned
		// row is kept, and a user with no rows gets no entry.
		HashMap<String, HashMap> userInfos = new HashMap<String, HashMap>();
		for (String userId : users) {
			if (userId == null || userInfos.containsKey(userId)) {
				continue;
			}
			List<HashMap> infos = platformDao.getUserInformationForAlert(userId);
			if (infos != null && infos.size() > 0) {
				userInfos.put(userId, infos.get(0));
			}
		}

		for (TaskNoticeBean noticeBean : beans) {
			HashMap info = userInfos.get(noticeBean.getRecUserId());
			// A notice whose receiver has no entry, including one not listed in users, is skipped
			// silently.
			if (info == null) {
				continue;
			}
			JSONObject obj = new JSONObject();
			obj.put("taskId", noticeBean.getTaskId());
			obj.put("taskTitle", noticeBean.getTaskTitle());
			obj.put("recUserId", noticeBean.getRecUserId());
			obj.put("recUserName", info.get("USER_NAME"));
			obj.put("email", info.get("EMAIL"));
			obj.put("submitter", noticeBean.getSubmitter());
			obj.put("webHost", webHost);
			String paramJson = obj.toString();
			// Channels are independent: with NOTICE_EMAIL and NOTICE_WEIXIN set to Y and
			// NOTICE_NOTE to N, the same JSON goes to notice4Email and notice4WeiXin only.
			if ("Y".equals(notice4Email)) {
				service.notice4Email(paramJson);
			}
			if ("Y".equals(notice4Note)) {
				service.notice4MobileNote(paramJson);
			}
			if ("Y".equals(notice4WX)) {
				service.notice4WeiXin(paramJson);
			}
		}
	}
}
