package com.cyvotec.xip.platform.service;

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
 * hr模块对外接口调用类service
 *
 */
public interface HrService {

	/**
	 * 更新工号
	 * @param emp
	 */
	public String updateEmp(XipEmps emp);
	
	/**
	 * 新增工号
	 * @param emp
	 */
	public String saveEmp(XipEmps emp);
	
	/**
	 * 删除工号
	 * @param id
	 */
	public String delEmps(String id);
	
	/**
	 * 新增用户
	 * @param user
	 */
	public String insertUser(User user);
	
	/**
	 * 更新用户
	 * @param user
	 */
	public String updateUser(User user);
	
	/**
	 * 新增部门
	 * @param dept
	 */
	public String saveDept(XipDepts dept);
	
	/**
	 * 删除部门
	 * @param deptIds
	 */
	public String deleteDepts(String deptIds);
	
	/**
	 * 更新部门
	 * @param dept
	 */
	public String updateDepts(XipDepts dept);

	/**
	 * 新增岗位
	 * @param post
	 */
	public String savePost(XipPosts post);
	
	/**
	 * 更新岗位
	 * @param post
	 */
	public String updatePost(XipPosts post);
	
	/**
	 * 删除岗位
	 * @param postIds 多个id,","分隔
	 */
	public String delPosts(String postIds);
	
	/**
	 * 新增员工任职附表
	 * @param emgAsgs
	 */
	public String insertEmgAsg(List<XipEmpAsg> emgAsgs);
	
	/**
	 * 批量保存员工任职
	 * @param addlist
	 * @param updateList
	 */
	public String bathSaveEmgAsg(List<XipEmpAsg> addlist,List<XipEmpAsg> updateList);
	
	/**
	 * 删除员工任职
	 * @param ids
	 */
	public String delEmgAsg(String ids);
	
	/**
	 * 新增企业信息
	 * @param org
	 */
	public String insertOrgs(XipOrgs org);
	
	/**
	 * 更新企业信息
	 * @param org
	 */
	public String updateOrgs(XipOrgs org);
	
	/**
	 * 新增用户权限
	 * @param list
	 */
	public String insertUserFun(List<XipPubUserFuns> list);
	
	/**
	 * 删除用户权限
	 * @param list
	 */
	public String delUserFun(List<XipPubUserFuns> list);
	
	/**
	 * 新增用户角色
	 * @param userRole
	 */
	public String insertUserRole(List<XipPubUserRoles> userRole);
	
	/**
	 * 删除用户角色
	 * @param xosIds
	 */
	public String delUserRole(String xosIds);
	
	/**
	 * 新增公共组织
	 * @param list
	 */
	public String insertOrgSec(List<XipPubOrgSec> list);
	
	/**
	 * 删除公共组织
	 * @param xosIds
	 */
	public String delOrgSec(String xosIds);
	
	/**
	 * 新增公共数据
	 * @param xps
	 */
	public String insertAppSec(List<XipPubAppSec> xps);
	
	/**
	 * 删除公共数据
	 * @param xpsIds
	 */
	public String delAppSec(String xpsIds);
}
