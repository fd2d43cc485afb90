/*
 * Switches the session user's active role between two hooks, one run before and one after. The new
 * role's id, name and code are read from request parameters and written into session variables.
 * The role id is then passed, with the user id already held in the session, to
 * PlatformUtil.setUserRole.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.framework.util.ParameterUtil;
import com.cyvotec.xip.platform.service.AfterRoleSwitchService;
import com.cyvotec.xip.platform.service.BeforeRoleSwitchService;
import com.cyvotec.xip.platform.service.SwitchRoleService;
import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.platform.util.PlatformUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Service;

@Service("switchRoleService")
public class SwitchRoleServiceImpl implements SwitchRoleService {
	@Resource
	private BeforeRoleSwitchService beforeRoleSwitchService; //角色切换前回调
	@Resource
	private AfterRoleSwitchService afterRoleSwitchService; //角色切换后回调
	
	@Override
	public void switchRole(HttpServletRequest request) throws Exception {
		// The before hook runs ahead of any session change, so an exception here leaves the
		// session's role values as they were.
		beforeRoleSwitchService.beforeRoleSwitchProcess(request);
		
		//切换角色
		HttpSession session = request.getSession();
		String userId = CurrentSessionVar.getUserId(session);
		String roleId = request.getParameter("roleId");
		String roleName = request.getParameter("roleName");
		String roleCode = request.getParameter("roleCode");
		// getParameter returns null for an absent parameter, and that value is passed on
		// unchecked.
		ParameterUtil.setSessionVars(request, SessionVariable.roleId, roleId);
		ParameterUtil.setSessionVars(request, SessionVariable.roleName, roleName);
		ParameterUtil.setSessionVars(request, SessionVariable.roleCode, roleCode);
		PlatformUtil.setUserRole(userId, roleId);

		// Reached only when every earlier step finished without throwing.
		afterRoleSwitchService.afterRoleSwitchProcess(request);
	}

}
