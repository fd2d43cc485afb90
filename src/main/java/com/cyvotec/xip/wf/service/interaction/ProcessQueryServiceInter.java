/*
 * Thin facade that forwards workflow lookups to the ProcessQueryService bean resolved by
 * CommonInteraction. These lookups cover apps, entities, process definitions, forms, users, posts,
 * organisations, resources, statuses, instance attributes and task lists. Every method is one
 * delegating call with no checks or caching, so null results and exceptions from the service reach
 * the caller unchanged. A few methods reorder or convert their arguments before forwarding, and
 * those are noted where they happen.
 */
package com.cyvotec.xip.wf.service.interaction;

import java.util.HashMap;
import java.util.List;

public class ProcessQueryServiceInter extends CommonInteraction {

	/**
	 * super() resolves the services, so this object can only be built once AppContext returns a
	 * usable Spring context; a null context makes construction fail with a NullPointerException.
	 */
	public ProcessQueryServiceInter() {

		super();
	}

	public List<HashMap<String, String>> getApps() {

		return processQueryService.getApps();
	}

	public List<HashMap<String, String>> getEntities(String appId) {

		return processQueryService.getEntities(appId);
	}

	public String getProcessTree(String appId, String entityId,
			String processName) {

		// The three filters are forwarded in the same order, and the service returns the tree as
		// one string.
		return processQueryService.getProcessTree(appId, entityId, processName);
	}

	public String getProcessById(String processId) {

		return processQueryService.getProcessById(processId);
	}

	public String getProcessByCode(String processCode) {

		return processQueryService.getProcessByCode(processCode);
	}

	/**
	 * 获取表单查询过滤条件信息
	 * 
	 * @param appId
	 *            应用id
	 * @param formName
	 *            查询条件（表单名称）
	 * @param formIdString
	 *            表单ID String型变量
	 * 
	 * @return 表单查询结果
	 * 
	 */
	public List<HashMap<String, String>> getForms(String appId, String formName,String formIdString) {
	
		return processQueryService.getForms(appId, formName, formIdString);
	}

	/**
	 * 获取表单查询过滤条件信息
	 * @param appId
	 *            应用id    
	 * @param formName
	 *            查询条件（表单名称）  
	 * @param clientType
	          类型
	 * @param formIdString 未删除的表单ID String型变量      
	 * @return 表单查询结果   
	 * 
	 */
	public List<HashMap<String, String>> getProcForms(String appId, String formName,String clientType,String formIdString) {
	
		// clientType is forwarded before formName, the reverse of this method's parameter order:
		// callers pass (appId, formName, clientType, formIdString), and the service receives
		// (appId, clientType, formName, formIdString).
		return processQueryService.getProcForms(appId, clientType, formName,formIdString);
	}
	
	
	/**
	 * 获取用户信息
	 * 
	 * @param userId
	 *            用户id
	 * @param userName
	 *            用户名称
	 * @param processId
	 *            流程id
	 * @return 用户信息
	 */
	public List<HashMap<String, String>> getUsers(String userId, String userName,
			String processId) {

		// Forwards to the process-scoped user lookup getUsersByProcessId, so the result depends on
		// processId as well as the id and name filters.
		return processQueryService.getUsersByProcessId(userId, userName, processId);
	}

	/**
	 * 获取岗位信息
	 * 
	 * @param postId
	 *            岗位id
	 * @param postName
	 *            岗位名称
	 * @param processId
	 *            流程id
	 * @return 岗位信息
	 */
	public List<HashMap<String, String>> getPosts(String postId,
			String postName, String processId) {
		// Forwards to the process-scoped lookup getPostsByProcessId, in the same argument order as
		// this method.
		return processQueryService.getPostsByProcessId(postId, postName,
				processId);
	}

