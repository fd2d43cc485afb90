/*
 * State handler for any activity whose stored state is not running. Both moves write the current
 * time as the begin date, so an activity that is reached again gets a fresh start time.
 */
package com.cyvotec.xip.wf.service.engine.core.activity.impl;

import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.service.engine.core.activity.ActivityStateHandler;

import java.util.Date;

import org.springframework.stereotype.Component;

/**
 * 未在办理中(开始、撤销或已办结后再次流经)的活动的状态处理
 */
@Component("activityStartedStateHandler")
public class ActivityStartedStateHandler extends ActivityStateHandler {

	@Override
	public void toRun(ActivityBean activityBean) throws Exception {
		changeState(activityBean, "running", CurrentUserUtil.getCurrentDate(), null);
	}

	/**
	 * 自动活动不经过办理中直接办结, 开始和结束时间相同
	 */
	@Override
	public void toComplete(ActivityBean activityBean) throws Exception {
		// One timestamp is read once so that begin and end are exactly equal.
		Date date = CurrentUserUtil.getCurrentDate();
		changeState(activityBean, "completed", date, date);
	}
}
