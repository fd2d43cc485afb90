/*
 * Exposes the application list as the Spring bean named appService, returning whatever
 * AppDao.getAppList yields without filtering or copying it here.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.dao.AppDao;
import com.cyvotec.xip.platform.modal.Application;
import com.cyvotec.xip.platform.service.AppService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("appService")
public class AppServiceImpl implements AppService {
	
	@Resource
	private AppDao appDao;
	
	@Override
	public List<Application> getAppList() {
		return appDao.getAppList();
	}
}
