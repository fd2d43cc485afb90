/*
 * Declares user and role reads: password reset and expiry checks, default-role check, lookup and
 * saving, roles by id or by user, and system variables. getVALByU, getVALByR and getVALByA read a
 * variable's value by name for a given user, role or application id, and getVALByP by name alone.
 * Only saveDefaultRole and modifyPassword declare a checked Exception.
 */
package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.Role;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.modal.UserRole;

import java.util.HashMap;
import java.util.List;

public interface SystemDao {
    public boolean isResetPassword(String userId);
    public boolean isIneffectivePassword(String userId);
    public boolean isDefineDefaultRole(String userId);
    public void saveDefaultRole(UserRole userRole) throws Exception;
    public String getDefaultRoleByUserId(String userId);
    public String getVALByU(String userId, String varName);
	public String getVALByR(String roleId, String varName);
	public String getVALByA(String appId, String varName);
	public String getVALByP(String varName);
	public void modifyPassword(User user) throws Exception;
	public Role getRoleById(String roleId);
	public List<HashMap> getAllSystemVariables();
	public List<HashMap> getRolesByUserId(String userId);
	public List<HashMap> getAllRolesByUserId(String userId);
}
