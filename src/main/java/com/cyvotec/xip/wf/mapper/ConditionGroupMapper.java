package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.ConditionGroupBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ConditionGroupMapper
 * @Description: 条件组映射类
 */
public interface ConditionGroupMapper {

	/**
	 * @Title: getConditionGroupList
	 * @Description: 根据活动Id加载条件对(条件组)
	 * @param actvityId
	 * @return
	 * @throws Exception
	 */
	public List<ConditionGroupBean> getConditionGroupList(String actvityId) throws Exception;

	/**
	 * @Title: deleteConditionGroup
	 * @Description: 清空指定变迁下的条件对(条件组)
	 * @param phaseId
	 * @throws Exception
	 */
	public void deleteConditionGroup(String phaseId) throws Exception;

	/**
	 * @Title: saveConditionGroup
	 * @Description: 保存条件对(条件组)
	 * @param conditionGroups
	 * @throws Exception
	 */
	public void saveConditionGroup(List<ConditionGroupBean> conditionGroups) throws Exception;
	
	/**
	 * @Title: deleteConditionGroup4Instance
	 * @Description: 删除实例条件组
	 * @param params
	 */
	public void deleteConditionGroup4Instance(HashMap<String, String> params);
	
	/**
	 * @Title: saveConditionGroup4Instance
	 * @Description: 保存实例条件组
	 * @param params
	 */
	public void saveConditionGroup4Instance(HashMap<String, Object> params);
	
	/**
	 * @Title: delConditionGroup4Act
	 * @Description: 删除活动条件组
	 * @param phaseId
	 */
	public void delConditionGroup4Act(String phaseId);
	
	/**
	 * @Title: delConditionGroup4Proc
	 * @Description: 删除流程条件组
	 * @param processId
	 */
	public void delConditionGroup4Proc(String processId);
}
