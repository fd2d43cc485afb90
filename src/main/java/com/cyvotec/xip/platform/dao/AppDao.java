/*
 * Declares two Application list reads; the per-user one takes no user argument.
 */
package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.Application;

import java.util.List;

public interface AppDao {
	public List<Application> getAppList();
	public List<Application> getAppList4User();
}
