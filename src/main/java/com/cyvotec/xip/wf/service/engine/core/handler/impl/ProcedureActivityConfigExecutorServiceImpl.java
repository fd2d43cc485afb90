/*
 * Gets an activity's executors by calling the stored procedure named in its a_exec_proc property
 * with the process instance, then parsing the returned XML into an ActivityExecutors envelope.
 * Flag 0 yields the envelope's executor list and flag 1 raises its message as an exception. Any
 * other flag, or flag 0 without data, returns null.
 */
package com.cyvotec.xip.wf.service.engine.core.handler.impl;

import com.cyvotec.xip.framework.util.XStreamUtil;
import com.cyvotec.xip.wf.common.api.ProcessEngineCommonService;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ActivityExecutors;
import com.cyvotec.xip.wf.modal.ActivityExecutorsData;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 节点动态配置执行人存储过程获取服务实现类
 * 
 *
 */
@Service("procActivityConfigExecutorService")
public class ProcedureActivityConfigExecutorServiceImpl extends
		AbstractActivityConfigExecutorServiceImpl {

	@Resource
	private ProcessEngineCommonService processEngineCommonService;

	/**
	 * 根据节点实例和流程实例计算节点执行人列表
	 */
	@Override
	public List<ActivityExecutorBean> getActivityConfigExecutorList(
										ActivityBean activityBean, 
										ProcessInstanceBean processInstanceBean) 
										throws Exception {
		List<ActivityExecutorBean> executors = null;
		String proc = PropertyHandlerUtil.findInsActPropertyValue(activityBean, "a_exec_proc");
		try {
			String xmlStr = processEngineCommonService.callOracleProcedure(processInstanceBean, proc);
			
			ActivityExecutors activityExecutors=(ActivityExecutors) XStreamUtil.toBean(xmlStr, ActivityExecutors.class);
			// Callers must handle a null result, since only flag 0 with a data element fills
			// executors.
			if("0".equals(activityExecutors.getFlag())){
				ActivityExecutorsData data=activityExecutors.getData();
				if(data!=null){
					executors=data.getExecutors();
				}
			}else if("1".equals(activityExecutors.getFlag())){
				// The procedure's own message becomes the exception text, so a failure the
				// procedure reports stops the executor calculation.
				throw new Exception(activityExecutors.getMsg());
			}
			return executors;
		} catch (Exception e) { 
			throw e;
		}
		
	}

}
