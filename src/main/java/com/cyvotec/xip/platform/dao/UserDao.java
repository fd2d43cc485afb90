package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.User;

import java.util.HashMap;
import java.util.List;

/**
 * Looks up and saves users and employees.
 */
public interface UserDao {
	/**
	 * The name and id lookups return single values rather than lists.
	 */
	public String getUserIdByName(String userName);
	public String getUserNameById(String userId);
	public User getUserByName(String userName);
	public String getUserEmpNameById(String userId);
	/**
	 * Users of the given ids, keyed by user id.
	 */
	public HashMap<String, Object> getUsers(List<String> users) throws Exception;
	/**
	 * Unlike the lookups above it, this one declares a checked exception.
	 */
	public User getUserById(String userId) throws Exception;
	public List<HashMap> getEmpIdByEmpCode(String inEmpCode);
	public void saveEmp(HashMap empMap);
	public void saveUser(HashMap userMap);
	public void saveInRegist(HashMap inSaveUserMap);
	public List<HashMap> getUserByEmpId(String getEmpId);
}
