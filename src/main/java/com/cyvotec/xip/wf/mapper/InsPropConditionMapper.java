package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.ConditionBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: InsPropConditionMapper
 * @Description: 实例活动节点条件映射类
 */
public interface InsPropConditionMapper {

	/**
	 * @Title: getConditionList
	 * @Description: 根据流程Id，节点代码以及条件，返回指定条件下的节点条件列表
	 * @param params
	 * @return
	 */
	public List<ConditionBean> getConditionList(HashMap<String, String> params);

	/**
	 * @Title: getArchConditionList
	 * @Description: 根据流程实例ID从归档表中查找指定实例指定条件的节点条件列表
	 * @param params
	 * @return
	 */
	public List<ConditionBean> getArchConditionList(
			HashMap<String, String> params);

	/**
	 * @Title: savePropCondition
	 * @Description: 保存条件
	 * @param instance
	 */
	public void savePropCondition(ProcessInstanceBean instance);

	/**
	 * @Title: clearConditionByInsId
	 * @Description: 清空实例条件
	 * @param insId
	 */
	public void clearConditionByInsId(String insId);
}
