package com.cyvotec.xip.wf.dao.base;

import com.cyvotec.xip.wf.modal.ActivityExecutorBean;

import java.util.HashMap;
import java.util.List;

/**
 * 类功能说明: 系统用户相关接口
 */
public interface WorkFlowUserDAO {

    /**
     * 根据用户Id查找用户bean
     * @param userId
     * @throws Exception
     * @return ActivityExecutorBean
     */
    public ActivityExecutorBean getUserById(String userId) throws Exception;

    /**
     * 返回可接收流程的人员列表(包含组织机构信息)
     * @param taskId taskId
     * @param condition 下拉列表过滤条件
     * @param start start
     * @param limit limit
     * @throws Exception
     * @return HashMap<String, Object>
     */

    public HashMap<String, Object> getUsers4Ext(String taskId, String condition, int start, int limit) throws Exception;

    /**
     * Two separate lookups by the same user id, one for the employee name and one for the user
     * name; don't swap them.
     */
    public String getEmpNameByUserId(String userId) throws Exception;

    public String getUserNameByUserId(String userId) throws Exception;

    /**
     * Resolves many user ids in one call instead of one query per user.
     */
    public List<ActivityExecutorBean> getActivityExecutors(List<String> userIds) throws Exception;
}
