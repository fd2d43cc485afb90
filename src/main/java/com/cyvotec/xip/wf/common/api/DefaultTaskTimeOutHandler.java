/*
 * Runs the workflow engine's timeout-task processing once and reports the outcome as an XML
 * string: flag 0 with a success message, or flag 1 with the exception message appended.
 */
package com.cyvotec.xip.wf.common.api;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.wf.service.engine.core.ProcessEngine;

import org.apache.log4j.Logger;

/**
 <b>标题:</b>XIP-WF-.-超时待办处理类<br>
 <b>说明:</b>超时待办处理类<br>
 */
public class DefaultTaskTimeOutHandler{
    private static Logger log = Logger.getLogger(DefaultTaskTimeOutHandler.class.getName());


    public String handlerTimeoutTask() throws Exception{
        String xmlstr = null;
        try {
            // The engine is fetched from the application context on every call, so a bean named
            // processEngine must be registered before this method runs.
            ProcessEngine processEngine = (ProcessEngine) AppContext.getApplicationContext().getBean("processEngine");
            processEngine.doProcessTimeOutTask();
            xmlstr = "<result><flag>0</flag>"
                    +"<msg>超时待办处理成功！</msg>"
                    +"</result>";
        } catch (Exception e) {
            log.error(e.getMessage());
            xmlstr= "<result><flag>1</flag><msg>超时待办处理失败:" + e.getMessage() + "</msg></result>";
        }

        return xmlstr;
    }

}
