package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.PubValSetBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: InsEntityAttrMapper
 * @Description: 业务实体属性映射类
 */
public interface InsEntityAttrMapper {

	/**
	 * @Title: getInsEntityAttrValue
	 * @Description: 根据实例ID加载实例业务属性值
	 * @param boId
	 * @return
	 */
	public List<InstanceEntityAttrBean> getInsEntityAttrValue(String boId);

	/**
	 * @Title: getArchInsEntityAttrValue
	 * @Description: 归档流程实例的业务属性值
	 * @param insId
	 * @return
	 */
	public List<InstanceEntityAttrBean> getArchInsEntityAttrValue(String insId);

	/**
	 * @Title: getInsEntityAttrValueByInsCode
	 * @Description: 根据实例ID 和 属性代码 获取属性值
	 * @param params
	 * @return
	 */
	public List<InstanceEntityAttrBean> getInsEntityAttrValueByInsCode(
			HashMap<String, String> params);

	/**
	 * @Title: saveEntityAttr
	 * @Description: 保存业务实体属性 注：业务实体属性入库以及维护，采用反射的机制处理，主要原因是为了对业务实体插件的提供规范接口，
	 *               便于对实体的各个属性字段的入库管理。
	 * @param instance
	 */
	public void saveEntityAttr(ProcessInstanceBean instance);

	/**
	 * @Title: saveInnerEntityAttr
	 * @Description: 保存系统内嵌业务属性，如果是高级工作流，保存业务状态ID值 注：该方法在反射的方法调用后使用
	 * @param instances
	 */
	public void saveInnerEntityAttr(List<InstanceEntityAttrBean> instances);

	/**
	 * @Title: updateInsEntityAttrValue
	 * @Description: 更新实例属性值
	 * @param bean
	 */
	public void updateInsEntityAttrValue(InstanceEntityAttrBean bean);

	/**
	 * @Title: getEntityIdByProcessId
	 * @Description: 根据流程ID获得实体ID
	 * @param processId
	 * @return
	 */
	public String getEntityIdByProcessId(String processId);

	/**
	 * @Title: clearEntityAttrByInsId
	 * @Description: 根据实例ID清空业务方法
	 * @param insId
	 */
	public void clearEntityAttrByInsId(String insId);

	/**
	 * @Title: getInnerEntityAttrs
	 * @Description: 获取系统内置的业务属性对象
	 * @param entityId
	 * @return
	 */
	public List<PubValSetBean> getInnerEntityAttrs(String entityId);
	
	/**
	 * @Title: getInsSingleEntityAttrValue
	 * @Description: 获取实例业务属性信息
	 * @param params
	 * @return
	 */
	public String getInsSingleEntityAttrValue(HashMap<String, String> params);
}
