/*
 * Declares the platform's general data reads and writes: value sets, parameters, organizations,
 * departments, posts, employees and users; one-time security codes; login and logout records; user
 * shortcut and favorite functions; account validation, password and email-link status; user role,
 * function and notice inserts; and an ETL key lookup. Most results come back as lists of HashMap
 * rows. Several methods take a HashMap of query parameters whose keys this interface does not fix,
 * so callers must supply the keys the implementation reads. Login and logout records share the
 * LoginLog type.
 */
package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.LoginLog;
import com.cyvotec.xip.platform.modal.XipPubIeBean;
import com.cyvotec.xip.platform.modal.XipPubSecCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface PlatformDao {
	public String getAppIdWithInstCode(String inst_code);
	public List<HashMap> getValueSetDtlList(String value_set_id);
	public List<HashMap> getParamList(String namespace, String context_id);
	public List<HashMap> getSecOrgList(String user_id);
	public List<HashMap> getUserList();
	public List<HashMap> getDeptList(String org_id);
	public List<HashMap> getPostList(HashMap hm);
	public List<HashMap> getEmpList();
	public List<HashMap> getAttrList(String typeId);
	
	/**
	 * These three calls share XipPubSecCode: insert one, fetch one by its code string, and update
	 * its used state.
	 */
	void insertXipPubSecCode(XipPubSecCode xipPubSecCode);
	void updateXipSecCodeUsed(XipPubSecCode xipPubSecCode);
	XipPubSecCode getXipSecCode(String seccode);
	
	//根据userId获得快捷工作任务Id
	public List<String> getUserTouchFuns(String userId);
	public XipPubIeBean getXipPubIeConfig(String appCode);
	/**
	 * 获取用户的个人快捷访问项设置信息
	 * @param map 查询参数
	 * @return 用户配置信息
	 */
	public List<HashMap> getUserFavoriteFuntions(HashMap map);
	
	/**
	 * 登录页面 组织的Hierarchical数据
	 * @param map 查询参数
	 * @return hierarchicalList:List<HashMap> 返回的List集合
	 */
	public List<HashMap> getDeptDataByOrgId(HashMap map);
	
	/**
	 * 登录日志 记录登录信息
	 */
	public void insertLoginLog(LoginLog loginLog);
	
	/**
	 * 登出日志 记录退出信息
	 */
	public void updateLogout(LoginLog loginLog);
	
	/**
	 * 根据登录用户Id获取该用户的快捷方式功能
	 * @param map 查询参数
	 * @return 
	 */
	public List<HashMap> getUserFunDataByUserId(HashMap<String, String> map);
	
	/**
	 * Each validation lookup returns a list of row maps, not a boolean, so the yes-or-no decision
	 * lies with the caller.
	 */
	public List<HashMap> empCodeValidation(String empCode);
	
	public List<HashMap> outEmpCodeValidation(String empCode);
	
	public List<HashMap> userNameValidation(String userName);
	
	public List<HashMap> emailValidation(String email);
	
	public void updateStatus(HashMap hm);
	
	public List<HashMap> isMailclick(String userName);
	
	/**
	 * @param userName
	 * @return 
	 */
	public List<HashMap> getPassWordListByUserName(String userName);
	
	/**
	 * @param email
	 * @return 
	 */
	public List<HashMap> getPassWordListByEmail(String email);
	
	public void updatePassWord(HashMap hm);
	
	/**
	 * The status is written and read back by user name alone, through getEmailLinStatus below.
	 */
	public void updateEmailLinStatus(String user_name, String status);
	
	public List<HashMap> getEmailLinStatus(String user_name);
	
	public ArrayList<HashMap> getFunTreeForNone();
	
	public List<HashMap> setRootUserDefault(String user_id);
	
	/**
	 * Takes a raw List, so element types are not checked at compile time and must match what the
	 * implementation expects.
	 */
	void insertUserRole(List list);

	void insertUserFun(List list);
	public List<HashMap> getUserIdByOrgId(HashMap hm);
	public List<HashMap> getUserIdByDeptId(HashMap hm);
	public List<HashMap> getUserIdByPostId(HashMap hm);
	public void insertUserNotice(List list);
	public List<HashMap> getUserInformationForAlert(String userId);
	/**
	 * 获取数据同步(ETL)键值，如 XIP_HR_ETL 的上次同步时间(yyyyMMddHHmmss)
	 */
	public String getEtlKeyValue(String etlKey);
}
