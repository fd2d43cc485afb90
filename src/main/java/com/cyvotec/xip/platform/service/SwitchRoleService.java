/*
 * Switches the role for the given request and may throw any checked Exception.
 */
package com.cyvotec.xip.platform.service;

import javax.servlet.http.HttpServletRequest;

public interface SwitchRoleService {
	void switchRole(HttpServletRequest request) throws Exception;
}
