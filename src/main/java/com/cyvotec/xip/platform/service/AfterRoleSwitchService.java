/*
 * Hook that takes the servlet request after a role switch and returns nothing.
 */
package com.cyvotec.xip.platform.service;

import javax.servlet.http.HttpServletRequest;

public interface AfterRoleSwitchService {
	void afterRoleSwitchProcess(HttpServletRequest request);
}
