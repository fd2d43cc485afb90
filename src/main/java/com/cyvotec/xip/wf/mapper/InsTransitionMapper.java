package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransitionBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: InsTransitionMapper
 * @Description: 变迁线映射类
 */
public interface InsTransitionMapper {

	/**
	 * @Title: getTransitionList
	 * @Description: 根据源代码和流程代码获取变迁节点列表
	 * @param params
	 * @return
	 */
	public List<TransitionBean> getTransitionList(HashMap<String, Object> params);

	/**
	 * @Title: getArchTransitionList
	 * @Description: 获取归档节点信息
	 * @param params
	 * @return
	 */
	public List<TransitionBean> getArchTransitionList(
			HashMap<String, Object> params);

	/**
	 * @Title: saveTransition
	 * @Description: 保存变迁
	 * @param instance
	 */
	public void saveTransition(ProcessInstanceBean instance);

	/**
	 * @Title: getTransitionBean
	 * @Description: 获取变迁路线
	 * @param params
	 * @return
	 */
	public TransitionBean getTransitionBean(HashMap<String, String> params);

	/**
	 * @Title: clearInsTransByInsId
	 * @Description: 清空变迁路线
	 * @param insId
	 */
	public void clearInsTransByInsId(String insId);
	
	/**
	 * @Title: getTransitionBeanByInsIdAndLineId
	 * @Description: 获得变迁路线
	 * @param params
	 * @return
	 */
	public TransitionBean getTransitionBeanByInsIdAndLineId(HashMap<String, String> params);
	
	/**
	 * @Title: updateInsTransProperties
	 * @Description: 更新变迁路线
	 * @param params
	 */
	public void updateInsTransProperties(HashMap<String, Object> params);
}
