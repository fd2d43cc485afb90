/*
 * State handler for an activity whose stored state is already running: toRun rewrites the state
 * without touching any date, and toComplete sets only the end date to now, keeping the begin date
 * written earlier.
 */
package com.cyvotec.xip.wf.service.engine.core.activity.impl;

import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.service.engine.core.activity.ActivityStateHandler;

import org.springframework.stereotype.Component;

/**
 * 办理中活动的状态处理
 */
@Component("activityRunningStateHandler")
public class ActivityRunningStateHandler extends ActivityStateHandler {

	/**
	 * 活动已在办理中, 保留原开始时间
	 */
	@Override
	public void toRun(ActivityBean activityBean) throws Exception {
		changeState(activityBean, "running", null, null);
	}

	@Override
	public void toComplete(ActivityBean activityBean) throws Exception {
		changeState(activityBean, "completed", null, CurrentUserUtil.getCurrentDate());
	}
}
