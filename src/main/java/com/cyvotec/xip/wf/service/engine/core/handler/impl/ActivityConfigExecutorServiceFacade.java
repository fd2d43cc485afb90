/*
 * Resolves the executors of an activity for a process instance. getActivityConfigExecutorList gets
 * the configured executors from the service matching a_executor_type, or parses a variable for
 * VAR. It stores them on the activity as its config executor list, then applies submitter
 * avoidance when both the process and the activity ask for it. The stored list is the full
 * configured one, while the returned list may be reduced.
 */
package com.cyvotec.xip.wf.service.engine.core.handler.impl;

import com.cyvotec.xip.wf.common.api.ProcessEngineCommonService;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.dao.engine.ActivityExecutorDao;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 节点配置执行人获取入口: 按节点执行人类型(a_executor_type)交给对应的获取服务
 * SU/SP-静态用户/岗位, RU/RP-路由用户/岗位, GRANT-授权规则, PROC-存储过程, WEB-web服务, JAVA-java方法,
 * VAR-实体属性变量(值为用户ID, 多个以逗号分隔)
 */
@Service("activityConfigExecutorServiceFacade")
public class ActivityConfigExecutorServiceFacade {

	@Resource(name = "staticActivityConfigExecutorService")
	private AbstractActivityConfigExecutorServiceImpl staticActivityConfigExecutorService;

	@Resource(name = "routeActivityConfigExecutorService")
	private AbstractActivityConfigExecutorServiceImpl routeActivityConfigExecutorService;

	@Resource(name = "grantActivityConfigExecutorService")
	private AbstractActivityConfigExecutorServiceImpl grantActivityConfigExecutorService;

	@Resource(name = "procActivityConfigExecutorService")
	private AbstractActivityConfigExecutorServiceImpl procActivityConfigExecutorService;

	@Resource(name = "webServiceActivityConfigExecutorService")
	private AbstractActivityConfigExecutorServiceImpl webServiceActivityConfigExecutorService;

	@Resource(name = "javaActivityConfigExecutorService")
	private AbstractActivityConfigExecutorServiceImpl javaActivityConfigExecutorService;

	@Resource(name = "submitterExecutorAvoidService")
	private AbstractActivityExecutorAvoidServiceImpl submitterExecutorAvoidService;

	@Resource
	private ActivityExecutorDao activityExecutorDao;

	@Resource
	private ProcessEngineCommonService processEngineCommonService;

	/**
	 * 根据节点实例和流程实例计算节点的执行人列表: 配置的执行人记入节点(activityConfigExecutorList),
	 * 流程设置提交人规避且节点参与规避时返回去掉提交人后的列表
	 */
	public List<ActivityExecutorBean> getActivityConfigExecutorList(ActivityBean activityBean,
			ProcessInstanceBean processInstanceBean) throws Exception {
		List<ActivityExecutorBean> executors = getConfigExecutorList(activityBean, processInstanceBean);
		// A null from a service becomes an empty list, so the activity's config executor list is
		// never null afterwards.
		activityBean.setActivityConfigExecutorList(executors == null ? new ArrayList<ActivityExecutorBean>() : executors);
		// Avoidance needs p_avoid_submitter = Y on the instance and a_is_avoid_flag = Y on the
		// activity; any other value, including a missing one, returns the stored list.
		String avoidSubmitter = (String) PropertyHandlerUtil.insPropertyList2Map(processInstanceBean.getInsPropertyList()).get("p_avoid_submitter");
		if ("Y".equals(avoidSubmitter) && "Y".equals(PropertyHandlerUtil.findInsActPropertyValue(activityBean, "a_is_avoid_flag"))) {
			return submitterExecutorAvoidService.avoidExecutor(activityBean.getActivityConfigExecutorList(), processInstanceBean);
		}
		return activityBean.getActivityConfigExecutorList();
	}

	private List<ActivityExecutorBean> getConfigExecutorList(ActivityBean activityBean,
			ProcessInstanceBean processInstanceBean) throws Exception {
		if (activityBean == null) {
			throw new Exception("获取节点执行人失败: 节点不存在!");
		}
		String executorType = PropertyHandlerUtil.findInsActPropertyValue(activityBean, "a_executor_type");
		// SU and SP share the static service, and RU and RP share the route service; each service
		// receives the whole activity.
		if ("SU".equals(executorType) || "SP".equals(executorType)) {
			return staticActivityConfigExecutorService.getActivityConfigExecutorList(activityBean, processInstanceBean);
		} else if ("RU".equals(executorType) || "RP".equals(executorType)) {
			return routeActivityConfigExecutorService.getActivityConfigExecutorList(activityBean, processInstanceBean);
		} else if ("GRANT".equals(executorType)) {
			return grantActivityConfigExecutorService.getActivityConfigExecutorList(activityBean, processInstanceBean);
		} else if ("PROC".equals(executorType)) {
			return procActivityConfigExecutorService.getActivityConfigExecutorList(activityBean, processInstanceBean);
		} else if ("WEB".equals(executorType)) {
			return webServiceActivityConfigExecutorService.getActivityConfigExecutorList(activityBean, processInstanceBean);
		} else if ("JAVA".equals(executorType)) {
			return javaActivityConfigExecutorService.getActivityConfigExecutorList(activityBean, processInstanceBean);
		} else if ("VAR".equals(executorType)) {
			return getVarExecutorList(activityBean, processInstanceBean);
		}
		// A null or unknown type throws with the activity name instead of returning no executors.
		throw new Exception("获取节点【" + activityBean.getName() + "】执行人失败: 不支持的执行人类型【" + executorType + "】!");
	}

	/**
	 * 执行人变量(a_exec_var, 如 ${e_submitter}): 按实例实体属性取值, 值为用户ID
	 */
	private List<ActivityExecutorBean> getVarExecutorList(ActivityBean activityBean,
			ProcessInstanceBean processInstanceBean) throws Exception {
		List<ActivityExecutorBean> executorList = new ArrayList<ActivityExecutorBean>();
		String exp = PropertyHandlerUtil.findInsActPropertyValue(activityBean, "a_exec_var");
		// A missing or empty variable expression gives an empty list, not an error.
		if (exp == null || "".equals(exp)) {
			return executorList;
		}
		// Example: if the expression resolves to "u1, ,u2,", splitting on commas and trimming
		// keeps u1 and u2 and drops the empty pieces.
		String value = processEngineCommonService.replaceVariable(exp, processInstanceBean.getAttrList(), activityBean);
		List<String> userIds = new ArrayList<String>();
		for (String userId : value.split(",")) {
			if (!"".equals(userId.trim())) {
				userIds.add(userId.trim());
			}
		}
		// The DAO is called only when at least one id remains, and a null result from it leaves
		// the list empty.
		if (userIds.size() > 0) {
			List<ActivityExecutorBean> list = activityExecutorDao.getActivityExecutorListByUserIdList(userIds);
			if (list != null) {
				executorList.addAll(list);
			}
		}
		return executorList;
	}
}
