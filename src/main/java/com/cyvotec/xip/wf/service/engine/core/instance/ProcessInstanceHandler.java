/*
 * Moves a process instance between activities by publishing engine events to observers instead of
 * running activities directly. sigal resolves the current activity handler, then either returns
 * the instance to its start state or triggers the start and run events for the next activity.
 * changeState persists the instance state and end date, and completeInstance builds on it before
 * archiving.
 */
package com.cyvotec.xip.wf.service.engine.core.instance;

import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.dao.engine.ProcessInstanceDAO;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.service.engine.core.activity.AbstractActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.arch.InstanceArchiveService;
import com.cyvotec.xip.wf.service.engine.core.common.EngineCommonHandler;
import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;
import com.cyvotec.xip.wf.service.engine.core.controller.EngineEvent;
import com.cyvotec.xip.wf.service.engine.core.controller.EngineEventObserver;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 流程实例处理: 实例状态变更(started/running/completed/canceled/terminate),
 * 以及活动办结后的流转信号(sigal): 取执行路径上的下一个活动开始办理
 */
@Component("processInstanceHandler")
public class ProcessInstanceHandler extends EngineEventObserver {

	@Resource
	private ProcessInstanceDAO processInstanceDAO;

	@Resource
	private EngineCommonHandler engineCommonHandler;

	@Resource
	private EngineEvent engineEvent;

	@Resource
	private InstanceArchiveService instanceArchiveService;

	/**
	 * 流转信号: 当前活动已处理完毕, 执行路径上的下一个活动开始并办理;
	 * 下一个活动为开始活动时(退回提交人)只创建提交人待办, 实例回到开始状态等待重新提交
	 */
	public void sigal(ActionEvent actionEvent) throws Exception {
		ProcessInstanceBean bean = actionEvent.getBean();
		// The handler is resolved only when missing; if it still cannot be resolved, the signal
		// does nothing.
		if (bean.getCurrentActivityHandler() == null) {
			bean = this.engineCommonHandler.setCurrentActivityHandler(bean);
		}
		AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
		if (activityHandler == null) {
			return;
		}
		// A Start activity marks the instance rejected and back in the started state. Only the
		// start event is published, so no run event follows.
		if ("Start".equals(activityHandler.getActivityBean().getActType())) {
			bean.setReject(true);
			changeState(bean, "started");
			this.engineEvent.notifyObserver(new ActionEvent(bean, "doStartActivity"));
			return;
		}
		// Start must precede run, so the two events are published in this order.
		this.engineEvent.notifyObserver(new ActionEvent(bean, "doStartActivity"));
		this.engineEvent.notifyObserver(new ActionEvent(bean, "doRunActivity"));
	}

	/**
	 * 变更流程实例状态; 办结、撤销和终止时记录结束时间
	 */
	public void changeState(ProcessInstanceBean bean, String instanceState) throws Exception {
		bean.setInstanceState(instanceState);
		// Any other state clears the end date, so putting an instance back into progress drops an
		// earlier end time.
		if ("completed".equals(instanceState) || "canceled".equals(instanceState) || "terminate".equals(instanceState)) {
			bean.setEndDate(CurrentUserUtil.getCurrentDate());
		} else {
			bean.setEndDate(null);
		}
		this.processInstanceDAO.updateInstanceState(bean);
	}

	/**
	 * 流程实例办结并归档
	 */
	public void completeInstance(ProcessInstanceBean bean) throws Exception {
		// Archiving runs only after the completed state is written; if the state update throws,
		// nothing is archived.
		changeState(bean, "completed");
		this.instanceArchiveService.archiveCompletedInstance(bean.getInstanceId());
	}
}
