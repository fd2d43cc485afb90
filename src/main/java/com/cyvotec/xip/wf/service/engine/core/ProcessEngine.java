package com.cyvotec.xip.wf.service.engine.core;

import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.HashMap;
import java.util.List;

/**
 * 流程引擎基本操作接口定义
 */
public interface ProcessEngine {
	 /**
     * 启动审批中心中的一个流程
     */
    public HashMap<String,String> startProcess(ProcessInstanceBean procInstBean) throws Exception;

    /**
     * 重新启动流程实例
     */
    public HashMap<String,String> restartInstance(ProcessInstanceBean procInstBean) throws Exception;

    /**
     * 流程活动到了子过程或到了结束则继续交由后续路径处理
     *
     * @throws Exception
     */
    public HashMap<String, Object> doProcessSubsequentPath(ProcessInstanceBean procInstBean) throws Exception;
    /**
     * 在流程提交时，根据单据业务数据设置业务数据指针所对应的属性数据
     *
     * @throws Exception
     */
    public HashMap<String, Object> setInstanceEntityAttrValue(ProcessInstanceBean procInstBean) throws Exception;
    /**
     * 提交流程实例业务数据
     *
     * @throws Exception
     */
    public HashMap<String, Object> submitProcess(ProcessInstanceBean procInstBean) throws Exception;
    
    
    /**
     * 撤回提交流程实例业务数据
     *
     * @throws Exception
     */
    public HashMap<String, String> revokeProcess(ProcessInstanceBean procInstBean) throws Exception;

    /**
     * 驳回提交流程实例业务数据
     *
     * @throws Exception
     */
    public HashMap<String, String> rejectProcess(ProcessInstanceBean procInstBean) throws Exception;
    /**
     * 处理流程超时任务
     *
     * @throws Exception
     */
    public void doProcessTimeOutTask() throws Exception;
    
    /**
     * 流程测试
     *
     * @throws Exception
     */
    public HashMap<String, Object> testProcess(ProcessBean procBean) throws Exception;
    
    /**
     * 停止流程实例
     *
     * @throws Exception
     */
    public HashMap<String, String> stopProcess(ProcessInstanceBean procInstBean) throws Exception;

    /**
     * 根据流程实例Id获取相应的流程实例
     */
    public ProcessInstanceBean getProcessInstanceById(String instId) throws Exception;

   
    /**
     * 根据业务Id获取相应的流程实例
     */
    public ProcessInstanceBean getProcessInstanceByCode(String instanceCode) throws Exception;
    
    /**
     * 根据任务Id获取相应的流程实例
     */
    public ProcessInstanceBean getProcessInstanceByTaskId(String taskId) throws Exception;
   
    /**
     * 判断流程是否有效
     */
    public boolean isEnabledProcess(String processCode) throws Exception;

    /**
     * 获取流程实例基本信息
     *
     * @param instanceId 实例Id
     * @throws Exception
     */
     
    public ProcessInstanceBean getInstanceBean(String instanceId) throws Exception;
    
    /**
     * 获取活动相关配置的接收人员及相应动作明细
     *
     * @param activityId 活动ID
     * @param instanceId 流程实例ID
     * @throws Exception
     */
    public List<ActivityExecutorBean> getActivityConfigExecutors(String activityId, String instanceId) throws Exception;

    /**
     * 释放实例
     */
    public void close() throws Exception;
}
