/*
 * Base class that, on construction, fetches three workflow services from the Spring context
 * returned by AppContext and keeps them in protected fields for subclasses. Each bean name must be
 * defined in that context with a matching type, or getBean or the cast throws and construction
 * fails.
 */
package com.cyvotec.xip.wf.service.interaction;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.wf.service.designer.ProcessService;
import com.cyvotec.xip.wf.service.engine.monitor.ProcessMonitorService;
import com.cyvotec.xip.wf.service.query.ProcessQueryService;

import org.springframework.context.ApplicationContext;

public class CommonInteraction {
	protected ApplicationContext context;
	protected ProcessQueryService processQueryService;
	protected ProcessService processService;
	protected ProcessMonitorService processMonitorService;
	
	public CommonInteraction()
	{
		context= AppContext.getApplicationContext();
		processQueryService = (ProcessQueryService)context.getBean("processQueryServiceImpl");		
		processService = (ProcessService)context.getBean("processServiceImpl");	
		processMonitorService = (ProcessMonitorService)context.getBean("processMonitorService");	
	}
}
