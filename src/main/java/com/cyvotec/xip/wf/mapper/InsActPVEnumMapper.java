package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.PVEnumBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: InsActPVEnumMapper
 * @Description: 工作流活动节点参数映射类
 */
public interface InsActPVEnumMapper {

	/**
	 * @Title: getActPVEnumList
	 * @Description: 根据流程ID以及活动代码返回活动节点参数
	 * @param params
	 * @return
	 */
	public List<PVEnumBean> getActPVEnumList(HashMap<String, String> params);

	/**
	 * @Title: getArchActPVEnumList
	 * @Description: 根据流程Id以及活动代码从归档表中查询归档的活动节点参数
	 * @param params
	 * @return
	 */
	public List<PVEnumBean> getArchActPVEnumList(
			HashMap<String, String> params);

	/**
	 * @Title: saveActPVEnum
	 * @Description: 保存节点参数
	 * @param instance
	 */
	public void saveActPVEnum(ProcessInstanceBean instance);

	/**
	 * @Title: clearActPVEnumByInsId
	 * @Description: 清空实例节点参数
	 * @param insId
	 */
	public void clearActPVEnumByInsId(String insId);
	
	/**
	 * @Title: deleteActPVEnum
	 * @Description: 删除实例节点参数
	 * @param params
	 */
	public void deleteActPVEnum(HashMap<String, Object> params);
	
	/**
	 * @Title: getInsActPVEnumValues
	 * @Description: 获取实例轨迹
	 * @param params
	 * @return
	 */
	public List<HashMap<String, String>> getInsActPVEnumValues(HashMap<String, Object> params);
}
