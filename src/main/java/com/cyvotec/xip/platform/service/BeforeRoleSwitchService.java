/*
 * Hook that takes the servlet request before a role switch and returns nothing.
 */
package com.cyvotec.xip.platform.service;

import javax.servlet.http.HttpServletRequest;

public interface BeforeRoleSwitchService {
	void beforeRoleSwitchProcess(HttpServletRequest request);
}
