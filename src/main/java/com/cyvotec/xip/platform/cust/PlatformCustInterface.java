/*
 * Declares the three customization callbacks: one taking the login's request and response, and two
 * taking a ServletContextEvent, named for context initialization and destruction.
 */
package com.cyvotec.xip.platform.cust;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface PlatformCustInterface {

	public void custLoginInit(HttpServletRequest request, HttpServletResponse response);
	public void custContextInitialized(ServletContextEvent sce);
	public void custContextDestroyed(ServletContextEvent sce);
}
