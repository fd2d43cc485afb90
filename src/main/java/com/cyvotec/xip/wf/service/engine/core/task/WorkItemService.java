package com.cyvotec.xip.wf.service.engine.core.task;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contract for the work item (task) lifecycle of a process instance: creating submitter, copy-to,
 * avoid and normal tasks, completing, consulting, delegating, returning, rejecting, cancelling and
 * closing them, and looking them up by user, instance or task. Most methods report outcomes
 * through a returned HashMap of strings or by throwing Exception, so callers must handle both
 * paths. The copy-to and avoid creators take the same activity and executor list as normal task
 * creation, but only normal creation returns per-task result maps. completeTimeoutWorkItem is the
 * variant that skips the avoid check, for timeout auto-approval. Archived instances are answered
 * from the archive store rather than the live one, which isArchedInstance decides per instance and
 * archive number.
 */
public interface WorkItemService {

	/**
	 * 创建提交人任务
	 * 
	 * @param bean
	 *            流程实例
	 * @throws Exception
	 */
	public void createSubmitterWorkItem(ProcessInstanceBean bean)
			throws Exception;

	/**
	 * 创建抄送任务
	 * 
	 * @param bean
	 *            流程实例
	 * @param actExeList
	 *            活动跟执行者列表
	 * @throws Exception
	 */
	public void createCopyToWorkItem(ProcessInstanceBean bean,
			List<ActivityExecutorBean> actExeList) throws Exception;

	/**
	 * 创建规避任务
	 * 
	 * @param bean
	 *            流程实例
	 * @param actExeList
	 *            活动跟执行者列表
	 * @throws Exception
	 */
	public void createAvoidWorkItem(ProcessInstanceBean bean,
			List<ActivityExecutorBean> actExeList) throws Exception;

	/**
	 * 创建普通任务，流程设计在此活动添加了执行者
	 * 
	 * @param bean
	 *            流程实例
	 * @param actExeList
	 *            活动跟执行者列表
	 * @throws Exception
	 */
	public List<HashMap<String, String>> createNormalWorkItem(
			ProcessInstanceBean bean, List<ActivityExecutorBean> actExeList)
			throws Exception;

	/**
	 * 根据用户id查找任务
	 * 
	 * @param userId
	 *            用户id
	 * @return
	 * @throws Exception
	 */
	public List<WorkItemBean> findWorkItemListByUserId(String userId)
			throws Exception;

	/**
	 * 根据任务id，获取该任务的按钮
	 * 
	 * @param taskId
	 *            任务id
	 * @return
	 * @throws Exception
	 */
	public List<TransitionBean> getButtonsByTaskId(String taskId)
			throws Exception;

	/**
	 * 根据任务id查找当前活动节点表单地址
	 * 
	 * @param taskId
	 *            任务id
	 * @return
	 * @throws Exception
	 */
	public String getFormUrlByTaskId(String taskId) throws Exception;

	/**
	 * Pad专用：根据任务id查找当前活动节点表单地址
	 * 
	 * @param taskId
	 *            任务id
	 * @return
	 * @throws Exception
	 */
	public String getPadFormUrlByTaskId(String taskId) throws Exception;
	
	/**
	 * Ios专用：根据任务id查找当前活动节点表单地址
	 * 
	 * @param taskId
	 *            任务id
	 * @return
	 * @throws Exception
	 */
	public String getMobileFormUrlByTaskId(String taskId) throws Exception;

	/**
	 * 根据流程实例id，获取该没有处理的任务
	 * 
	 * @param insId
	 *            流程实例id
	 * @return
	 * @throws Exception
	 */
	public List<WorkItemBean> findWorkItemListByInsId(String insId)
			throws Exception;

	/**
	 * 根据流程实例编号，获取执行过的任务列表
	 * 
	 * @param insCode
	 *            流程实例编号
	 * @return 流程任务执行对象列表
	 * @throws Exception
	 */
	public List<WorkItemBean> findWorkItemListByInsCode(String insCode)
			throws Exception;

	/**
	 * 完成任务
	 * 
	 * @param bean
	 *            流程实例
	 * @throws Exception
	 */
	public HashMap<String, String> completeWorkItem(ProcessInstanceBean bean)
			throws Exception;

	/**
	 * 完成任务，但是不检查规避,超时自动审批通过时用此函数
	 * 
	 * @param bean
	 *            流程实例
	 * @throws Exception
	 */
	public void completeTimeoutWorkItem(ProcessInstanceBean bean)
			throws Exception;

