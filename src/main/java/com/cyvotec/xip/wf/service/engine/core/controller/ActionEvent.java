/*
 * Holds a process instance and an action name, both set once in the constructor; the name must
 * equal a public observer method taking ActionEvent, or no observer reacts to the event.
 */
package com.cyvotec.xip.wf.service.engine.core.controller;

import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

/**
 * 引擎事件: 携带流程实例和事件名称(即观察者中处理该事件的方法名, 如 doStartActivity、sigal)
 */
public class ActionEvent {

	private ProcessInstanceBean bean;

	private String actionName;

	public ActionEvent(ProcessInstanceBean bean, String actionName) {
		this.bean = bean;
		this.actionName = actionName;
	}

	public ProcessInstanceBean getBean() {
		return bean;
	}

	public String getActionName() {
		return actionName;
	}
}
