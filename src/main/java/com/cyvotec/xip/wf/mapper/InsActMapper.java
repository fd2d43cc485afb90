package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: InsActMapper
 * @Description: 工作流活动节点映射类
 */
public interface InsActMapper {

	/**
	 * @Title: getInsActivityList
	 * @Description: 获取实例活动节点
	 * @param insId
	 * @return
	 */
	public List<ActivityBean> getInsActivityList(String insId);

	/**
	 * @Title: getStartActivityBean
	 * @Description: 根据流程ID获得开始节点
	 * @param processId
	 * @return
	 */
	public ActivityBean getStartActivityBean(String processId);

	/**
	 * @Title: getActivityState
	 * @Description: 根据流程ID和活动代码获取活动状态
	 * @param params
	 * @return
	 */
	public String getActivityState(HashMap<String, String> params);

	/**
	 * @Title: saveAct
	 * @Description: 保存节点
	 * @param instance
	 */
	public void saveAct(ProcessInstanceBean instance);

	/**
	 * @Title: getBaseActivityBean
	 * @Description: 根据流程代码和活动代码获得活动节点
	 * @param params
	 * @return
	 */
	public ActivityBean getBaseActivityBean(HashMap<String, String> params);

	/**
	 * @Title: getArchBaseActivityBean
	 * @Description: 从归档表中获取指定实例指定活动的基本信息
	 * @param params
	 * @return
	 */
	public ActivityBean getArchBaseActivityBean(HashMap<String, String> params);

	/**
	 * @Title: getArchBaseActBean
	 * @Description: 根据实例ID和节点代码获取归档表中指定实例指定节点的基本信息
	 * @param params
	 * @return
	 */
	public ActivityBean getArchBaseActBean(HashMap<String, String> params);
	
	/**
	 * @Title: clearInsActsByInsId
	 * @Description: 清空实例节点数据
	 * @param insId
	 */
	public void clearInsActsByInsId(String insId);
	
	/**
	 * @Title: getActivityBean
	 * @Description: 查询实例活动节点
	 * @param params
	 * @return
	 */
	public ActivityBean getActivityBean(HashMap<String, Object> params);
	
	/**
	 * @Title: updateInsActProperties
	 * @Description: 修改实例节点属性
	 * @param params
	 */
	public void updateInsActProperties(HashMap<String, Object> params);
	
	/**
	 * @Title: clearInsActProperties
	 * @Description: 删除实例节点属性
	 * @param params
	 */
	public void clearInsActProperties(HashMap<String, Object> params);
	
	/**
	 * Looks up an activity category from string parameters. The key names are set by the mapper
	 * statement, and there is no documented result when nothing matches.
	 */
	public String getActivityCategory(HashMap<String, String> params);
}
