/*
 * Declares MyBatis persistence calls for employees and their users, departments, posts, employee
 * assignments, organisations, and a user's function, role, organisation and application security
 * lists. Each check method returns the matching rows rather than a boolean, so an empty list means
 * no clash or no blocking reference; the update-time checks also take the record's own id. Calls
 * with more than one argument name each parameter with @Param so the mapped SQL can refer to them
 * by those names. Write calls return nothing, so affected-row counts are not reported back.
 */
package com.cyvotec.xip.platform.mapper;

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

import org.apache.ibatis.annotations.Param;

public interface HrMapper {
	//员工增删改
    public void insertEmp(XipEmps xipEmp);
	public void  updateEmp(XipEmps xipEmp);
	/**
	 * The ids arrive as one string bound under the name ids; the mapped statement decides how it
	 * is matched against rows.
	 */
	public void delEmps( @Param("ids") String ids);
	public void deleteEmpAsg(@Param("ids") String ids);
	/*校验删除的人员是否已与用户绑定*/
    public List<User> delCheckEmp(@Param("ids")String ids);
    /*验证新增的员工编号不能重复*/
    public List<XipEmps> CheckExistEmp(@Param("empCode")String empCode);
    /*验证新增员工电子邮箱不能重复*/
    public List<XipEmps> CheckExistEmpEamil(@Param("email")String email);
    /*验证修改的员工编号不能重复*/
    public List<XipEmps> updateCheckExistEmp(@Param("empId") String empId,@Param("empCode") String empCode);
    /*验证修改员工电子邮箱不能重复*/
    public List<XipEmps> updateCheckExistEmpEamil(@Param("empId")String empId,@Param("email")String email);
    /*验证员工的用户名不能重复*/
    public List<User> checkExistUser(@Param("userName")String userName);
    /*验证修改的员工用户名不能重复*/
    public List<User> updateCheckExistUser(@Param("userId")String userId,@Param("userName")String userName);
    /*新增用户*/
    public void insertUser(User user);
    /*更新用户*/
    public void updateUser(User user);
	//部门维护
    /*校验新增部门编号不能重复*/
    public List<XipDepts> checkDeptCode(@Param("deptCode")String deptCode ,@Param("orgId")String orgId);
    /*校验新增部门名称不能重复*/
    public List<XipDepts> checkDeptName(@Param("deptName")String deptName,@Param("orgId")String orgId);
    /*获取排序号*/
    public List<XipDepts> getOrder(@Param("orgId")String orgId);
    /*新增部门*/
    public void insertDept(XipDepts xipDept);
    /*删除之前的校验*/
    public List<XipDepts> checkdeptExists(@Param("deptId") String deptId);
    /*删除部门*/
    public void deleteDepts(@Param("deptId") String deptId);
    /*校验修改部门编号不能重复*/
    public List<XipDepts> updateCheckDeptCode(@Param("deptCode")String deptCode ,@Param("orgId")String orgId,@Param("deptId")String deptId);
    /*更新部门*/
    public void updateDept(XipDepts xipDept);
    //岗位维护
    /*删除部门之前的验证*/
    public  List<XipPosts> checkPosExists(@Param("deptId")String deptId);
    /*校验岗位编码不能重复*/
    public List<XipPosts> checkPosCodeExists(@Param("deptId")String deptId,@Param("postCode")String postCode);
    /*新增岗位*/
    public void insertPosts(XipPosts xipPosts);
    /*修改岗位*/
    public void updatePost(XipPosts xipPosts);
    /*校验岗位不能重复*/
    public List<XipPosts> updatecheckPosCode(@Param("deptId") String deptId,@Param("postCode") String postCode,@Param("postId")String postId);
    /*删除岗位*/
    public void delPosts(@Param("ids") String ids);
    /*校验删除的岗位是否已被使用*/
    public List<XipEmpAsg> delCheckPost(@Param("ids")String ids);
    /*校验部门下岗位是否存在*/
    public List<XipEmpAsg> checkPosAscExists(@Param("deptId") String deptId);

    /**
     * The whole list is bound as one parameter named list, so a single call inserts a batch of
     * assignments.
     */
    public void insertEmgAsg(@Param("list") List<XipEmpAsg> lst);

    public void delEmgAsg(@Param("ids")String ids);

    public void updateEmgAsg(XipEmpAsg empAsg);

    public void insertOrgs(XipOrgs org);

    /**
     * These return organisations with the given code or name; the update variants below also take
     * the org id.
     */
    public List<XipOrgs> orgCodecheck(@Param("orgCode")String orgCode);

    public List<XipOrgs> orgNamecheck(@Param("orgName")String orgName);

    public List<XipOrgs> updateorgCodecheck(@Param("orgCode")String orgCode,@Param("orgId")String orgId);

    public List<XipOrgs> updateorgNamecheck(@Param("orgName")String orgName,@Param("orgId")String orgId);

    public void updateOrgs(XipOrgs orgs);

	/**
	 * Uses the same list binding as insertEmgAsg, here for user functions; insertUserRole,
	 * insertOrgSec and insertAppSec bind their lists the same way.
	 */
	public void insertUserFun(@Param("list") List<XipPubUserFuns> lst);


	/**
	 * Unlike the other deletes, this takes a whole object rather than an id string, so the
	 * statement reads its properties.
	 */
	public void delUserFun(XipPubUserFuns userFunObj);


	public void insertUserRole(@Param("list") List<XipPubUserRoles> lst);


	/**
	 * The userId argument is bound under the name ids, so the mapped SQL refers to it as ids;
	 * delOrgSec and delAppSec do the same.
	 */
	public void delUserRole(@Param("ids") String userId);

	public void insertOrgSec(@Param("list") List<XipPubOrgSec> lst);

	public void delOrgSec(@Param("ids") String userId);

    public void insertAppSec(@Param("list") List<XipPubAppSec> lst);

    public void delAppSec(@Param("ids") String userId);
}
