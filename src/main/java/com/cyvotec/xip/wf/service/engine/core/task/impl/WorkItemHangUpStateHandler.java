/*
 * Transitions for a work item that is currently hung up: reopening and closing write the new
 * state, while hanging up again does nothing.
 */
package com.cyvotec.xip.wf.service.engine.core.task.impl;

import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.task.WorkItemStateHandler;

import org.springframework.stereotype.Service;

/**
 * 挂起状态(hung-up)的待办状态处理
 */
@Service(value = "workItemHangUpStateHandler")
public class WorkItemHangUpStateHandler extends WorkItemStateHandler {

	/**
	 * 已挂起, 状态不变
	 */
	@Override
	public void toHangUp(WorkItemBean workItem) throws Exception {
	}

	@Override
	public void toOpen(WorkItemBean workItem) throws Exception {
		changeState(workItem, "open");
	}

	@Override
	public void toClosed(WorkItemBean workItem) throws Exception {
		// Closing from this state also stamps the end date through changeState.
		changeState(workItem, "closed");
	}
}
