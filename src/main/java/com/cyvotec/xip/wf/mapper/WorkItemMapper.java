package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.HolidayRuleBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.TimeOutBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.modal.WorkItemBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: WorkItemMapper
 * @Description: 待办(工作项)映射
 */
public interface WorkItemMapper {

	/**
	 * @Title: updateWorkItemUsers
	 * @Description: 变更节点待办的分配人(flag=1: assignUser -> assignUserNew)或执行人(flag=2: executeUser -> executeUserNew)
	 * @param params list(实例ID集合), actId, userId, cdate, flag 及上述用户
	 */
	public void updateWorkItemUsers(HashMap<String, Object> params);

	/**
	 * @Title: updateWorkItemTitle
	 * @Description: 更新实例节点待办的标题
	 * @param params insId, actId, title, userId, cdate
	 */
	public void updateWorkItemTitle(HashMap<String, Object> params);

	/**
	 * @Title: createWorkItem
	 * @Description: 新增一条待办
	 */
	public void createWorkItem(WorkItemBean bean);

	/**
	 * @Title: modifyWorkItem
	 * @Description: 按taskId更新待办
	 */
	public void modifyWorkItem(WorkItemBean bean);

	/**
	 * @Title: modifyWorkItemByAct
	 * @Description: 关闭实例节点下指定状态的待办
	 * @param map insId, actId, tskState, taskState, result, closeCause, currentDate, userId
	 */
	public void modifyWorkItemByAct(HashMap<String, Object> map);

	/**
	 * @Title: getWorkItemListByUser
	 * @Description: 用户(分配人或执行人)的有效未办待办
	 */
	public List<WorkItemBean> getWorkItemListByUser(String userId);

	/**
	 * @Title: getMoveOutTransitions
	 * @Description: 待办所在节点的转出线
	 */
	public List<TransitionBean> getMoveOutTransitions(String taskId);

	/**
	 * @Title: getActPropertyByTaskId
	 * @Description: 待办所在节点的实例属性
	 */
	public List<InsActPropertyBean> getActPropertyByTaskId(String taskId);

	/**
	 * @Title: getFormUrlById
	 * @Description: 表单地址
	 * @param map formId, insId, isArch(Y-归档实例)
	 */
	public String getFormUrlById(HashMap<String, String> map);

	/**
	 * @Title: getWorkItemList
	 * @Description: 实例的有效待办(含分配人、执行人姓名), 按开始时间排序
	 */
	public List<WorkItemBean> getWorkItemList(String insId);

	/**
	 * @Title: getAllWorkItemList
	 * @Description: 实例的全部待办
	 */
	public List<WorkItemBean> getAllWorkItemList(String insId);

	/**
	 * @Title: getArchedAllWorkItemList
	 * @Description: 归档实例的全部待办
	 */
	public List<WorkItemBean> getArchedAllWorkItemList(String insId);

	/**
	 * Single-result lookup by taskId. getWorkItemAndInstanceBean returns the same task together
	 * with its instance information.
	 */
	public WorkItemBean getWorkItemBean(String taskId);

	/**
	 * @Title: getWorkItemAndInstanceBean
	 * @Description: 待办及其实例信息
	 */
	public WorkItemBean getWorkItemAndInstanceBean(String taskId);

	/**
	 * Returns only the instance code. getIdListByTaskId returns the code along with INSID,
	 * PROCESSID and ACTID when more than the code is needed.
	 */
	public String getInsCodeByTaskId(String taskId);

	/**
	 * @Title: getConsultTaskId
	 * @Description: 由该待办发出的未办征询待办
	 * @param map taskId, taskState, createType
	 */
	public String getConsultTaskId(HashMap<String, String> map);

	/**
	 * @Title: getIdListByTaskId
	 * @Description: 待办的 INSID, INSCODE, PROCESSID, ACTID
	 */
	public HashMap<String, String> getIdListByTaskId(String taskId);

	/**
	 * @Title: getArchIdListByTaskId
	 * @Description: 归档待办的 INSID, INSCODE, PROCESSID, ACTID
	 */
	public HashMap<String, String> getArchIdListByTaskId(String taskId);

	/**
	 * @Title: closeCountersignTask
	 * @Description: 关闭会签节点的其他待办
	 * @param map instanceId, actId, openState, currentTaskId, closeState, closeCause, endDate, lastUpdatedBy, lastUpdateDate
	 */
	public void closeCountersignTask(HashMap<String, Object> map);

	/**
	 * @Title: closeCancelTask
	 * @Description: 取消实例的未办待办
	 * @param map insId, openStates, taskState, closeCause, currentDate, userId
	 */
	public void closeCancelTask(HashMap<String, Object> map);

	/**
	 * @Title: disableBackTask
	 * @Description: 回退时使节点的待办失效
	 * @param map insId, actId(节点ID集合), taskEffective, lastUpdatedBy, lastUpdateDate
	 */
	public void disableBackTask(HashMap<String, Object> map);

	/**
	 * @Title: disableTask
	 * @Description: 使实例的待办失效
	 * @param map insId, taskEffective, lastUpdatedBy, lastUpdateDate
	 */
	public void disableTask(HashMap<String, Object> map);

	/**
	 * @Title: findWorkItemListForUserByMap
	 * @Description: 用户待办查询
	 * @param map userId, entityName, actName, fromUser
	 */
	public List<WorkItemBean> findWorkItemListForUserByMap(Map<String, String> map);

	/**
	 * @Title: getHolidayRules
	 * @Description: 用户当前有效的休假代理规则
	 * @param map list(委托人ID集合), currentDate, enableFlag
	 */
	public List<HolidayRuleBean> getHolidayRules(HashMap<String, Object> map);

	/**
	 * @Title: findTimeoutWorkItem
	 * @Description: 超时的未办待办
	 * @param map taskState, currentDate
	 */
	public List<TimeOutBean> findTimeoutWorkItem(HashMap<String, Object> map);

	/**
	 * @Title: isSameProcess
	 * @Description: 待办所属的流程(去重)
	 */
	public List<WorkItemBean> isSameProcess(List<String> taskIds);

	/**
	 * Looks up rules directly by their ids. The current date and enable flag that getHolidayRules
	 * filters on are not parameters here, so this lookup cannot restrict by them.
	 */
	public List<HolidayRuleBean> getHolidayRulesById(List<String> privilegeIds);

	/**
	 * @Title: revokeHolidayTasks
	 * @Description: 收回代理期间转给代理人的待办
	 * @param map masterUserId, proxyUserId, beginDate, endDate, userId, cdate, taskState
	 */
	public void revokeHolidayTasks(HashMap<String, Object> map);

	/**
	 * @Title: revokeAcrossAuthPeriodTask
	 * @Description: 收回代理规则已失效的代理待办
	 * @param map taskState, currentDate, userId
	 */
	public void revokeAcrossAuthPeriodTask(HashMap<String, Object> map);

	/**
	 * @Title: getWorkItemByInsAndAct
	 * @Description: 实例节点的待办
	 * @param map insCode, actId, assignUser, execUser
	 */
	public List<WorkItemBean> getWorkItemByInsAndAct(HashMap<String, Object> map);

	/**
	 * @Title: getTotalNoticeTasks
	 * @Description: 待汇总提醒的未办待办
	 * @param map taskState
	 */
	public List<HashMap<String, Object>> getTotalNoticeTasks(HashMap<String, Object> map);
}
