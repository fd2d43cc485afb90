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
	 * @param taskId
	 *            发起咨询的任务id
	 * @param consultUserId
	 *            被咨询人id
	 * @param comment
	 *            咨询意见
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, String> doConsult(String taskId,
			String consultUserId, String comment) throws Exception;

	/**
	 * 完成任务处理，委托
	 * 
	 * @param taskId
	 *            委托的任务id
	 * @param assginUserId
	 *            受托人id
	 * @param comment
	 *            委托意见
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, String> doDelegate(String taskId,
			String assginUserId, String comment) throws Exception;

	/**
	 * 查找实例所历史流转路径
	 * 
	 * @param taskId
	 *            任务ID
	 * @return
	 * @throws Exception
	 */
	public List<ActivityBean> findHisExecPath(String taskId) throws Exception;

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
	 *            发起咨询的任务ID
	 * @param comment
	 *            撤回意见
	 * @return
	 */
	public HashMap<String, String> revokeConsultTask(String taskId,
			String comment) throws Exception;

	/**
	 * 关闭咨询、委托
	 * 
	 * @param taskId
	 *            咨询任务ID
	 * @param comment
	 *            反馈意见
	 * @param processType
	 *            reponse为反馈, revoke为撤回
	 * @throws Exception
	 */
	public HashMap<String, String> closeConsultTask(String taskId,
			String comment, String processType) throws Exception;

	/**
	 * 流程结束关闭抄送
	 * 
	 * @param taskId
	 *            抄送待办ID
	 * @param comment
	 *            意见, 为null时记为已阅
	 * @throws Exception
	 */
	public HashMap<String, String> closeCopyToTask(String taskId, String comment)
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
	 * @param currentTaskId
	 *            排除的当前任务ID
	 */
	public void closeCountersignTask(String insId, String actId, String currentTaskId)
			throws Exception;

	/**
	 * 关闭超时待办
	 * 
	 * @param bean
	 *            流程实例
	 * @param actType
	 *            节点类型(Notice, Countersign)
	 * @throws Exception
	 */
	public void closeTimeoutTask(ProcessInstanceBean bean, String actType)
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
	 * 通过任务id获得流程实例对象ProcessInstanceBean
	 * 
	 * @param taskId
	 *            任务ID
	 * @return
	 * @throws Exception
	 */
	public ProcessInstanceBean getProcessInstanceBean(String taskId)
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
			String taskState) throws Exception;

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
	 * @param taskIds
	 *            以逗号分隔的待办ID
	 * @return
	 * @throws Exception
	 */
	public boolean isSameProcess(String taskIds) throws Exception;

	/**
	 * 批量关闭实例除了当前办理人的其他的待办
	 * 
	 * @param privilegeList
	 *            休假代理规则ID
	 * @throws Exception
	 */
	public void closeHolidayTasks(List<String> privilegeList) throws Exception;

	/**
	 * 判断当前实例是否是归档实例，如果是往归档库直接查询，否则往实时库查询
	 * 
	 * @param insCode
	 *            流程实例编码
	 * @param taskId
	 *            任务ID, 仅在insCode为null时使用
	 * @return
	 */
	public boolean isArchedInstance(String insCode, String taskId)
			throws Exception;

	/**
	 * 根据任务Id查找实例Code
	 * 
	 * @param taskId
	 * @return
	 */
	public String getInsCodeByTaskId(String taskId) throws Exception;
}
