/*
 * Computes the chain of activities a process instance will pass through. Going forward, it runs
 * from the current activity until it reaches a point that needs a person, an end or a start. Going
 * back for a return, it follows transitions already passed. getNextExecutionActivityPath picks the
 * current activity's outgoing line, then repeatedly looks up the next activity by number in the
 * instance's activity list and picks that activity's line through selectLine, which tests each
 * target's bound condition with the expression service. Executors from the config facade decide
 * whether notice and countersign activities stop the walk. The instance bean is shared state: the
 * chosen line ID is read from it and written back, and its transition states define which
 * transitions count as passed.
 */
package com.cyvotec.xip.wf.service.engine.core.handler.impl;

import com.cyvotec.xip.wf.common.api.ExpressionService;
import com.cyvotec.xip.wf.dao.engine.ActivityExecutionPathDao;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ConditionGroupBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransStateBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.service.engine.core.handler.ActivityExecutionPathService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 流程执行路径计算服务实现类
 * <p>
 * 路径上每个活动的 moveInTransition 为路径从该活动流出、进入下一活动所经的连线;
 * 通知/会签活动带有配置执行人(activityConfigExecutorList)、规避后的执行人(activityExecutorList)
 * 和规避标志(全部执行人被规避时自动通过), 抄送活动带有配置执行人。
 * 同一编码的流出连线有多条时, 取目标活动绑定条件(a_bound_condition)成立的一条。
 */
@Service("activityExecutionPathService")
public class ActivityExecutionPathServiceImpl implements ActivityExecutionPathService {

	@Resource
	private ActivityConfigExecutorServiceFacade activityConfigExecutorServiceFacade;

	@Resource
	private ExpressionService expressionService;

	@Resource
	private ActivityExecutionPathDao activityExecutionPathDao;

	@Override
	public List<ActivityBean> getNextExecutionActivityPath(ActivityBean activityBean, ProcessInstanceBean bean)
			throws Exception {
		// A set return-source ID switches to the backward path, so forward line selection and
		// executor resolution are skipped entirely.
		if (bean.getBackFromActivityId() != null) {
			return getBackPath(activityBean, bean);
		}
		List<ActivityBean> acts = bean.getActList();
		List<ActivityBean> path = new ArrayList<ActivityBean>();
		path.add(activityBean);

		ActivityBean next = null;
		TransitionBean line = getChosenLine(activityBean, bean);
		if (line != null) {
			//同编码多条连线时按绑定条件选中的连线即为流出连线
			bean.setChooseMoveOutLineId(line.getId());
			next = findActivity(acts, line.getToActId());
		} else if ("btnSignReject".equals(activityBean.getChooseLineCode())) {
			//会签驳回: 回到流入本活动的上一活动
			next = findPreviousActivity(activityBean, bean);
		}
		// Neither a chosen line nor a passed predecessor was found, so no path can start from this
		// activity.
		if (next == null) {
			throw new Exception("计算流程路径失败: 节点【" + activityBean.getName() + "】没有可流转的后续节点!");
		}
		activityBean.setMoveInTransition(line);

		// Caps the path length to stop automatic cycles. With 5 activities maxSteps is 12, and the
		// check runs before each add. A path of 12 still gets its 13th entry, and the next pass
		// throws.
		int maxSteps = acts.size() * 2 + 2;
		while (next != null) {
			if (path.size() > maxSteps) {
				throw new Exception("计算流程路径失败: 流程存在无需人工办理的循环, 请确认流程定义!");
			}
			path.add(next);
			String actType = next.getActType();
			// The reached End or Start activity stays as the last path entry and gets no outgoing
			// line recorded.
			if ("End".equals(actType) || "Start".equals(actType)) {
				break;
			}
			if ("Notice".equals(actType) || "Countersign".equals(actType)) {
				setActivityExecutors(next, bean);
				// In test mode even activities with remaining executors pass automatically.
				// Otherwise only those whose configured executors were all avoided continue.
				if (!next.isAvoidFlag() && !bean.isTest()) {
					//需人工办理, 路径到此为止
					break;
				}
				line = getPassLine(next, bean);
			} else if ("Response".equals(actType)) {
				//抄送人员为入口记在活动上的配置执行人
				activityConfigExecutorServiceFacade.getActivityConfigExecutorList(next, bean);
				//抄送活动按第一条连线流转
				List<TransitionBean> transList = next.getTransitionList();
				line = transList != null && transList.size() > 0 ? transList.get(0) : null;
			} else {
				// Any other activity type chooses among all its outgoing lines by the targets'
				// bound conditions.
				line = selectLine(next.getTransitionList(), bean);
			}
			if (line == null) {
				throw new Exception("计算流程路径失败: 节点【" + next.getName() + "】没有流出连线!");
			}
			// Recorded before moving on, so each activity except the last on the path carries the
			// line leaving it.
			next.setMoveInTransition(line);
			next = findActivity(acts, line.getToActId());
			if (next == null) {
				throw new Exception("计算流程路径失败: 连线【" + line.getName() + "】没有目标节点!");
			}
		}
		return path;
	}

