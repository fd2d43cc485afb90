/*
 * Data-access contract for HR maintenance of employees, users, departments, posts, assignments,
 * organisations and user grants. Writes come in insert, update and delete groups per entity. Check
 * methods return entity lists rather than flags, so a caller decides by testing whether the list
 * is empty. The update-time check variants take an id parameter alongside the value being checked.
 * Each grant type is inserted as a whole list in one call.
 */
package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.modal.XipDepts;
import com.cyvotec.xip.platform.modal.XipEmpAsg;
import com.cyvotec.xip.platform.modal.XipEmps;
import com.cyvotec.xip.platform.modal.XipOrgs;
import com.cyvotec.xip.platform.modal.XipPosts;
import com.cyvotec.xip.platform.modal.XipPubAppSec;
import com.cyvotec.xip.platform.modal.XipPubOrgSec;
import com.cyvotec.xip.platform.modal.XipPubUserFuns;
import com.cyvotec.xip.platform.modal.XipPubUserRoles;

import java.util.List;

/**
 * HR data: employees, users, departments, posts, assignments, organisations and user grants.
 */
public interface HrDao {
	public void updateUser(User user);
	/**
	 * Several deletes receive all their ids in one String rather than a list.
	 */
	public void deleteEmpAsg(String ids);
	public void delEmps(String ids);
	public void updateEmgAsg(XipEmpAsg emsg);
	/**
	 * Returns User rows for the given ids; the caller tests the list itself.
	 */
	public List<User> delCheckEmp(String ids);
	public void updateEmp(XipEmps emps);
	public void insertEmp(XipEmps emps);
	public List<XipEmps> CheckExistEmp(String empCode);
	public List<XipEmps> CheckExistEmpEamil(String email);
	public List<XipEmps> updateCheckExistEmp(String empId,String empCode);
	public List<XipEmps> updateCheckExistEmpEamil(String empId,String email);
	public List<User> checkExistUser(String userName);
	public List<User> updateCheckExistUser(String userId,String userName);
	public void insertUser(User user);
	public List<XipDepts> checkDeptCode(String deptCode,String orgId);
	public List<XipDepts> checkDeptName(String deptName,String orgId);
	public List<XipDepts> getOrder(String orgId);
	public void insertDept(XipDepts dept);
	public void updateDept(XipDepts dept);
	/**
	 * Takes a single deptId rather than an ids string.
	 */
	public void deleteDepts(String deptId);
	public List<XipDepts> checkdeptExists(String deptId);
	public List<XipPosts> checkPosExists(String deptId);
	public List<XipPosts> checkPosCodeExists(String deptId,String postCode);
	public void insertPosts(XipPosts posts);
	public List<XipPosts> updatecheckPosCode(String deptId,String postCode,String postId);
	public void updatePost(XipPosts posts);
	public void delPosts(String ids);
	public List<XipEmpAsg> delCheckPost(String ids);
	public List<XipDepts> updateCheckDeptCode(String deptCode,String orgId,String deptId);
	public List<XipEmpAsg> checkPosAscExists(String deptId);
	/**
	 * Assignments, like the grants below, are inserted as a List in one call.
	 */
	public void insertEmgAsg(List<XipEmpAsg> empAsg);
	public void delEmgAsg(String ids);
	public void insertOrgs(XipOrgs orgs);
	public List<XipOrgs> orgCodecheck(String orgCode);
	public List<XipOrgs> orgNamecheck(String orgName);
	public List<XipOrgs> updateorgCodecheck(String orgCode,String orgsId);
	public List<XipOrgs> updateorgNamecheck(String orgName,String orgsId);
	public void updateOrgs(XipOrgs orgs);
	public void insertUserFun(List<XipPubUserFuns> list);
	/**
	 * Unlike the other grant deletes, this takes an XipPubUserFuns object rather than an id
	 * string.
	 */
	public void delUserFun(XipPubUserFuns uf);
	public void insertUserRole(List<XipPubUserRoles> list);
	public void delUserRole(String ids);
	public void insertOrgSec(List<XipPubOrgSec> list);
	public void delOrgSec(String ids);
	public void insertAppSec(List<XipPubAppSec> list);
	public void delAppSec(String ids);
}
