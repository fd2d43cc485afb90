/*
 * Runs one DAO operation that revokes work items crossing their authorization period. It reports
 * the outcome as an XML result string with flag 0 or 1 instead of letting the exception propagate.
 */
package com.cyvotec.xip.wf.common.api.impl;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.wf.common.api.RevokeTimeOutAuthTaskService;
import com.cyvotec.xip.wf.dao.engine.WorkItemDAO;

/**
 * 撤回跨授权有效期的审批任务
 * @see com.cyvotec.xip.wf.common.api.RevokeTimeOutAuthTaskService
 */
public class RevokeTimeOutAuthTaskServiceImpl implements RevokeTimeOutAuthTaskService {
    private WorkItemDAO workItemDAO = null;
    
    public RevokeTimeOutAuthTaskServiceImpl() {
        // The DAO is looked up by the bean name "workItemDAO" at construction time, so the Spring
        // application context must already be available when this class is instantiated.
        workItemDAO = (WorkItemDAO) AppContext.getApplicationContext().getBean("workItemDAO");
        
    }
    
    /**
     * @see com.cyvotec.xip.wf.common.api.RevokeTimeOutAuthTaskService#revokeApproveAuth()
     */
    @Override
    public String revokeApproveAuth() throws Exception {
    	String xmlstr = null;
    	try{
    		workItemDAO.revokeAcrossAuthPeriodTask();
    		xmlstr = "<result><flag>0</flag><msg>撤回成功</msg></result>";
    	}catch(Exception e){
    		xmlstr = "<result><flag>1</flag><msg>撤回失败："+e.getMessage()+"</msg></result>";
    	}

		return xmlstr;
    }

}
