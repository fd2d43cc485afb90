/*
 * Spring service for user lookups and registration, all through the injected UserDao. Lookups pass
 * their argument straight to the DAO. The registration methods copy selected keys from the
 * caller's map into new maps, add the current time and, for a full registration, a generated
 * employee id, then hand the maps to the DAO. A full registration writes an employee record and
 * then a user record, linked by that one employee id.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.dao.UserDao;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.service.UserService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

//用户管理类
@Service("userServiceImpl") 
public class UserServiceImpl implements UserService {
	@Resource
	private UserDao userDao;

	//通过用户名取得用户userId
	public String getUserIdByName(String userName) {
		return userDao.getUserIdByName(userName);
	}

	//通过用户userId 取得用户名
	public String getUserNameById(String userId) {
		
		return userDao.getUserNameById(userId);
	}

	//通过用户名取得用户
	public User getUserByName(String userName) {
		return userDao.getUserByName(userName);
	}
	//通过用户userId取得用户
	public User getUserById(String userId) {
		try {
			return userDao.getUserById(userId);
		} catch (Exception e) {
			// Any exception from the DAO, checked or not, is rethrown wrapped in a
			// RuntimeException, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
	//通过用户userId取得用户员工姓名
	public String getUserEmpNameById(String userId) {
		
		return userDao.getUserEmpNameById(userId);
	}
	//通过员工编码取得系统员工表中的信息
	@Override
	public List<HashMap> getEmpIdByEmpCode(String inEmpCode) {
		return userDao.getEmpIdByEmpCode(inEmpCode);
	}
	/*
	 * 注册用户存入系统用户表， 注册用户员工存入系统员工表
	 */
	@Override
	@Transactional(
			isolation = Isolation.READ_COMMITTED,
			propagation = Propagation.REQUIRED
			)
	public void saveRegist(HashMap<String,String> params) {
		// One random UUID becomes both the new employee's key and the empId that links the user
		// row to it.
		String empId = UUID.randomUUID().toString();// 生成系统员工ID
		//注册用户信息
		HashMap userMap = new HashMap();
		userMap.put("userId", params.get("userId"));
		userMap.put("userName", params.get("userName"));
		userMap.put("passWord", params.get("passWord"));
		userMap.put("start_date", new Date());
		userMap.put("end_date", new Date());
		userMap.put("empId", empId);
		//注册用户员工信息
		HashMap empMap = new HashMap();
		empMap.put("empId", empId);
		empMap.put("outEmpCode", params.get("outEmpCode"));
		empMap.put("myName", params.get("myName"));
		empMap.put("TelPhone", params.get("TelPhone"));
		empMap.put("e_mail", params.get("e_mail"));
		empMap.put("create_date", new Date());
		empMap.put("end_date", new Date());
		
		// The employee is inserted before the user. With REQUIRED propagation both inserts run in
		// one transaction, joining the caller's transaction if one is open.
		userDao.saveEmp(empMap);
		userDao.saveUser(userMap);
	}
	//保存注入的注册用户
	@Override
	public void saveInRegist(HashMap<String,String> inUserMap){
		
		HashMap inSaveUserMap = new HashMap();
		inSaveUserMap.put("inUserId", inUserMap.get("inUserId"));
		inSaveUserMap.put("userName", inUserMap.get("userName"));
		inSaveUserMap.put("passWord", inUserMap.get("passWord"));
		// Unlike saveRegist, this writes no employee row and generates no id; the caller's
		// getEmpId value is passed through as given.
		inSaveUserMap.put("getEmpId", inUserMap.get("getEmpId"));
		inSaveUserMap.put("start_date", new Date());
		inSaveUserMap.put("end_date", new Date());
		
		userDao.saveInRegist(inSaveUserMap);
	}

	//通过员工ID取得用户信息(Json格式)，无结果时返回空串
	@Override
	public String getUserByEmpId(String getEmpId) {
		List<HashMap> result = userDao.getUserByEmpId(getEmpId);
		String json = JSONUtil.beanListToJson(result, null);
		// The JSON is built first and then replaced by an empty string when no rows came back, so
		// an empty result never yields a JSON array.
		if(result.size() == 0){
			json = "" ;
		}
		return json;
	}
}
