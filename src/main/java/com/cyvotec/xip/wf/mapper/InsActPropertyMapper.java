package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: InsActPropertyMapper
 * @Description: 实例节点属性映射类
 */
public interface InsActPropertyMapper {

	/**
	 * @Title: getInsActList
	 * @Description: 根据流程ID和节点代码获得实例节点
	 * @param params
	 * @return
	 */
	public List<InsActPropertyBean> getInsActList(HashMap<String, String> params);

	/**
	 * @Title: getArchInsActList
	 * @Description: 从归档中获取指定实例的指定节点属性信息
	 * @param params
	 * @return
	 */
	public List<InsActPropertyBean> getArchInsActList(
			HashMap<String, String> params);

	/**
	 * @Title: saveActProperty
	 * @Description: 保存实例节点属性
	 * @param instance
	 */
	public void saveActProperty(ProcessInstanceBean instance);

	/**
	 * @Title: clearInsActPropertiesByInsId
	 * @Description: 清空实例节点属性
	 * @param insId
	 */
	public void clearInsActPropertiesByInsId(String insId);
	
	/**
	 * @Title: getInsActProperty
	 * @Description: 获取指定实例指定节点的属性
	 * @param params
	 * @return
	 */
	public InsActPropertyBean getInsActProperty(HashMap<String, String> params);
	
	/**
	 * @Title: getInsSingleActProperty
	 * @Description: 获取节点属性
	 * @param params
	 * @return
	 */
	public String getInsSingleActProperty(HashMap<String, String> params);
}
