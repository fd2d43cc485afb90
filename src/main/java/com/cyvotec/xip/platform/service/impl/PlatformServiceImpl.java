/*
 * Spring bean named platformService that passes each call straight to the injected PlatformDao,
 * adding at most one step of its own. The lookup lists are turned into JSON array strings by
 * JSONUtil.Encode. The validation lookups become either that JSON or an empty string, and the
 * remaining reads return the DAO rows untouched. Calls that take several plain arguments pack them
 * into a HashMap under fixed keys before handing it to the DAO. No state is kept between calls
 * besides the DAO reference.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.dao.PlatformDao;
import com.cyvotec.xip.platform.service.PlatformService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

//平台杂项服务: 值集、参数、组织人员查询, 注册及找回密码
@Service("platformService")
public class PlatformServiceImpl implements PlatformService {
	/**
	 * Injected by the container; every method dereferences it, so an instance created with new
	 * cannot serve any call.
	 */
	@Resource
	private PlatformDao platformDao;

	//值集明细(Json数组)
	@Override
	public String getValueSetDtlList(String valueSetCode) {
		return JSONUtil.Encode(platformDao.getValueSetDtlList(valueSetCode));
	}

	//系统参数值(Json数组)
	@Override
	public String getParamList(String paramCode, String targetId) {
		return JSONUtil.Encode(platformDao.getParamList(paramCode, targetId));
	}

	//用户有权限的组织(Json数组)
	@Override
	public String getSecOrgList(String targetId) {
		return JSONUtil.Encode(platformDao.getSecOrgList(targetId));
	}

	//有效用户(Json数组)
	@Override
	public String getUserList() {
		return JSONUtil.Encode(platformDao.getUserList());
	}

	//组织下的部门(Json数组)
	@Override
	public String getDeptList(String orgId) {
		return JSONUtil.Encode(platformDao.getDeptList(orgId));
	}

	//组织(部门)下的岗位(Json数组), 参数orgId、deptId
	@Override
	public String getPostList(HashMap params) {
		return JSONUtil.Encode(platformDao.getPostList(params));
	}

	//所有员工(Json数组)
	@Override
	public String getEmpList() {
		return JSONUtil.Encode(platformDao.getEmpList());
	}

	//业务编码的属性(Json数组)
	@Override
	public String getAttrList(String businessCode) {
		return JSONUtil.Encode(platformDao.getAttrList(businessCode));
	}

	@Override
	public List<HashMap> getUserFavoriteFuntions(HashMap params) {
		return platformDao.getUserFavoriteFuntions(params);
	}

	@Override
	public List<HashMap> getDeptTreeByOrgId(HashMap params) {
		// Returns the DAO rows unchanged; no tree is assembled in this method.
		return platformDao.getDeptDataByOrgId(params);
	}

	@Override
	public List<HashMap> getUserFunTreeByUserId(HashMap<String, String> params) {
		return platformDao.getUserFunDataByUserId(params);
	}

	@Override
	public List<HashMap> getPassWordListByUserName(String name) {
		return platformDao.getPassWordListByUserName(name);
	}

	@Override
	public List<HashMap> getPassWordListByEmail(String email) {
		return platformDao.getPassWordListByEmail(email);
	}

	@Override
	public void updatePassWord(String userId, String password) {
		// The keys userId and password are the only parameters the DAO receives, so renaming
		// either key changes what the update sees; the password text is forwarded exactly as
		// received.
		HashMap map = new HashMap();
		map.put("userId", userId);
		map.put("password", password);
		platformDao.updatePassWord(map);
	}

	//status: Y 找回密码的邮件链接有效, N 已失效; 第二个参数为用户ID
	@Override
	public void updateEmailLinStatus(String status, String userId) {
		platformDao.updateEmailLinStatus(status, userId);
	}

	@Override
	public List<HashMap> getEmailLinStatus(String userId) {
		return platformDao.getEmailLinStatus(userId);
	}

	//以下校验: 已存在时返回记录(Json), 不存在时返回空串
	@Override
	public String empCodeValidation(String empCode) {
		// Callers test the answer for emptiness: no matching row gives the empty string, and one
		// matching employee gives a one-element JSON array.
		return toJsonOrEmpty(platformDao.empCodeValidation(empCode));
	}

	@Override
	public String outEmpCodeValidation(String empCode) {
		return toJsonOrEmpty(platformDao.outEmpCodeValidation(empCode));
	}

	@Override
	public String userNameValidation(String userName) {
		return toJsonOrEmpty(platformDao.userNameValidation(userName));
	}

	@Override
	public String emailValidation(String email) {
		return toJsonOrEmpty(platformDao.emailValidation(email));
	}

	//注册邮件链接被点击: 激活用户(参数为用户ID)
	@Override
	public void updateStatus(String userId) {
		HashMap map = new HashMap();
		map.put("userId", userId);
		platformDao.updateStatus(map);
	}

	@Override
	public List<HashMap> isMailclick(String userId) {
		return platformDao.isMailclick(userId);
	}

	@Override
	public ArrayList<HashMap> getFunTreeForNone() {
		return platformDao.getFunTreeForNone();
	}

	@Override
	public List<HashMap> setRootUserDefault(String modal) {
		return platformDao.setRootUserDefault(modal);
	}

	@Override
	public void insertUserRole(List list) {
		platformDao.insertUserRole(list);
	}

	@Override
	public void insertUserFun(List funs) {
		platformDao.insertUserFun(funs);
	}

	@Override
	public List<HashMap> getUserIdByOrgId(String orgid) {
		// getUserIdByOrgId, getUserIdByDeptId and getUserIdByPostId each add one more key (orgId,
		// then deptId, then postId); a null argument is still put under its key, so the map always
		// holds every key the method names.
		HashMap map = new HashMap();
		map.put("orgId", orgid);
		return platformDao.getUserIdByOrgId(map);
	}

	@Override
	public List<HashMap> getUserIdByDeptId(String orgid, String deptid) {
		HashMap map = new HashMap();
		map.put("orgId", orgid);
		map.put("deptId", deptid);
		return platformDao.getUserIdByDeptId(map);
	}

	@Override
	public List<HashMap> getUserIdByPostId(String orgid, String deptid, String postid) {
		HashMap map = new HashMap();
		map.put("orgId", orgid);
		map.put("deptId", deptid);
		map.put("postId", postid);
		return platformDao.getUserIdByPostId(map);
	}

	@Override
	public void insertUserNotice(List notices) {
		platformDao.insertUserNotice(notices);
	}

	//参数为用户ID: 用户名、邮箱、电话
	@Override
	public List<HashMap> getUserInformationForAlert(String userId) {
		return platformDao.getUserInformationForAlert(userId);
	}

	/**
	 * Shared by the four validation methods: zero rows give an empty string, and one or more rows
	 * give the JSON array from JSONUtil.Encode.
	 */
	private String toJsonOrEmpty(List<HashMap> list) {
		if (list.size() == 0) {
			return "";
		}
		return JSONUtil.Encode(list);
	}
}
