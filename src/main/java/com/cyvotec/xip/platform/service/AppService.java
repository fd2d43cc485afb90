/*
 * Returns the list of Application records and takes no filter arguments.
 */
package com.cyvotec.xip.platform.service;

import com.cyvotec.xip.platform.modal.Application;

import java.util.List;

public interface AppService {
	List<Application> getAppList();
}
