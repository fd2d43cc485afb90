package com.cyvotec.xip.wf.service.engine.test;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ProcessBean;

import java.util.List;

/**
 * 流程测试服务
 *
 */
public interface ProcessTestService {
	
	/**
	 * 获取流程流程实例执行路径和执行人 
	 * @param activity 
	 * @param process 	
	 * @return 执行路径上的节点及执行人
	 */
	public List<ActivityBean> getExecutionActPathAndExecutors(ActivityBean activity, ProcessBean process) throws Exception;

}
