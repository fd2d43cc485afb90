package com.cyvotec.xip.wf.common.api;

/**
 * 撤回跨授权有效期的审批任务
 */
public interface RevokeTimeOutAuthTaskService {

    /**
     * 撤回跨授权有效期的审批任务
     * @return String
     */
    public String revokeApproveAuth() throws Exception;
}
