/*
 * Runs after a user switches role; the only work here is a debug log entry, so callers see no
 * state change and nothing is written to the request.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.service.AfterRoleSwitchService;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * role切换后的处理.
 */
@Service("afterRoleSwitchService")
public class AfterRoleSwitchServiceImpl implements AfterRoleSwitchService {

	private final Log log = LogFactory.getLog(getClass());

	@Override
	public void afterRoleSwitchProcess(HttpServletRequest request) {

		log.debug(" afterRoleSwitchProcess invoke");
	}

}
