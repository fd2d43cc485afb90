package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.EntityAttrBean;
import com.cyvotec.xip.wf.modal.EntityBean;
import com.cyvotec.xip.wf.modal.xml.XmlAttrBean;
import com.cyvotec.xip.wf.modal.xml.XmlEntitiesBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: EntityMapper
 * @Description: 业务实体映射接口
 */
public interface EntityMapper {

	/**
	 * @Title: getEntityById
	 * @Description: 根据实体ID获取流程所维护的实体对象
	 * @param entityId
	 * @return
	 */
	public EntityBean getEntityById(String entityId);

	/**
	 * @Title: getEntityByAppId
	 * @Description: 获取应用下的所有实体列表
	 * @param appId
	 * @return
	 */
	public List<EntityBean> getEntityByAppId(String appId);

	/**
	 * @Title: getEntities
	 * @Description: 获取所有实体，应用是HumanProcess
	 * @param params
	 * @return
	 */
	public List<EntityBean> getEntities(HashMap<String, String> params);

	/**
	 * @Title: getEntityAttrByCondition
	 * @Description: 根据查询条件返回实体属性
	 * @param params
	 * @return
	 */
	public List<EntityAttrBean> getEntityAttrByCondition(
			HashMap<String, Object> params);

	/**
	 * @Title: getEntityByInsId
	 * @Description: 根据实例ID获取实体对象
	 * @param processInstanceId
	 * @return
	 */
	public EntityBean getEntityByInsId(String processInstanceId);

	/**
	 * @Title: getEntityAttrByInstanceId
	 * @Description: 获取实例的业务实体属性值
	 * @param processInstanceId
	 * @return
	 */
	public List<EntityAttrBean> getEntityAttrByInstanceId(
			String processInstanceId);

	/**
	 * @Title: getEntityAttrByProcessId
	 * @Description: 根据流程ID加载实体属性，realvalue反射时获取，attrValue返回为null
	 * @param processId
	 * @return
	 */
	public List<EntityAttrBean> getEntityAttrByProcessId(String processId);

	/**
	 * @Title: getInnerEntityAttrs
	 * @Description: 获取系统内置的业务属性对象
	 * @return
	 */
	public List<HashMap<String, String>> getInnerEntityAttrs();

	/**
	 * @Title: getEntityIdByCode
	 * @Description: 根据实体代码获取实体ID
	 * @param entityCode
	 * @return
	 */
	public String getEntityIdByCode(String entityCode);

	/**
	 * @Title: getEntityAttrBean
	 * @Description: 根据实体ID获取实体属性
	 * @param id
	 * @return
	 */
	public List<XmlAttrBean> getEntityAttrBean(String id);

	/**
	 * @Title: insertEntity
	 * @Description: 加载业务实体
	 * @param entity
	 */
	public void insertEntity(XmlEntitiesBean entity);

	/**
	 * @Title: updateEntity
	 * @Description: 修改业务实体
	 * @param entity
	 */
	public void updateEntity(XmlEntitiesBean entity);

	/**
	 * @Title: getEntityAttrs
	 * @Description: 加载业务属性
	 * @param entityId
	 * @return
	 */
	public List<String> getEntityAttrs(String entityId);

	/**
	 * @Title: deleteBizStatus
	 * @Description: 删除业务状态
	 * @param entityId
	 */
	public void deleteBizStatus(String entityId);
	
	/**
	 * @Title: getEntityAttrsByEntityCode
	 * @Description: 依据实体代码获取实体属性,用以显示知识图谱
	 * @param entityCode
	 * @return
	 */
	public List<EntityAttrBean> getEntityAttrsByEntityCode(String entityCode);
}
