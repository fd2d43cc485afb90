/*
 * Declares user and role queries: password reset and default-role checks, saving a default role,
 * changing a password, reading roles and users, and reading system parameter values by map or by
 * parameter code.
 */
package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.Role;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.modal.UserRole;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface SystemMapper {
	public String isResetPassword(String userid);
	public String isDefineDefaultRole(String userId);
	public String isDefineDefaultRole4Msql(String userId);
	/**
	 * Both default-role saves declare Exception, so callers must catch it or pass it on.
	 */
	public void saveDefaultRole(UserRole ur) throws Exception;
	public void saveDefaultRole4Mysql(UserRole ur) throws Exception;
	public String getDefaultRoleByUserId(String userId);
	public String getDefaultRoleByUserId4Mysql(String userId);
	public int modifyPassword(User user);
	public Role getRoleById(String roleId);
	//得到系统参数表的值
	public String selectVALByU(Map<String, String> map);
	/**
	 * These take a key map, while selectVALByP takes only a parameter code.
	 */
	public String selectVALByR(Map<String, String> map);
	public String selectVALByA(Map<String, String> map);
	public String selectVALByP(String paramCode);

	public String getPlatformParamVal(String pcode);

	public User getUser(String userId);
	public List<HashMap> getAllSystemVariables();
	/**
	 * 通过用户ID获取角色
	 * @param userId
	 * @return
	 */
	public List<HashMap> getRolesByUserId(String userId);
	/**
	 * 通过用户ID获取所有角色
	 * @param userId
	 * @return
	 */
	public List<HashMap> getAllRolesByUserId(String userId);
}
