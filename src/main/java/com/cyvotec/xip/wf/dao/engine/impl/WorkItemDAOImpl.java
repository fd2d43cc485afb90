/*
 * Spring repository for the work items (tasks) of process instances, delegating to six mappers:
 * work items, instance activities, instance entity attributes, instance properties, instances and
 * notices. Most methods pass their arguments straight through. The rest build a parameter HashMap
 * whose keys must match mapper parameter names, fill fixed state values such as open, closed or
 * cancel, and stamp the current date and user from CurrentUserUtil. getHolidayRule and
 * getApproveHisTasks also post-process rows in Java: the first builds a user-to-proxy map, the
 * second formats closed tasks as text.
 */
package com.cyvotec.xip.wf.dao.engine.impl;

import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.engine.WorkItemDAO;
import com.cyvotec.xip.wf.mapper.InsActMapper;
import com.cyvotec.xip.wf.mapper.InsEntityAttrMapper;
import com.cyvotec.xip.wf.mapper.InsPropertyMapper;
import com.cyvotec.xip.wf.mapper.InstanceMapper;
import com.cyvotec.xip.wf.mapper.NoticeMapper;
import com.cyvotec.xip.wf.mapper.WorkItemMapper;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * WorkFlow:task dao 实现类
 */
@Repository("workItemDAO")
public class WorkItemDAOImpl extends BaseDAO implements WorkItemDAO {

	@Resource
	private WorkItemMapper workItemMapper;
	@Resource
	private InsActMapper insActMapper;
	@Resource
	private InsEntityAttrMapper insEntityAttrMapper;
	@Resource
	private InsPropertyMapper insPropertyMapper;
	@Resource
	private InstanceMapper instanceMapper;
	/**
	 * 平台也有同名的 NoticeMapper 接口, 按类型注入
	 */
	@Autowired
	private NoticeMapper noticeMapper;

	@Override
	public void createWorkItem(WorkItemBean workItemBean) throws Exception {
		this.workItemMapper.createWorkItem(workItemBean);
	}

	@Override
	public void modifyWorkItem(WorkItemBean workItemBean) throws Exception {
		this.workItemMapper.modifyWorkItem(workItemBean);
	}

	/**
	 * 关闭某实例某活动下处于 tskState 状态的待办; 键: insId, actId, tskState, taskState, result,
	 * closeCause, currentDate, userId
	 */
	@Override
	public void modifyWorkItem(HashMap<String, Object> map) throws Exception {
		// This overload calls modifyWorkItemByAct, not modifyWorkItem. It updates every matching
		// task of an instance and activity rather than one task by its taskId.
		this.workItemMapper.modifyWorkItemByAct(map);
	}

	/**
	 * 用户的待办(分派给该用户或由该用户办理的有效待办)
	 */
	@Override
	public List<WorkItemBean> getWorkItemListByUser(String userId) throws Exception {
		return this.workItemMapper.getWorkItemListByUser(userId);
	}

	@Override
	public List<TransitionBean> getMoveOutTransitions(String taskId) throws Exception {
		return this.workItemMapper.getMoveOutTransitions(taskId);
	}

	/**
	 * 待办所在的活动(基本信息)
	 */
	@Override
	public ActivityBean getBaseActivityBean(String instanceId, String taskId) throws Exception {
		// The keys are insId and taskId, the same shape used by the archive variant below.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("insId", instanceId);
		map.put("taskId", taskId);
		return this.insActMapper.getBaseActivityBean(map);
	}

