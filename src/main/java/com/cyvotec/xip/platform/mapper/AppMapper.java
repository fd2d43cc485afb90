/*
 * Declares two queries returning Application lists: all, or selected by a user ID.
 */
package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.Application;

import java.util.List;

public interface AppMapper {
	public List<Application> getAppList();

	public List<Application> getAppListForUserSec(String userId);
}
