/*
 * Spring repository for instance transitions and their flow state, split across two mappers.
 * InsTransitionMapper looks up one transition by instance and line code. InsTransitionStateMapper
 * lists, bulk-deletes and records transition states. Methods that need more than one input pack
 * them into a HashMap, and its string keys must match the parameter names the mapper statements
 * read.
 */
package com.cyvotec.xip.wf.dao.engine.impl;

import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.engine.TransitionDAO;
import com.cyvotec.xip.wf.mapper.InsTransitionMapper;
import com.cyvotec.xip.wf.mapper.InsTransitionStateMapper;
import com.cyvotec.xip.wf.modal.TransStateBean;
import com.cyvotec.xip.wf.modal.TransitionBean;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * WorkFlow:Transition dao 实现类
 */
@Repository("transitionDAO")
public class TransitionDAOImpl extends BaseDAO implements TransitionDAO {

	@Resource
	private InsTransitionMapper insTransitionMapper;
	@Resource
	private InsTransitionStateMapper insTransitionStateMapper;

	@Override
	public TransitionBean getTransitionBean(String instanceId, String lineCode) throws Exception {
		// mapper参数: instanceId, lineCode(连线编码 code)
		HashMap<String, String> params = new HashMap<String, String>();
		// Both values are passed through unchecked, so a null instanceId or lineCode reaches the
		// query as null.
		params.put("instanceId", instanceId);
		params.put("lineCode", lineCode);
		return this.insTransitionMapper.getTransitionBean(params);
	}

	@Override
	public List<TransStateBean> getInsTransStateList(String instanceId) throws Exception {
		return this.insTransitionStateMapper.getInsTransStateList(instanceId);
	}

	@Override
	public void batDelTransState(String instanceId, List<String> actIds) throws Exception {
		// mapper参数: instanceId, list(转出节点ID集合)
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("instanceId", instanceId);
		// The key must stay "list" because the mapper reads the node IDs under that name. A null
		// or empty actIds is handed on unchanged.
		params.put("list", actIds);
		this.insTransitionStateMapper.batDelTransState(params);
	}

	@Override
	public void saveTransitionState(TransitionBean transition) throws Exception {
		// The TransitionBean itself is the parameter, with no map wrapping, so its property names
		// are what the insert reads.
		this.insTransitionStateMapper.saveTransitionState(transition);
	}
}
