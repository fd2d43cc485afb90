/*
 * Serves the workflow module's read-only queries by handing each request to one of several
 * injected mapper interfaces. The app, process and instance lookups first read the current user's
 * id from CurrentUserUtil, then pack it with the caller's filters into a parameter map. The other
 * methods pass the caller's condition map straight to a mapper, and the two user-list queries
 * first add a lowercased database type to it. Paging goes to the inherited BaseDAO routine. The
 * class keeps no state of its own beyond the injected mappers.
 */
package com.cyvotec.xip.wf.dao.query.impl;

import com.cyvotec.xip.platform.mapper.AppMapper;
import com.cyvotec.xip.platform.mapper.UserMapper;
import com.cyvotec.xip.platform.mapper.XipPubOrgsMapper;
import com.cyvotec.xip.platform.modal.Application;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.modal.XipPubOrgs;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.query.CommonQueryDAO;
import com.cyvotec.xip.wf.mapper.CommonMapper;
import com.cyvotec.xip.wf.mapper.EntityMapper;
import com.cyvotec.xip.wf.mapper.InstanceMapper;
import com.cyvotec.xip.wf.mapper.ProcessMapper;
import com.cyvotec.xip.wf.modal.EntityBean;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * Registered under the bean name "commonQueryDAO", so any injection by name must use exactly that
 * string.
 */
@Repository("commonQueryDAO")
public class CommonQueryDAOImpl extends BaseDAO implements CommonQueryDAO {
	// 依赖注入平台组织单位
	@Resource
	private XipPubOrgsMapper orgMapper;
	// 依赖注入工作流平台应用
	@Resource
	private AppMapper appMapper;
	// 依赖注入工作流业务实体
	@Resource
	private EntityMapper entityMapper;

	/**
	 * Backs getProcesses only.
	 */
	@Resource
	private ProcessMapper processMapper;

	/**
	 * Shared by getInstances and getInstances4Monitor.
	 */
	@Resource
	private InstanceMapper instanceMapper;
	
	/**
	 * Backs the form, user, post, department and organization list queries.
	 */
	@Resource
	private CommonMapper commonMapper;

	/**
	 * Used only by getUserById.
	 */
	@Resource
	private UserMapper userMapper;
	
	/**
	 * @Title: getApps
	 * @Description: 获取当前用户工作流维护的应用列表
	 * @return: List<Application> 应用列表
	 * @throws Exception
	 */
	@Override
	public List<Application> getApps() throws Exception {
		// The catch block rethrows the same exception unchanged, so the mapper's exception reaches
		// the caller as is, and whatever the mapper returns is passed back.
		List<Application> appList = null;
		try {
			// The mapper receives only the user id, so the app list is scoped to the logged-in
			// user rather than to any argument.
			String userId = CurrentUserUtil.getCurrentUserId();
			appList = appMapper.getAppListForUserSec(userId);
		} catch (Exception e) {
			throw e;
		}
		return appList;
	}

	/**
	 * @Title: getEntities
	 * @Description: 获取应用下所有维护的业务实体列表
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<EntityBean> getEntities(String appId) throws Exception {
		List<EntityBean> entityList = null;
		try {
			entityList = entityMapper.getEntityByAppId(appId);
		} catch (Exception e) {
			throw e;
		}
		return entityList;
	}

	@Override
	public List<ProcessBean> getProcesses(String appId, String entityId,
			String processName) throws Exception {
		List<ProcessBean> processList = null;
		try {
			String userId = CurrentUserUtil.getCurrentUserId();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("appId", appId);
			params.put("entityId", entityId);
			params.put("processName", processName);
			// The map keys "userId", "appId", "entityId" and "processName" must match the
			// parameter names the mapper's query reads; a null filter is stored as a null entry
			// rather than left out.
			processList = processMapper.getProcess(params);
		} catch (Exception e) {
			throw e;
		}
		return processList;
	}

	@Override
	public List<ProcessInstanceBean> getInstances(String appId,
			String entityId, String insName, String opType) throws Exception {
		List<ProcessInstanceBean> instanceList = null;
		try {
			String userId = CurrentUserUtil.getCurrentUserId();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("appId", appId);
			params.put("entityId", entityId);
			// The instance name reaches the mapper only under the "insTitle" key.
			params.put("insTitle", insName);
			params.put("opType", opType);
			// This map carries the same user scoping as getProcesses, plus opType.
			instanceList = instanceMapper.getInstances(params);
		} catch (Exception e) {
			throw e;
		}
		return instanceList;
	}
	
	/**
	 * 按查询条件获取业务实体
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<ProcessInstanceBean> getInstances4Monitor(HashMap<String, Object> condition) throws Exception {
		// The condition map is forwarded untouched, so its keys must be the ones the mapper's
		// query expects.
		return instanceMapper.getInstances4Monitor(condition);
	}

	@Override
	public List execPageProcess(List list, String start, String limit)
			throws Exception {
		// start and limit stay strings here; any parsing and range handling is done by
		// BaseDAO.execPageProcess.
		return super.execPageProcess(list, start, limit);
	}

	@Override
	public List<XipPubOrgs> getSecXipPubOrgs(HashMap<String, String> condition)
			throws Exception {
		return orgMapper.getSecXipPubOrgs(condition);
	}
	
	@Override
	public List<HashMap<String, String>> getFormList(HashMap<String, String> condition) {
		return commonMapper.getFormList(condition);
	}

	@Override
	public List<HashMap<String, String>> getProcForms(HashMap<String, String> condition) {
		return commonMapper.getProcForms(condition);
	}
	
	@Override
	public List<HashMap<String, String>> getUserList(HashMap<String, Object> condition) {
		// This writes into the caller's own map and replaces any existing "dbType" value. For
		// example, a type reported as "XyzDB" is stored as "xyzdb". A null condition throws
		// NullPointerException before the mapper is called.
		condition.put("dbType", PlatformUtil.getDbType().toLowerCase());
		return commonMapper.getUserList(condition);
	}
	
	@Override
	public List<HashMap<String, String>> getUserListByOrgId(HashMap<String, Object> condition) {
		// Same database-type tagging as getUserList, and it also mutates the caller's map.
		condition.put("dbType", PlatformUtil.getDbType().toLowerCase());
		return commonMapper.getUserListByOrgId(condition);
	}
	
	@Override
	public List<HashMap<String, String>> getPostList(
			HashMap<String, Object> condition) {
		return commonMapper.getPostList(condition);
	}
	
	@Override
	public List<HashMap<String, String>> getDeptList(
			HashMap<String, String> condition) {
		return commonMapper.getDeptList(condition);
	}
	
	@Override
	public List<HashMap<String, String>> getOrgList(
			HashMap<String, String> condition) {
		return commonMapper.getOrgList(condition);
	}

	@Override
	public User getUserById(String userId) throws Exception {
		return userMapper.getUserById(userId);
	}
}
