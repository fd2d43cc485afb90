package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.ActivityStateBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: InsActStateMapper
 * @Description: 实例活动节点状态映射类
 */
public interface InsActStateMapper {

	/**
	 * @Title: getInsActStateList
	 * @Description: 根据流程实例ID获取活动节点
	 * @param insId
	 * @return
	 */
	public List<ActivityStateBean> getInsActStateList(String insId);

	/**
	 * @Title: getArchInsActStateList
	 * @Description: 获取归档节点列表
	 * @param arcInsId
	 * @return
	 */
	public List<ActivityStateBean> getArchInsActStateList(String arcInsId);

	/**
	 * @Title: saveActState
	 * @Description: 保存节点状态
	 * @param instance
	 */
	public void saveActState(ProcessInstanceBean instance);

	/**
	 * @Title: updateActState
	 * @Description: 更新节点状态
	 * @param params
	 */
	public void updateActState(HashMap<String, Object> params);

	/**
	 * @Title: batchUpdateActState
	 * @Description: 批量更新节点状态
	 * @param params
	 */
	public void batchUpdateActState(HashMap<String, Object> params);
	
	/**
	 * @Title: deleteActStateByInsId
	 * @Description: 根据实例ID删除节点状态
	 * @param insId
	 */
	public void deleteActStateByInsId(String insId);
}
