package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.ConditionBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ConditionMapper
 * @Description: 条件类映射
 */
public interface ConditionMapper {

	/**
	 * @Title: getConditonBeanList
	 * @Description: 根据活动或变迁ID加载条件列表。传入ID，以及类型（活动or变迁）
	 * @param params
	 *            conditionOwnerId : 活动ID conditionOwnerType: 活动（act）或者 变迁（trans）
	 * @return
	 */
	public List<ConditionBean> getConditonBeanList(
			HashMap<String, String> params);

	/**
	 * @Title: deleteConditonBean
	 * @Description: 删除指定条件，依据条件ID删除条件数据 注：该操作度只针对是流程未启动的情况
	 * @param conditonId
	 */
	public void deleteConditonBean(String conditonId);

	/**
	 * @Title: saveCondtionBean
	 * @Description: 保存条件
	 * @param conditons
	 */
	public void saveCondtionBean(List<ConditionBean> conditons);

	/**
	 * @Title: getConditonsByentityCode
	 * @Description: 获取活动或变迁条件
	 * @param params
	 * @return
	 */
	public List<ConditionBean> getConditonsByentityCode(
			HashMap<String, String> params);

	/**
	 * @Title: deleteConditions4Instance
	 * @Description: 删除实例条件
	 * @param params
	 */
	public void deleteConditions4Instance(HashMap<String, String> params);
	
	/**
	 * @Title: saveCondtionBean4Instance
	 * @Description: 保存实例条件
	 * @param params
	 */
	public void saveCondtionBean4Instance(HashMap<String, Object> params);
	
	/**
	 * @Title: delCondition4Act
	 * @Description: 依据节点ID删除条件表达式
	 * @param activityId
	 */
	public void delCondition4Act(String activityId);
	
	/**
	 * @Title: delCondition4Proc
	 * @Description: 依据流程ID删除条件表达式
	 * @param processId
	 */
	public void delCondition4Proc(String processId);
}
