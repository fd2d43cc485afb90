/*
 * Passes the given HTTP session on to a client and returns nothing.
 */
package com.cyvotec.xip.platform.service;

import javax.servlet.http.HttpSession;

public interface ShareServerSessionService {
	void shareSessionToClient(HttpSession httpSession); 
}
