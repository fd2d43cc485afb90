/*
 * Spring repository bean appDao that forwards both application list reads to AppMapper; the
 * per-user read takes its user id from CurrentSessionVar rather than from an argument.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.AppDao;
import com.cyvotec.xip.platform.mapper.AppMapper;
import com.cyvotec.xip.platform.modal.Application;
import com.cyvotec.xip.platform.session.CurrentSessionVar;

import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository("appDao")
public class AppDaoImpl implements AppDao {
	
	private static final Logger log = Logger.getLogger(AppDaoImpl.class);
	@Resource
	private AppMapper appMapper;

	public List<Application> getAppList() {
		log.debug("AppDaoImpl getAppList invoke");
		return appMapper.getAppList();
	}

	@Override
	public List<Application> getAppList4User() {
		// The result depends on which user CurrentSessionVar reports for the calling context, not
		// on anything the caller passes.
		String userId = CurrentSessionVar.getUserId();
		return appMapper.getAppListForUserSec(userId);
	}

}
