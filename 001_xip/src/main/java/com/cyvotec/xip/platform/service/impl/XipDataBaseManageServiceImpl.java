package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.dao.XipDataBaseManageDao;
import com.cyvotec.xip.platform.modal.XipPubAppBean;
import com.cyvotec.xip.platform.service.XipDataBaseManageService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("xipDataBaseManageService")
public class XipDataBaseManageServiceImpl implements XipDataBaseManageService{

	@Resource
	private XipDataBaseManageDao xipDataBaseManageDao;

	@Override
	public XipPubAppBean getAppById(String appId) {
		return xipDataBaseManageDao.getAppById(appId);
	}

}
