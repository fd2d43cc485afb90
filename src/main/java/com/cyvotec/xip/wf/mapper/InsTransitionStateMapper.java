package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.TransStateBean;
import com.cyvotec.xip.wf.modal.TransitionBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: InsTransitionStateMapper
 * @Description: 流程转换状态映射类
 */
public interface InsTransitionStateMapper {

	/**
	 * @Title: getInsTransStateList
	 * @Description: 根据流程实例ID获取流程变迁转换列表集合
	 * @param insId
	 * @return
	 */
	public List<TransStateBean> getInsTransStateList(String insId);

	/**
	 * @Title: getArchInsTransStateList
	 * @Description: 根据流程实例ID获取归档的流程变迁转换列表集合
	 * @param arcInsId
	 * @return
	 */
	public List<TransStateBean> getArchInsTransStateList(String arcInsId);

	/**
	 * @Title: saveTransitionState
	 * @Description: 保存变迁路线状态
	 * @param transition
	 */
	public void saveTransitionState(TransitionBean transition);

	/**
	 * @Title: batDelTransState
	 * @Description: 批量删除变迁路线状态
	 * @param params
	 */
	public void batDelTransState(HashMap<String, Object> params);

	/**
	 * @Title: clearInsTransStateByInsId
	 * @Description: 根据流程实例ID清空变迁路线状态
	 * @param insId
	 */
	public void clearInsTransStateByInsId(String insId);
}
