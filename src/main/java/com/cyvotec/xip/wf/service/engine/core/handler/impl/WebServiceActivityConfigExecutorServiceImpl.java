/*
 * Gets an activity's executors by invoking the web service described by its a_exec_web property
 * with the process instance, then parsing the returned XML into an ActivityExecutors envelope. The
 * envelope's flag decides the outcome: 0 returns its executor list and 1 throws an exception
 * carrying its message.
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
 * 节点动态配置执行人web服务获取服务实现类
 * 
 *
 */
@Service("webServiceActivityConfigExecutorService")
public class WebServiceActivityConfigExecutorServiceImpl extends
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
		String wsdl = PropertyHandlerUtil.findInsActPropertyValue(activityBean, "a_exec_web");
		try {
			String xmlStr = processEngineCommonService.invokeWebService(processInstanceBean, wsdl);
			// The reply must be XML that XStream maps onto ActivityExecutors; a parse failure
			// propagates to the caller unchanged.
			ActivityExecutors activityExecutors=(ActivityExecutors) XStreamUtil.toBean(xmlStr, ActivityExecutors.class);
			// A flag other than 0 or 1, or flag 0 without a data element, returns null, so callers
			// must handle a null list.
			if("0".equals(activityExecutors.getFlag())){
				ActivityExecutorsData data=activityExecutors.getData();
				if(data!=null){
					executors=data.getExecutors();
				}
			}else if("1".equals(activityExecutors.getFlag())){
				throw new Exception(activityExecutors.getMsg());
			}
			return executors;
		} catch (Exception e) { 
			throw e;
		}
		
	}

}
