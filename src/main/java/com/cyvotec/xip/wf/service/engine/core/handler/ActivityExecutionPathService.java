package com.cyvotec.xip.wf.service.engine.core.handler;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.List;

/**
 * 流程执行路径计算服务
 */
public interface ActivityExecutionPathService {

	/**
	 * 从给定活动起计算后续执行路径(第一个元素为给定活动本身), 路径上的活动带有执行人;
	 * 路径止于需人工办理的活动或结束活动; 测试流程时一直计算到结束;
	 * 实例设置了 backFromActivityId 时计算从给定活动(回退目标)到该活动之间已流经的路径
	 */
	public List<ActivityBean> getNextExecutionActivityPath(ActivityBean activityBean, ProcessInstanceBean bean) throws Exception;

	/**
	 * 流程实例已执行过的活动(带实际执行人), 供回退选择
	 */
	public List<ActivityBean> getExecutedPath(String instanceId) throws Exception;
}
