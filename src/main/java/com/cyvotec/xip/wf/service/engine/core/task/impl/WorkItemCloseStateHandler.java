/*
 * A Spring service bean, named workItemCloseStateHandler, that extends WorkItemStateHandler; its
 * hang-up, open and closed transitions have empty bodies, so each call leaves the given work item
 * unchanged.
 */
package com.cyvotec.xip.wf.service.engine.core.task.impl;

import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.task.WorkItemStateHandler;

import org.springframework.stereotype.Service;

/**
 * 任务待办状态转入办结操作实现类
 * 
 */
@Service(value = "workItemCloseStateHandler")
public class WorkItemCloseStateHandler extends WorkItemStateHandler {
	@Override
	public void toHangUp(WorkItemBean workItem) throws Exception {
	}

	@Override
	public void toOpen(WorkItemBean workItem) throws Exception {
	}

	@Override
	public void toClosed(WorkItemBean workItem) throws Exception {
	}
}