	/**
	 * Same parameters as getBaseActivityBean, but it runs the archive query, so it finds nodes
	 * only for instances that are already archived.
	 */
	@Override
	public ActivityBean getArchBaseActivityBean(String instanceId, String taskId) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("insId", instanceId);
		map.put("taskId", taskId);
		return this.insActMapper.getArchBaseActivityBean(map);
	}

	@Override
	public List<InsActPropertyBean> getActPropertyByTaskId(String taskId) throws Exception {
		return this.workItemMapper.getActPropertyByTaskId(taskId);
	}

	@Override
	public List<InstanceEntityAttrBean> getInsEntityAttrValue(String instanceId) throws Exception {
		return this.insEntityAttrMapper.getInsEntityAttrValue(instanceId);
	}

	@Override
	public List<InstanceEntityAttrBean> getArchInsEntityAttrValue(String instanceId) throws Exception {
		return this.insEntityAttrMapper.getArchInsEntityAttrValue(instanceId);
	}

	@Override
	public List<InsPropertyBean> getInsProperties(String instanceId) throws Exception {
		return this.insPropertyMapper.getInsPropertyList(instanceId);
	}

	@Override
	public List<InsPropertyBean> getArchInsProperties(String instanceId) throws Exception {
		return this.insPropertyMapper.getArchInsPropertyList(instanceId);
	}

	/**
	 * 表单地址; 第二个参数为流程实例ID, isHistory 为 true 时按归档实例取
	 */
	@Override
	public String getFormUrlById(String formId, String instanceId, boolean isHistory) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("formId", formId);
		map.put("insId", instanceId);
		// The boolean becomes the string flag because the map holds only Strings. For example,
		// isHistory=true gives isArch=Y, and false gives N.
		map.put("isArch", isHistory ? "Y" : "N");
		return this.workItemMapper.getFormUrlById(map);
	}

	/**
	 * 流程实例的有效待办(按开始时间)
	 */
	@Override
	public List<WorkItemBean> getWorkItemList(String instanceId) throws Exception {
		return this.workItemMapper.getWorkItemList(instanceId);
	}

	/**
	 * 流程实例的全部待办, 包括回退、驳回后失效的待办
	 */
	@Override
	public List<WorkItemBean> getAllWorkItemList(String instanceId) throws Exception {
		return this.workItemMapper.getAllWorkItemList(instanceId);
	}

	@Override
	public List<WorkItemBean> getArchedAllWorkItemList(String instanceId) throws Exception {
		return this.workItemMapper.getArchedAllWorkItemList(instanceId);
	}

	@Override
	public WorkItemBean getWorkItemBean(String taskId) throws Exception {
		return this.workItemMapper.getWorkItemBean(taskId);
	}

	@Override
	public WorkItemBean getWorkItemAndInstanceBean(String taskId) throws Exception {
		return this.workItemMapper.getWorkItemAndInstanceBean(taskId);
	}

	@Override
	public String getInsIdByTaskId(String taskId) throws Exception {
		// This is the only method that uses InstanceMapper. The instance code, by contrast, comes
		// from WorkItemMapper.
		return this.instanceMapper.getInsIdByTaskId(taskId);
	}

	@Override
	public String getInsCodeByTaskId(String taskId) throws Exception {
		return this.workItemMapper.getInsCodeByTaskId(taskId);
	}

	/**
	 * 由该待办发起、尚未反馈的征询待办ID
	 */
	@Override
	public String getConsultTaskId(String taskId) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("taskId", taskId);
		// Fixed filter values: only tasks in state open that were created by consultation are
		// looked up for this taskId.
		map.put("taskState", "open");
		map.put("createType", "consult");
		return this.workItemMapper.getConsultTaskId(map);
	}

	/**
	 * 键: INSID, INSCODE, PROCESSID, ACTID
	 */
	@Override
	public HashMap<String, String> getIdListByTaskId(String taskId) throws Exception {
		return this.workItemMapper.getIdListByTaskId(taskId);
	}

	@Override
	public HashMap<String, String> getArchIdListByTaskId(String taskId) throws Exception {
		return this.workItemMapper.getArchIdListByTaskId(taskId);
	}

	@Override
	public void closeCountersignTask(HashMap<String, Object> map) throws Exception {
		this.workItemMapper.closeCountersignTask(map);
	}

	/**
	 * 关闭流程实例全部未办结(待办、挂起)的待办
	 */
	@Override
	public void closeCancelTask(ProcessInstanceBean processInstanceBean) throws Exception {
		List<String> openStates = new ArrayList<String>();
		// Both open and hung-up tasks are closed. A task in any state not listed here is left
		// untouched.
		openStates.add("open");
		openStates.add("hung-up");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("insId", processInstanceBean.getInstanceId());
		map.put("openStates", openStates);
		map.put("taskState", "closed");
		// Each matching task becomes closed with cause cancel and is stamped with the current date
		// and user.
		map.put("closeCause", "cancel");
		map.put("currentDate", CurrentUserUtil.getCurrentDate());
		map.put("userId", CurrentUserUtil.getCurrentUserId());
		this.workItemMapper.closeCancelTask(map);
	}

	@Override
	public void disableBackTask(HashMap<String, Object> map) throws Exception {
		this.workItemMapper.disableBackTask(map);
	}

	@Override
	public void disableTask(HashMap<String, Object> map) throws Exception {
		this.workItemMapper.disableTask(map);
	}

	@Override
	public List<WorkItemBean> findWorkItemListForUserByMap(Map<String, String> map) throws Exception {
		return this.workItemMapper.findWorkItemListForUserByMap(map);
	}

	/**
	 * 执行人在该日期(yyyy-MM-dd)有效的休假代理: 执行人ID -> 代理人ID; 都没有代理时为null
	 */
	@Override
	public HashMap<String, String> getHolidayRule(List<ActivityExecutorBean> executorBeans, String currentDate)
			throws Exception {
		// Null or empty input returns null without a query. Callers must therefore read null as
		// "no proxy" rather than expect an empty map.
		if (executorBeans == null || executorBeans.size() == 0) {
			return null;
		}
		List<String> userIds = new ArrayList<String>();
		for (ActivityExecutorBean executor : executorBeans) {
			// IDs are collected in list order. Duplicates or null userIds reach the query
			// unchanged.
			userIds.add(executor.getUserId());
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("list", userIds);
		map.put("currentDate", currentDate);
		map.put("enableFlag", "Y");
		List<HolidayRuleBean> rules = this.workItemMapper.getHolidayRules(map);
		// No rule rows also yields null, which matches the empty-input case above.
		if (rules == null || rules.size() == 0) {
			return null;
		}
		HashMap<String, String> ruleMap = new HashMap<String, String>();
		for (HolidayRuleBean rule : rules) {
			// If one master user has several rules, a later row overwrites an earlier one. For
			// example, rows u1->p1 then u1->p2 give {u1=p2}.
			ruleMap.put(rule.getMasterUserId(), rule.getProxyUserId());
		}
		return ruleMap;
	}

	/**
	 * 已超过节点超时天数(a_timeout_days)的待办
	 */
	@Override
	public List<TimeOutBean> findTimeoutWorkItem() throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("taskState", "open");
		// The cut-off date comes from CurrentUserUtil, not from the database clock.
		map.put("currentDate", CurrentUserUtil.getCurrentDate());
		return this.workItemMapper.findTimeoutWorkItem(map);
	}

	/**
	 * 所选待办(ID以逗号分隔)所属的不同流程
	 */
	@Override
	public List<WorkItemBean> isSameProcess(String taskIds) throws Exception {
		List<String> list = new ArrayList<String>();
		// The string is split on commas, and each ID is trimmed with blanks dropped, so " a, ,b,"
		// gives [a, b]. taskIds must not be null.
		for (String taskId : taskIds.split(",")) {
			if (!"".equals(taskId.trim())) {
				list.add(taskId.trim());
			}
		}
		// The mapper returns one row per distinct process. A result of size 1 therefore means
		// every selected task belongs to the same process.
		return this.workItemMapper.isSameProcess(list);
	}

	@Override
	public List<HolidayRuleBean> getHolidayRulesById(List<String> privilegeIds) throws Exception {
		return this.workItemMapper.getHolidayRulesById(privilegeIds);
	}

	@Override
	public void revokeHolidayTasks(HashMap<String, Object> map) throws Exception {
		this.workItemMapper.revokeHolidayTasks(map);
	}

	/**
	 * 撤回跨授权有效期的审批任务: 代理人办理中的待办, 其休假代理已失效时交还给原分派人
	 */
	public void revokeAcrossAuthPeriodTask() throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("taskState", "open");
		// currentDate is the point at which proxy rules count as no longer in force, and userId is
		// recorded as the updater of reassigned tasks.
		map.put("currentDate", CurrentUserUtil.getCurrentDate());
		map.put("userId", CurrentUserUtil.getCurrentUserId());
		this.workItemMapper.revokeAcrossAuthPeriodTask(map);
	}

	@Override
	public List<WorkItemBean> getWorkItemByInsAndAct(HashMap<String, Object> map) throws Exception {
		return this.workItemMapper.getWorkItemByInsAndAct(map);
	}

	/**
	 * 需提醒的待办, 按接收人排序; 列: TASK_ID, TASK_TITLE, CREATE_TYPE, SUBMITTER, REC_USR_ID, PHONE_NO, EMAIL
	 */
	@Override
	public List<HashMap<String, Object>> getTotalNoticeTasks() throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only open tasks are gathered for reminders.
		map.put("taskState", "open");
		return this.workItemMapper.getTotalNoticeTasks(map);
	}

	@Override
	public void createNotice(HashMap<String, Object> noticeTask) throws Exception {
		// The map is passed as-is, so its keys must match what storeNotice reads.
		this.noticeMapper.storeNotice(noticeTask);
	}

	@Override
	public void createUserNotice(HashMap<String, Object> noticeTask) throws Exception {
		// This is a separate insert from createNotice, made through storeUserNotice with the same
		// unchanged map.
		this.noticeMapper.storeUserNotice(noticeTask);
	}

	/**
	 * 已办结待办的审批情况, 每条一行: 节点: 办理人 结果(意见) 时间
	 */
	@Override
	public String getApproveHisTasks(String instanceId) throws Exception {
		StringBuilder content = new StringBuilder();
		// A new SimpleDateFormat is created on each call because its instances must not be shared
		// across threads, and this repository bean is shared.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Reads the effective-task list rather than the all-tasks list, so lines follow task
		// start-time order.
		List<WorkItemBean> tasks = this.workItemMapper.getWorkItemList(instanceId);
		if (tasks != null) {
			for (WorkItemBean task : tasks) {
				// Open tasks, and closed tasks with no result, add no line.
				if (!"closed".equals(task.getTaskState()) || task.getResult() == null) {
					continue;
				}
				// A newline goes only between entries, so the text has no leading or trailing line
				// break. With no qualifying task the result is an empty string.
				if (content.length() > 0) {
					content.append("\n");
				}
				// Falls back to the raw executeUser value when no display name is present.
				String userName = task.getExecuteUserName() != null ? task.getExecuteUserName() : task.getExecuteUser();
				// Builds "node: user result", for example "Review: u1 agree", and then adds
				// "(comment)" and " time" when present.
				content.append(task.getActName()).append(": ").append(userName).append(" ").append(task.getResult());
				// The comment in parentheses is added only when it is neither null nor empty.
				if (task.getApproveCommnet() != null && !"".equals(task.getApproveCommnet())) {
					content.append("(").append(task.getApproveCommnet()).append(")");
				}
				// The time is omitted when endDate is null, so the line ends right after the
				// result or comment.
				if (task.getEndDate() != null) {
					content.append(" ").append(format.format(task.getEndDate()));
				}
			}
		}
		return content.toString();
	}
}
