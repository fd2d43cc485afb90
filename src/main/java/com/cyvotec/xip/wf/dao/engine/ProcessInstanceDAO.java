package com.cyvotec.xip.wf.dao.engine;

import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.HashMap;
import java.util.List;

/**
 * Process instance persistence; Arch lookups read archived instance data instead of live data.
 */
public interface ProcessInstanceDAO {
	ProcessInstanceBean createProcessInstance(ProcessInstanceBean instance)
			throws Exception;
	
	/**
	 * Prepares an instance before it is created.
	 */
	ProcessInstanceBean initProcessInstance(ProcessInstanceBean instance)
			throws Exception;
	
	void saveInsEntityAttrValue(List<InstanceEntityAttrBean> attrBeans)
			throws Exception;
	
	/**
	 * Updates the instance state, while updateBizState changes the business state.
	 */
	void updateInstanceState(ProcessInstanceBean instance) throws Exception;
	
	void updateInstance(ProcessInstanceBean instance) throws Exception;
	
	void updateBizState(ProcessInstanceBean instance) throws Exception;

	/**
	 * Loads the instance by id; getInstanceBeanByCode does the same by instance code.
	 */
	ProcessInstanceBean getInstanceBeanById(String instanceId)
			throws Exception;
	
	ProcessInstanceBean getInstanceBeanByCode(String instanceCode)
			throws Exception;
	
	ProcessInstanceBean getProcessInstanceById(String instanceId)
			throws Exception;

	/**
	 * Maps an instance code to its id in live data; getArchInsIdByCode does the same in archived
	 * data.
	 */
	String getInsIdByCode(String code) throws Exception;

	String getArchInsIdByCode(String code) throws Exception;
	
	String getInsCodeById(String instanceId) throws Exception;

	/**
	 * Finds the instance that owns the given task, with getArchInsIdByTaskId for archived data.
	 */
	String getInsIdByTaskId(String taskId) throws Exception;
	
	String getArchInsIdByTaskId(String taskId) throws Exception;

	/**
	 * Looks up the process definition, and so its state, by process id.
	 */
	ProcessBean getProcessStateById(String processId) throws Exception;

	ProcessInstanceBean getProcessBaseInfo(String instanceId) throws Exception;

	ProcessInstanceBean getInstanceBeanForExecutors(String instanceId) throws Exception;

	String getInstanceState(String instanceId) throws Exception;

	ProcessInstanceBean getInsBaseInformation(String insId) throws Exception;

	/**
	 * Returns business attribute values of the instance with the given code; a non-empty
	 * isSysInner keeps only the attributes with that system-internal flag.
	 */
	List<InstanceEntityAttrBean> getInsEntityAttrValue(String insCode,
			String isSysInner) throws Exception;

	/**
	 * 
	 *<p>
	 * Description: 功能描述：<br>
	 *判断流程实例归档状态，即是否已创建归档数据
	 *</p>
	 * @methodName  isArchedInstance
	 * @param insCode  流程实例编码
	 * @param taskId  待办ID, 仅在insCode为null时使用
	 * @return String Archived表示流程已完成归档，否则流程尚未完成归档
	 * @throws Exception
	 */
	public String isArchedInstance(String insCode, String taskId) throws Exception;

	/**
	 * 
	 *<p>
	 * Description: 功能描述：<br>
	 *根据流程实例的业务对象id及业务属性code获取业务属性的实际数值
	 *</p>
	 * @methodName  getInsSingleEntityAttrValue
	 * @param instanceId，流程实例ID
	 * @param attrCode，流程实例的业务属性的Code
	 * @return String
	 * @throws Exception
	 */
	public String getInsSingleEntityAttrValue(String instanceId, String attrCode) throws Exception;
	
	/**
	 * 
	 *<p>
	 * Description: 功能描述：<br>
	 *获取流程实例的业务属性code以及该code对应业务属性的字段类型，
	 *注意若流程尚未归档，则获取的字段类型为含有索引的字段类型
	 *（例如语句:CHANGE_APPROVER VARCHAR2(20) NULL，则将字段类型存储为
	 *map中的一个键值对：key-CHANGE_APPROVER，value-VARCHAR2(20))
	 *</p>
	 * @methodName  getInsEntityAttrsDataType
	 * @param instanceId，流程实例id
	 * @return HashMap<String,String>，存放业务属性的code以及该property对应的字段类型
	 * @throws Exception
	 */
	public HashMap<String,String> getInsEntityAttrsDataType(String instanceId) throws Exception;
}
