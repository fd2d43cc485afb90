/*
 * Abstract base for the two activity state handlers. Each subclass decides which begin and end
 * dates go with a move to running or to completed. All of them write the change through
 * changeState, which adds the current user and time and passes everything to the DAO in one
 * parameter map.
 */
package com.cyvotec.xip.wf.service.engine.core.activity;

import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.dao.engine.ActivityDAO;
import com.cyvotec.xip.wf.modal.ActivityBean;

import java.util.Date;
import java.util.HashMap;

import javax.annotation.Resource;

/**
 * 活动状态处理: 按活动当前所处状态把活动转入办理中或办结
 */
public abstract class ActivityStateHandler {

	@Resource
	private ActivityDAO activityDAO;

	/**
	 * 活动转入办理中
	 */
	public abstract void toRun(ActivityBean activityBean) throws Exception;

	/**
	 * 活动转入办结
	 */
	public abstract void toComplete(ActivityBean activityBean) throws Exception;

	/**
	 * 写入活动实例状态; beginDate 为空时不改变开始时间
	 */
	protected void changeState(ActivityBean activityBean, String actState, Date beginDate, Date endDate) throws Exception {
		// The map keys must match the parameter names updateInsActState reads; lastUpdatedBy and
		// lastUpdateDate always come from the current user context, never from the caller.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("insId", activityBean.getInstanceId());
		map.put("actId", activityBean.getId());
		map.put("actState", actState);
		map.put("beginDate", beginDate);
		map.put("endDate", endDate);
		map.put("lastUpdatedBy", CurrentUserUtil.getCurrentUserId());
		map.put("lastUpdateDate", CurrentUserUtil.getCurrentDate());
		this.activityDAO.updateInsActState(map);
	}
}
