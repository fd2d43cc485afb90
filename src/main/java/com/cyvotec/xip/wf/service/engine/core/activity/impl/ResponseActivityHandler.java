/*
 * Runs a copy-to activity entirely inside doRun. It marks the activity complete, creates copy-to
 * work items for the configured executors, follows the first outgoing transition and signals the
 * engine, so no executor action is awaited and doComplete has nothing to do.
 */
package com.cyvotec.xip.wf.service.engine.core.activity.impl;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.service.engine.core.activity.AbstractActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;

import java.util.List;

/**
 * 任务分发类型Handler<br>
 * 在任务分发结束后流程继续走,无需分发人等待流程执行
 */
public class ResponseActivityHandler extends AbstractActivityHandler {
	
	public ResponseActivityHandler(){
		super();
	}

	/**
	 * 由于不需要执行人进行任何操作,故不进行操作
	 */
	@Override
	public void doStart(ProcessInstanceBean bean) throws Exception {
		
	}

	/**
	 * 自动执行,并创建抄送任务自动流程进行
	 */
	@Override
	public void doRun(ProcessInstanceBean bean) throws Exception {
		try {
			
			AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
			// The state goes straight to complete, without toRun, because nothing waits on the
			// copy recipients.
			activityHandler.getActivityStateHandler().toComplete(activityHandler.getActivityBean());
			ActivityBean actBean = activityHandler.getActivityBean();
			List<ActivityExecutorBean> excutors = actBean.getActivityConfigExecutorList();
			//抄送任务创建
			getWorkItemService().createCopyToWorkItem(bean, excutors);
			
			//进行后续流转操作
			List<TransitionBean> transList = activityHandler.getActivityBean().getTransitionList();
			// Only the first transition is followed. With a null or empty list none is processed,
			// yet the path is still set and the engine is signalled.
			if(transList != null && transList.size()>0){
				TransitionBean transBean = transList.get(0);
				processTransition(bean, transBean);
			}
			
			bean = setExcePath(bean);
			//设置执行路径并不真正执行下一步
			bean = getEngineCommonHandler().setCurrentActivityHandler(bean);
			ActionEvent event = new ActionEvent(bean, "sigal");
			getEngineEvent().notifyObserver(event);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void doTerminate(ProcessInstanceBean bean) throws Exception {
		
	}

	@Override
	public void doComplete(ProcessInstanceBean bean) throws Exception {
		
	}

}