	@Override
	public List<ActivityBean> getExecutedPath(String instanceId) throws Exception {
		List<ActivityBean> acts = activityExecutionPathDao.getExecutedPath(instanceId);
		// A null result from the DAO becomes an empty list, so callers can iterate without checks.
		if (acts == null) {
			return new ArrayList<ActivityBean>();
		}
		for (ActivityBean act : acts) {
			// One DAO lookup per activity fills in who actually executed it.
			act.setActivityExecutorList(activityExecutionPathDao.getActRealExecutor(act));
		}
		return acts;
	}

	/**
	 * 当前活动选定的流出连线: 按所选连线编码, 或所选连线ID, 未选时为全部流出连线中的一条
	 */
	private TransitionBean getChosenLine(ActivityBean activityBean, ProcessInstanceBean bean) throws Exception {
		List<TransitionBean> transList = activityBean.getTransitionList();
		if (transList == null) {
			return null;
		}
		List<TransitionBean> candidates = new ArrayList<TransitionBean>();
		String lineCode = activityBean.getChooseLineCode();
		String lineId = bean.getChooseMoveOutLineId();
		// Precedence runs in this order: a non-empty line code, then a non-empty chosen line ID,
		// then every outgoing line. When a code is set, all lines with that code are kept even if
		// an ID is also set.
		for (TransitionBean tb : transList) {
			if (lineCode != null && !"".equals(lineCode)) {
				if (lineCode.equals(tb.getCode())) {
					candidates.add(tb);
				}
			} else if (lineId != null && !"".equals(lineId)) {
				if (lineId.equals(tb.getId())) {
					candidates.add(tb);
				}
			} else {
				candidates.add(tb);
			}
		}
		// An empty candidate list yields null, which the caller treats as no chosen line.
		return selectLine(candidates, bean);
	}

	/**
	 * 自动通过(规避或测试)时的流出连线: 优先通过类(Y)连线
	 */
	private TransitionBean getPassLine(ActivityBean activityBean, ProcessInstanceBean bean) throws Exception {
		List<TransitionBean> transList = activityBean.getTransitionList();
		if (transList == null) {
			return null;
		}
		List<TransitionBean> passLines = new ArrayList<TransitionBean>();
		for (TransitionBean tb : transList) {
			if ("Y".equals(tb.getCategory())) {
				passLines.add(tb);
			}
		}
		// Falls back to all lines when none has category Y, so an activity without pass lines
		// still flows on.
		return selectLine(passLines.size() > 0 ? passLines : transList, bean);
	}

	/**
	 * 多条候选连线时取目标活动绑定条件成立的第一条, 都不成立时取第一条
	 */
	private TransitionBean selectLine(List<TransitionBean> candidates, ProcessInstanceBean bean) throws Exception {
		if (candidates == null || candidates.size() == 0) {
			return null;
		}
		// A single candidate is returned without evaluating its target's condition.
		if (candidates.size() == 1) {
			return candidates.get(0);
		}
		// Candidate order decides. A target without a bound condition counts as true, so with
		// lines A (target condition false) then B (target unconditioned), B is chosen, but B would
		// also win if it came first. A line whose target number matches no activity is skipped.
		for (TransitionBean tb : candidates) {
			ActivityBean target = findActivity(bean.getActList(), tb.getToActId());
			if (target != null && isBoundConditionTrue(target, bean)) {
				return tb;
			}
		}
		// When no condition holds, the first line is still returned rather than null.
		return candidates.get(0);
	}

	/**
	 * 活动绑定条件是否成立; 没有条件时视为成立
	 */
	private boolean isBoundConditionTrue(ActivityBean activityBean, ProcessInstanceBean bean) throws Exception {
		HashMap<String, List<ConditionGroupBean>> actExpMap = activityBean.getActExpMap();
		List<ConditionGroupBean> groups = actExpMap == null ? null : actExpMap.get("a_bound_condition");
		if (groups == null || groups.size() == 0) {
			return true;
		}
		HashMap<String, String> entityValue = new HashMap<String, String>();
		HashMap<String, String> attrDataType = new HashMap<String, String>();
		List<InstanceEntityAttrBean> attrList = bean.getAttrList();
		// Values and types are keyed by attribute code, so a later duplicate code overwrites an
		// earlier one. A missing data type defaults to "1".
		if (attrList != null) {
			for (InstanceEntityAttrBean attr : attrList) {
				entityValue.put(attr.getAttrCode(), attr.getAttrResult());
				String dataType = attr.getDataType();
				attrDataType.put(attr.getAttrCode(), dataType == null || "".equals(dataType) ? "1" : dataType);
			}
		}
		boolean hasCondition = false;
		// Groups are OR-ed: the first group that evaluates true decides, and groups without
		// conditions are ignored.
		for (ConditionGroupBean group : groups) {
			if (group.getConditionList() == null || group.getConditionList().size() == 0) {
				continue;
			}
			hasCondition = true;
			if (expressionService.judgeByBoundExpressionForProcess(group, entityValue, attrDataType)) {
				return true;
			}
		}
		// The result is true only when every group was empty; otherwise every evaluated group came
		// out false.
		return !hasCondition;
	}

