package com.cyvotec.xip.wf.service.engine.core.handler.impl;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.List;

/**
 * 节点配置执行人获取服务抽象类: 每种执行人类型(a_executor_type)一个实现
 */
public abstract class AbstractActivityConfigExecutorServiceImpl {

	/**
	 * 根据节点实例和流程实例计算节点执行人列表
	 */
	public abstract List<ActivityExecutorBean> getActivityConfigExecutorList(ActivityBean activityBean,
			ProcessInstanceBean processInstanceBean) throws Exception;
}
