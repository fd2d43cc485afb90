package com.cyvotec.xip.wf.dao.engine;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.service.engine.core.activity.impl.StartActivityHandler;

import java.util.HashMap;
import java.util.List;

/**
 * Activity lookups for running instances, plus Arch variants that read archived instances.
 */
public interface ActivityDAO {
	/**
	 * 描述：获取流程实例节点集合
	 * @param instanceId
	 * @return
	 * @throws Exception
	 */
	List<ActivityBean> getInsActivityList(String instanceId) throws Exception;
	StartActivityHandler getStartActivityHandler(String instanceId)
			throws Exception;
	/**
	 * Returns the start activity of the given instance.
	 */
	ActivityBean getStartActivityBean(String instanceId) throws Exception;
	/**
	 * Returns the state of one activity within one instance.
	 */
	String getActivityState(String instanceId, String actId) throws Exception;
	
	/**
	 * 根据模型编号和规则执行者获取流程实例节点
	 * @param instanceId
	 * @param activity
	 * @return
	 * @throws Exception
	 */
	ActivityBean getActivityBean(String instanceId, ActivityBean activity)
			throws Exception;
	
	ActivityBean getActivityBean(String instanceId, String actId)
			throws Exception;
	
	/**
	 * 根据实例编号和节点编号获取节点属性
	 * @param instanceId
	 * @param activity
	 * @return
	 * @throws Exception
	 */
	ActivityBean getActivityProperty(String instanceId, ActivityBean activity)
			throws Exception;
	
	/**
	 * 根据模型编号和规则执行者获取节点分类属性
	 * @param instanceId
	 * @param actId
	 * @return
	 * @throws Exception
	 */
	String getActivityCategory(String instanceId, String actId)
			throws Exception;
	
	/**
	 * 描述：更新节点状态
	 * @param actInfo
	 * @throws Exception
	 */
	void updateInsActState(HashMap<String, Object> actInfo) throws Exception;
	
	/**
	 * 描述：撤销后更新节点状态
	 * @param instance
	 * @throws Exception
	 */
	void cancelInsActState(ProcessInstanceBean instance) throws Exception;
	
	/**
	 * 描述：重启时更新节点状态为开始状态
	 * @param instance
	 * @throws Exception
	 */
	void updateInsActStateToStart(ProcessInstanceBean instance) throws Exception;
	
	/**
	 * 描述：重启时更新节点状态为开始状态
	 * @param instanceId
	 * @param actIds
	 * @throws Exception
	 */
	void updateInsActStateToStart(String instanceId, List<String> actIds) throws Exception;
	
	/**
	 * Removes the activity state rows of the given instance.
	 */
	void deleteInsActState(ProcessInstanceBean instance) throws Exception;
	
	List<HashMap<String, String>> getInsActPVEnumValues(HashMap<String, Object> params)
			throws Exception;
	
	/**
	 * Archived counterpart of getActivityBean looked up by activity id.
	 */
	ActivityBean getArchBaseActivityBean(String insId, String actId) throws Exception;
	ActivityBean getArchActivityBean(String insId, ActivityBean activity) throws Exception;
	/**
	 * Reads one named property of an activity in the given process instance.
	 */
	String getSingleActivityProperty(String instanceId, String actId, String propertyCode) throws Exception;
}
