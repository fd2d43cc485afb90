package com.cyvotec.xip.wf.dao.query;

import com.cyvotec.xip.platform.modal.Application;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.modal.XipPubOrgs;
import com.cyvotec.xip.wf.modal.EntityBean;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.HashMap;
import java.util.List;

/**
 * Query contract for the workflow screens. Lookups bound to the current user read the user id
 * themselves rather than taking it as a parameter, so callers cannot ask on behalf of another user
 * through these methods. Most calls return lists of string maps built from condition maps, so key
 * names are agreed with the mapper statements and not checked by the compiler.
 */
public interface CommonQueryDAO {

	/**
	 * 获取当前用户工作流维护的应用列表
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<Application> getApps() throws Exception;
	
	/**
	 * 获取应用下所有维护的业务实体列表
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public List<EntityBean> getEntities(String appId) throws Exception;
	
	/**
	 * 获取符合条件下的业务实体实例列表
	 * @param appId
	 * @param entityId
	 * @param processName
	 * @return
	 * @throws Exception
	 */
	public List<ProcessBean> getProcesses(String appId, String entityId,
			String processName) throws Exception;
	
	/**
	 * 获取业务实体实例记录
	 * @param appId
	 * @param entityId
	 * @param insName
	 * @param opType
	 * @return
	 * @throws Exception
	 */
	public List<ProcessInstanceBean> getInstances(String appId, String entityId,
			String insName, String opType) throws Exception;
	
	
	
	/**
	 * 按查询条件获取业务实体
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	public List<ProcessInstanceBean> getInstances4Monitor(HashMap<String, Object> condition) throws Exception;
	
	/**
	 * 执行分页操作
	 * 
	 * @param list
	 * @param start
	 * @param limit
	 * @return
	 */
	public List execPageProcess(List list, String start, String limit) throws Exception;
	
	/**
	 * 依据条件获取组织单位数据列表
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	public List<XipPubOrgs> getSecXipPubOrgs(HashMap<String, String> condition) throws Exception;
	
	/**
	 * 依据条件获取表单列表
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getFormList(HashMap<String, String> condition);

	/**
	 * 获取流程绑定的表单列表
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getProcForms(HashMap<String, String> condition);

	/**
	 * 获取用户列表
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getUserList(HashMap<String, Object> condition);

	/**
	 * 获取用户列表（关联组织）
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getUserListByOrgId(HashMap<String, Object> condition);

	/**
	 * 获取岗位列表
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getPostList(	HashMap<String, Object> condition);

	/**
	 * 获取部门列表
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getDeptList(HashMap<String, String> condition);

	/**
	 * 获取业务规则可访问组织单元树
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getOrgList(HashMap<String, String> condition);

	/**
	 * 根据用户ID获取平台用户
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public User getUserById(String userId) throws Exception;
}
