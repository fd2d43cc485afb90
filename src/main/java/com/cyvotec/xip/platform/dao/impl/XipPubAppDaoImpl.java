/*
 * Repository bean that looks up XipPubAppBean records through XipPubAppMapper, either by id or by
 * code, and returns the mapper's result unchanged, with no caching or validation here.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.XipPubAppDao;
import com.cyvotec.xip.platform.mapper.XipPubAppMapper;
import com.cyvotec.xip.platform.modal.XipPubAppBean;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("xipPubAppDao")
public class XipPubAppDaoImpl implements XipPubAppDao{

	@Resource
	private XipPubAppMapper xipPubAppMapper;

	@Override
	public XipPubAppBean getAppById(String appId) {
		return this.xipPubAppMapper.getAppById(appId);
	}

	@Override
	public XipPubAppBean getAppByCode(String appCode) {
		return this.xipPubAppMapper.getAppByCode(appCode);
	}

}
