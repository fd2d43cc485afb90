/*
 * Base for executor avoidance: avoidExecutor returns a null or empty list as it came and passes
 * any other list to the subclass's avoidExecutorForMultiple.
 */
package com.cyvotec.xip.wf.service.engine.core.handler.impl;

import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.List;

/**
 * 节点执行人规避服务抽象类: 从执行人列表中去掉需规避的人员
 */
public abstract class AbstractActivityExecutorAvoidServiceImpl {

	/**
	 * 返回规避后的执行人列表(不改变传入列表); 列表为空说明全部执行人均被规避
	 */
	public List<ActivityExecutorBean> avoidExecutor(List<ActivityExecutorBean> executorList,
			ProcessInstanceBean processInstanceBean) {
		// This guard means a subclass never receives a null or empty list.
		if (executorList == null || executorList.size() == 0) {
			return executorList;
		}
		return avoidExecutorForMultiple(executorList, processInstanceBean);
	}

	protected abstract List<ActivityExecutorBean> avoidExecutorForMultiple(List<ActivityExecutorBean> executorList,
			ProcessInstanceBean processInstanceBean);
}
