/*
 * Frame service whose system-initialisation and default-role methods have empty bodies, so both
 * return at once.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.framework.common.Parameter;
import com.cyvotec.xip.platform.service.FrameService;

public class FrameServiceImpl implements FrameService {

	@Override
	public void systemInit(Parameter parameter) {

	}


	@Override
	public void saveDefaultRole(Parameter parameter) {
	}
	

}
