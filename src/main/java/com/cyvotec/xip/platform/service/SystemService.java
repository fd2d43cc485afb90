/*
 * Declares system-level lookups and changes: a parameter value scoped by parameter, app, model and
 * org codes; password state checks and changes; saving and reading a default role; roles by id or
 * by user; and all system variables as map rows.
 */
package com.cyvotec.xip.platform.service;

import com.cyvotec.xip.platform.modal.Role;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.modal.UserRole;

import java.util.HashMap;
import java.util.List;

public interface SystemService {
	public String getParamValue(String paramCode, String appCode, String modelCode, String orgId);
	public boolean isResetPassword(String userId);
	public boolean isIneffectivePassword(String userId);
	public boolean isDefineDefaultRole(String userId);
	public void saveDefaultRole(UserRole userRole) throws Exception;
	public String getDefaultRoleByUserId(String userId);
	public void modifyPassword(User user)  throws Exception;
	public Role getRoleById(String roleId);
	public List<HashMap> getAllSystemVariables();

    public List<HashMap> getRolesByUserId(String userId);

    public List<HashMap> getAllRolesByUserId(String userId);

}
