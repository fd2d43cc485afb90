/*
 * Contract for filling a client HTTP session from a user id and a role id.
 */
package com.cyvotec.xip.cas.client.service;

import javax.servlet.http.HttpSession;

/**
 * 初始化客户端session
 */
public interface SessionInitorForClient {
	
	public void initSession(String userId,String roleId,HttpSession session);

}
