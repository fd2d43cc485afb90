/*
 * Declares user lookups between user name, user id and employee id, plus registration of internal
 * and external employees from string maps. Each lookup returns a single value except
 * getEmpIdByEmpCode, which returns a list of row maps.
 */
package com.cyvotec.xip.platform.service;

import com.cyvotec.xip.platform.modal.User;

import java.util.HashMap;
import java.util.List;

public interface UserService {
	public String getUserIdByName(String userName);
	public String getUserNameById(String userId);
	public String getUserEmpNameById(String EmpId);
	public User getUserByName(String userName);
	public User getUserById(String userId);
	
	/**
	 * 根据员工编号查询员工id
	 * @param empCode
	 * @return
	 */
	List<HashMap> getEmpIdByEmpCode(String empCode);
	
	/**
	 * 员工注册用户信息(内部员工)
	 * @param user
	 */
	void saveInRegist(HashMap<String, String> user);

	/**
	 * 员工注册用户信息(外部员工)
	 * @param user
	 */
	void saveRegist(HashMap<String, String> user);
	
	/**
	 * 根据员工id查询用户Id
	 * @param EmpId
	 * @return
	 */
	String getUserByEmpId(String EmpId);
	
}
