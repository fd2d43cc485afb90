/*
 * Declares read-only queries that return instance, activity-instance and transition attributes,
 * plus a list of instances.
 */
package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransitionBean;

import java.util.HashMap;
import java.util.List;

public interface RunningMonitorMapper {

	/**
	 * 获取流程实例属性
	 * 
	 * @param instId
	 */
	public List<InsPropertyBean> getInsAttrs(String instId);

	/**
	 * The parameter named actId is a map of strings, not a single id.
	 */
	public List<InsActPropertyBean> getInsActAttrs(HashMap<String, String> actId);

	/**
	 * 获取流程实例的转移线所连接的活动间实例的属性
	 * 
	 * @param transId
	 */
	public List<TransitionBean> getInsTransAttrs(HashMap<String, String> transId);

	/**
	 * Filters are passed as a map of string values.
	 */
	public List<ProcessInstanceBean> getInstanceList (HashMap<String, String> hMap);
}
