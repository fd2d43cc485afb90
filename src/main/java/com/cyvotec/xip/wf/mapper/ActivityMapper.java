package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.PVEnumBean;
import com.cyvotec.xip.wf.modal.PropertyBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ActivityMapper
 * @Description: 工作流活动节点映射
 */
public interface ActivityMapper {

	/**
	 * @Title: getActivityList
	 * @Description: 根据流程ID加载节点
	 * @param processId
	 * @return
	 */
	public List<ActivityBean> getActivityList(String processId);

	/**
	 * @Title: getActPropertyList
	 * @Description: 根据活动ID加载活动属性
	 * @param activityId
	 * @return
	 */
	public List<PropertyBean> getActPropertyList(String activityId);

	/**
	 * @Title: getActivityPVEnumList
	 * @Description: 根据活动ID加载活动参数
	 * @param activityId
	 * @return
	 */
	public List<PVEnumBean> getActivityPVEnumList(String activityId);

	/**
	 * @Title: deleteActivity
	 * @Description: 清空指定流程下所有的活动节点，依据XML中定义的活动节点重新插入 注：该操作无论在活动节点
	 *               未启动或者已启动情况下都一律先删除，再依据XML定义重新插入新数据
	 * @param processId
	 * @throws Exception
	 */
	public void deleteActivity(String processId) throws Exception;
	
	/**
	 * @Title: getActivityExecutorType
	 * @Description: 获取节点的执行者类型
	 * @param id
	 * @return
	 */
	public String getActivityExecutorType(String id);
	
	/**
	 * @Title: saveActivity
	 * @Description: 保存节点
	 * @param activities
	 * @throws Exception
	 */
	public void saveActivity(List<ActivityBean> activities) throws Exception;
	
	/**
	 * @Title: saveActivityProperty
	 * @Description: 保存节点属性
	 * @param properties
	 * @throws Exception
	 */
	public void saveActivityProperty(List<PropertyBean> properties) throws Exception;
	
	/**
	 * @Title: saveActivityPvEnum
	 * @Description: 保存节点参数
	 * @param pvEnums
	 * @throws Exception
	 */
	public void saveActivityPvEnum(List<PVEnumBean> pvEnums) throws Exception;
	
	/**
	 * @Title: deleteActivityProperty
	 * @Description: 删除节点属性
	 * @param processId
	 * @throws Exception
	 */
	public void deleteActivityProperty(String processId) throws Exception;
	
	/**
	 * @Title: deleteActivityPvEnum
	 * @Description: 删除节点参数
	 * @param processId
	 * @throws Exception
	 */
	public void deleteActivityPvEnum(String processId) throws Exception;
	
	/**
	 * 判断开始节点是否已绑定表单
	 * @param paramMap
	 * @return
	 */
	public String isBoundForm4StartAct(HashMap<String, String> paramMap) throws Exception;
	
	/**
	 * 删除所有节点参数
	 * @param processId
	 */
	public void deleteAllActPvEnum(String processId);
	
	/**
	 * Deletes every activity property of the process. It has no throws clause, unlike
	 * deleteActivityProperty.
	 */
	public void deleteAllActProperty(String processId);
	
	/**
	 * Deletes every activity node of the process. It is the counterpart of deleteActivity without
	 * a declared Exception. When rebuilding from XML, run it after the property and parameter
	 * deletes and before saveActivity.
	 */
	public void deleteAllActs(String processId);
}
