/*
 * Looks up workflow activity executors through the injected ActivityExecutorMapper and attaches
 * the organizations of each returned executor's employee. Most lookups add the current date as
 * yyyy-MM-dd and the lowercased database type to the parameter map before querying, so each mapper
 * statement gets them alongside its own keys. getActivityExecutorListByDeptId and
 * getGrantActivityExecutorBean pass their argument unchanged. Every lookup except
 * getGrantActivityExecutorBean ends in getOrgListForExecutor, which runs one extra query per
 * executor to fill orgId and orgName.
 */
package com.cyvotec.xip.wf.dao.engine.impl;

import com.cyvotec.xip.platform.modal.XipPubOrgs;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.util.DateUtil;
import com.cyvotec.xip.wf.common.util.WFUtil;
import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.engine.ActivityExecutorDao;
import com.cyvotec.xip.wf.mapper.ActivityExecutorMapper;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.GrantActivityExecutorBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("activityExecutorDao")
public class ActivityExecutorDaoImpl extends BaseDAO implements ActivityExecutorDao
{
    /**
     * Single mapper behind every query in this class, including the per-executor organization
     * lookup.
     */
    @Resource
    private ActivityExecutorMapper activityExecutorMapper;

    /**
     * 获取流程节点执行人信息
     *
     * @param hashmap
     * @return
     */
    @Override
    public List<ActivityExecutorBean> getActivityExecutorList(HashMap<String, Object> hashmap)
    {
        // Gathers executors from up to three sources in a fixed order: users, then positions, then
        // departments. A bean is added only if WFUtil.isExecutorInActivityExecutorList does not
        // report it as already in this list. So an executor matched by both a user and a position
        // appears once, and the first match is the one kept.
        List<ActivityExecutorBean> executorList = new ArrayList<ActivityExecutorBean>();

        // Writes into the caller's map, so the caller still sees currentDate and dbType after the
        // call. The position and department queries below read these values from this same map.
        hashmap.put("currentDate", DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
        hashmap.put("dbType", PlatformUtil.getDbType().toLowerCase());
        String deptId = (String) hashmap.get("deptId");
        // Without a deptId, users are queried by id alone through a fresh map. With a deptId, the
        // whole caller map, deptId included, goes to getActivityExecutorListByUserMap. In both
        // branches an absent or empty userList skips the user query.
        if (deptId == null)
        {
            List<String> userList = (List<String>) hashmap.get("userList");

            if (userList != null && userList.size() > 0)
            {
                // The user-list statement takes the ids as a String array under userArray; e.g.
                // userList [u1, u2] becomes {"u1","u2"}.
                String[] strArray = new String[userList.size()];
                for (int i = 0; i < userList.size(); i++)
                {
                    strArray[i] = userList.get(i);
                }
                // A new map is built here, so no key of the caller's map other than these three
                // reaches this statement.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("userArray", strArray);
                map.put("currentDate", DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
                map.put("dbType", PlatformUtil.getDbType().toLowerCase());

                List<ActivityExecutorBean> list = activityExecutorMapper.getActivityExecutorListByUserList(map);
                if (list != null && list.size() > 0)
                {
                    for (ActivityExecutorBean aeb : list)
                    {
                        if (!WFUtil.isExecutorInActivityExecutorList(aeb, executorList))
                        {
                            executorList.add(aeb);
                        }
                    }
                }
            }
        } else
        {
            List<String> userList = (List<String>) hashmap.get("userList");
            if (userList != null && userList.size() > 0)
            {
                List<ActivityExecutorBean> list = activityExecutorMapper.getActivityExecutorListByUserMap(hashmap);
                if (list != null && list.size() > 0)
                {
                    for (ActivityExecutorBean aeb : list)
                    {
                        if (!WFUtil.isExecutorInActivityExecutorList(aeb, executorList))
                        {
                            executorList.add(aeb);
                        }
                    }
                }
            }
        }
        // Positions and departments are queried with the caller's full map whatever deptId holds,
        // each only when its list is non-null and non-empty.
        List<String> postList = (List<String>) hashmap.get("postList");
        if (postList != null && postList.size() > 0)
        {
            List<ActivityExecutorBean> list = activityExecutorMapper.getActivityExecutorListByPositionMap(hashmap);
            if (list != null && list.size() > 0)
            {
                for (ActivityExecutorBean aeb : list)
                {
                    if (!WFUtil.isExecutorInActivityExecutorList(aeb, executorList))
                    {
                        executorList.add(aeb);
                    }
                }
            }
        }
        List<String> deptList = (List<String>) hashmap.get("deptList");
        if (deptList != null && deptList.size() > 0)
        {
            List<ActivityExecutorBean> list = activityExecutorMapper.getActivityExecutorListByDeptMap(hashmap);
            if (list != null && list.size() > 0)
            {
                for (ActivityExecutorBean aeb : list)
                {
                    if (!WFUtil.isExecutorInActivityExecutorList(aeb, executorList))
                    {
                        executorList.add(aeb);
                    }
                }
            }
        }
        // Fills orgId and orgName on every merged bean, with one query per bean.
        getOrgListForExecutor(executorList);

        return executorList;
    }

    /**
     * 根据用户编号获取节点执行人信息
     *
     * @param userId
     * @return
     */
    @Override
    public List<ActivityExecutorBean> getActivityExecutorListByUserId(String userId)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("currentDate", DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
        map.put("dbType", PlatformUtil.getDbType().toLowerCase());
        // The result goes straight to getOrgListForExecutor, which needs a non-null list.
        List<ActivityExecutorBean> executorList = activityExecutorMapper.getActivityExecutorListByUserId(map);
        getOrgListForExecutor(executorList);

        return executorList;
    }

    /**
     * 根据流程节点能执行人集合获取节点执行人信息
     *
     * @param userList
     * @return
     */
    @Override
    public List<ActivityExecutorBean> getActivityExecutorListByUserIdList(List<String> userList)
    {
        // userList must be non-null. An empty list gives an empty userArray, and the query still
        // runs, unlike in getActivityExecutorList.
        String[] strArray = new String[userList.size()];
        for (int i = 0; i < userList.size(); i++)
        {
            strArray[i] = userList.get(i);
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userArray", strArray);
        map.put("currentDate", DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
        map.put("dbType", PlatformUtil.getDbType().toLowerCase());

        List<ActivityExecutorBean> executorList = activityExecutorMapper.getActivityExecutorListByUserList(map);
        getOrgListForExecutor(executorList);

        return executorList;
    }


    /**
     * 根据流程节点岗位编号获取节点执行人信息
     *
     * @param positionId
     * @return
     */
    @Override
    public List<ActivityExecutorBean> getActivityExecutorListByPositionId(String positionId)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("positionId", positionId);
        map.put("currentDate", DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
        map.put("dbType", PlatformUtil.getDbType().toLowerCase());
        List<ActivityExecutorBean> executorList = activityExecutorMapper.getActivityExecutorListByPositionId(map);
        getOrgListForExecutor(executorList);

        return executorList;
    }

    /**
     * 根据流程节点岗位编号集合获取节点执行人信息
     *
     * @param positionList
     * @return
     */
    @Override
    public List<ActivityExecutorBean> getActivityExecutorListByPositionList(List<String> positionList)
    {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        // deptId is put as an explicit null key. The ids go under postList, the same key
        // getActivityExecutorList hands to getActivityExecutorListByPositionMap.
        hashmap.put("deptId", null);
        hashmap.put("postList", positionList);
        hashmap.put("currentDate", DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
        hashmap.put("dbType", PlatformUtil.getDbType().toLowerCase());

        // Unlike getActivityExecutorList, this result gets no duplicate filtering.
        List<ActivityExecutorBean> executorList = activityExecutorMapper.getActivityExecutorListByPositionMap(hashmap);
        getOrgListForExecutor(executorList);

        return executorList;
    }

    /**
     * 获取授权转签信息
     */
    @Override
    public List<GrantActivityExecutorBean> getGrantActivityExecutorBean(HashMap<String, String> map)
    {
        // Returned as the mapper gives it, without organization data.
        return activityExecutorMapper.getGrantActivityExecutorBean(map);
    }

    /**
     * 根据流程节点部门编号获取节点执行人信息
     *
     * @param deptId
     * @return
     */
    @Override
    public List<ActivityExecutorBean> getActivityExecutorListByDeptId(String deptId)
    {
        // The department id is passed bare, without currentDate or dbType.
        List<ActivityExecutorBean> executorList = activityExecutorMapper.getActivityExecutorListByDeptId(deptId);
        getOrgListForExecutor(executorList);

        return executorList;
    }

    /**
     * 根据流程节点用户列表取节点执行人信息
     *
     * @param userIdsStr
     * @return
     */
    @Override
    public List<ActivityExecutorBean> getActivityExecutorListByUserList(String[] userIdsStr)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The caller's array is put in the map itself, not a copy of it.
        map.put("userArray", userIdsStr);
        map.put("currentDate", DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
        map.put("dbType", PlatformUtil.getDbType().toLowerCase());
        List<ActivityExecutorBean> executorList = activityExecutorMapper.getActivityExecutorListByUserList(map);
        getOrgListForExecutor(executorList);

        return executorList;
    }

    /**
     * 获取执行人的单位信息
     *
     * @param executorList
     */
    private void getOrgListForExecutor(List<ActivityExecutorBean> executorList)
    {
        // For each bean, joins the ids and names of its employee's organizations with commas, in
        // the mapper's order. For example, orgs (10, Sales) and (20, Audit) give orgId "10,20" and
        // orgName "Sales,Audit". An employee with no organizations gets empty strings.
        // executorList and each org list must be non-null.
        for (ActivityExecutorBean bean : executorList)
        {
            String orgId = "";
            String orgName = "";
            List<XipPubOrgs> orgList = activityExecutorMapper.getOrgListByEmpId(bean.getEmpId());
            for (XipPubOrgs org : orgList)
            {
                // An empty accumulator means no value yet, so the first value is taken without a
                // leading comma; ids and names are tracked separately.
                if ("".equals(orgId))
                {
                    orgId = org.getOrg_id();
                } else
                {
                    orgId = orgId + "," + org.getOrg_id();
                }
                if ("".equals(orgName))
                {
                    orgName = org.getOrg_name();
                } else
                {
                    orgName = orgName + "," + org.getOrg_name();
                }
            }
            bean.setOrgId(orgId);
            bean.setOrgName(orgName);
        }
    }
}
