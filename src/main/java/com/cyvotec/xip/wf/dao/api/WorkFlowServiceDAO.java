/*
 * Declares two string lookups: a process id by its code and an instance code by its id.
 */
package com.cyvotec.xip.wf.dao.api;

/**
 * 类功能说明: 流程服务接口
 */
public interface WorkFlowServiceDAO {
    public String getProcessIdByCode(String processCode) throws Exception;

    public String getInsCodeById(String instanceId) throws Exception;
}
