/*
 * Transitions for a work item that is currently open: it can be hung up or closed, while reopening
 * changes and writes nothing.
 */
package com.cyvotec.xip.wf.service.engine.core.task.impl;

import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.task.WorkItemStateHandler;

import org.springframework.stereotype.Service;

/**
 * 待办状态(open)的待办状态处理
 */
@Service(value = "workItemOpenStateHandler")
public class WorkItemOpenStateHandler extends WorkItemStateHandler {

	@Override
	public void toHangUp(WorkItemBean workItem) throws Exception {
		// Hanging up leaves the end date untouched; only closing sets it.
		changeState(workItem, "hung-up");
	}

	/**
	 * 已是待办, 状态不变
	 */
	@Override
	public void toOpen(WorkItemBean workItem) throws Exception {
	}

	@Override
	public void toClosed(WorkItemBean workItem) throws Exception {
		changeState(workItem, "closed");
	}
}
