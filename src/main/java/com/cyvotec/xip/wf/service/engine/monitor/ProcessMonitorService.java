package com.cyvotec.xip.wf.service.engine.monitor;

import java.util.HashMap;
import java.util.List;

/**
 * Monitoring operations that rewrite attributes of running process instances, their activity
 * nodes, transitions and pending tasks in bulk. When insCodeList is non-empty it selects the
 * target instances and insCode is not used to find them; otherwise every instance matched by
 * insCode (and the node or transition) is updated. stopProcess terminates one instance by id.
 */
public interface ProcessMonitorService {
	/**
	 * 更新查询到的流程实例的ins_attr字段
	 * 
	 * @param insCode
	 *            流程实例编码
	 * @param hashmap
	 *            需要插入或更新的HashMap
	 * @param insCodeList
	 *            需要更新的流程实例code列表
	 * @throws Exception
	 */
	public void updateInsAttrs(String insCode, HashMap<String, Object> hashmap,
			List<String> insCodeList) throws Exception;

	/**
	 * 更新某个流程实例的某个节点的ins_act_attr字段
	 * 
	 * @param insCode
	 *            流程实例编码
	 * @param actId
	 *            流程实例某个流转活动Id
	 * @param actType
	 *            节点类型
	 * @param hashmap
	 *            需要插入或更新的HashMap
	 * @param insCodeList
	 * @param isRunning
	 * @throws Exception
	 */
	public void updateInsActAttrs(String insCode, String actId, String actType,
			HashMap<String, Object> hashmap, List<String> insCodeList,
			String isRunning) throws Exception;

	/**
	 * 根据流程实例节点更新待办任务信息
	 * 
	 * @param insCode
	 *            流程实例编码
	 * @param actId
	 *            流程实例节点活动id
	 * @param taskMap
	 *            更新参数
	 * @param insCodeList
	 *            需要更新的流程实例code列表
	 * @return
	 */
	public HashMap<String, String> updateInsActTask(String insCode,
			String actId, List<HashMap<String, Object>> taskMap,
			List<String> insCodeList) throws Exception;

	/**
	 * 更新某个流程实例的某个分支的trans_attr字段
	 * 
	 * @param insCode
	 *            流程实例编码
	 * @param transId
	 *            流程实例某个分支Id
	 * @param hashmap
	 *            需要插入或更新的HashMap
	 * @param insCodeList
	 * @throws Exception
	 */
	public void updateInsTransAttrs(String insCode, String transId,
			HashMap<String, Object> hashmap, List<String> insCodeList)
			throws Exception;

	/**
	 * 终止流程
	 * 
	 * @param insId
	 *            流程实例号
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, String> stopProcess(String insId) throws Exception;
}
