/*
 * Spring repository registered as workFlowServiceDAO that answers process lookups by delegating to
 * the injected ProcessMapper.
 */
package com.cyvotec.xip.wf.dao.api.impl;

import com.cyvotec.xip.wf.dao.api.WorkFlowServiceDAO;
import com.cyvotec.xip.wf.mapper.ProcessMapper;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 类功能说明: 流程接口实现类
 */
@Repository("workFlowServiceDAO")
public class WorkFlowServiceDAOImpl implements WorkFlowServiceDAO {

    @Resource
    private ProcessMapper processMapper;

    @Override
    public String getProcessIdByCode(String processCode) throws Exception {
        // Returns whatever the mapper query yields for the code, null included, and passes its
        // exceptions up unchanged.
        return processMapper.getProcessIdByCode(processCode);
    }

    @Override
    public String getInsCodeById(String instanceId) throws Exception {
        return null;
    }
}