	/**
	 * 获取组织结构信息
	 * 
	 * @param orgName
	 *            查询条件（组织机构名称）
	 * @param entityId
	 *            实体id
	 * @return 组织结构信息
	 */
	public List<HashMap<String, String>> getOrgs(String orgName, String entityId) {

		return processQueryService.getOrgs(orgName, entityId);
	}

	/**
	 * 获取资源信息
	 * 
	 * @param processId
	 *            流程id
	 * @return 资源信息
	 */
	public HashMap<String, Object> getResource(String processId) {

		return processQueryService.getResource(processId);
	}

	/**
	 * 根据资源类型获取资源信息
	 * 
	 * @param processId
	 *            流程id
	 * @param type
	 *            资源类型
	 * @param handlerType
	 *            处理类型
	 * @param insCode
	 *            实例编码
	 * @return 资源信息
	 */
	public HashMap<String, Object> getResourceByType(String processId,
			String type, String handlerType, String insCode) {

		// All four arguments pass through unchanged, so insCode reaches the service even when the
		// caller's type does not use it.
		return processQueryService.getResourceByType(processId, type,
				handlerType, insCode);
	}

	/**
	 * 根据资源类型和资源id获取资源信息
	 * 
	 * @param type
	 *            资源类型
	 * @param id
	 *            资源id
	 * @return 某资源（表单）信息
	 */
	public HashMap<String, Object> getResourceById(String type,
			String id) {
		return processQueryService.getResourceById(type, id);
	}

	public HashMap<String, String> getStatusName(String statusId, String entityId) {

		return processQueryService.getStatusName(statusId, entityId);
	}

	public List<HashMap<String, String>> getStatus(String entityId,
			String statusName) {
	
	    // entityId and statusName are swapped when forwarded, so the service receives statusName
	    // first even though callers pass entityId first.
	    return processQueryService.getStatus(statusName, entityId);
	}

	public HashMap<String, Object> openInstanceByCode(String instanceCode) {

		return processQueryService.openInstanceByCode(instanceCode);
	}

	public HashMap<String, Object> openInstanceByTaskId(String taskId) {

		return processQueryService.openInstanceByTaskId(taskId);
	}

	public List<HashMap<String, String>> getActExecutor(String type,
			String sourceId, String actId) {

		// getActExecutor and getActExecutors call two different service methods with different
		// filters; this one takes a type, a source id and an activity id.
		return processQueryService.getActExecutor(type, sourceId, actId);
	}

	public HashMap<String, Object> getInsAttrs(String insCode) {

		return processQueryService.getInsAttrs(insCode);
	}

	public HashMap<String, Object> getInsActAttrs(String insCode, String actId,
			String actType) {

		return processQueryService.getInsActAttrs(insCode, actId, actType);
	}

	public HashMap<String, Object> getInsTransAttrs(String insCode,
			String transId) {

		return processQueryService.getInsTransAttrs(insCode, transId);
	}

	public HashMap<String, Object> getInstanceList(String insCode, String elementType,
			String elemetId, int start, int limit, String insTitle,
			String bizName, String isRunning) {

		// isRunning is moved from the last parameter to the fourth argument, and start and limit
		// are turned into strings. For example, start 20 and limit 10 arrive at the service as
		// "20" and "10", with insTitle and bizName after them.
		return processQueryService.getInstanceList(insCode, elementType, elemetId,
				isRunning, String.valueOf(start), String.valueOf(limit), insTitle, bizName);
	}

	public List<HashMap<String, Object>> getActTaskList(String insCode,
			String actId, String assignUser, String execUser) {

		// The assignee and executor filters are forwarded in the same order as the parameters.
		return processQueryService.getActTaskList(insCode, actId, assignUser,
				execUser);
	}

	public List<HashMap<String, String>> getActExecutors(String varType,
			String varId, String actId, String actState) {
		// Adds an activity-state filter on top of the variable type and id, which getActExecutor
		// does not take.
		return processQueryService.getActExecutors(varType, varId, actId, actState);
	}
}
