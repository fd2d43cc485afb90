package com.cyvotec.xip.wf.dao.engine;

import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.GrantActivityExecutorBean;

import java.util.HashMap;
import java.util.List;

/**
 * <p>Title:ActivityExecutorDao.java<／p>
 * <p>Description:流程节点执行者获取接口，<／p>
 *
  */
public interface ActivityExecutorDao {
	
	
	/**
	 *<p>
	 * Description: 功能描述：<br>
	 * 获取节点所有指定执行者
	 *</p>
	 * @methodName  getActivityExecutorList
	 * @param queryParams，包含查询参数actId、instanceId，若为驳回流程，还需指定部门返回的部门为xip_org_department、xip_org_user的id字段！
	 * @return List<ActivityExecutorBean>
	 */
	public List<ActivityExecutorBean> getActivityExecutorList(HashMap<String,Object> queryParams);

	/**
	 *<p>
	 * Description: 功能描述：<br>
	 * 传入用户id，根据用户id将用户查询出，返回用户执行者bean(ActivityExecutorType固定为user)
	 *</p>
	 * @methodName  getActivityExecutorListByUserId
	 * @param userId
	 * @return List<ActivityExecutorBean>
	 */
	public List<ActivityExecutorBean> getActivityExecutorListByUserId(String userId);
	
	/**
	 *<p>
	 * Description: 功能描述：<br>
	 *	传入用户id集合，根据用户id将用户查询出，返回用户执行者bean(ActivityExecutorType固定为user)
	 *</p>
	 * @methodName  getActivityExecutorListByUserIdList
	 * @param userIds
	 * @return List<ActivityExecutorBean>
	 */
	public List<ActivityExecutorBean> getActivityExecutorListByUserIdList(List<String> userIds);
	
	/**
	 *<p>
	 * Description: 功能描述：<br>
	 * 传入岗位id，根据岗位id将岗位下的用户查询出，返回用户执行者bean(ActivityExecutorType固定为user)
	 *</p>
	 * @methodName  getActivityExecutorListByPositionId
	 * @param positionId
	 * @return List<ActivityExecutorBean>
	 */
	public List<ActivityExecutorBean> getActivityExecutorListByPositionId(String positionId);
	
    /**
     *<p>
     * Description: 功能描述：<br>
     * 传入岗位id集合，根据岗位id集合将岗位下的用户查询出，返回用户执行者bean(ActivityExecutorType固定为user)
     *</p>
     * @methodName  getActivityExecutorListByPositionList
     * @param positionIds
     * @return List<ActivityExecutorBean>
     */
	public List<ActivityExecutorBean> getActivityExecutorListByPositionList(List<String> positionIds);
	
	 /**
     *<p>
     * Description: 功能描述：<br>
     *根据节点id和流程实例id将节点的动态用户或委外用户查询出（包括指定的执行者，处于委外流程的执行者），
     *返回GrantActivityExecutorBean
     *</p>
     * @methodName  getGrantActivityExecutorBean
     * @param map包含actId、instanceId
     * @return List<GrantActivityExecutorBean>
     */
	public List<GrantActivityExecutorBean> getGrantActivityExecutorBean(HashMap<String,String> map);
	
	/**
     *<p>
     * Description: 功能描述：<br>
     *根据部门id查询该部门下的所有用户
     *</p>
     * @methodName  getActivityExecutorListByDeptId
     * @param deptId，
     * @return List<ActivityExecutorBean>
     */
	public List<ActivityExecutorBean> getActivityExecutorListByDeptId(String deptId);
	
	/**
	 *<p>
	 * Description: 功能描述：<br>
	 * 获取规则执行者对应的流程执行者
	 *</p>
	 * @methodName  getActivityExecutorListByUserList
	 * @param usernameList
	 * @return List<ActivityExecutorBean>
	 */
	public List<ActivityExecutorBean> getActivityExecutorListByUserList(String[] usernameList);

}
