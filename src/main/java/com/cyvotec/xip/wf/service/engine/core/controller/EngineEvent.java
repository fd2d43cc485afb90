/*
 * Keeps the registered observers and passes each event to all of them in registration order.
 */
package com.cyvotec.xip.wf.service.engine.core.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/**
 * 引擎事件源: 保存已注册的观察者, 并把事件依次通知给它们
 */
@Component("engineEvent")
public class EngineEvent {

	/**
	 * A copy-on-write list lets observers register while a notification loop is running without
	 * breaking that loop; addObserver keeps out duplicates.
	 */
	private List<EngineEventObserver> observers = new CopyOnWriteArrayList<EngineEventObserver>();

	public void addObserver(EngineEventObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/**
	 * 通知所有观察者; 由拥有与事件同名方法的观察者处理该事件
	 */
	public void notifyObserver(ActionEvent actionEvent) throws Exception {
		for (EngineEventObserver observer : observers) {
			// An exception from one observer stops the loop, so observers later in the list do not
			// see the event.
			observer.update(actionEvent);
		}
	}
}
