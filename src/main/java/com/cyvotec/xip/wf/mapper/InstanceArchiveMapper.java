package com.cyvotec.xip.wf.mapper;

/**
 * Copies every runtime table of one process instance into its archive tables, keyed by instance
 * id. The insert methods mirror the delete methods below.
 */
public interface InstanceArchiveMapper {

	public void insertArchInstance(String instanceId);

	public void insertArchInsProperties(String instanceId);

	public void insertArchInsAttrValue(String instanceId);

	public void insertArchInsActs(String instanceId);

	public void insertArchInsActProps(String instanceId);

	public void insertArchInsActState(String instanceId);

	public void insertArchInsActPVEnum(String instanceId);

	public void insertArchInsConditionGroup(String instanceId);

	public void insertArchInsConditions(String instanceId);

	public void insertArchInsTransitions(String instanceId);

	public void insertArchInsTransState(String instanceId);

	public void insertArchInsTask(String instanceId);

	// 删除执行域数据
	public void deleteInsTask(String instanceId);
	/**
	 * Child rows such as tasks and conditions are listed before their parents, and
	 * deleteProcessInstance comes last. Callers that keep this order never leave orphaned children
	 * if a step fails.
	 */
	public void deleteInsConditions(String instanceId);
	public void deleteInsConditionGroup(String instanceId);
	public void deleteInsActState(String instanceId);
	public void deleteInsActPVEnum(String instanceId);
	public void deleteInsActProperties(String instanceId);
	public void deleteInsActs(String instanceId);
	public void deleteInsTransState(String instanceId);
	public void deleteInsTransitions(String instanceId);
	public void deleteInsAttrValues(String instanceId);
	public void deleteInsProperties(String instanceId);
	public void deleteProcessInstance(String instanceId);
}