	/**
	 * 设置通知/会签活动的执行人(入口已按提交人规避), 配置了执行人而全部被规避时活动自动通过
	 */
	private void setActivityExecutors(ActivityBean activityBean, ProcessInstanceBean bean) throws Exception {
		List<ActivityExecutorBean> executors = activityConfigExecutorServiceFacade.getActivityConfigExecutorList(activityBean, bean);
		// The configured list is read from the activity after the facade call. Avoidance holds
		// only when something was configured and nothing remains, so an activity with no
		// configured executors is never auto-passed.
		activityBean.setAvoidFlag(activityBean.getActivityConfigExecutorList().size() > 0 && executors.size() == 0);
		activityBean.setActivityExecutorList(executors);
	}

	/**
	 * 流入当前活动的、已流经连线的来源活动
	 */
	private ActivityBean findPreviousActivity(ActivityBean activityBean, ProcessInstanceBean bean) {
		Set<String> passedIds = getPassedTransitionIds(bean);
		List<ActivityBean> acts = bean.getActList();
		// Returns the first activity in list order that owns a passed transition whose target
		// number equals the current activity's number.
		for (ActivityBean act : acts) {
			List<TransitionBean> transList = act.getTransitionList();
			if (transList == null) {
				continue;
			}
			for (TransitionBean tb : transList) {
				if (tb.getToActId() == activityBean.getNum() && passedIds.contains(tb.getId())) {
					return act;
				}
			}
		}
		return null;
	}

	/**
	 * 回退路径: 从回退目标活动沿已流经的连线到发起回退的活动
	 */
	private List<ActivityBean> getBackPath(ActivityBean activityBean, ProcessInstanceBean bean) {
		List<ActivityBean> path = new ArrayList<ActivityBean>();
		path.add(activityBean);
		String backFromId = bean.getBackFromActivityId();
		// The backtracking search fills path in place, and the visited set keeps cycles among
		// passed transitions from recursing forever.
		if (findBackPath(activityBean, backFromId, bean.getActList(), getPassedTransitionIds(bean), path, new HashSet<String>())) {
			return path;
		}
		//未找到已流经的路径时, 仅包含回退目标和发起回退的活动
		path = new ArrayList<ActivityBean>();
		path.add(activityBean);
		for (ActivityBean act : bean.getActList()) {
			// The ID check keeps the target from appearing twice when it is also the return
			// source.
			if (act.getId().equals(backFromId) && !act.getId().equals(activityBean.getId())) {
				path.add(act);
				break;
			}
		}
		return path;
	}

	private boolean findBackPath(ActivityBean current, String toActId, List<ActivityBean> acts, Set<String> passedIds,
			List<ActivityBean> path, Set<String> visited) {
		// Activity IDs are compared here, while transitions are followed by number through
		// findActivity.
		if (current.getId().equals(toActId)) {
			return true;
		}
		// A second visit to an activity, or an activity with no transitions, ends this branch.
		if (!visited.add(current.getId()) || current.getTransitionList() == null) {
			return false;
		}
		for (TransitionBean tb : current.getTransitionList()) {
			if (!passedIds.contains(tb.getId())) {
				continue;
			}
			ActivityBean next = findActivity(acts, tb.getToActId());
			if (next == null) {
				continue;
			}
			// The next activity is appended before recursing and removed if the branch fails, so
			// on success path holds exactly the route from the target to the source.
			path.add(next);
			if (findBackPath(next, toActId, acts, passedIds, path, visited)) {
				return true;
			}
			path.remove(path.size() - 1);
		}
		return false;
	}

	private Set<String> getPassedTransitionIds(ProcessInstanceBean bean) {
		Set<String> passedIds = new HashSet<String>();
		List<TransStateBean> transStateList = bean.getTransStateList();
		if (transStateList != null) {
			for (TransStateBean state : transStateList) {
				// Only state "Y" counts as passed, and the set collapses duplicate transition IDs.
				if ("Y".equals(state.getTransitionState())) {
					passedIds.add(state.getTransitionId());
				}
			}
		}
		return passedIds;
	}

	private ActivityBean findActivity(List<ActivityBean> acts, int num) {
		if (acts != null) {
			for (ActivityBean act : acts) {
				// Linear search by activity number; if numbers repeat, the first match wins.
				if (act.getNum() == num) {
					return act;
				}
			}
		}
		return null;
	}
}
