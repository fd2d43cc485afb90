/*
 * Base of a state pattern for work items: each subclass stands for one current state and
 * implements the three transitions, calling changeState for those that actually move the item.
 */
package com.cyvotec.xip.wf.service.engine.core.task;

import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.dao.engine.WorkItemDAO;
import com.cyvotec.xip.wf.modal.WorkItemBean;

import java.util.Date;

import javax.annotation.Resource;

/**
 * 待办状态处理: 按待办当前状态把待办转入挂起、待办或办结
 */
public abstract class WorkItemStateHandler {

	@Resource
	private WorkItemDAO workItemDAO;

	/**
	 * 挂起(征询时原待办挂起)
	 */
	public abstract void toHangUp(WorkItemBean workItem) throws Exception;

	/**
	 * 转为待办(征询反馈或撤销后原待办重新激活)
	 */
	public abstract void toOpen(WorkItemBean workItem) throws Exception;

	/**
	 * 办结
	 */
	public abstract void toClosed(WorkItemBean workItem) throws Exception;

	/**
	 * 写入待办的新状态
	 */
	protected void changeState(WorkItemBean workItem, String taskState) throws Exception {
		// One timestamp serves both the end and last-update dates. The end date is set only on
		// closing and is otherwise left as it was.
		Date date = CurrentUserUtil.getCurrentDate();
		workItem.setTaskState(taskState);
		if ("closed".equals(taskState)) {
			workItem.setEndDate(date);
		}
		workItem.setLastUpdateDate(date);
		workItem.setLastUpdatedBy(CurrentUserUtil.getCurrentUserId());
		this.workItemDAO.modifyWorkItem(workItem);
	}
}
