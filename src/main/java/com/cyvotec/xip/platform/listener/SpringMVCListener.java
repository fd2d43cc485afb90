/*
 * Receives every Spring application event. On a refresh of any context whose display name is not
 * "Root WebApplicationContext", it sets the static flag PlatformUtil.springMvcStarted to true.
 */
package com.cyvotec.xip.platform.listener;

import com.cyvotec.xip.platform.util.PlatformUtil;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component("SpringMVCListener")
public class SpringMVCListener implements ApplicationListener<ApplicationEvent>{
	public void onApplicationEvent(ApplicationEvent event) {
		// Other event types are ignored, and the flag is never reset here.
		if(event instanceof ContextRefreshedEvent){
			ContextRefreshedEvent refreshEvent = (ContextRefreshedEvent) event;
			if(!refreshEvent.getApplicationContext().getDisplayName().equals("Root WebApplicationContext")){
				PlatformUtil.springMvcStarted=true;
			}
		}
	}

}
