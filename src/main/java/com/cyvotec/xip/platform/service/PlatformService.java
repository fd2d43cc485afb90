package com.cyvotec.xip.platform.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface PlatformService {
	/**
	 * 根据值集头,获取值集值的列表
	 * @param valueSetCode
	 * @return
	 */
	public String getValueSetDtlList(String valueSetCode);
	
	
	/**
	 * 根据系统参数编码,获取该参数编码的所有值
	 * @param paramCode
	 * @param targetId
	 * @return
	 */
	public String getParamList(String paramCode,String targetId);
	
	
	/**
	 * 获取所有公司
	 * @return
	 */
	public String getSecOrgList(String targetId);
	
	
	/**
	 * 获取所有用户
	 * @return
	 */
	public String getUserList();
	
	
	/**
	 * 获取某一组织下的所有部门
	 * @param orgId
	 * @return
	 */
	public String getDeptList(String orgId);
	
	
	/**
	 * 获取某一组织下某一部门的所有岗位
	 * @param params
	 * @return
	 */
	public String getPostList(HashMap params);
	
	
	/**
	 * 获取所有员工
	 * @return
	 */
	public String getEmpList();
	
	
	/**
	 * 根据业务编码获取属性列表
	 * @return
	 */
	public String getAttrList(String businessCode);


    /**
     * Row results come back as untyped maps keyed by column name.
     */
    List<HashMap> getUserFavoriteFuntions(HashMap params);
    
	List<HashMap> getDeptTreeByOrgId(HashMap params);
	
	
	List<HashMap> getUserFunTreeByUserId(HashMap<String, String> params);
	
	/**
	 * 通过用户名查询密码
	 * @param name
	 * @return
	 */
	List<HashMap> getPassWordListByUserName(String name);
	
	/**
	 * 通过邮箱查询密码
	 * @param email
	 * @return
	 */
	List<HashMap> getPassWordListByEmail(String email);
	
	/**
	 * 更改用户的密码
	 * @param userId
	 * @param password
	 */
	void updatePassWord(String userId, String password);
	
	/**
	 * 更改用户的邮箱链接的状态属性
	 * @param status
	 * @param email
	 */
	void updateEmailLinStatus(String status, String email);
	
	/**
	 * 获得邮件链接状态
	 * @param email
	 * @return
	 */
	List<HashMap> getEmailLinStatus(String email);
	
	
	/**
	 * 获得员工编号是否存在
	 * @param empCode
	 * @return
	 */
	String empCodeValidation(String empCode);
	/**
	 * 获得外部员工编号是否存在
	 * @param empCode
	 * @return
	 */
	String outEmpCodeValidation(String empCode);
	/**
	 * 获得用户名是否存在
	 * @param UserName
	 * @return
	 */
	String userNameValidation(String UserName);
	
	/**
	 * 获得邮箱是否存在
	 * @param email
	 * @return
	 */
	String emailValidation(String email);
	
	/**
	 * 更新状态
	 * @param status
	 */
	void updateStatus(String status);
	
	/**
	 * 邮箱是否被点击
	 * @param email
	 * @return
	 */
	List<HashMap> isMailclick(String email);
	
	/**
	 * Function tree used when no user scope is applied.
	 */
	public ArrayList<HashMap> getFunTreeForNone();
	
	public List<HashMap> setRootUserDefault(String userId);

	/**
	 * Raw lists are inserted in a batch; the element type is set by the caller.
	 */
	void insertUserRole(List list);


	void insertUserFun(List funs);
	
	/**
	 *查询某个组织的用户
	 * @param orgid
	 * @return
	 */
	List<HashMap> getUserIdByOrgId(String orgid);

	/**
	 * Each lookup narrows the one before it: organisation, then department, then post.
	 */
	List<HashMap> getUserIdByDeptId(String orgid,String deptid);
	
	List<HashMap> getUserIdByPostId(String orgid,String deptid,String postid);
	

	void insertUserNotice(List notices);
	
	public List<HashMap> getUserInformationForAlert(String orgId);


}
