/*
 * Spring service that looks up an application bean by id, passing the id straight to the injected
 * XipPubAppDao and returning its result unchanged.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.dao.XipPubAppDao;
import com.cyvotec.xip.platform.modal.XipPubAppBean;
import com.cyvotec.xip.platform.service.XipPubAppService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

// 应用类实现类
@Service("xipPubAppService") 
public class XipPubAppServiceImpl implements XipPubAppService {

	@Resource
	private XipPubAppDao xipPubAppDao;
	
	/**
	 * 通过应用ID查询应用信息
	 * @param appId 应用ID
	 * @return 应用bean对象
	 */
	@Override
	public XipPubAppBean getAppById(String appId) {
		return xipPubAppDao.getAppById(appId);
	}


}
