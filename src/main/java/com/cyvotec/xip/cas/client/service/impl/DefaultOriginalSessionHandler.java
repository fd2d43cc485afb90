/*
 * Default OriginalSessionHandler that only writes a debug log line and leaves the given session
 * exactly as it was.
 */
package com.cyvotec.xip.cas.client.service.impl;

import com.cyvotec.xip.cas.client.service.OriginalSessionHandler;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultOriginalSessionHandler implements OriginalSessionHandler{
	
	private final Log log = LogFactory.getLog(this.getClass());

	@Override
	public void handleOriginalSession(HttpSession originalSession) {
		log.debug("handleOriginalSession invoke");
	}

}
