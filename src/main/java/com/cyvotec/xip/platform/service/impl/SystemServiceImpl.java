/*
 * Spring service that hands almost every call straight to SystemDao. getParamValue is the only
 * method with its own logic, resolving a parameter through a fallback chain of scopes.
 * saveDefaultRole is the only method with a declared transaction.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.framework.util.StringUtil;
import com.cyvotec.xip.platform.dao.SystemDao;
import com.cyvotec.xip.platform.modal.Role;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.modal.UserRole;
import com.cyvotec.xip.platform.service.SystemService;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("systemServiceImpl")
public class SystemServiceImpl implements SystemService {
	@Resource
	private SystemDao systemDao;

	// Looks the parameter up by user, then role, then app, then the platform default
	@Override
	public String getParamValue(String userId, String roleId, String appId,
			String paramCode) {
		String val = "";
		// A null or empty parameter code returns "" without any DAO call.
		if(StringUtil.isNullOrEmpty(paramCode)){
			return "";
		}
		// Each scope is skipped when its id is null or empty, and a null or empty value from the
		// DAO falls through to the next scope. For example, with userId "u1" and no user value,
		// roleId empty and appId "a1" holding "x", the method returns "x" after two DAO calls.
		if(!StringUtil.isNullOrEmpty(userId)){
			val = systemDao.getVALByU(userId, paramCode);
			if(!StringUtil.isNullOrEmpty(val)){
				return val;
			}
		}
		if(!StringUtil.isNullOrEmpty(roleId)){
			val = systemDao.getVALByR(roleId, paramCode);
			if(!StringUtil.isNullOrEmpty(val)){
				return val;
			}
		}
		if(!StringUtil.isNullOrEmpty(appId)){
			val = systemDao.getVALByA(appId, paramCode);
			if(!StringUtil.isNullOrEmpty(val)){
				return val;
			}
		}
		// This lookup runs whenever no earlier scope gave a value, and its result is returned
		// unchecked, so it may be null or empty.
		val = systemDao.getVALByP(paramCode);
		return val;
	}

	@Override
	public boolean isResetPassword(String userId) {
		return systemDao.isResetPassword(userId);
	}

	@Override
	public boolean isIneffectivePassword(String userId) {
		return systemDao.isIneffectivePassword(userId);
	}

	@Override
	public boolean isDefineDefaultRole(String userId) {
		return systemDao.isDefineDefaultRole(userId);
	}

	@Override
	@Transactional(isolation=Isolation.READ_COMMITTED, propagation=Propagation.REQUIRED)
	public void saveDefaultRole(UserRole userRole) throws Exception {
		 systemDao.saveDefaultRole(userRole);
	}

	@Override
	public String getDefaultRoleByUserId(String userId) {
		return systemDao.getDefaultRoleByUserId(userId);
	}

	@Override
	public void modifyPassword(User user) throws Exception{
		systemDao.modifyPassword(user);
	}

	@Override
	public Role getRoleById(String roleId){
		return systemDao.getRoleById(roleId);
	}
	
	@Override
	public List<HashMap> getAllSystemVariables(){
		return systemDao.getAllSystemVariables();
	}

	@Override
	public List<HashMap> getRolesByUserId(String userId) {
		return systemDao.getRolesByUserId(userId);
	}

	@Override
	public List<HashMap> getAllRolesByUserId(String userId) {
		return systemDao.getAllRolesByUserId(userId);
	}
}
