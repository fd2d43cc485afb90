/*
 * Returns a portal home result as a string, for a user and portal code.
 */
package com.cyvotec.xip.platform.service;

public interface PortalHomeService {
	public String getPortalHomeByUserId(String userId, String portalCode) throws Exception;
}
