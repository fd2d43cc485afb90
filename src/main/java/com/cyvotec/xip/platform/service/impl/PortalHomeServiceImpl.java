/*
 * Returns the portal home content for a user and home id by delegating to PortalHomeDao, passing
 * its string result and any exception through unchanged.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.dao.PortalHomeDao;
import com.cyvotec.xip.platform.service.PortalHomeService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("protalHomeService")
public class PortalHomeServiceImpl implements PortalHomeService {
	@Resource
	private PortalHomeDao portalHomeDao;

	@Override
	public String getPortalHomeByUserId(String userId, String homeId) throws Exception {
		return portalHomeDao.getPortalHomeByUserId(userId, homeId);
	}

}
