/*
 * Gets an activity's executors from statically configured enum values. The a_executor_type
 * property selects user ids (SU) from a_static_user or position ids (SP) from a_static_postion,
 * and the whole list goes to the executor DAO in one query. It also offers single-id lookups that
 * the route subclass uses for one user or position at a time.
 */
package com.cyvotec.xip.wf.service.engine.core.handler.impl;

import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.dao.engine.ActivityExecutorDao;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 节点动态配置执行人静态配置获取服务实现类
 * 
 *
 */
@Service("staticActivityConfigExecutorService")
public class StaticActivityConfigExecutorServiceImpl extends
		AbstractActivityConfigExecutorServiceImpl {

	@Resource
	private ActivityExecutorDao activityExecutorDao;
	
	/**
	 * Looks up the executors for a single user id by passing it straight to the DAO.
	 */
	protected List<ActivityExecutorBean> getActivityConfigExecutorListByUserId(String userId){
		return activityExecutorDao.getActivityExecutorListByUserId(userId);
	}
	
	/**
	 * Looks up the executors for a single position id by passing it straight to the DAO.
	 */
	protected List<ActivityExecutorBean> getActivityConfigExecutorListByPositionId(String positionId){
		return activityExecutorDao.getActivityExecutorListByPositionId(positionId);
	}

	/**
	 * 根据节点实例和流程实例计算节点执行人列表
	 */
	@Override
	public List<ActivityExecutorBean> getActivityConfigExecutorList(
			ActivityBean activityBean, ProcessInstanceBean processInstanceBean)
			throws Exception {
		// 获取节点执行人定义类型
		String executorType = PropertyHandlerUtil
				.findInsActPropertyValue(activityBean
						.getActPropertyBeanList(), "a_executor_type"); 
		// Stays null, not empty, when the type is neither SU nor SP or when the configured list is
		// null or empty, so callers must check for null.
		List<ActivityExecutorBean> activityExectorList = null;
		if ("SU".equals(executorType)) {
			// 用户静态属性列表
			List<String> userList = PropertyHandlerUtil
					.findInsActPVEnumValue(activityBean
							.getActPropEnumList(), "a_static_user"); 
			// The query runs only when there is at least one id.
			if (userList != null && userList.size() > 0) {
				activityExectorList = activityExecutorDao.getActivityExecutorListByUserIdList(userList);
			}
		} else if ("SP".equals(executorType)) {
			// 岗位静态属性列表
			List<String> positionList = PropertyHandlerUtil
					.findInsActPVEnumValue(activityBean
							.getActPropEnumList(), "a_static_postion");
			if (positionList != null && positionList.size() > 0) {
				activityExectorList = activityExecutorDao.getActivityExecutorListByPositionList(positionList);
			}
		}
		return activityExectorList;
	}
}
