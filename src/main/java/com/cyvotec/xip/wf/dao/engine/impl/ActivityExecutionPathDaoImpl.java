/*
 * Spring repository that answers execution-path queries for a process instance by passing each
 * call straight to ActivityExecutionPathMapper. It does no parameter wrapping and no
 * post-processing, so lists, nulls and exceptions come back exactly as the mapper produces them.
 */
package com.cyvotec.xip.wf.dao.engine.impl;

import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.engine.ActivityExecutionPathDao;
import com.cyvotec.xip.wf.mapper.ActivityExecutionPathMapper;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程实例执行路径查询DAO实现类
 */
@Repository("activityExecutionPathDao")
public class ActivityExecutionPathDaoImpl extends BaseDAO implements ActivityExecutionPathDao {

	@Resource
	private ActivityExecutionPathMapper activityExecutionPathMapper;

	@Override
	public List<ActivityBean> getExecutePath(String instanceId) {
		return activityExecutionPathMapper.getExecutePath(instanceId);
	}

	@Override
	public List<ActivityBean> getExecutedPath(String instanceId) {
		return activityExecutionPathMapper.getExecutedPath(instanceId);
	}

	/**
	 * The whole ActivityBean is the mapper parameter, so the query reads the node's fields
	 * directly instead of taking a single ID.
	 */
	@Override
	public List<ActivityExecutorBean> getActRealExecutor(ActivityBean activity) {
		return activityExecutionPathMapper.getActRealExecutor(activity);
	}

	@Override
	public ActivityBean getLastExecutionActivityNode(String instanceId) {
		return activityExecutionPathMapper.getLastExecutionActivityNode(instanceId);
	}
}
