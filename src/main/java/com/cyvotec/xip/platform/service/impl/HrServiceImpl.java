/*
 * Validates and writes HR admin records (employees, users, departments, posts, organizations) and
 * their assignment and security links through HrDao. Each method answers with a small
 * object-literal string: flag 0 on success, flag 2 when a check fails, and msg taken from
 * XipUtil.getMessage by key. Uniqueness checks are separate DAO queries run one after another, and
 * the first hit returns at once, so later checks and the write are skipped. Only delEmps,
 * bathSaveEmgAsg and delUserFun are declared @Transactional. The list and id-string methods hand
 * their input straight to the DAO without checks, and the class keeps no state besides the
 * injected DAO.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.dao.HrDao;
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
import com.cyvotec.xip.platform.service.HrService;
import com.cyvotec.xip.platform.util.XipUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("hrService")
public class HrServiceImpl implements HrService {
	@Resource
	private HrDao hrDao;

	@Override
	public String saveEmp(XipEmps emps) {
		String empCode = emps.getEmpCode(); // 员工编号
		String email = emps.getEmail(); // 邮箱
		String username = emps.getUserName();
		String result = "";
		String message = "";
		// Checks run in the order code, then email, then user name; the first match returns flag 2
		// and nothing is inserted.
		List<XipEmps> list = hrDao.CheckExistEmp(empCode);
		if (list.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_EMPCODEXIST", null);
			// With a message text of X this yields {flag:2,msg:'X'}. The keys are unquoted, so the
			// result is a JavaScript object literal rather than strict JSON.
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		} else {
			List<XipEmps> list1 = hrDao.CheckExistEmpEamil(email);
			if (list1.size() > 0) {
				message = XipUtil.getMessage("XIP_HR_EMPEMAILEXIST", null);
				result = "{" + "flag:2," + "msg:'" + message + "'}";
				return result;
			}
		}
		// The user-name check runs only for a non-null, non-empty name, so employees saved without
		// one skip it.
		if (username != null && !"".equals(username)) {
			List<User> listuser = hrDao.checkExistUser(username);
			if (listuser.size() > 0) {
				message = XipUtil.getMessage("XIP_HR_EMPNAMEEXIST", null);
				result = "{" + "flag:2," + "msg:'" + message + "'}";
				return result;
			}
		}
		hrDao.insertEmp(emps);
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	@Override
	public String delEmps(String ids) {
		String result = "";
		String message = "";
		// If any User row comes back for these ids, the whole delete is refused, and neither
		// assignments nor employees are removed.
		List<User> list = hrDao.delCheckEmp(ids);
		if (list.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_EMP_DELERROR", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		// Assignments are deleted before employees inside one transaction; an exception from
		// delEmps rolls back the assignment delete as well, because rollbackFor covers Exception.
		hrDao.deleteEmpAsg(ids);
		hrDao.delEmps(ids);
		message = XipUtil.getMessage("XIP_DELETE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String updateUser(User user) {
		String userName = user.getUserName();
		String userId = user.getUserId();
		// Unlike insertUser, this lookup also receives userId. Any returned row rejects the update
		// with XIP_HR_USERERROR and flag 2.
		List<User> list = hrDao.updateCheckExistUser(userId, userName);
		String result = "";
		String message = "";
		if (list.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_USERERROR", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
		} else {
			hrDao.updateUser(user);
			message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
			result = "{" + "flag:0," + "msg:'" + message + "'}";
		}
		return result;
	}

	@Override
	public String updateEmp(XipEmps emps) {
		String empId = emps.getEmpId();
		String empCode = emps.getEmpCode(); // 员工编号
		String email = emps.getEmail(); // 邮箱
		String result = "";
		String message = "";
		// This mirrors saveEmp but passes empId to both lookups. The email lookup runs only when
		// the code lookup finds nothing.
		List<XipEmps> list = hrDao.updateCheckExistEmp(empId, empCode);
		if (list.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_EMPCODEXIST", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		} else {
			List<XipEmps> list1 = hrDao.updateCheckExistEmpEamil(empId, email);
			if (list1.size() > 0) {
				message = XipUtil.getMessage("XIP_HR_EMPEMAILEXIST", null);
				result = "{" + "flag:2," + "msg:'" + message + "'}";
				return result;
			}
		}
		hrDao.updateEmp(emps);
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String insertUser(User user) {
		String userName = user.getUserName();
		// Any existing row for this user name rejects the insert with flag 2; otherwise the user
		// is inserted and flag 0 returned.
		List<User> list = hrDao.checkExistUser(userName);
		String result = "";
		String message = "";
		if (list.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_USERERROR", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
		} else {
			hrDao.insertUser(user);
			message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
			result = "{" + "flag:0," + "msg:'" + message + "'}";
		}
		return result;

	}

	@Override
	public String saveDept(XipDepts dept) {
		String deptCode = dept.getDeptCode();
		String orgId = dept.getOrgId();
		String deptName = dept.getDeptName();
		String message = "";
		String result = "";
		// Department code uniqueness is scoped to orgId. The map passes deptCode into the message
		// as the deptCode placeholder value.
		List<XipDepts> list = hrDao.checkDeptCode(deptCode, orgId);
		if (list.size() > 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("deptCode", deptCode);
			message = XipUtil.getMessage("XIP_HR_DEPTCODE", map);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		// The name check is also scoped to orgId. Its message is fetched with no placeholder
		// values, and the map built below is not passed to getMessage.
		List<XipDepts> list1 = hrDao.checkDeptName(deptName, orgId);
		if (list1.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_DEPTNAME", null);
			Map<String, String> map = new HashMap<String, String>();
			map.put("deptName", deptCode);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		// The TmpOrder of getOrder's first row is copied into seqUpdept before the insert. An
		// empty result throws IndexOutOfBoundsException, and no department is written.
		List<XipDepts> list2 = hrDao.getOrder(orgId);
		XipDepts bean = list2.get(0);
		dept.setSeqUpdept(bean.getTmpOrder());
		hrDao.insertDept(dept);
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String deleteDepts(String deptId) {
		String result = "";
		String message = "";
		// Three blockers are checked in turn, and the first that returns rows stops the delete:
		// matches from checkdeptExists, posts in the department, and assignments in the
		// department.
		List<XipDepts> list = hrDao.checkdeptExists(deptId);
		if (list.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_DEPTERROR", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		List<XipPosts> list1 = hrDao.checkPosExists(deptId);
		if (list1.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_DEPT_POST", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		List<XipEmpAsg> list2 = hrDao.checkPosAscExists(deptId);
		if (list2.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_DEPT_ASG", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		hrDao.deleteDepts(deptId);
		message = XipUtil.getMessage("XIP_DELETE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String updateDepts(XipDepts dept) {
		String deptCode = dept.getDeptCode();
		String orgId = dept.getOrgId();
		String deptName = dept.getDeptName();
		String deptId = dept.getDeptId();
		String message = "";
		String result = "";
		// On update only the code is re-checked, scoped by orgId and deptId; the department name
		// is not checked here.
		List<XipDepts> list = hrDao.updateCheckDeptCode(deptCode, orgId, deptId);
		if (list.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_DEPTCODE1", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		hrDao.updateDept(dept);
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String savePost(XipPosts posts) {
		String deptId = posts.getDeptId();
		String postCode = posts.getPostCode();
		String result = "";
		String message = "";
		// Post code uniqueness is scoped to deptId, so the same code may exist under another
		// department.
		List<XipPosts> list1 = hrDao.checkPosCodeExists(deptId, postCode);
		if (list1.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_POSTCODE", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		hrDao.insertPosts(posts);
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String updatePost(XipPosts posts) {
		String deptId = posts.getDeptId();
		String postCode = posts.getPostCode();
		String postId = posts.getPostId();
		String result = "";
		String message = "";
		// postId is passed along with deptId and postCode. Any returned row rejects the update
		// with XIP_HR_POSTCODE.
		List<XipPosts> list1 = hrDao.updatecheckPosCode(deptId, postCode, postId);
		if (list1.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_POSTCODE", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		hrDao.updatePost(posts);
		// The success message uses the key XIP_HR_POST_SUCESS, not the XIP_SAVE_SUCCESS used
		// elsewhere.
		message = XipUtil.getMessage("XIP_HR_POST_SUCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String delPosts(String ids) {
		String result = "";
		String message = "";
		// Any assignment row returned for these post ids refuses the delete with XIP_HR_POST_ASG.
		List<XipEmpAsg> list = hrDao.delCheckPost(ids);
		if (list.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_POST_ASG", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		hrDao.delPosts(ids);
		message = XipUtil.getMessage("XIP_DELETE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String insertEmgAsg(List<XipEmpAsg> empAsg) {
		String result = "";
		String message = "";
		// No checks are made; flag 0 is returned unless the DAO throws.
		hrDao.insertEmgAsg(empAsg);
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public String bathSaveEmgAsg(List<XipEmpAsg> addlist, List<XipEmpAsg> updateList) {
		String result = "";
		String message = "";
		// An empty list skips its DAO call. Additions go in one batch call and updates one call
		// per row. An exception in any of them rolls back both sets in the shared transaction.
		if (addlist.size() > 0) {
			hrDao.insertEmgAsg(addlist);
		}
		if (updateList.size() > 0) {
			for (int i = 0; i < updateList.size(); i++) {
				XipEmpAsg empasg = updateList.get(i);
				hrDao.updateEmgAsg(empasg);
			}
		}
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String delEmgAsg(String ids) {
		String result = "";
		String message = "";
		hrDao.delEmgAsg(ids);
		message = XipUtil.getMessage("XIP_DELETE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String insertOrgs(XipOrgs orgs) {
		String orgCode = orgs.getOrgCode();
		String orgName = orgs.getOrgName();
		String result = "";
		String orgId = orgs.getOrgId();
		String message = "";
		// Organization code, then name, must be unused across all organizations; the first match
		// returns flag 2.
		List<XipOrgs> list = hrDao.orgCodecheck(orgCode);
		if (list.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_ORG_CODE", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		List<XipOrgs> list1 = hrDao.orgNamecheck(orgName);
		if (list1.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_ORG_NAME", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		hrDao.insertOrgs(orgs);
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		// The success response adds orgId, read from the incoming object before the insert. A null
		// id therefore appears as the text 'null'.
		result = "{" + "flag:0," + "msg:'" + message + "',orgId:'" + orgId + "'}";
		return result;
	}

	@Override
	public String updateOrgs(XipOrgs orgs) {
		String orgCode = orgs.getOrgCode();
		String orgName = orgs.getOrgName();
		String result = "";
		String message = "";
		String orgId = orgs.getOrgId();
		// Both lookups also receive orgId along with the code or name being saved.
		List<XipOrgs> list = hrDao.updateorgCodecheck(orgCode, orgId);
		if (list.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_ORG_CODE", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		List<XipOrgs> list1 = hrDao.updateorgNamecheck(orgName, orgId);
		if (list1.size() > 0) {
			message = XipUtil.getMessage("XIP_HR_ORG_NAME", null);
			result = "{" + "flag:2," + "msg:'" + message + "'}";
			return result;
		}
		hrDao.updateOrgs(orgs);
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String insertUserFun(List<XipPubUserFuns> list) {
		String result = "";
		String message = "";
		// The whole list goes to one DAO call without checks.
		hrDao.insertUserFun(list);
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	@Override
	public String delUserFun(List<XipPubUserFuns> list) {
		String result = "";
		String message = "";
		// Rows are deleted one call at a time, and a failure part-way rolls back the deletes
		// already made.
		for (int i = 0; i < list.size(); i++) {
			XipPubUserFuns uf = list.get(i);
			hrDao.delUserFun(uf);
		}
		message = XipUtil.getMessage("XIP_DELETE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String insertUserRole(List<XipPubUserRoles> list) {
		String result = "";
		String message = "";
		// The role links are inserted in a single DAO call without duplicate checks.
		hrDao.insertUserRole(list);
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String delUserRole(String ids) {
		String result = "";
		String message = "";
		// ids is handed to the DAO as one string, in the same way as delEmps and delPosts.
		hrDao.delUserRole(ids);
		message = XipUtil.getMessage("XIP_DELETE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String insertOrgSec(List<XipPubOrgSec> list) {
		String result = "";
		String message = "";
		// The organization security rows are inserted in a single DAO call without checks.
		hrDao.insertOrgSec(list);
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String delOrgSec(String ids) {
		String result = "";
		String message = "";
		hrDao.delOrgSec(ids);
		message = XipUtil.getMessage("XIP_DELETE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String insertAppSec(List<XipPubAppSec> list) {
		String result = "";
		String message = "";
		// The application security rows are inserted in a single DAO call without checks.
		hrDao.insertAppSec(list);
		message = XipUtil.getMessage("XIP_SAVE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

	@Override
	public String delAppSec(String ids) {
		String result = "";
		String message = "";
		// ids is passed unchanged, and flag 0 is returned unless the DAO throws.
		hrDao.delAppSec(ids);
		message = XipUtil.getMessage("XIP_DELETE_SUCCESS", null);
		result = "{" + "flag:0," + "msg:'" + message + "'}";
		return result;
	}

}
