/*
 * Contract for acting on the existing HTTP session before a client session is initialised.
 */
package com.cyvotec.xip.cas.client.service;

import javax.servlet.http.HttpSession;

public interface OriginalSessionHandler {
	
	/**
	 * 处理原有的session
	 * @param originalSession
	 */
	public void handleOriginalSession(HttpSession originalSession);

}
