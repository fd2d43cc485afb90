/*
 * Declares user and employee lookups by name, ID or employee code, and inserts of employees, users
 * and registrations.
 */
package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.User;

import java.util.HashMap;
import java.util.List;

public interface UserMapper {

	public String getUserIdByName(String userName);
	public String getUserNameById(String empId);
	public String getUserEmpNameById(String empId);
	public User getUserByName(String userName);

	/**
	 * Takes a list of user IDs and returns the matching users in one call.
	 */
	public List<User> getUsers(List<String> userIds);

	public User getUserById(String uid);
	public List<HashMap> getEmpIdByEmpCode(String empCode);
	public void saveEmp(HashMap employee);
	public void saveUser(HashMap user);
	public void saveInRegist(HashMap reg);
	public List<HashMap> getUserByEmpId(String empId);
}
