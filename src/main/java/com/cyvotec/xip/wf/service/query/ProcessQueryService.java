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
	 * @param entityId 对象id
	 * @param processName 流程名称
	 */
	public String getProcessTree(String appId, String entityId, String processName);
	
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
	 * @param formName 表单名称
	 * @param formIdString 表单id
	 */
	public List<HashMap<String, String>> getForms(String appId, String formName, String formIdString);
	
	/**
	 * 根据流程，获取表单
	 * @param appId 应用id
	 * @param clientType 客户端类型
	 * @param formName 表单名称
	 * @param formIdString 表单id
	 */
	public List<HashMap<String, String>> getProcForms(String appId, String clientType, String formName, String formIdString);
	
	/**
	 * 获取所有人员
	 * @param userId 用户id
	 * @param userName 用户姓名
	 */
	public List<HashMap<String, String>> getUsers(String userId, String userName);
	
	/**
	 * 获取流程节点的所有人员
	 * @param userId 用户id
	 * @param userName 用户姓名
	 * @param processId 流程id
	 */
	public List<HashMap<String, String>> getUsersByProcessId(String userId, String userName, String processId);
	
	/**
	 * 获取所有岗位
	 * @param postId 岗位id
	 * @param postName 岗位名称
	 */
	public List<HashMap<String, String>> getPosts(String postId, String postName);

	/**
	 * 获取流程节点的所有岗位
	 * @param postId 岗位id
	 * @param postName 岗位名称
	 * @param processId 流程id
	 */
	public List<HashMap<String, String>> getPostsByProcessId(String postId, String postName, String processId);
	
	/**
	 * 获取所有机构
	 * @param orgName 组织名称
	 * @param entityId 对象id
	 */
	public List<HashMap<String, String>> getOrgs(String orgName, String entityId);
	
	/**
	 * 获取流程按钮
	 * @param processId 流程id
	 */
	public HashMap<String, Object> getResource(String processId);
	
	/**
	 * 获取流程按钮
	 * @param processId 流程id
	 * @param type 表达式类型
	 * @param handlerType 流程/实例
	 * @param insCode 实例编码
	 */
	public HashMap<String, Object> getResourceByType(String processId, String type, String handlerType, String insCode);
	
	/**
	 * 获取流程状态按钮
	 * @param type 任务/实例
	 * @param id 相关id
	 */
	public HashMap<String, Object> getResourceById(String type, String id);//包括状态按钮
	
	/**
	 * 获取状态名
	 */
	public HashMap<String, String> getStatusName(String statusId, String entityId);
	
	/**
	 * 获取状态
	 */
	public List<HashMap<String, String>> getStatus(String statusName, String entityId);
	
	/**
	 * 打开流程实例（根据实例id）
	 * @param instanceId 实例id
	 */
	public HashMap<String, Object> openInstanceById(String instanceId);
	
	/**
	 * 打开流程实例（根据实例code）
	 * @param instanceCode 实例code
	 */
	public HashMap<String, Object> openInstanceByCode(String instanceCode);
	
	/**
	 * 打开流程实例（根据任务id）
	 * @param taskId 任务id
	 */
	public HashMap<String, Object> openInstanceByTaskId(String taskId);
	
	/**
	 * 获取当前实例流程节点执行人
	 * @param type 任务/实例
	 * @param sourceId 数据源id
	 * @param actId 环节id
	 */
	public List<HashMap<String, String>> getActExecutor(String type, String sourceId, String actId);
	
	/**
	 * 获取流程实例属性值
	 * @param insCode 实例编码
	 */
	public HashMap<String, Object> getInsAttrs(String insCode);
	
	/**
	 * 获取流程实例属性的节点值
	 * @param insCode 实例编码
	 * @param actId 环节id
	 * @param actType 环节类型
	 */
	public HashMap<String, Object> getInsActAttrs(String insCode, String actId, String actType);
	
	/**
	 * 获取流程实例属性的线值
	 * @param insCode 实例编码
	 * @param transId 连线id
	 */
	public HashMap<String, Object> getInsTransAttrs(String insCode, String transId);
	
	/**
	 * 获取流程实例列表
	 * @param insCode 实例编码
	 * @param elementType 组件类型
	 * @param elemetId 组件id
	 * @param isRunning 运行态
	 * @param start 起始位置
	 * @param limit 每页显示条目
	 * @param insTitle 标题
	 * @param bizName 业务名称
	 */
	public HashMap<String, Object> getInstanceList(String insCode, String elementType, String elemetId, String isRunning,
			String start, String limit, String insTitle, String bizName);
	
	/**
	 * 获取流程关联的任务列表
	 * @param insCode 实例编码
	 * @param actId 环节id
	 * @param assignUser 分派人
	 * @param execUser 执行人
	 */
	public List<HashMap<String, Object>> getActTaskList(String insCode, String actId, String assignUser, String execUser);
	
	/**
	 * 获取某流程节点的执行人
	 * @param varType 任务/实例
	 * @param varId 流程实例编码/任务id
	 * @param actId 环节id
	 * @param actState 环节状态
	 */
	public List<HashMap<String, String>> getActExecutors(String varType, String varId, String actId, String actState);
}
