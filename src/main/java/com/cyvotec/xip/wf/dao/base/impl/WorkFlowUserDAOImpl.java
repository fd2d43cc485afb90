/*
 * Serves workflow user lookups. Simple queries delegate directly to WorkFlowUserMapper, while
 * getUsers4Ext builds a task's candidate receivers. It reads the task's process category, then
 * queries either every user or only the users of the process's organization. It merges their
 * organizations through WorkflowServiceUtil and pages the merged list in memory with the inherited
 * execPageProcess. The result map carries the count before paging under total and the single page
 * under record.
 */
package com.cyvotec.xip.wf.dao.base.impl;

import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.util.DateUtil;
import com.cyvotec.xip.wf.common.util.WorkflowServiceUtil;
import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.base.WorkFlowUserDAO;
import com.cyvotec.xip.wf.mapper.WorkFlowUserMapper;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ProcessBean;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 类功能说明: 流程人员数据交互接口实现类
 */
@Repository("workFlowUserDAO")
public class WorkFlowUserDAOImpl extends BaseDAO implements WorkFlowUserDAO {

    @Resource
    private WorkFlowUserMapper workFlowUserMapper;

    @Override
    public ActivityExecutorBean getUserById(String userId) throws Exception {
        return workFlowUserMapper.getUserById(userId);
    }

    @Override
    public HashMap<String, Object> getUsers4Ext(String taskId, String condition,int start, int limit) throws Exception {
        HashMap<String, Object> returnMap = new HashMap<String, Object>();
        //流程类别为P时返回所有用户,为O时返回流程所属组织下的用户
        ProcessBean pb = workFlowUserMapper.getProCategory(taskId);
        int totalCount =0;
        List<ActivityExecutorBean> pageRecord = null;

        if ("P".equals(pb.getProcessCategory())) {
            HashMap<String, Object> sqlParams = new HashMap<String, Object>();
            sqlParams.put("conditionStr", condition);

            // Today's date is passed to the query as a yyyy-MM-dd string.
            sqlParams.put("currentDate",
                    DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
            // The database type goes to the query lowercased, and PlatformUtil.getDbType() must
            // not be null or toLowerCase throws.
            sqlParams.put("dbType", PlatformUtil.getDbType().toLowerCase());

            List<ActivityExecutorBean> lst = workFlowUserMapper
                    .getAllUserList4Ext(sqlParams);
            lst = WorkflowServiceUtil.joinUserOrgs(lst);
            // The total counts the merged list before paging. For example, 35 users with start 30
            // and limit 10 give total 35 and a record of 5 rows.
            totalCount = lst.size();
            // Start and limit become strings only because execPageProcess parses strings. A limit
            // of 0 yields an empty page while total still reports every user.
            pageRecord = execPageProcess(lst, String.valueOf(start), String.valueOf(limit));

        } else if ("O".equals(pb.getProcessCategory())) {
            HashMap<String, Object> sqlParams = new HashMap<String, Object>();
            // The process's own organization id restricts the query to that organization's users.
            sqlParams.put("orgId", pb.getOrgId());
            sqlParams.put("conditionStr", condition);

            sqlParams.put("currentDate",
                    DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
            sqlParams.put("dbType", PlatformUtil.getDbType().toLowerCase());
            List<ActivityExecutorBean> lst = workFlowUserMapper
                    .getAllUserListByOrg4Ext(sqlParams);
            lst = WorkflowServiceUtil.joinUserOrgs(lst);
            totalCount = lst.size();
            pageRecord = execPageProcess(lst, String.valueOf(start), String.valueOf(limit));
        }
        // Both keys are always present; record is null only when neither category branch ran.
        returnMap.put("total", totalCount);
        returnMap.put("record", pageRecord);
        return returnMap;
    }

    @Override
    public String getEmpNameByUserId(String userId) throws Exception {
        return workFlowUserMapper.getEmpNameByUserId(userId);
    }

    @Override
    public String getUserNameByUserId(String userId) throws Exception {
        return workFlowUserMapper.getUserNameByUserId(userId);
    }

    @Override
    public List<ActivityExecutorBean> getActivityExecutors(List<String> userIdList) throws Exception {
        return workFlowUserMapper.getActivityExecutors(userIdList);
    }
}
