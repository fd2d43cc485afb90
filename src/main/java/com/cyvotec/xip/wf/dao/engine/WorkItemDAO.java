/*
 * Declares the persistence contract for workflow task records: creating and updating tasks,
 * reading them by user, instance or task id, closing or disabling them, and reading holiday rules,
 * timeouts and notices. Every method throws a checked Exception, so callers must handle or
 * propagate it. Many operations take a loosely typed HashMap instead of a bean, so the keys each
 * one reads are fixed only by the implementation. Several reads come in pairs whose names differ
 * only by an Arch prefix; each pair takes the same arguments and returns the same type.
 */
package com.cyvotec.xip.wf.dao.engine;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.HolidayRuleBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TimeOutBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.modal.WorkItemBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WorkFlow:task dao 接口
 */
public interface WorkItemDAO {
	
	public void createWorkItem(WorkItemBean workItemBean) throws Exception ;
	
	public void modifyWorkItem(WorkItemBean workItemBean) throws Exception ;
	
	/**
	 * Overload of modifyWorkItem that takes a raw map instead of a WorkItemBean; only the
	 * implementation defines which keys it honours.
	 */
	public void modifyWorkItem(HashMap<String, Object> map) throws Exception ;

    /**
     * Returns the open and hung-up tasks assigned to or executed by the given user.
     */
    public List<WorkItemBean> getWorkItemListByUser(String userId) throws Exception;

	public List<TransitionBean> getMoveOutTransitions(String taskId)throws Exception;
	
	public ActivityBean getBaseActivityBean(String instanceId,String taskId) throws Exception ;
	
	public ActivityBean getArchBaseActivityBean(String instanceId,String taskId) throws Exception ;
	
	public List<InsActPropertyBean> getActPropertyByTaskId(String taskId)throws Exception ;

	public List<InstanceEntityAttrBean> getInsEntityAttrValue(String instanceId) throws Exception ;

	public List<InstanceEntityAttrBean> getArchInsEntityAttrValue(String instanceId) throws Exception ;
	
	public List<InsPropertyBean> getInsProperties(String instanceId) throws Exception ;
	
	public List<InsPropertyBean> getArchInsProperties(String instanceId) throws Exception ;
	
	/**
	 * A boolean isHistory chooses the history lookup inside this one method, whereas the other
	 * paired lookups are split into separate Arch-named methods.
	 */
	public String getFormUrlById(String formId,String instanceId,boolean isHistory) throws Exception ;

	public List<WorkItemBean> getWorkItemList(String instanceId) throws Exception;

	/**
	 * Unlike getWorkItemList, this also returns the instance's tasks that are no longer pending.
	 */
	public List<WorkItemBean> getAllWorkItemList(String instanceId) throws Exception;

	public List<WorkItemBean> getArchedAllWorkItemList(String instanceId) throws Exception;

	public WorkItemBean getWorkItemBean(String taskId) throws Exception ;

	public WorkItemBean getWorkItemAndInstanceBean(String taskId)throws Exception ;

	public String getInsIdByTaskId(String taskId) throws Exception ;

    public String getInsCodeByTaskId(String taskId) throws Exception;

	//根据任务ID获取该任务会签任务
	public String getConsultTaskId(String taskId)throws Exception;

	/**
	 * @Description: 根据taskId获取各个业务实体ID
	 */
	public HashMap<String, String> getIdListByTaskId(String taskId)throws Exception;
	
	/**
	 * @Description: 根据taskId获取各个归档业务实体ID
	 */
	public HashMap<String, String> getArchIdListByTaskId(String taskId)throws Exception;
	
	/**
	 * @Description: 关闭会签的相关任务
	 * @param map
	 * @throws Exception
	 */
	public void closeCountersignTask(HashMap<String, Object> map) throws Exception;

	/**
	 * @Description: 关闭作废的相关任务
	 * @param processInstanceBean
	 * @throws Exception
	 */
	public void closeCancelTask(ProcessInstanceBean processInstanceBean) throws Exception;

	public void disableBackTask(HashMap<String, Object> map) throws Exception;
	
	public void disableTask(HashMap<String, Object> map) throws Exception;

	/**
	 * Takes a Map<String, String>, unlike the HashMap<String, Object> parameters elsewhere, so
	 * every filter value has to be passed as a string.
	 */
	public List<WorkItemBean> findWorkItemListForUserByMap(Map<String, String> map) throws Exception;

	/**
	 * Returns a map built from the holiday rules of the given executors that are in effect on
	 * currentDate.
	 */
	public HashMap<String, String> getHolidayRule(List<ActivityExecutorBean> executorBeans,
												  String currentDate) throws Exception ;

	/**
	 * Takes no arguments, so the implementation alone decides which tasks are returned as
	 * TimeOutBean entries.
	 */
	public List<TimeOutBean> findTimeoutWorkItem() throws Exception ;

	/**
	 * Returns a list of WorkItemBean for one task id rather than a boolean, so any yes-or-no
	 * decision is made by the caller from that list.
	 */
	public List<WorkItemBean> isSameProcess(String taskId) throws Exception ;

	public List<HolidayRuleBean> getHolidayRulesById(List<String> executorList) throws Exception ;

	/**
	 * 流程撤回时所对应的撤退任务
	 *
	 * @param map
	 * @throws Exception
	 */
	public void revokeHolidayTasks(HashMap<String, Object> map) throws Exception;
	/**
	 * Takes no arguments, so the implementation alone chooses which tasks it acts on.
	 */
	public void revokeAcrossAuthPeriodTask() throws Exception;

	public List<WorkItemBean> getWorkItemByInsAndAct(HashMap<String, Object> map) throws Exception;

	/**
	 * Rows come back as untyped maps; createNotice and createUserNotice take the same
	 * HashMap<String, Object> type as their argument.
	 */
	public List<HashMap<String, Object>> getTotalNoticeTasks() throws Exception;

	public void createNotice(HashMap<String, Object> noticeTask)throws Exception;

	public void createUserNotice(HashMap<String, Object> noticeTask) throws Exception;

	/**
	 * 根据流程id，查找当前流程每个节点的审批情况
	 * @param instanceId 流程实例id
	 * @return 审批意见字符串
	 */
	public String getApproveHisTasks(String instanceId) throws Exception;
}
