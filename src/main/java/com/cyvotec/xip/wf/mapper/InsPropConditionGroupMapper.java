package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.ConditionGroupBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: InsPropConditionGroupMapper
 * @Description: 工作流实例条件组映射类
 */
public interface InsPropConditionGroupMapper {

	/**
	 * @Title: getInsPropExpList
	 * @Description: 根据流程Id以及流程代码获取实例条件组
	 * @param params
	 * @return
	 */
	public List<ConditionGroupBean> getInsPropExpList(
			HashMap<String, String> params);

	/**
	 * @Title: getArchInsPropExpList
	 * @Description: 获取归档表中指定流程实例ID的条件组
	 * @param params
	 * @return
	 */
	public List<ConditionGroupBean> getArchInsPropExpList(
			HashMap<String, String> params);

	/**
	 * @Title: savePropConditionGroup
	 * @Description: 保存条件组
	 * @param instance
	 */
	public void savePropConditionGroup(ProcessInstanceBean instance);

	/**
	 * @Title: clearConditionGroupByInsId
	 * @Description: 清空实例条件组
	 * @param insId
	 */
	public void clearConditionGroupByInsId(String insId);
}
