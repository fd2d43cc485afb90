/*
 * Repository bean named "hrdao" that hands every call straight to the injected HrMapper. It covers
 * users, employees, employee assignments, departments, posts, organizations, and the user
 * function, role, organization and application access lists. No method adds checks, caching,
 * transactions or exception handling, so results and failures come from the mapper as they are.
 * Lookups whose names start with check or updateCheck return the mapper's rows as lists, and
 * inserts that take a List hand the whole list over in one call.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.HrDao;
import com.cyvotec.xip.platform.mapper.HrMapper;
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

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("hrdao")
public class HrDaoImpl implements HrDao{
	@Resource
    private HrMapper hrMapper;
	
	public void updateUser(User user){
		hrMapper.updateUser(user);
	}
	/**
	 * ids travels as one String; how it is split or matched is left entirely to the mapper.
	 */
	public void deleteEmpAsg(String ids){
		hrMapper.deleteEmpAsg(ids);
	}
	public void delEmps(String ids) {
		hrMapper.delEmps(ids);
	}
	public void updateEmgAsg(XipEmpAsg emsg){
		hrMapper.updateEmgAsg(emsg);
	}
	public List<User> delCheckEmp(String ids){
		
		return hrMapper.delCheckEmp(ids);
	}
	public void updateEmp(XipEmps emps) {
		hrMapper.updateEmp(emps);
	}
	public void insertEmp(XipEmps emps) {
		hrMapper.insertEmp(emps);
	}
	
	/**
	 * The mapper's result is returned unchanged, so how null or empty results behave depends on
	 * the mapper alone.
	 */
	public List<XipEmps> CheckExistEmp(String empCode){
		return hrMapper.CheckExistEmp(empCode);
	}
	public List<XipEmps> CheckExistEmpEamil(String email){
		return hrMapper.CheckExistEmpEamil(email);
	}
	
	/**
	 * The update-time checks take the record's own id first and the code second, passed to the
	 * mapper in that same order.
	 */
	public List<XipEmps> updateCheckExistEmp(String empId,String empCode){
		return hrMapper.updateCheckExistEmp(empId,empCode);
	}
	
	public List<XipEmps> updateCheckExistEmpEamil(String empId,String email){
		return hrMapper.updateCheckExistEmpEamil(empId,email);
	}
	public List<User> checkExistUser(String userName){
		return hrMapper.checkExistUser(userName);
	}
	public List<User> updateCheckExistUser(String userId,String userName){
		return hrMapper.updateCheckExistUser(userId,userName);
	}
	public void insertUser(User user){
		hrMapper.insertUser(user);
	}
	
	/**
	 * Department checks are scoped by orgId, the second argument here and in the mapper call.
	 */
	public List<XipDepts> checkDeptCode(String deptCode,String orgId){
		return hrMapper.checkDeptCode(deptCode,orgId);
	}
	public List<XipDepts> checkDeptName(String deptName,String orgId){
		return hrMapper.checkDeptName(deptName,orgId);
	}
	public List<XipDepts> getOrder(String orgId){
		return hrMapper.getOrder(orgId);
	}
	public void insertDept(XipDepts dept){
		hrMapper.insertDept(dept);
	}
	public void updateDept(XipDepts dept){
		hrMapper.updateDept(dept);
	}
	public void deleteDepts(String deptId){
		hrMapper.deleteDepts(deptId);
	}
	public List<XipDepts> checkdeptExists(String deptId){
		return hrMapper.checkdeptExists(deptId);
	}
	public List<XipPosts> checkPosExists(String deptId){
		return hrMapper.checkPosExists(deptId);
	}
	public List<XipPosts> checkPosCodeExists(String deptId,String postCode){
		return hrMapper.checkPosCodeExists(deptId, postCode);
	}
	public void insertPosts(XipPosts posts){
		hrMapper.insertPosts(posts);
	}
	/**
	 * The arguments reach the mapper reordered as deptId, postCode, postId, which matches this
	 * method's own order.
	 */
	public List<XipPosts> updatecheckPosCode(String deptId,String postCode,String postId){
		return hrMapper.updatecheckPosCode(deptId, postCode, postId);
	}
	public void updatePost(XipPosts posts){
		hrMapper.updatePost(posts);
	}
	public void delPosts(String ids){
		hrMapper.delPosts(ids);
	}
	public List<XipEmpAsg> delCheckPost(String ids){
		return hrMapper.delCheckPost(ids);
	}
	/**
	 * Takes code, organization and department id in that order and passes them on unchanged.
	 */
	public List<XipDepts> updateCheckDeptCode(String deptCode,String orgId,String deptId){
		return hrMapper.updateCheckDeptCode(deptCode, orgId, deptId);
	}
	public List<XipEmpAsg> checkPosAscExists(String deptId){
		return hrMapper.checkPosAscExists(deptId);
	}
	/**
	 * The whole list goes to the mapper in a single call; an empty list is passed through as is.
	 */
	public void insertEmgAsg(List<XipEmpAsg> empAsg){
		hrMapper.insertEmgAsg(empAsg);
	}
    public void delEmgAsg(String ids){
    	hrMapper.delEmgAsg(ids);
    }
    public void insertOrgs(XipOrgs orgs){
    	hrMapper.insertOrgs(orgs);
    }
    public List<XipOrgs> orgCodecheck(String orgCode){
    	return hrMapper.orgCodecheck(orgCode);
    }
   public List<XipOrgs> orgNamecheck(String orgName){
	   return hrMapper.orgNamecheck(orgName);
   }
   public List<XipOrgs> updateorgCodecheck(String orgCode,String orgsId){
	   return hrMapper.updateorgCodecheck(orgCode, orgsId);
   }
   public List<XipOrgs> updateorgNamecheck(String orgName,String orgsId){
	   return hrMapper.updateorgNamecheck(orgName, orgsId);
   }
   public void updateOrgs(XipOrgs orgs){
	   hrMapper.updateOrgs(orgs);
   }
   public void insertUserFun(List<XipPubUserFuns> list){
	   hrMapper.insertUserFun(list);
   }
   /**
    * Unlike the other deletes, this one takes a XipPubUserFuns object rather than an id string, so
    * the mapper decides which of its fields to match.
    */
   public void delUserFun(XipPubUserFuns uf){
	   hrMapper.delUserFun(uf);
   }
   
   public void insertUserRole(List<XipPubUserRoles> list){
	   hrMapper.insertUserRole(list);
   }
   public void delUserRole(String ids){
	   hrMapper.delUserRole(ids);
   }
   public void insertOrgSec(List<XipPubOrgSec> list){
	   hrMapper.insertOrgSec(list);
   }
   public void delOrgSec(String ids){
	   hrMapper.delOrgSec(ids);
   }
   public void insertAppSec(List<XipPubAppSec> list){
	   hrMapper.insertAppSec(list);
   }
   public void delAppSec(String ids){
	   hrMapper.delAppSec(ids);
   }
}
