/*
 * Static holder of a Spring ApplicationContext: get returns null until set is called, and each set
 * replaces the previous context.
 */
package com.cyvotec.xip.framework.util;

import org.springframework.context.ApplicationContext;

/**
 * 保存spring容器，供静态方法中获取bean
 */
public class AppContext {

	private static ApplicationContext applicationContext;

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static void setApplicationContext(ApplicationContext ctx) {
		applicationContext = ctx;
	}
}
