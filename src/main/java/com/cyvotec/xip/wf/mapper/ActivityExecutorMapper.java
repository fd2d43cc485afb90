package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.platform.modal.XipPubOrgs;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.GrantActivityExecutorBean;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ActivityExecutorMapper
 * @Description: 执行者设置Dao
 */
public interface ActivityExecutorMapper {
	/**
	 * @Title: getActivityExecutorListByUserId
	 * @Description: 根据UserId查询执行者
	 * @param params
	 * @return
	 */
	public List<ActivityExecutorBean> getActivityExecutorListByUserId(
			HashMap<String, Object> params);

	/**
	 * 根据岗位ID查询执行者（包括子岗位）
	 * 
	 * @param params
	 * @return List<ActivityExecutorBean> List 执行者列表
	 */
	public List<ActivityExecutorBean> getActivityExecutorListByPositionId(
			HashMap<String, Object> params);
	
	/**
	 * 获得当前用户可执行的出让执行人list
	 * 
	 * @return List<GrantActivityExecutorBean> List 执行者列表
	 */
	public List<GrantActivityExecutorBean> getGrantActivityExecutorBean(HashMap<String, String> params);

	/**
	 * @Title: getActivityExecutorListByDeptId
	 * @Description: 根据部门查询执行者
	 * @param deptId
	 * @return
	 */
	public List<ActivityExecutorBean> getActivityExecutorListByDeptId(String deptId);

	/**
	 * @Title: getActivityExecutorListByUserList
	 * @Description: 查询执行者
	 * @param params
	 * @return: List<ActivityExecutorBean>
	 */
	public List<ActivityExecutorBean> getActivityExecutorListByUserList(
			HashMap<String, Object> params);

	/**
	 * 根据用户ID获取用户关联的组织列表
	 * 
	 * @param userId
	 * @return
	 */
	public List<XipPubOrgs> getOrgListByEmpId(String userId);
		
	/**
	 * 根据用户Code查询执行者
	 * @param params
	 * @return
	 */
	public List<ActivityExecutorBean> getActivityExecutorListByUserMap( HashMap<String, Object> params );
	
	/**
	 * 根据岗位Code获取执行者
	 * @param params
	 * @return
	 */
	public List<ActivityExecutorBean> getActivityExecutorListByPositionMap( HashMap<String, Object> params );
	
	/**
	 * 根据部门Code获取执行者
	 * @param params
	 * @return
	 */
	public List<ActivityExecutorBean> getActivityExecutorListByDeptMap( HashMap<String, Object> params );
}
