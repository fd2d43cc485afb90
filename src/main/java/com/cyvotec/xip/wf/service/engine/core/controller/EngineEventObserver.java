/*
 * Base for engine observers. After injection, each one registers itself with the engine event
 * source. update dispatches an event by reflection to a public method named after the event that
 * takes one ActionEvent.
 */
package com.cyvotec.xip.wf.service.engine.core.controller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.log4j.Logger;

/**
 * 引擎事件观察者: 创建后向引擎事件源注册, 收到事件时调用自身与事件同名、参数为 ActionEvent 的公共方法
 */
public abstract class EngineEventObserver {

	protected Logger log = Logger.getLogger(this.getClass().getName());

	@Resource(name = "engineEvent")
	private EngineEvent observedEvent;

	@PostConstruct
	public void registerObserver() {
		observedEvent.addObserver(this);
	}

	public void update(ActionEvent actionEvent) throws Exception {
		Method method = null;
		try {
			// getMethod finds only public methods, inherited ones included, whose single parameter
			// type is exactly ActionEvent.
			method = this.getClass().getMethod(actionEvent.getActionName(), ActionEvent.class);
		} catch (NoSuchMethodException e) {
			//该事件不由本观察者处理
			return;
		}
		try {
			method.invoke(this, actionEvent);
		} catch (InvocationTargetException e) {
			// The handler's own exception is rethrown unwrapped so that callers see the original
			// error; a throwable that is not an Exception is wrapped.
			Throwable cause = e.getTargetException();
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			throw new Exception(cause);
		}
	}
}
