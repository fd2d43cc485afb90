/*
 * Declares lookups of users and executors by id, by organisation and by parameter map, plus a
 * process category lookup.
 */
package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ProcessBean;

import java.util.HashMap;
import java.util.List;

/**
 * 提供获取人员信息基本接口服务<br>
 */
public interface WorkFlowUserMapper {

	/**
	 * Both 4Ext queries take a map with Object values and return executor beans.
	 */
	public List<ActivityExecutorBean> getAllUserList4Ext(HashMap<String, Object> param);

	public List<ActivityExecutorBean> getAllUserListByOrg4Ext(HashMap<String, Object> param);

	/**
	 * Returns a single bean, so the id is treated as a unique key.
	 */
	public ActivityExecutorBean getUserById(String param1);

	public ProcessBean getProCategory(String param);


	public String getEmpNameByUserId(String param);

	/**
	 * 通过人员ID取得用户名
	 */
	public String getUserNameByUserId(String param);

	/**
	 * 根据ID获取执行人实例
	 */
	public List<ActivityExecutorBean> getActivityExecutors(List<String> param);
	
	/**
	 * 查看当前用户是否节点执行人
	 * @param key
	 */
	public int getCount(String key);


}
