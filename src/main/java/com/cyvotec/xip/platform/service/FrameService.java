/*
 * Declares system startup and default-role saving, each driven by a single Parameter object.
 */
package com.cyvotec.xip.platform.service;

import com.cyvotec.xip.framework.common.Parameter;

public interface FrameService {

	public void systemInit(Parameter parameter);
	
	public void saveDefaultRole(Parameter parameter); 
}
