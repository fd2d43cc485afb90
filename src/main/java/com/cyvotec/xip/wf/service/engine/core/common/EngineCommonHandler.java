/*
 * Builds the per-activity handler objects the engine works with. createActivityHandler picks a
 * handler class by activity type and attaches a state handler chosen from the activity's stored
 * state. The two setCurrentActivityHandler overloads put such a handler onto a process instance.
 * Activity handlers are new objects on each call, while state handlers and work item state
 * handlers are shared injected beans, so anything they store is shared by every activity.
 * setWorkItemStateHandler does the same job for work items by their task state.
 */
package com.cyvotec.xip.wf.service.engine.core.common;

import com.cyvotec.xip.wf.dao.engine.ActivityDAO;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.activity.AbstractActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.ActivityStateHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.impl.CountersignActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.impl.EndActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.impl.FunctionActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.impl.NotificationActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.impl.ResponseActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.impl.StartActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.instance.ProcessInstanceHandler;
import com.cyvotec.xip.wf.service.engine.core.task.WorkItemStateHandler;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 引擎公共处理: 按活动类型和活动状态生成活动处理类, 按待办状态设置待办状态处理
 */
@Component("engineCommonHandler")
public class EngineCommonHandler {

	@Resource
	private ActivityDAO activityDAO;

	@Resource
	private ProcessInstanceHandler processInstanceHandler;

	@Resource(name = "activityStartedStateHandler")
	private ActivityStateHandler activityStartedStateHandler;

	@Resource(name = "activityRunningStateHandler")
	private ActivityStateHandler activityRunningStateHandler;

	@Resource(name = "workItemOpenStateHandler")
	private WorkItemStateHandler workItemOpenStateHandler;

	@Resource(name = "workItemHangUpStateHandler")
	private WorkItemStateHandler workItemHangUpStateHandler;

	@Resource(name = "workItemCloseStateHandler")
	private WorkItemStateHandler workItemCloseStateHandler;

	/**
	 * 流程实例的开始活动处理类
	 */
	public StartActivityHandler getStartActivityHandler(String instanceId) throws Exception {
		// The DAO builds the start handler; only its state handler is attached here, looked up for
		// the given instance.
		StartActivityHandler startActivityHandler = this.activityDAO.getStartActivityHandler(instanceId);
		startActivityHandler.setActivityStateHandler(getActivityStateHandler(instanceId, startActivityHandler.getActivityBean()));
		return startActivityHandler;
	}

	/**
	 * 以执行路径的第一个活动作为流程实例的当前活动; 路径为空时实例没有当前活动
	 */
	public ProcessInstanceBean setCurrentActivityHandler(ProcessInstanceBean bean) throws Exception {
		List<ActivityBean> path = bean.getProcessExecPath();
		if (path == null || path.size() == 0) {
			bean.setCurrentActivityHandler(null);
			return bean;
		}
		ActivityBean activityBean = path.get(0);
		// The activity's own instance id wins and the bean's id is the fallback; if both are null,
		// the state lookup is skipped and the started handler is used.
		String instanceId = activityBean.getInstanceId() != null ? activityBean.getInstanceId() : bean.getInstanceId();
		bean.setCurrentActivityHandler(createActivityHandler(instanceId, activityBean));
		return bean;
	}

	/**
	 * 生成以该活动为当前活动的流程实例对象
	 */
	public ProcessInstanceBean setCurrentActivityHandler(ActivityBean activityBean) throws Exception {
		// The fresh bean carries only instance id, process id and the handler; every other field
		// of the instance is left unset.
		ProcessInstanceBean bean = new ProcessInstanceBean();
		bean.setInstanceId(activityBean.getInstanceId());
		bean.setProcessId(activityBean.getProcessId());
		bean.setCurrentActivityHandler(createActivityHandler(activityBean.getInstanceId(), activityBean));
		return bean;
	}

	public ProcessInstanceHandler getProcessInstanceHandler(ProcessInstanceBean bean) throws Exception {
		return this.processInstanceHandler;
	}

	/**
	 * 按待办状态(open/hung-up/closed)设置待办状态处理
	 */
	public WorkItemBean setWorkItemStateHandler(WorkItemBean workItemBean) throws Exception {
		// Matching is exact and case-sensitive; a null or any other state throws with the task id,
		// so a work item is never returned without a state handler.
		String taskState = workItemBean.getTaskState();
		if ("open".equals(taskState)) {
			workItemBean.setWorkItemStateHandler(this.workItemOpenStateHandler);
		} else if ("hung-up".equals(taskState)) {
			workItemBean.setWorkItemStateHandler(this.workItemHangUpStateHandler);
		} else if ("closed".equals(taskState)) {
			workItemBean.setWorkItemStateHandler(this.workItemCloseStateHandler);
		} else {
			throw new Exception("待办【" + workItemBean.getTaskId() + "】状态【" + taskState + "】无对应的状态处理!");
		}
		return workItemBean;
	}

	private AbstractActivityHandler createActivityHandler(String instanceId, ActivityBean activityBean) throws Exception {
		String actType = activityBean.getActType();
		AbstractActivityHandler activityHandler = null;
		// Type names are matched exactly and each call builds a new handler; an unknown or null
		// type throws and names the activity.
		if ("Start".equals(actType)) {
			activityHandler = new StartActivityHandler();
		} else if ("End".equals(actType)) {
			activityHandler = new EndActivityHandler();
		} else if ("Notice".equals(actType)) {
			activityHandler = new NotificationActivityHandler();
		} else if ("Countersign".equals(actType)) {
			activityHandler = new CountersignActivityHandler();
		} else if ("Response".equals(actType)) {
			activityHandler = new ResponseActivityHandler();
		} else if ("Function".equals(actType)) {
			activityHandler = new FunctionActivityHandler();
		} else {
			throw new Exception("活动【" + activityBean.getName() + "】的类型【" + actType + "】无对应的活动处理!");
		}
		activityHandler.setActivityBean(activityBean);
		activityHandler.setActivityStateHandler(getActivityStateHandler(instanceId, activityBean));
		return activityHandler;
	}

	/**
	 * 办理中的活动用办理中状态处理, 其它状态(开始、撤销、已办结)用开始状态处理
	 */
	private ActivityStateHandler getActivityStateHandler(String instanceId, ActivityBean activityBean) throws Exception {
		// Example: stored state running gives the running handler; completed, null, or a null
		// instance id gives the started handler, so a completed activity that is reached again
		// starts with a new begin date.
		String actState = null;
		if (instanceId != null) {
			actState = this.activityDAO.getActivityState(instanceId, activityBean.getId());
		}
		if ("running".equals(actState)) {
			return this.activityRunningStateHandler;
		}
		return this.activityStartedStateHandler;
	}
}
