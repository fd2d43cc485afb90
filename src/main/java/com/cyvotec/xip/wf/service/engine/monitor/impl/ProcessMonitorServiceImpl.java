/*
 * Applies monitoring changes to stored process instances. Each update first resolves a list of
 * instance ids, either from an explicit list of instance codes or through a ProcessMonitorDAO
 * lookup keyed on instance code plus activity or transition, then passes those ids and the change
 * map to DAO write calls. Activity updates choose their set of DAO change calls by node type. The
 * three attribute updates run in a READ_COMMITTED transaction that rolls back on any exception,
 * while updateInsActTask and stopProcess catch failures and report them in a result map with flag
 * "1" and a message.
 */
package com.cyvotec.xip.wf.service.engine.monitor.impl;

import com.cyvotec.xip.wf.dao.engine.ProcessMonitorDAO;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.service.engine.core.ProcessEngine;
import com.cyvotec.xip.wf.service.engine.monitor.ProcessMonitorService;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 工作流实例监控服务类
 * 
 */
@Service(value = "processMonitorService")
public class ProcessMonitorServiceImpl implements ProcessMonitorService {

	/**
	 * Used only by stopProcess, to load an instance by id and revoke it.
	 */
	@Resource
	private ProcessEngine processEngine;

	@Resource
	private ProcessMonitorDAO processMonitorDAO;

