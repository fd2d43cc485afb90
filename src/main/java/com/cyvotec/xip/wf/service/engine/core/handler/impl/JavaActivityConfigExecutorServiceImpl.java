/*
 * Runs the call configured on an activity against the process instance and reads the XML it
 * returns into ActivityExecutors with XStream. A flag of "0" yields the listed executors, "1"
 * raises the carried message, and any other flag yields null.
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
 * Resolves activity executors by invoking the Java method configured on the activity.
 *
 */
@Service("javaActivityConfigExecutorService")
public class JavaActivityConfigExecutorServiceImpl extends AbstractActivityConfigExecutorServiceImpl{
    @Resource
    private ProcessEngineCommonService processEngineCommonService;

    @Override
    public List<ActivityExecutorBean> getActivityConfigExecutorList(ActivityBean activityBean,
            ProcessInstanceBean processInstanceBean) throws Exception {

        List<ActivityExecutorBean> executors = null;
        // The a_more_java property value is passed unchanged to invokeJavaMethod along with the
        // process instance.
        String cls = PropertyHandlerUtil.findInsActPropertyValue(activityBean, "a_more_java");
        try{
            String xmlStr = processEngineCommonService.invokeJavaMethod(processInstanceBean, cls);
            ActivityExecutors activityExecutors = (ActivityExecutors) XStreamUtil.toBean(xmlStr, ActivityExecutors.class);
            // Flag "0" without a data element returns null, not an empty list.
            if("0".equals(activityExecutors.getFlag())){
                ActivityExecutorsData data = activityExecutors.getData();
                if(data != null){
                    executors = data.getExecutors();
                }
            }else if("1".equals(activityExecutors.getFlag())){
                // Flag "1" turns the callee's message into an Exception, so the failure reaches
                // the caller.
                throw new Exception(activityExecutors.getMsg());
            }
            // Any other flag value falls through to here with executors still null.
            return executors;
        }catch(Exception e){
            throw e;
        }
    }
}
