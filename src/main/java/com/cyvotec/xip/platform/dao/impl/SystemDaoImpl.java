/*
 * Reads configuration values at user, role, app and platform level, enforces password rules,
 * changes passwords and manages a user's default role, all through the injected SystemMapper.
 * Password policy comes from the platform parameters PW_TERM, PW_LEN_LIMIT and PW_INCLUDE_CHAR,
 * and a missing or malformed value disables the matching rule. modifyPassword runs isValidPassword
 * before the update. Default-role queries choose a statement by database type.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.SystemDao;
import com.cyvotec.xip.platform.mapper.SystemMapper;
import com.cyvotec.xip.platform.modal.Role;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.modal.UserRole;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.util.DateUtil;
import com.cyvotec.xip.util.RegularUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository("systemDaoImpl")
public class SystemDaoImpl implements SystemDao {
	private static final Logger logger = Logger.getLogger(SystemDaoImpl.class);

    @Resource
    private SystemMapper systemMapper;
    

	/**
	 * 按用户user获取参数值
	 */

	public String getVALByU(String userId,String paramCode) {
		Map<String,String> map=new HashMap<String,String>();
		
		map.put("userId", userId);;
		map.put("paramCode", paramCode);
		
		return systemMapper.selectVALByU(map);
	}


	/**
	 * 按用户角色获取参数值
	 */
	public String getVALByR(String roleId,String paramCode) {
		Map<String,String> map=new HashMap<String,String>();
		
		map.put("roleId", roleId);;
		map.put("paramCode", paramCode);
		
		return systemMapper.selectVALByR(map);
	}
	
	/**
	 * 按应用获取参数值
	 */
	public String getVALByA(String appId,String paramCode) {
		Map<String,String> map=new HashMap<String,String>();
		
		map.put("appId", appId);;
		map.put("paramCode", paramCode);
		
		return systemMapper.selectVALByA(map);
	}


	/* (非 Javadoc)
	 * @see com.cyvotec.xip.platform.dao.SystemDao#getVALByP(java.lang.String)
	 */
	
	public String getVALByP(String paramCode) {
		
		return systemMapper.selectVALByP(paramCode);
	}

	public boolean isResetPassword(String currentUserId){
		return "Y".equals(systemMapper.isResetPassword(currentUserId));
	}

	@Override
	public boolean isIneffectivePassword(String currentUserId) {
		boolean flag = false;
		int interval=0;
		// PW_TERM counts months of 30 days, and a missing or non-integer value becomes 0, meaning
		// passwords never expire. For example, PW_TERM 3 marks a password expired once more than
		// 90 days have passed since the last change, so exactly 90 days is still valid.
		String val = systemMapper.getPlatformParamVal("PW_TERM");
		if(val != null && RegularUtil.isInteger(val)){
			interval=Integer.parseInt(val);
		}else{
			interval=0;
		}
		//如果管理员没有设置或设置为0，则表示密码不失效
		if(interval==0){
			return false;
		}
		User u=systemMapper.getUser(currentUserId);
		//管理员刚（初始）设置的密码不判定为失效
		if("Y".equals(u.getHaveRestPwd())){
			return false;
		}
		Date startDate =u.getLastChgPwdDate();//最后更新的时间
		Date endDate = new Date();//当前时间
		
		try {
			int intervaldays = DateUtil.getDaysBetween(startDate,endDate);
			if(intervaldays> interval*30){
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	@Override
	public boolean isDefineDefaultRole(String currentUserId){
		try {
			if("mysql".endsWith(PlatformUtil.getDbType())){
				// The MySQL statement is used when the database type is a suffix of "mysql", such
				// as "mysql" itself. Any result other than "0" counts as defined, and any
				// exception yields false.
				return !"0".equals(systemMapper.isDefineDefaultRole4Msql(currentUserId));
			}else{
				return !"0".equals(systemMapper.isDefineDefaultRole(currentUserId));
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void saveDefaultRole(UserRole userRole) throws Exception {
		logger.debug("saveDefaultRole invoke");
		// Unlike the other database checks, here the exact value "oracle" selects the default
		// statement and every other type uses the MySQL one.
		if("oracle".equals(PlatformUtil.getDbType())){
			systemMapper.saveDefaultRole(userRole);
		}else{
			systemMapper.saveDefaultRole4Mysql(userRole);
		}
	}
	
	@Override
	public String getDefaultRoleByUserId(String userId) {
		if("mysql".equalsIgnoreCase(PlatformUtil.getDbType())){
			return systemMapper.getDefaultRoleByUserId4Mysql(userId);
		}else{
			return systemMapper.getDefaultRoleByUserId(userId);
		}
	}
	
	@Override
	public void modifyPassword(User user) throws Exception{
		try {
			// Validation runs unless the flag is exactly "N", so a null flag is still validated.
			if(!"N".equals(user.getIsValidPassword())){
				isValidPassword(user);
			}
			int updateCount = systemMapper.modifyPassword(user);
			// Zero updated rows is reported as a wrong old password only when an old password was
			// supplied; without one, zero updates end silently.
			if(updateCount == 0&&user.getOldPassword()!= null){
				throw new Exception("原密码输入不正确，请确认！");
			}
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 密码校验
	 * @param user
	 * @throws Exception 
	 */
	private void isValidPassword(User user) throws Exception{
		try {
			int pwdLen = 0;
			// A missing or non-integer PW_LEN_LIMIT means no minimum length. For example, a limit
			// of 8 with the new password abc123 (6 characters) throws.
			String lenVal = systemMapper.getPlatformParamVal("PW_LEN_LIMIT");
			if(lenVal != null && RegularUtil.isInteger(lenVal)){
				pwdLen=Integer.parseInt(lenVal);
			}else{
				pwdLen=0;
			}
			if(pwdLen!=0&&pwdLen>user.getPassword().length()){
				throw new Exception("新密码长度不足"+pwdLen+"位，请确认！");
			}
			String chrFlag =null;
			String chrVal = systemMapper.getPlatformParamVal("PW_INCLUDE_CHAR");
			// Only "Y" turns on the letter-and-digit check; any other value, or none, is treated
			// as N.
			if(chrVal != null && ("Y".equals(chrVal) || "N".equals(chrVal))){
				chrFlag = chrVal;
			}else{
				chrFlag="N";
			}
			if("Y".equals(chrFlag)){
				if(!RegularUtil.isIncludeCharAndNumberic(user.getPassword())){
					throw new Exception("新密码须包含字母和数字，请确认！");
				}
			}
			
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public Role getRoleById(String roleId) {
		return systemMapper.getRoleById(roleId);
	}

	@Override
	public List<HashMap> getAllSystemVariables() {
		return systemMapper.getAllSystemVariables();
	}

	@Override
	public List<HashMap> getRolesByUserId(String currentUserId) {
		return systemMapper.getRolesByUserId(currentUserId);
	}

	@Override
	public List<HashMap> getAllRolesByUserId(String currentUserId){
		return systemMapper.getAllRolesByUserId(currentUserId);
	}


}
