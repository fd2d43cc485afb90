/*
 * Spring bean registered as beforeRoleSwitchService, providing a hook for the step before a role
 * switch; the hook only writes a debug log line.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.service.BeforeRoleSwitchService;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * 角色切换前事件处理实现类
 */
@Service("beforeRoleSwitchService")
public class BeforeRoleSwitchServiceImpl implements BeforeRoleSwitchService {

	/** logger */
	private final Log log = LogFactory.getLog(this.getClass());
	
	
	/**
	 * 切换角色的前事件方法
	 */
	@Override
	public void beforeRoleSwitchProcess(HttpServletRequest request) {
		// The request is neither read nor changed.
		log.debug(" beforeRoleSwitchProcess invoke");
	}

}
