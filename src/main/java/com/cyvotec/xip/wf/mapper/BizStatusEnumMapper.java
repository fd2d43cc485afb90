package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.BizStatusEnumBean;
import com.cyvotec.xip.wf.modal.xml.XmlBizEnumBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: BizStatusEnumMapper
 * @Description: 业务实体映射接口
 */
public interface BizStatusEnumMapper {

	/**
	 * @Title: getStatusName
	 * @Description: 根据实体ID获取状态对象
	 * @param params
	 * @return
	 */
	public BizStatusEnumBean getStatusName(HashMap<String, Object> params);

	/**
	 * @Title: getStatus
	 * @Description: 获取某实体下的所有业务状态
	 * @param params
	 * @return
	 */
	public List<BizStatusEnumBean> getStatus(HashMap<String, Object> params);

	/**
	 * @Title: getBizStatusByCategory
	 * @Description: 根据规则判断是否可以访问 根据状态类别获取状态
	 * @param params
	 * @return
	 */
	public List<BizStatusEnumBean> getBizStatusByCategory(HashMap<String, Object> params);

	/**
	 * 获取实例的当前业务状态
	 * 
	 * @param processInstanceId
	 *            实例ID
	 * @return
	 */
	public List<BizStatusEnumBean> getBizStatusByInsId(String processInstanceId);
	
	/**
	 * @Title: getBizList
	 * @Description: xml文件获取业务状态列表
	 * @param entityId
	 * @return
	 */
	public List<XmlBizEnumBean> getBizList(String entityId);
}