	/**
	 * 更新查询到的流程实例的ins_attrs字段
	 * 
	 * @param insCode
	 *            流程实例编码
	 * @param hashmap
	 *            需要插入或更新的HashMap
	 * @throws Exception
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateInsAttrs(String insCode, HashMap<String, Object> hashmap,
			List<String> insCodeList) throws Exception {
		// The catch rethrows the same exception, so any DAO failure propagates and, because
		// rollbackFor covers Exception, undoes writes already made in this call.
		try {
			// A null map means there is nothing to change, so no DAO call is made, not even the id
			// lookup.
			if (hashmap != null) {
				List<String> insIdList = null;
				// A non-empty insCodeList takes priority and insCode is ignored; a null or empty
				// list falls back to finding instances by insCode.
				if (insCodeList != null && !insCodeList.isEmpty()) {
					insIdList = processMonitorDAO.getInsIdList(insCodeList);
				} else {
					insIdList = processMonitorDAO
							.getInstancesByCode(insCode);
				}
				processMonitorDAO.updateInsProperties(insIdList, hashmap);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 更新某个流程实例的某个节点的ins_act_attrs字段
	 * 
	 * @param insCode
	 *            流程实例编码
	 * @param actId
	 *            流程实例某个流转活动Id
	 * @param actType
	 *            节点类型
	 * @param hashmap
	 *            需要插入或更新的HashMap
	 * @param insCodeList
	 * @param isRunning
	 * @throws Exception
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateInsActAttrs(String insCode, String actId,
			String actType, HashMap<String, Object> hashmap,
			List<String> insCodeList, String isRunning) throws Exception {
		try {
			if (hashmap != null) {
				String actState = null;
				// Any value other than "true" in any letter case, including null, gives "started";
				// for example "TRUE" selects running and "yes" selects started.
				if (Boolean.parseBoolean(isRunning)) {
					actState = "running";
				} else {
					actState = "started";
				}
				List<String> insIdList = null;
				if (insCodeList != null && !insCodeList.isEmpty()) {
					insIdList = processMonitorDAO.getInsIdList(insCodeList);
				} else {
					// With no explicit code list, only instances whose activity actId is in
					// actState are selected.
					insIdList = processMonitorDAO.getInstancesByActivity(insCode,
							actId, actState);
				}
				// A null actType throws NullPointerException here, which is rethrown. A type
				// matching no branch makes no change call, although the id lookup has already run.
				if (actType.equals("Start")) {
					processMonitorDAO.changeFunction(hashmap, insIdList, actId);
					processMonitorDAO.changeIsCustomTask(hashmap, insIdList,
							actId);
					processMonitorDAO.changeForm(hashmap, insIdList, actId,
							actType);
				} else if (actType.equals("Function")) {
					processMonitorDAO.changeFunction(hashmap, insIdList, actId);
				} else if (actType.equals("Response")) {
					processMonitorDAO.changeForm(hashmap, insIdList, actId,
							actType);
					// The approver is changed only when the node is in the started state, not when
					// it is running.
					if (actState.equals("started")) {
						processMonitorDAO.changeApprover(hashmap, insIdList,
								actId, actType);
					}
					processMonitorDAO.changeTitle(hashmap, insIdList, actId,
							actState);
				} else if (actType.equals("Notice")) {
					processMonitorDAO.changeForm(hashmap, insIdList, actId,
							actType);
					processMonitorDAO.changeTitle(hashmap, insIdList, actId,
							actState);
					if (actState.equals("started")) {
						processMonitorDAO.changeApprover(hashmap, insIdList,
								actId, actType);
					}
					processMonitorDAO.changeIsCustomTask(hashmap, insIdList,
							actId);
					processMonitorDAO.changeIsNotice(hashmap, insIdList, actId);
					processMonitorDAO.changeBackBizStatus(hashmap, insIdList,
							actId);
					processMonitorDAO.changeRejectBtnName(hashmap, insIdList,
							actId);
					processMonitorDAO.changeRejectBizStatus(hashmap, insIdList,
							actId);
					processMonitorDAO.changeBeforeFunction(hashmap, insIdList,
							actId);
					processMonitorDAO.changeAfterFunction(hashmap, insIdList,
							actId);
				} else if (actType.equals("Countersign")) {
					processMonitorDAO.changeForm(hashmap, insIdList, actId,
							actType);
					processMonitorDAO.changeTitle(hashmap, insIdList, actId,
							actState);
					if (actState.equals("started")) {
						processMonitorDAO.changeApprover(hashmap, insIdList,
								actId, actType);
					}
					processMonitorDAO.changeIsCustomTask(hashmap, insIdList,
							actId);
					processMonitorDAO.changeIsNotice(hashmap, insIdList, actId);
					processMonitorDAO.changeBackBizStatus(hashmap, insIdList,
							actId);
					processMonitorDAO.changeRejectBtnName(hashmap, insIdList,
							actId);
					processMonitorDAO.changeRejectBizStatus(hashmap, insIdList,
							actId);
					processMonitorDAO.changeBeforeFunction(hashmap, insIdList,
							actId);
					processMonitorDAO.changeAfterFunction(hashmap, insIdList,
							actId);
				} else if (actType.equals("End")) {
					// End, like Function, changes only the function setting.
					processMonitorDAO.changeFunction(hashmap, insIdList, actId);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public HashMap<String, String> updateInsActTask(String insCode,
			String actId, List<HashMap<String, Object>> taskMap,
			List<String> insCodeList) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			// A null taskMap skips the update but still reports flag "0".
			if (taskMap != null) {
				List<String> insIdList = null;
				if (insCodeList != null && !insCodeList.isEmpty()) {
					insIdList = processMonitorDAO.getInsIdList(insCodeList);
				} else {
					// Without a code list, only instances whose activity actId is currently
					// "running" are updated.
					insIdList = processMonitorDAO.getInstancesByActivity(insCode,
							actId, "running");
				}
				processMonitorDAO.updateInsActTask(actId, taskMap, insIdList);
			}
			map.put("flag", "0");
			map.put("msg", "流程实例节点待办信息更新完成!");
		} catch (Exception e) {
			// If the exception has no message, the text "null" is appended to the failure message.
			map.put("flag", "1");
			map.put("msg", "流程实例节点待办信息更新失败:" + e.getMessage());
		}
		return map;
	}

	/**
	 * 更新某个流程实例的某个分支的trans_attrs字段
	 * 
	 * @param insCode
	 *            流程实例编码
	 * @param transId
	 *            流程实例某个分支Id
	 * @param hashmap
	 *            需要插入或更新的HashMap
	 * @param insCodeList
	 * @throws Exception
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateInsTransAttrs(String insCode, String transId,
			HashMap<String, Object> hashmap, List<String> insCodeList)
			throws Exception {
		try {
			if (hashmap != null) {
				List<String> insIdList = null;
				if (insCodeList != null && !insCodeList.isEmpty()) {
					insIdList = processMonitorDAO.getInsIdList(insCodeList);
				} else {
					// Instances are found by instance code and transition id; transId is passed
					// again to the write so that only that branch's properties change.
					insIdList = processMonitorDAO.getInstancesByTransition(
							insCode, transId);
				}
				processMonitorDAO.updateInsTransProperties(insIdList, transId,
						hashmap);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public HashMap<String, String> stopProcess(String insId) throws Exception {
		// Both variables are declared outside the try, so the catch can report whatever was
		// obtained before the failure.
		HashMap<String, String> hashmap = null;
		ProcessInstanceBean bean = null;
		try {
			bean = processEngine.getProcessInstanceById(insId);
			hashmap = processEngine.revokeProcess(bean);
			// The instance title is added to the map returned by the engine; if that map is null,
			// this put throws and the catch builds a new map.
			hashmap.put("title", bean.getInstanceTitle());
		} catch (Exception e) {
			// A map already returned by revokeProcess is reused, and its flag and msg entries are
			// overwritten with the failure.
			if (hashmap == null) {
				hashmap = new HashMap<String, String>();
			}
			hashmap.put("flag", "1");
			// The title is null when the failure happened while loading the instance.
			hashmap.put("title", bean != null ? bean.getInstanceTitle() : null);
			hashmap.put("msg", e.getMessage());
		}
		return hashmap;
	}
}
