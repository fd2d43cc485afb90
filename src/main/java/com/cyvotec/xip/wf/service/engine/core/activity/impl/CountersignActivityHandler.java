/*
 * Handles a countersign activity, where each executor gets an own work item and the activity stays
 * open until the configured rule ends the vote. doRun marks the activity running and runs the
 * before-function. It then either completes at once for an avoided activity, or creates the work
 * items and optionally sends notices on a background thread. Each doComplete closes the caller's
 * work item and checks the rule; once the vote is over, the remaining work items are closed, the
 * chosen transition taken and the next activity made current.
 */
package com.cyvotec.xip.wf.service.engine.core.activity.impl;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.wf.common.api.ProcessEngineCommonService;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TaskNoticeBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.service.engine.core.activity.AbstractActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.ActivityStateHandler;
import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会签类型Handler: 每个执行人一条待办, 按会签规则(a_countersign_rule)决定何时办结并流转
 * firstPass-第一人处理即办结, onePass-一人通过即通过, oneRefuse-一人驳回即驳回,
 * percentPass/percentRefuse-通过/驳回达到比例(a_countersign_percent), 其它-全部通过才通过;
 * 未达成时最后一个办理人办理后按其所选连线流转
 */
public class CountersignActivityHandler extends AbstractActivityHandler {

	/**
	 * 会签活动开始时不做处理, 待办在办理时创建
	 */
	@Override
	public void doStart(ProcessInstanceBean bean) throws Exception {
	}

