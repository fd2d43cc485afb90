/*
 * Receives activity events from the engine event source and forwards each one to the current
 * activity handler of the event's process instance. EngineEventObserver.update finds these methods
 * by the event name, so the public doXxxActivity(ActionEvent) signatures are what let an event
 * such as doCompleteActivity reach a handler; renaming one makes that event pass unhandled. Each
 * method calls the matching doStart, doRun, doCancel, doReject, doTerminate or doComplete on that
 * handler.
 */
package com.cyvotec.xip.wf.service.engine.core.activity.impl;

import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.service.engine.core.activity.AbstractActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.ActivityService;
import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;
import com.cyvotec.xip.wf.service.engine.core.controller.EngineEventObserver;

import org.springframework.stereotype.Service;

/**
 * 活动事件观察者: 把活动事件交给流程实例当前的活动处理类
 */
@Service("activityService")
public class ActivityServiceImpl extends EngineEventObserver implements ActivityService {

	/**
	 * Fails with the instance code in the message when the instance has no current activity, as
	 * after setCurrentActivityHandler was given an empty execution path.
	 */
	private AbstractActivityHandler getCurrentHandler(ProcessInstanceBean bean) throws Exception {
		AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
		if (activityHandler == null) {
			throw new Exception("流程实例【" + bean.getInstanceCode() + "】没有当前活动, 无法处理活动事件!");
		}
		return activityHandler;
	}

	@Override
	public void doStartActivity(ActionEvent actionEvent) throws Exception {
		ProcessInstanceBean bean = actionEvent.getBean();
		getCurrentHandler(bean).doStart(bean);
	}

	@Override
	public void doRunActivity(ActionEvent actionEvent) throws Exception {
		ProcessInstanceBean bean = actionEvent.getBean();
		getCurrentHandler(bean).doRun(bean);
	}

	@Override
	public void doCancelActivity(ActionEvent actionEvent) throws Exception {
		ProcessInstanceBean bean = actionEvent.getBean();
		getCurrentHandler(bean).doCancel(bean);
	}

	@Override
	public void doRejectActivity(ActionEvent actionEvent) throws Exception {
		ProcessInstanceBean bean = actionEvent.getBean();
		getCurrentHandler(bean).doReject(bean);
	}

	@Override
	public void doTerminateActivity(ActionEvent actionEvent) throws Exception {
		ProcessInstanceBean bean = actionEvent.getBean();
		getCurrentHandler(bean).doTerminate(bean);
	}

	@Override
	public void doCompleteActivity(ActionEvent actionEvent) throws Exception {
		ProcessInstanceBean bean = actionEvent.getBean();
		getCurrentHandler(bean).doComplete(bean);
	}
}
