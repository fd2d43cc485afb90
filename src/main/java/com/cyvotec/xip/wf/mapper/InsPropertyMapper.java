package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.List;

/**
 * @ClassName: InsPropertyMapper
 * @Description: 工作流实例属性映射类
 */
public interface InsPropertyMapper {
	
	/**
	 * @Title: getInsPropertyList
	 * @Description: 根据流程实例ID获取流程实例属性对象
	 * @param insId
	 * @return
	 */
	public List<InsPropertyBean> getInsPropertyList(String insId);

	/**
	 * @Title: getArchInsPropertyList
	 * @Description: 根据流程实例ID获得归档流程属性对象
	 * @param arcInsId
	 * @return
	 */
	public List<InsPropertyBean> getArchInsPropertyList(String arcInsId);

	/**
	 * @Title: saveProperties
	 * @Description: 保存流程实例属性
	 * @param instance
	 */
	public void saveProperties(ProcessInstanceBean instance);

	/**
	 * @Title: clearInsPropertiesByInsId
	 * @Description: 清除该实例的属性
	 * @param insId
	 */
	public void clearInsPropertiesByInsId(String insId);
}
