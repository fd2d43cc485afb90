package com.cyvotec.xip.wf.service.query;

import java.util.HashMap;
import java.util.List;

/**
 * 流程查询接口
 */
public interface ProcessQueryService {

	/**
	 * 获取应用
	 */
	public List<HashMap<String, String>> getApps();
	
	/**
	 * 获取流程实体
	 * @param appId 应用id
	 */
	public List<HashMap<String, String>> getEntities(String appId);
	
	/**
	 * 获取流程树
	 * @param appId 应用id
	 * @param deptId 部门id
	 * @param userId 用户id
	 */
	public String getProcessTree(String appId, String deptId, String userId);
	
	/**
	 * 根据流程id，获取流程
	 * @param processId 流程id
	 */
	public String getProcessById(String processId);
	
	/**
	 * 根据流程代码，获取流程
	 * @param processCode 流程代码
	 */
	public String getProcessByCode(String processCode);
	
	/**
	 * 获取实体表单
	 * @param appId 应用id
	 * @param entityId 实体id
	 * @param viewType 视图类型
	 */
	public List<HashMap<String, String>> getForms(String appId, String entityId, String viewType);
	
	/**
	 * 根据流程，获取表单
	 * @param appId 应用id
	 * @param processCode 流程代码
	 * @param processVersion 流程版本
	 * @param viewType 视图类型
	 */
	public List<HashMap<String, String>> getProcForms(String appId, String processCode, String processVersion, String viewType);
	
	/**
	 * 获取所有人员
	 * @param appId 应用id
	 * @param user 查询条件
	 */
	public List<HashMap<String, String>> getUsers(String appId, String user);
	
	/**
	 * 获取流程节点的所有人员
	 * @param processCode 流程代码
	 * @param processVersion 流程版本
	 * @param activityCode 流程节点代码
	 */
	public List<HashMap<String, String>> getUsersByProcessId(String processCode, String processVersion, String activityCode);
	
	/**
	 * 获取所有岗位
	 * @param appId 应用id
	 * @param post 查询条件
	 */
	public List<HashMap<String, String>> getPosts(String appId, String post);

	/**
	 * 获取流程节点的所有岗位
	 * @param processCode 流程代码
	 * @param processVersion 流程版本
	 * @param activityCode 流程节点代码
	 */
	public List<HashMap<String, String>> getPostsByProcessId(String processCode, String processVersion, String activityCode);
	
	/**
	 * 获取所有机构
	 * @param appId 应用id
	 * @param org 查询条件
	 */
	public List<HashMap<String, String>> getOrgs(String appId, String org);
	
	/**
	 * 获取流程按钮
	 * @param processCode 流程代码
	 */
	public HashMap<String, Object> getResource(String processCode);
	
	/**
	 * 获取流程按钮
	 * @param appId 应用id
	 * @param processCode 流程代码
	 * @param processVersion 流程版本
	 * @param entityId 实体id
	 */
	public HashMap<String, Object> getResourceByType(String appId, String processCode, String processVersion, String entityId);
	
	/**
	 * 获取流程状态按钮
	 * @param appId 应用id
	 * @param processId 流程id
	 */
	public HashMap<String, Object> getResourceById(String appId, String processId);//包括状态按钮
	
	/**
	 * 获取状态名
	 */
	public HashMap<String, String> getStatusName(String processCode, String processVersion);
	
	/**
	 * 获取状态
	 */
	public List<HashMap<String, String>> getStatus(String processCode, String processVersion);
	
	/**
	 * 打开流程实例（根据实例id）
	 * @param instId 实例id
	 */
	public HashMap<String, Object> openInstanceById(String instId);
	
	/**
	 * 打开流程实例（根据实例code）
	 * @param instCode 实例code
	 */
	public HashMap<String, Object> openInstanceByCode(String instCode);
	
	/**
	 * 打开流程实例（根据任务id）
	 * @param actTaskDefKey 任务编号
	 */
	public HashMap<String, Object> openInstanceByTaskId(String actTaskDefKey);
	
	/**
	 * 获取当前实例流程节点执行人
	 * @param processCode 流程代码
	 * @param processVersion 流程版本
	 * @param actTaskDefKey 任务编号
	 */
	public List<HashMap<String, String>> getActExecutor(String processCode, String processVersion, String actTaskDefKey);
	
	/**
	 * 获取流程实例属性值
	 * @param instId 实例id
	 */
	public HashMap<String, Object> getInsAttrs(String instId);
	
	/**
	 * 获取流程实例属性的节点值
	 * @param instId 实例id
	 * @param actTaskDefKey 任务编号
	 * @param attrCode 流程节点编号
	 */
	public HashMap<String, Object> getInsActAttrs(String instId, String actTaskDefKey, String attrCode);
	
	/**
	 * 获取流程实例属性的线值
	 * @param instId 实例id
	 * @param actTaskDefKey 任务编号
	 */
	public HashMap<String, Object> getInsTransAttrs(String instId, String actTaskDefKey);
	
	/**
	 * 获取流程实例列表
	 * @param appId 应用id
	 * @param processCode 流程代码
	 * @param processVersion 流程版本
	 * @param userId 用户id
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param pageIndex 查询页数
	 * @param pageSize 每页大小
	 */
	public HashMap<String, Object> getInstanceList(String appId, String processCode, String processVersion, String userId,
			String startTime, String endTime, String pageIndex, String pageSize);
	
	/**
	 * 获取流程关联的任务列表
	 * @param appId 应用id
	 * @param instId 实例id
	 * @param userId 用户id
	 * @param status 任务状态
	 */
	public List<HashMap<String, Object>> getActTaskList(String appId, String instId, String userId, String status);
	
	/**
	 * 获取某流程节点的执行人
	 * @param appId 应用id
	 * @param processCode 流程代码
	 * @param processVersion 流程版本
	 * @param activityCode 流程节点代码
	 */
	public List<HashMap<String, String>> getActExecutors(String appId, String processCode, String processVersion, String activityCode);
}
