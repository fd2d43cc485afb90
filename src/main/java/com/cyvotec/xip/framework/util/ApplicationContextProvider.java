/*
 * Hands the Spring container to AppContext when Spring calls this bean at startup, so static
 * helpers can look up other beans.
 */
package com.cyvotec.xip.framework.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 获取spring容器， 以访问容器中定义的其他bean
 */
public class ApplicationContextProvider implements ApplicationContextAware{
	
	public void setApplicationContext(ApplicationContext ctx) throws BeansException {

		AppContext.setApplicationContext(ctx);
	}
}