	@Override
	public void doRun(ProcessInstanceBean bean) throws Exception {
		AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
		ActivityBean actBean = activityHandler.getActivityBean();
		activityHandler.getActivityStateHandler().toRun(actBean);
		List<InsActPropertyBean> actPropList = actBean.getActPropertyBeanList();
		//活动前置处理
		String funcType = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_before_event");
		String funcName = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_before_func");
		if (funcName != null && !"".equals(funcName)) {
			processActivityFunc(bean, funcType, funcName);
		}
		if (actBean.isAvoidFlag()) {
			//回避路径: 所有执行人生成规避待办后自动办结
			getWorkItemService().createAvoidWorkItem(bean, actBean.getActivityConfigExecutorList());
			// The running handler replaces the current one so that the following completion keeps
			// the begin date that toRun just wrote and sets only the end date.
			ActivityStateHandler activityStateHandler = (ActivityStateHandler) AppContext.getApplicationContext().getBean("activityRunningStateHandler");
			activityHandler.setActivityStateHandler(activityStateHandler);
			bean.setCurrentActivityHandler(activityHandler);
			// The handler was put back on the instance just before, so the observer's
			// doCompleteActivity reaches this handler's doComplete; the return skips normal work
			// item creation.
			ActionEvent actionEvent = new ActionEvent(bean, "doCompleteActivity");
			getEngineEvent().notifyObserver(actionEvent);
			return;
		}
		//手动选人时为所选人员, 否则为活动的全部执行人
		String isSelectUser = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_is_assgin_executor");
		List<ActivityExecutorBean> userIdList = actBean.getActivityExecutorList();
		// A null or empty executor list also falls back to the chosen users, so a node without
		// resolved executors still proceeds when users were chosen.
		if ("Y".equals(isSelectUser) || userIdList == null || userIdList.size() == 0) {
			userIdList = bean.getChoosedUserList();
		}
		if (userIdList == null || userIdList.size() == 0) {
			throw new Exception("会签节点【" + actBean.getName() + "】未找到执行人, 无法创建待办!");
		}
		List<HashMap<String, String>> maps = getWorkItemService().createNormalWorkItem(bean, userIdList);
		//发送提醒消息（在单独线程中发送，异常不影响正常流程的办理）
		String isNotice = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_is_notice");
		String noticeMode = PlatformUtil.getSystemParamVal("NOTICE_MODE");
		String submitterName = PropertyHandlerUtil.findInsAttrPropertyValue(bean.getAttrList(), "e_submitter_name");
		// Notices are built only when the activity enables them and the system parameter
		// NOTICE_MODE is detail; beans and users are final so that the anonymous Runnable can
		// capture them.
		if ("Y".equals(isNotice) && "detail".equals(noticeMode)) {
			final List<TaskNoticeBean> beans = new ArrayList<TaskNoticeBean>();
			final List<String> users = new ArrayList<String>();
			for (HashMap<String, String> map : maps) {
				users.add(map.get("userId"));
				TaskNoticeBean noticeBean = new TaskNoticeBean();
				noticeBean.setTaskId(map.get("taskId"));
				noticeBean.setTaskTitle(map.get("title"));
				noticeBean.setRecUserId(map.get("userId"));
				noticeBean.setSubmitter(submitterName);
				beans.add(noticeBean);
			}
			// doRun does not wait for this thread, and a failure there is only logged, so the work
			// items created above are kept.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						handlerTaskNotice(beans, users);
					} catch (Exception e) {
						log.error("提醒处理失败: " + e.getMessage());
					}
				}
			}).start();
		}
	}

	/**
	 * 流程终止时待办已由引擎统一关闭, 会签活动无需另外处理
	 */
	@Override
	public void doTerminate(ProcessInstanceBean bean) throws Exception {
	}

	@Override
	public void doComplete(ProcessInstanceBean bean) throws Exception {
		AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
		ActivityBean actBean = activityHandler.getActivityBean();
		List<InsActPropertyBean> actPropList = actBean.getActPropertyBeanList();
		TransitionBean transBean = null;
		// An avoided activity is completed right after doRun, so there are no votes to count and
		// it leaves along getMoveInTransition.
		if (actBean.isAvoidFlag()) {
			transBean = actBean.getMoveInTransition();
		} else {
			boolean isFinished;
			// On timeout the vote ends regardless of the configured rule.
			if ("Y".equals(bean.getIsTimeout())) {
				//超时自动办理: 关闭该会签的全部待办
				getWorkItemService().closeTimeoutTask(bean, "Countersign");
				isFinished = true;
			} else {
				//规则判断须在关闭本人待办之前(比例计算把本次办理计入在内)
				isFinished = isCountersignFinished(bean, actBean);
				getWorkItemService().closeTask(getNewWorkItemBean(bean, null));
			}
			if (!isFinished) {
				//会签未结束, 等待其他人办理
				return;
			}
			// Reached only when the vote is over; the countersign work items of this activity
			// still open are closed before the activity leaves.
			getWorkItemService().closeCountersignTask(bean.getInstanceId(), actBean.getId(), bean.getCurrentTaskId());
			String moveOutTransId = bean.getChooseMoveOutLineId();
			List<TransitionBean> transList = actBean.getTransitionList();
			// The outgoing transition is the one whose id matches the line the current approver
			// chose; with no choice or no match, transBean stays null and null is passed to
			// processTransition.
			if (moveOutTransId != null && transList != null) {
				for (TransitionBean tb : transList) {
					if (moveOutTransId.equals(tb.getId())) {
						transBean = tb;
						break;
					}
				}
			}
		}
		activityHandler.getActivityStateHandler().toComplete(actBean);
		//活动后置处理
		String funcType = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_after_event");
		String funcName = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_after_func");
		if (funcName != null && !"".equals(funcName)) {
			processActivityFunc(bean, funcType, funcName);
		}
		processTransition(bean, transBean);
		bean = setExcePath(bean);
		//设置执行路径并不真正执行下一步
		bean = getEngineCommonHandler().setCurrentActivityHandler(bean);
		ActionEvent event = new ActionEvent(bean, "sigal");
		getEngineEvent().notifyObserver(event);
	}

	/**
	 * 按会签规则判断本次办理后会签是否结束
	 */
	private boolean isCountersignFinished(ProcessInstanceBean bean, ActivityBean actBean) throws Exception {
		ProcessEngineCommonService commonService = getProcessEngineCommonService();
		// Any line category other than N, including null, counts as a pass.
		boolean isPass = !"N".equals(bean.getLineCategory());
		String rule = PropertyHandlerUtil.findInsActPropertyValue(actBean.getActPropertyBeanList(), "a_countersign_rule");
		// Every rule except firstPass also ends the vote when the caller is the last approver.
		// Example: under percentPass, a passing vote ends it once isUpToExpectedPercent reports
		// the Y share reached; a refusing vote under percentPass ends it only for the last
		// approver.
		switch (PropertyHandlerUtil.transPropertyValue(rule)) {
		case 0: //firstPass
			return true;
		case 1: //onePass
			return isPass || commonService.isLastApprover(actBean.getId(), bean);
		case 2: //oneRefuse
			return !isPass || commonService.isLastApprover(actBean.getId(), bean);
		case 3: //percentPass
			return (isPass && commonService.isUpToExpectedPercent(actBean, bean.getInstanceId(), "Y"))
					|| commonService.isLastApprover(actBean.getId(), bean);
		case 4: //percentRefuse
			return (!isPass && commonService.isUpToExpectedPercent(actBean, bean.getInstanceId(), "N"))
					|| commonService.isLastApprover(actBean.getId(), bean);
		// Any other value from transPropertyValue lands here: one refusal ends the vote at once,
		// otherwise it waits for the last approver.
		default: //全部通过
			return !isPass || commonService.isLastApprover(actBean.getId(), bean);
		}
	}
}