	/**
	 * 完成任务处理，咨询
	 * 
	 * @param consultTaskId
	 *            咨询人处理的咨询任务id
	 * @param remark
	 *            咨询人处理咨询任务填写意见
	 * @param creatorId
	 *            咨询人id
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, String> doConsult(String consultTaskId,
			String remark, String creatorId) throws Exception;

	/**
	 * 完成任务处理，委托
	 * 
	 * @param delegateTaskId
	 *            委托人处理的咨询任务id
	 * @param remark
	 *            委托人意见
	 * @param userId
	 *            委托人id
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, String> doDelegate(String delegateTaskId,
			String remark, String userId) throws Exception;

	/**
	 * 查找实例所历史流转路径
	 * 
	 * @param insId
	 *            流程实例ID
	 * @return
	 * @throws Exception
	 */
	public List<ActivityBean> findHisExecPath(String insId) throws Exception;

	/**
	 * 退回
	 * 
	 * @param taskId
	 *            任务ID
	 * @param actId
	 *            退回节点Id
	 * @param opinion
	 *            意见
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, String> doBackProcess(String taskId, String actId,
			String opinion) throws Exception;

	/**
	 * 驳回
	 * 
	 * @param event
	 * @throws Exception
	 */
	public void doRejectWorkItem(ActionEvent event) throws Exception;

	/**
	 * 撤回咨询
	 * 
	 * @param taskId
	 *            任务ID
	 * @param userId
	 *            咨询人id
	 * @return
	 */
	public HashMap<String, String> revokeConsultTask(String taskId,
			String userId) throws Exception;

	/**
	 * 关闭咨询、委托
	 * 
	 * @param userId
	 *            用户id
	 * @param insCode
	 *            流程实例编号
	 * @param actId
	 *            活动ID
	 * @throws Exception
	 */
	public HashMap<String, String> closeConsultTask(String userId,
			String insCode, String actId) throws Exception;

	/**
	 * 流程结束关闭抄送
	 * 
	 * @param userId
	 *            用户id
	 * @param insCode
	 *            流程实例编号
	 * @throws Exception
	 */
	public HashMap<String, String> closeCopyToTask(String userId, String insCode)
			throws Exception;

	/**
	 * 关闭任务
	 * 
	 * @param workItem
	 *            任务
	 * @throws Exception
	 */
	public void closeTask(WorkItemBean workItem) throws Exception;

	/**
	 * 更新同步会签的待办，设置某个待办的状态为Closed
	 * 
	 * @param insId
	 *            流程实例ID
	 * @param actId
	 *            会签活动ID
	 * @param exceptId
	 *            排除的用户ID
	 */
	public void closeCountersignTask(String insId, String actId, String exceptId)
			throws Exception;

	/**
	 * 关闭超时待办
	 * 
	 * @param bean
	 *            流程实例
	 * @param displayUrl
	 *            关闭超时待办对应url
	 * @throws Exception
	 */
	public void closeTimeoutTask(ProcessInstanceBean bean, String displayUrl)
			throws Exception;

	/**
	 * 撤销
	 * 
	 * @param event
	 * @throws Exception
	 */
	public void doCancelWorkItem(ActionEvent event) throws Exception;

	/**
	 * 根据查询map获得待办列表
	 * 
	 * @param queryMap
	 * @return
	 * @throws Exception
	 */
	public List<WorkItemBean> findWorkItemListForUserByMap(
			Map<String, String> queryMap) throws Exception;

	/**
	 * 通过流程实例id获得流程实例对象ProcessInstanceBean
	 * 
	 * @param insId
	 *            流程实例ID
	 * @return
	 * @throws Exception
	 */
	public ProcessInstanceBean getProcessInstanceBean(String insId)
			throws Exception;

	/**
	 * 根据任务ID查找任务
	 * 
	 * @param taskId
	 * @return
	 */
	public WorkItemBean findWorkItemByTaskId(String taskId) throws Exception;

	/**
	 * 判断该任务Id是否为客户化待办,并返回该客户化待办所在工程名
	 * 
	 * @param taskId
	 */
	public HashMap<String, Object> isCustomTaskByTaskId(String taskId,
			String userId) throws Exception;

	/**
	 * 判断某个待办是否为客户化待办
	 * 
	 * @param taskId
	 *            待办ID
	 * @throws Exception
	 */
	public String isCustomTask(String taskId) throws Exception;

	/**
	 * 判断当前实例是否有待办真正跟其他实例块为同一块
	 * 
	 * @param insId
	 * @return
	 * @throws Exception
	 */
	public boolean isSameProcess(String insId) throws Exception;

	/**
	 * 批量关闭实例除了当前办理人的其他的待办
	 * 
	 * @param insIds
	 * @throws Exception
	 */
	public void closeHolidayTasks(List<String> insIds) throws Exception;

	/**
	 * 判断当前实例是否是归档实例，如果是往归档库直接查询，否则往实时库查询
	 * 
	 * @param instanceId
	 * @return
	 */
	public boolean isArchedInstance(String instanceId, String archNo)
			throws Exception;

	/**
	 * 根据任务Id查找实例Code
	 * 
	 * @param taskId
	 * @return
	 */
	public String getInsCodeByTaskId(String taskId) throws Exception;
}
