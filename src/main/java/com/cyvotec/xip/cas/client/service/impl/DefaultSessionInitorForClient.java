/*
 * Default SessionInitorForClient that only logs the given user id and role id at debug level;
 * nothing is stored in the session.
 */
package com.cyvotec.xip.cas.client.service.impl;

import com.cyvotec.xip.cas.client.service.SessionInitorForClient;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultSessionInitorForClient implements SessionInitorForClient {
	
	private final Log log = LogFactory.getLog(this.getClass());

	@Override
	public void initSession(String userId,String roleId,HttpSession session) {
		log.debug("userId:" + userId + " , roleId:" + roleId);
	}

}
