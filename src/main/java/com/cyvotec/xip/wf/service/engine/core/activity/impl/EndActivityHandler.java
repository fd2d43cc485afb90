/*
 * Handles the end activity. doRun delegates to runFuncAndComplete. doComplete marks the activity
 * completed, applies setExcePath and asks the process instance handler to complete the instance,
 * firing no further event.
 */
package com.cyvotec.xip.wf.service.engine.core.activity.impl;

import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.service.engine.core.activity.AbstractActivityHandler;

/**
 * 结束类型Handler: 执行结束函数, 流程实例办结并归档
 */
public class EndActivityHandler extends AbstractActivityHandler {

	/**
	 * 结束活动无需执行人, 开始时不做处理
	 */
	@Override
	public void doStart(ProcessInstanceBean bean) throws Exception {
	}

	@Override
	public void doRun(ProcessInstanceBean bean) throws Exception {
		runFuncAndComplete(bean);
	}

	/**
	 * 流程已到结束, 终止时不做处理
	 */
	@Override
	public void doTerminate(ProcessInstanceBean bean) throws Exception {
	}

	@Override
	public void doComplete(ProcessInstanceBean bean) throws Exception {
		AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
		activityHandler.getActivityStateHandler().toComplete(activityHandler.getActivityBean());
		// completeInstance receives the bean returned by setExcePath, not the one passed in.
		bean = setExcePath(bean);
		getEngineCommonHandler().getProcessInstanceHandler(bean).completeInstance(bean);
	}
}
