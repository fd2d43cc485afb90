/*
 * Default customization hooks: each of the three callbacks only prints a fixed line to standard
 * output, so login and context start or stop run no project-specific code until these bodies are
 * changed.
 */
package com.cyvotec.xip.platform.cust;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 开发者可根据自己项目的需要，将需要在每次用户登陆后执行定制化动作的代码写在custLoginInit方法内。
 */
public class PlatformCust implements PlatformCustInterface {
	
	/**
	 * 此方法在登陆后执行种种初始化动作后执行。开发者可在该方法中编写用户登陆后需要执行定制化动作的代码。
	 */
	public void custLoginInit(HttpServletRequest request, HttpServletResponse response){
		System.out.println("Cust login init");
	}

	/**
	 * Receives the servlet context event but never reads it.
	 */
	public void custContextInitialized(ServletContextEvent sce) {
		System.out.println("Cust context initial");
	}

	public void custContextDestroyed(ServletContextEvent sce) {
		System.out.println("Cust context destroyed");
	}

}
