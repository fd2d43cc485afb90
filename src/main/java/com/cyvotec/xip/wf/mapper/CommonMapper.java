package com.cyvotec.xip.wf.mapper;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: CommonMapper
 * @Description: 公共信息映射接口
 */
public interface CommonMapper {

	/**
	 * @Title: getFormList
	 * @Description: 获取表单列表
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getFormList(HashMap<String, String> condition);

	/**
	 * @Title: getProcForms
	 * @Description: 获取流程绑定的表单列表
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getProcForms(HashMap<String, String> condition);

	/**
	 * @Title: getUserList
	 * @Description: 获取用户列表
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getUserList(HashMap<String, Object> condition);
	
	/**
	 * @Title: getUserListByOrgId
	 * @Description: 获取用户列表（关联组织）
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getUserListByOrgId(HashMap<String, Object> condition);

	/**
	 * @Title: getPostList
	 * @Description: 获取岗位列表
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getPostList(HashMap<String, Object> condition);
	
	/**
	 * @Title: getDeptList
	 * @Description: 获取部门列表
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getDeptList(HashMap<String, String> condition);

	/**
	 * @Title: getOrgList
	 * @Description: 获取业务规则可访问组织单元树
	 * @param condition
	 * @return
	 */
	public List<HashMap<String, String>> getOrgList(HashMap<String, String> condition);
}
