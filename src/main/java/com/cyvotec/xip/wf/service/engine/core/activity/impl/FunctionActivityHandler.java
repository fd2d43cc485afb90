/*
 * Handles a function activity that needs no person. doRun hands off to runFuncAndComplete.
 * doComplete marks the activity completed, follows one outgoing transition, makes the next
 * activity on the execution path current and fires the sigal event.
 */
package com.cyvotec.xip.wf.service.engine.core.activity.impl;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.service.engine.core.activity.AbstractActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;

import java.util.List;

/**
 * 函数类型Handler: 自动执行活动配置的函数后继续流转, 无需人工办理
 */
public class FunctionActivityHandler extends AbstractActivityHandler {

	/**
	 * 无执行人, 开始时不做处理
	 */
	@Override
	public void doStart(ProcessInstanceBean bean) throws Exception {
	}

	@Override
	public void doRun(ProcessInstanceBean bean) throws Exception {
		runFuncAndComplete(bean);
	}

	/**
	 * 函数活动执行后即办结, 终止时不做处理
	 */
	@Override
	public void doTerminate(ProcessInstanceBean bean) throws Exception {
	}

	@Override
	public void doComplete(ProcessInstanceBean bean) throws Exception {
		AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
		ActivityBean actBean = activityHandler.getActivityBean();
		activityHandler.getActivityStateHandler().toComplete(actBean);
		//按计算路径时选定的流出连线流转, 未计算时取第一条连线
		TransitionBean transBean = actBean.getMoveInTransition();
		List<TransitionBean> transList = actBean.getTransitionList();
		// Example: with no move-in transition and transitions [t1, t2], t1 is taken; with a null
		// or empty list, transBean stays null and null is passed to processTransition.
		if (transBean == null && transList != null && transList.size() > 0) {
			transBean = transList.get(0);
		}
		processTransition(bean, transBean);
		bean = setExcePath(bean);
		//设置执行路径并不真正执行下一步
		bean = getEngineCommonHandler().setCurrentActivityHandler(bean);
		ActionEvent event = new ActionEvent(bean, "sigal");
		getEngineEvent().notifyObserver(event);
	}
}
