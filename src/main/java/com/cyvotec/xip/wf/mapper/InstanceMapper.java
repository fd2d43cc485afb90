/*
 * Declares queries and updates for process instances. List lookups take a map of named parameters,
 * and single-value lookups take one string. Instance records come back as ProcessInstanceBean, and
 * most id, code and state lookups come back as plain strings. Several reads have a separate
 * Arch-named variant beside the live one, so a caller picks the method that matches the record it
 * is after.
 */
package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.BizStatusEnumBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.HashMap;
import java.util.List;

/**
 * Methods declared with HashMap<String, Object> can take mixed value types, while those declared
 * with HashMap<String, String> accept only string values.
 */
public interface InstanceMapper {

	/**
	 * APP流程监控
	 */
	public List<ProcessInstanceBean> getInstances(HashMap<String, Object> hMap);

	/**
	 * 流程实例baseInfo
	 */
	public ProcessInstanceBean getProcessBaseInfo(String itemId);

	/**
	 * 根据流程实例code取inst的基本信息和 业务状态决策表信息集合 用于APP显示
	 */
	public ProcessInstanceBean getInsBaseInformation(String insCode);
	public ProcessInstanceBean getArchInstanceInfo(String insId);

	/**
	 * 业务状态信息
	 */
	public void modifyInsBaseInfo(ProcessInstanceBean processInstBeans);

	public List<BizStatusEnumBean> getBizStatusEnumList(HashMap<String, Object> defHashMap);

	/**
	 * pc监控
	 */
	public List<ProcessInstanceBean> getInstances4Monitor(HashMap<String, Object> hMap);

	public List<String> getInsIdList(List<String> list);

	public List<String> getInsListByInsCode(String code);

	public List<String> getInstancesByActivity(HashMap<String, String> hashMap);

	public List<String> getInstancesByTransition(HashMap<String, String> hashMap);

	public void updateProperty(HashMap<String, Object> hashMap);

	public void clearInsProperties(HashMap<String, Object> hashMap);

	public String getInstanceState(String instId);

	/**
	 * The answer comes back as a String rather than a boolean, so the caller must compare the text
	 * itself.
	 */
	public String isArchedInstance(HashMap<String, String> hashMap);

	/**
	 * Saves a whole bean, unlike updateInstance, updateInstanceState and updateBizState, which
	 * take only a map of the values to change.
	 */
	public void saveInstance(ProcessInstanceBean processInstanceBean);

	public void updateInstanceState(HashMap<String, Object> hashMap);

	public void updateInstance(HashMap<String, Object> hashMap);

	public void updateBizState(HashMap<String, Object> hashMap);

	/**
	 * These five lookups take one string and return one string, converting between instance id,
	 * instance code and task id.
	 */
	public String getInsIdByCode(String param);
	public String getArchInsIdByCode(String param);
	public String getInsCodeById(String param);
	public String getInsIdByTaskId(String param);
	public String getArchInsIdByTaskId(String param);

}
