/*
 * Gives the user DAO contract a Spring repository bean that passes each lookup and save straight
 * to the injected UserMapper and returns the mapper's result unchanged. Only getUsers adds logic,
 * turning the mapper's list into a map keyed by user id.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.UserDao;
import com.cyvotec.xip.platform.mapper.UserMapper;
import com.cyvotec.xip.platform.modal.User;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("userDaoImpl")
public class UserDaoImpl implements UserDao {

	/**
	 * Injected by the container; every method uses it, so the bean cannot serve calls before
	 * injection.
	 */
	@Resource
	private UserMapper userMapper;

	@Override
	public String getUserIdByName(String userName) {
		return this.userMapper.getUserIdByName(userName);
	}

	@Override
	public String getUserNameById(String userId) {
		return this.userMapper.getUserNameById(userId);
	}

	@Override
	public User getUserByName(String userName) {
		return this.userMapper.getUserByName(userName);
	}

	@Override
	public String getUserEmpNameById(String userId) {
		return this.userMapper.getUserEmpNameById(userId);
	}

	@Override
	public HashMap<String, Object> getUsers(List<String> users) throws Exception {
		// Returned even when the mapper gives null or an empty list, so callers get an empty map
		// rather than null.
		HashMap<String,Object> map = new HashMap<String,Object>();
		List<User> beans = this.userMapper.getUsers(users);
		if(beans != null && beans.size() > 0){
			for(User user : beans){
				// Keyed by getUserId(); if two users share an id, the later one in the list
				// replaces the earlier.
				map.put(user.getUserId(), user);
			}
		}
		return map;
	}

	@Override
	public User getUserById(String userId) throws Exception {
		return this.userMapper.getUserById(userId);
	}

	@Override
	public List<HashMap> getEmpIdByEmpCode(String inEmpCode) {
		return this.userMapper.getEmpIdByEmpCode(inEmpCode);
	}
	@Override
	public void saveEmp(HashMap empMap) {
		this.userMapper.saveEmp(empMap);
	}

	@Override
	public void saveUser(HashMap userMap) {
		this.userMapper.saveUser(userMap);
	}

	@Override
	public void saveInRegist(HashMap inSaveUserMap) {
		this.userMapper.saveInRegist(inSaveUserMap);
	}

	@Override
	public List<HashMap> getUserByEmpId(String getEmpId) {
		return this.userMapper.getUserByEmpId(getEmpId);
	}

}
