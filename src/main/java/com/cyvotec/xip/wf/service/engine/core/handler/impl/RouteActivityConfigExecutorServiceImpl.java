/*
 * Gets an activity's executors from route values that the expression service evaluates for the
 * current process instance. The a_executor_type property picks both the route property to evaluate
 * and how each returned value is resolved. RU treats the values as user ids and RP as position
 * ids, and each is looked up through the helpers inherited from the static executor service.
 */
package com.cyvotec.xip.wf.service.engine.core.handler.impl;

import com.cyvotec.xip.wf.common.api.ExpressionService;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 节点动态配置执行人变量获取服务实现类
 * 
 *
 */
@Service("routeActivityConfigExecutorService")
public class RouteActivityConfigExecutorServiceImpl extends
		StaticActivityConfigExecutorServiceImpl {

	@Resource(name = "expressionService")
	private ExpressionService expressionService;

	/**
	 * 根据节点实例和流程实例计算节点执行人列表
	 */
	@Override
	public List<ActivityExecutorBean> getActivityConfigExecutorList(
			ActivityBean activityBean, ProcessInstanceBean processInstanceBean)
			throws Exception {
		String executorType = PropertyHandlerUtil
				.findInsActPropertyValue(activityBean
						.getActPropertyBeanList(), "a_executor_type");
		String RU = "RU";
		String RP = "RP";
		// Any type other than RU evaluates a_route_postion, so only RU reads a_route_user.
		String propertyCode = executorType.equals(RU) ? "a_route_user"
				: "a_route_postion";
		List<String> routeValueList = expressionService.getRouteValue("A",
				activityBean.getId(), propertyCode, processInstanceBean);
		List<ActivityExecutorBean> executorList = new ArrayList<ActivityExecutorBean>();
		if (executorList != null && executorList.size() <= 0) {
			// The results for every route value are appended in order; a type other than RU or RP
			// returns an empty list, not null.
			if (RU.equals(executorType)) {
				for (String userId : routeValueList) {
					executorList.addAll(getActivityConfigExecutorListByUserId(userId));
				}
			} else if (RP.equals(executorType)) {

				for (String positionId : routeValueList) {
					executorList.addAll(getActivityConfigExecutorListByPositionId(positionId));
				}
			}
		}
		return executorList;
	}
}
